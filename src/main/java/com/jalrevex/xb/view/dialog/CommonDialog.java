/*
 * Base for dialogs that register themselves as click listener on their own views. The default
 * onClick does nothing, so subclasses override it to handle their ids.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 对话框基类：子类在 onClick 中处理自己的按钮
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
    }
}
