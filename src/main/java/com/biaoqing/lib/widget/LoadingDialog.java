/*
 * Builds a modal loading dialog from the library's loading style and layout, which a tap outside
 * the dialog will not dismiss.
 */
package com.biaoqing.lib.widget;

import android.app.Dialog;
import android.content.Context;

import com.jalrevex.xb.R;

/**
 * 请求进行中显示的加载框。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.LibLoadingDialog);
        setContentView(R.layout.lib_dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
