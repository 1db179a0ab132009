/*
 * A two-button alert dialog with a title, scrollable content and a close icon. The constructor
 * inflates the layout and makes the dialog itself the click handler for the content, the close
 * icon and both buttons. Setters adjust the title, content, button text and colour, and the close
 * icon's visibility. onClick dismisses the dialog for the close icon and passes button clicks on
 * to an optional listener. setWindowType lets the dialog use a window type chosen by API level.
 */
package com.jalrevex.xb.view.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevex.xb.R;

public class XBAlertDialog extends CommonDialog {

    /**
     * Protected so subclasses can reach the views. They are assigned once in the constructor.
     */
    protected TextView tv_dialog_title;
    protected ImageView iv_dialog_close;
    protected TextView tv_dialog_content;
    protected Button btn_dialog_left;
    protected Button btn_dialog_right;

    protected OnDialogBtnClickListener mOnClickListener;

    public XBAlertDialog(Context context, Boolean isTimer) {
        this(context);
    }

    /**
     * setContentView must come before the findViewById calls. Otherwise the lookups have no layout
     * to search.
     */
    public XBAlertDialog(Context context) {
        super(context, R.style.XBAlertDialog);
        setContentView(R.layout.dialog_alert);

        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        iv_dialog_close = findViewById(R.id.iv_dialog_close);
        tv_dialog_content = findViewById(R.id.tv_dialog_content);
        btn_dialog_left = findViewById(R.id.btn_dialog_left);
        btn_dialog_right = findViewById(R.id.btn_dialog_right);

        // With this movement method, long content scrolls inside the text view instead of
        // stretching the dialog.
        tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Every listener is the dialog itself, so all taps arrive in onClick and are told apart by
        // view id.
        tv_dialog_content.setOnClickListener(this);
        iv_dialog_close.setOnClickListener(this);
        btn_dialog_left.setOnClickListener(this);
        btn_dialog_right.setOnClickListener(this);
    }


    public void hideTitle() {
        tv_dialog_title.setVisibility(View.GONE);
    }

    /**
     * A null or empty title hides the title view. A non-empty title sets the text but does not
     * make the view visible again. For example, setTitle("") and then setTitle("A") leaves "A" set
     * on a hidden view.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tv_dialog_title.setText(title);
        } else {
            tv_dialog_title.setVisibility(View.GONE);
        }
    }

    /**
     * The size is read as dp. Zero or a negative value leaves the current size unchanged.
     */
    public void setTitleSize(float titleSize) {
        if (tv_dialog_title != null && titleSize > 0) {
            tv_dialog_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
        }
    }

    public void setContentGravity(int gravity) {
        if (tv_dialog_content != null) {
            tv_dialog_content.setGravity(gravity);
        }
    }

    /**
     * 根据系统版本设置 window type（TYPE_TOAST、TYPE_APPLICATION_OVERLAY 或 TYPE_PHONE）
     */
    public void setWindowType() {
        int type;
        // The range is inclusive, from API 19 to API 24. API 26 and above get
        // TYPE_APPLICATION_OVERLAY; the other levels, including those below 19, get TYPE_PHONE.
        if((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                && (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N)){
            type = WindowManager.LayoutParams.TYPE_TOAST;
        }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        getWindow().setType(type);
    }

    public void setContent(String content) {
        tv_dialog_content.setText(content);
    }

    public void setContentSize(float contentSize) {
        if (tv_dialog_content != null && contentSize > 0) {
            tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
        }
    }


    public void setLeftBtnText(String text) {
        btn_dialog_left.setText(text);
    }

    public void setRightBtnText(String text) {
        btn_dialog_right.setText(text);
    }

    /**
     * -1 means keep the current colour. Because -1 is 0xFFFFFFFF, opaque white cannot be set
     * through these two setters.
     */
    public void setLeftBtnTextColor(int color) {
        if (color != -1) {
            btn_dialog_left.setTextColor(color);
        }
    }

    public void setRightBtnTextColor(int color) {
        if (color != -1) {
            btn_dialog_right.setTextColor(color);
        }
    }

    /**
     * The listener may be null. In that case both buttons do nothing and the dialog stays open.
     */
    public void setOnBtnClickListener(OnDialogBtnClickListener listener) {
        mOnClickListener = listener;
    }

    public void isShowCloseButton(boolean show) {

        if (show) {
            iv_dialog_close.setVisibility(View.VISIBLE);
        } else {
            iv_dialog_close.setVisibility(View.GONE);
        }
    }

    public interface OnDialogBtnClickListener {
        void onLeftBtnClicked(XBAlertDialog dialog);

        void onRightBtnClicked(XBAlertDialog dialog);
    }


    @Override
    public void onClick(View v) {

        // Only the close icon dismisses the dialog here. Button listeners get the dialog passed in
        // and must dismiss it themselves. A tap on the content matches no case and is ignored.
        switch (v.getId()) {
            case R.id.btn_dialog_left: {
                if (mOnClickListener != null) {
                    mOnClickListener.onLeftBtnClicked(this);
                }
                break;
            }
            case R.id.btn_dialog_right: {
                if (mOnClickListener != null) {
                    mOnClickListener.onRightBtnClicked(this);
                }
                break;
            }
            case R.id.iv_dialog_close: {
                dismiss();
                break;
            }
        }
    }

}
