/*
 * Shows every item of an Adapter as a child view and registers a DataSetObserver on the adapter
 * given to setAdapter. Each change or invalidation then rebuilds all the rows through fillViews.
 */
package com.xgr.uikit;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 由 Adapter 填充子 View 的 LinearLayout，适合放在可滚动页面里的短列表；数据变化时重新填充。
 */
public class AdapterLinearLayout extends LinearLayout {

    private Adapter adapter;
    /**
     * Both callbacks rebuild the whole list, because a DataSetObserver is not told which positions
     * changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // Unregistering the previous adapter stops its later changes from rebuilding this layout's
        // rows.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        fillViews();
    }

    private void fillViews() {
        // The old children are removed first so that a rebuild does not add a second copy. Each
        // getView call passes a null convertView, so the adapter creates every row anew and reuses
        // none.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
