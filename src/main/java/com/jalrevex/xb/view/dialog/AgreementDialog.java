/*
 * Shows a non-cancelable confirmation with a link and two buttons, all routed through one onClick
 * that forwards to onCheck, onCancel or onAgreement. None of these paths dismisses the dialog, so
 * the listener must close it. With a null listener, any tap just dismisses.
 */
package com.jalrevex.xb.view.dialog;

import android.content.Context;
import android.view.View;

import com.jalrevex.xb.R;

/**
 * 首次登录前的用户协议及隐私策略确认
 */
public class AgreementDialog extends CommonDialog {

    private final OnDialogBtnClickListener listener;

    public AgreementDialog(Context context, OnDialogBtnClickListener listener) {
        super(context, R.style.XBAlertDialog);
        this.listener = listener;
        setContentView(R.layout.dialog_agreement);
        // Back press and outside taps cannot close it, so the buttons are the only way out.
        setCancelable(false);
        findViewById(R.id.tv_agreement_link).setOnClickListener(this);
        findViewById(R.id.btn_agreement_cancel).setOnClickListener(this);
        findViewById(R.id.btn_agreement_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_agreement_link:
                listener.onCheck(this);
                break;
            case R.id.btn_agreement_cancel:
                listener.onCancel(this);
                break;
            case R.id.btn_agreement_ok:
                listener.onAgreement(this);
                break;
            default:
                break;
        }
    }

    public interface OnDialogBtnClickListener {
        /**
         * 查看协议
         */
        void onCheck(AgreementDialog dialog);

        /**
         * Called for the decline button. The dialog stays open unless the implementation dismisses
         * it.
         */
        void onCancel(AgreementDialog dialog);

        /**
         * 同意
         */
        void onAgreement(AgreementDialog dialog);
    }
}
