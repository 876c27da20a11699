package com.zenrebex.menzhionlineschool.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a BaseAdapter; every setter returns the holder, so calls chain.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    private final BaseAdapter<?> adapter;

    public BaseHolder(@NonNull View itemView, BaseAdapter<?> adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public BaseHolder setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public BaseHolder setTextColor(int id, int color) {
        TextView view = getView(id);
        view.setTextColor(color);
        return this;
    }

    public BaseHolder setImageRes(int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public BaseHolder setBackgroundRes(int id, int resId) {
        getView(id).setBackgroundResource(resId);
        return this;
    }

    public BaseHolder setVisibility(int id, int visibility) {
        getView(id).setVisibility(visibility);
        return this;
    }

    /** A tap on the view reaches the adapter's OnChildClickListener with this row's position. */
    public BaseHolder addOnChildClickListener(int id) {
        getView(id).setOnClickListener(v -> {
            if (adapter.onChildClickListener != null) {
                adapter.onChildClickListener.click(v, getAdapterPosition());
            }
        });
        return this;
    }

    /** As addOnChildClickListener(id), making the view clickable or not as well. */
    public BaseHolder addOnChildClickListener(int id, boolean clickable) {
        addOnChildClickListener(id);
        getView(id).setClickable(clickable);
        return this;
    }

    /** A long press on the view reaches the adapter's OnChildLongClickListener with this row's position. */
    public BaseHolder addOnChildLongClickListener(int id) {
        getView(id).setOnLongClickListener(v -> {
            if (adapter.onChildLongClickListener == null) return false;
            adapter.onChildLongClickListener.longClick(v, getAdapterPosition());
            return true;
        });
        return this;
    }
}
