/*
 * A full-width input dialog anchored at the bottom that opens with the keyboard shown. Tapping
 * send passes the trimmed text to the registered listener, then clears the field and dismisses the
 * dialog.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.jalrevex.xb.R;

/**
 * 房间底部的文字输入框，点发送把内容交给 OnTextSendListener 并关闭
 */
public class MultiLiveInputMsgDialog extends Dialog {

    private EditText etMessage;
    private OnTextSendListener onTextSendListener;

    public MultiLiveInputMsgDialog(Context context) {
        super(context, R.style.MultiLiveInputDialog);
        setContentView(R.layout.multi_input_msg_dialog);
        etMessage = findViewById(R.id.et_input_message);
        findViewById(R.id.tv_send_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = etMessage.getText().toString().trim();
                // Blank or whitespace-only text, or a missing listener, sends nothing, but the
                // dialog still clears and closes.
                if (!msg.isEmpty() && onTextSendListener != null) {
                    onTextSendListener.onTextSend(msg);
                }
                etMessage.setText(null);
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.BOTTOM);
        // Full width, with the height sized to the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be visible when the dialog's window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        this.onTextSendListener = listener;
    }

    /**
     * Receives the trimmed, non-empty message.
     */
    public interface OnTextSendListener {
        void onTextSend(String msg);
    }
}
