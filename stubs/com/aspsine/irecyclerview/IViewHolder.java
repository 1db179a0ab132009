package com.aspsine.irecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for IRecyclerView's view holder (com.aspsine.irecyclerview.IViewHolder): positions in the app's data,
 * leaving out the two rows IRecyclerView puts before it (the refresh header and the header container).
 */
public abstract class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }

    public int getIAdapterPosition() {
        return getAdapterPosition() - 2;
    }
}
