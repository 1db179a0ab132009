/*
 * RecyclerView adapter base that keeps its own item list and a click listener for subclasses to
 * call from their view holders. setList replaces the whole list and notifies a full change.
 * addList appends and notifies only the inserted range. View creation and binding are left to
 * subclasses.
 */
package com.biaoqing.lib.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.irecyclerview.IViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表 adapter 基类：持有数据 data 和条目点击监听 mOnItemClickListener。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<IViewHolder> {

    protected List<T> data = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 用 list 的内容替换全部数据，null 为清空
     */
    public void setList(List<T> list) {
        // The caller's list is copied, so later changes to it do not reach the adapter.
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addList(List<T> list) {
        // Example: with 20 items, appending 10 notifies an insertion at positions 20 to 29.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<T> getList() {
        // Returns the live internal list; changing it directly skips the change notifications
        // above.
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data, View view);
    }
}
