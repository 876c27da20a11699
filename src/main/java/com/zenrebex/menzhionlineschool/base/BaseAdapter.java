/*
 * Binds a list to a RecyclerView. onCreateViewHolder inflates the layout initLayout gives for a
 * view type and wraps it in a BaseHolder that also receives the adapter. onBindViewHolder sets the
 * row's tap handler, then passes the row and its item to convert. Most mutators change the list
 * and send a matching fine-grained notification; setNewData and clear report a full change.
 */
package com.zenrebex.menzhionlineschool.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses give each view type's layout and fill a row in convert.
 * The list handed in is the adapter's data, so changes through getData() are the adapter's.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseHolder> {
    protected final Context mContext;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private boolean blockRepeatTaps;
    /**
     * These child listeners are package-private, so same-package classes such as BaseHolder, which
     * is handed the adapter, can reach them.
     */
    OnChildClickListener onChildClickListener;
    OnChildLongClickListener onChildLongClickListener;

    public BaseAdapter(Context context, List<T> data) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount and the mutators never meet null.
        mData = data == null ? new ArrayList<>() : data;
    }

    /** The layout of the rows of this view type. */
    protected abstract Integer initLayout(int viewType);

    protected abstract void convert(BaseHolder holder, T item, int position);

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(initLayout(viewType), parent, false);
        return new BaseHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // The handler is reinstalled on each bind and reads the position at tap time. After
        // inserts or removals the listener therefore gets the row's current place; during a
        // removal that can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> {
            if (blockRepeatTaps) {
                // The first tap still goes through. The row then ignores taps until the posted
                // task runs 1500 ms later, whether or not a listener is set.
                v.setClickable(false);
                v.postDelayed(() -> v.setClickable(true), 1500);
            }
            if (onItemClickListener != null) {
                onItemClickListener.click(holder.getAdapterPosition());
            }
        });
        convert(holder, getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Appends a page of rows. */
    public void LoadMore(List<T> data) {
        // With 10 rows and a page of 5, the new rows are announced as positions 10 to 14.
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
        // Rows after the removed one are rebound so that convert sees their new positions:
        // removing index 1 of 5 rows rebinds positions 1 to 3.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Leaves the blockRepeatTaps setting as it was.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** As setOnItemClickListener(listener); with blockRepeatTaps, a row takes no tap for 1500 ms after one. */
    public void setOnItemClickListener(OnItemClickListener listener, boolean blockRepeatTaps) {
        onItemClickListener = listener;
        this.blockRepeatTaps = blockRepeatTaps;
    }

    public void setOnChildLongClickListener(OnChildLongClickListener listener) {
        onChildLongClickListener = listener;
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        onChildClickListener = listener;
    }

    public interface OnItemClickListener {
        void click(int position);
    }

    public interface OnChildClickListener {
        void click(View view, int position);
    }

    public interface OnChildLongClickListener {
        void longClick(View view, int position);
    }
}
