/*
 * Asks for a whole number of diamonds to exchange from an earnings balance and checks it before
 * handing it on. Confirm reads and parses the field. It rejects zero, non-numeric or over-balance
 * input with a toast, and otherwise calls onConfirm, leaving dismissal to the listener. Cancel
 * just dismisses.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.util.NumberUtil;
import com.xgr.utils.ToastUtils;

/**
 * 收益兑换钻石：输入要兑换的钻石数（1钻石 = 1分收益），不能超过余额
 */
public class ExchangeDialog extends CommonDialog {

    private final double money;
    private final OnConfirmListener listener;
    private final EditText etNumber;

    /**
     * @param money 可兑换余额，单位分
     */
    public ExchangeDialog(Context context, double money, OnConfirmListener listener) {
        super(context, R.style.XBAlertDialog);
        this.money = money;
        this.listener = listener;
        setContentView(R.layout.dialog_exchange);
        TextView tvBalance = findViewById(R.id.tv_exchange_balance);
        tvBalance.setText("可兑换余额：" + NumberUtil.formatNumber(money) + "元");
        etNumber = findViewById(R.id.et_exchange_number);
        findViewById(R.id.btn_exchange_cancel).setOnClickListener(this);
        findViewById(R.id.btn_exchange_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange_cancel:
                dismiss();
                break;
            case R.id.btn_exchange_confirm:
                String text = etNumber.getText().toString().trim();
                // Empty text, and anything Integer.parseInt rejects, become 0 and are reported as
                // missing input. That covers letters, decimals such as 1.5, and values past
                // Integer.MAX_VALUE.
                int number = TextUtils.isEmpty(text) ? 0 : parse(text);
                if (number <= 0) {
                    ToastUtils.showShortToast(getContext(), "请输入兑换钻石数");
                } else if (number > money) {
                    ToastUtils.showShortToast(getContext(), "余额不足");
                } else if (listener != null) {
                    listener.onConfirm(this, number);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * parseInt accepts a sign, so "-5" parses to -5 and is then rejected by the number <= 0 check.
     */
    private static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnConfirmListener {
        /**
         * @param number 兑换的钻石数（每个用去1分收益）
         */
        void onConfirm(Dialog dialog, int number);
    }
}
