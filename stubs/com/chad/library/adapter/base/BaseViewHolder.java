// Stand-in for BaseRecyclerViewAdapterHelper 2.x's view holder (see BaseQuickAdapter).
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Finds the view again on every call, where the library caches it by id.
        return (T) itemView.findViewById(viewId);
    }
}
