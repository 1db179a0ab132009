/*
 * A one-button tip dialog with a title, content text and a confirm button. It can be closed with
 * the back key or a touch outside it. Pressing confirm either calls the confirm listener or, when
 * none is set, dismisses the dialog.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalrevex.xb.R;

public class XBDialogOneButton extends CommonDialog implements View.OnClickListener{

    protected TextView txt_title;
    protected TextView txt_content;
    protected Button btn_confirm;

    protected OnConfirmListener mOnConfirmListener;

    public static XBDialogOneButton newInstance(Context context){
        return new XBDialogOneButton(context);
    }

    /**
     * The layout is set before the findViewById lookups. Only the confirm button gets a click
     * listener.
     */
    public XBDialogOneButton(Context context){
        super(context);

        setContentView(R.layout.dialog_tip_onebutton);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_content = (TextView) findViewById(R.id.txt_content);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

        btn_confirm.setOnClickListener(this);

    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void hideTitle() {
        txt_title.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        txt_content.setText(content);
    }

    public void setBtnText(String text) {
        btn_confirm.setText(text);
    }

    /**
     * There is no -1 check here, unlike the alert dialog, so every colour value is applied, white
     * included.
     */
    public void setRightBtnTextColor(int color) {
        btn_confirm.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Once a listener is set, the dialog no longer dismisses itself. The listener receives
            // the dialog and has to close it.
            case R.id.btn_confirm: {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(this);
                } else {
                    this.dismiss();
                }
                break;
            }
            default:break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

}
