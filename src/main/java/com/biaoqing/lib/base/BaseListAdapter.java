/*
 * Adapter base for ListView-style widgets. It holds a context and a list, takes the count and
 * items from the list, and leaves getView to subclasses.
 */
package com.biaoqing.lib.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView / AdapterLinearLayout 用的 adapter 基类，子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> listData;

    public BaseListAdapter(Context context, List<T> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }
}
