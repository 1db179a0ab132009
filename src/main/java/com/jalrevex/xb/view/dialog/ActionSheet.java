/*
 * Builds a bottom sheet from parallel lists of titles and click listeners. One row is inflated per
 * title, and a separate cancel row follows. The window is pinned to the bottom at full width. Rows
 * and cancel fall back to the dialog's own onClick, which dismisses, when no listener is supplied
 * for them.
 */
package com.jalrevex.xb.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevex.xb.R;

import java.util.List;

/**
 * 底部弹出的操作列表，每一项点击回调对应的监听，由调用方决定何时关闭
 */
public class ActionSheet extends CommonDialog {

    public ActionSheet(Context context, List<String> titles, List<View.OnClickListener> listeners,
                       View.OnClickListener cancelListener) {
        super(context, R.style.XBBottomDialog);
        setContentView(R.layout.dialog_action_sheet);
        LinearLayout llItems = findViewById(R.id.ll_action_sheet_items);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Titles decide the row count. A title whose index is past the end of listeners gets this
        // dialog as its listener: with 3 titles and 2 listeners, the third row only closes the
        // sheet. Extra listeners are ignored.
        for (int i = 0; i < titles.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_action_sheet, llItems, false);
            item.setText(titles.get(i));
            item.setOnClickListener(i < listeners.size() ? listeners.get(i) : this);
            llItems.addView(item);
        }
        TextView tvCancel = findViewById(R.id.tv_action_sheet_cancel);
        tvCancel.setOnClickListener(cancelListener != null ? cancelListener : this);

        Window window = getWindow();
        // getWindow can return null, so bottom gravity and full width are applied only when a
        // window exists.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 没有设置监听的项点击后直接关闭
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
