/*
 * Shows the user's balance, total withdrawn and amount in process, with exchange and withdrawal
 * actions. Account data is fetched on every onResume and again after a successful exchange, once
 * its confirmation is dismissed. A successful fetch updates mAccountInfo and UserManager's shared
 * copy, then refreshes the three texts. Exchange reads the balance from UserManager, while
 * withdrawal uses mAccountInfo to choose between the withdrawal screen and real-name
 * authentication. Each button does nothing while its source is null.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.ExchangeDialog;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;
import com.xgr.utils.ToastUtils;

import java.util.Calendar;

public class IncomeActivity extends BaseActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, IncomeActivity.class);
        context.startActivity(intent);
    }

    NavigationBar navigationBar;
    Button btnExchange;
    TextView tvMoney;
    Button btnWithdrawal;
    TextView tvMoneyTotal;
    TextView tvMoneyCashing;
    /**
     * Last account fetched by this screen; null until the first successful getAccountInfo, and
     * btnWithdrawal ignores taps until then.
     */
    private AccountInfo mAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // Top padding equal to the status bar height keeps the layout below the translucent bar.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_income);
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // The right-hand navigation option, labelled for withdrawal records, opens
        // WithDrawalListActivity.
        navigationBar.setNavOptions("提现记录");
        navigationBar.setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithDrawalListActivity.start(getActivity());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnExchange:
                // The balance given to the dialog comes from UserManager's copy, which
                // getAccountInfo also refreshes; the dialog hands the chosen number to
                // exchangeMoney.
                if (UserManager.ins().getAccountInfo() == null) return;
                DialogUtil.showExchangeDialog(getActivity(), UserManager.ins().getAccountInfo().getMoney(), new ExchangeDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, int number) {
                        dialog.dismiss();
                        exchangeMoney(number);
                    }
                });
                break;
            case R.id.btnWithdrawal:

                if(mAccountInfo == null) return;

                // Real-name-authenticated accounts go straight to withdrawal; all others are sent
                // to RealAuthActivity instead.
                if (mAccountInfo.isRealAuth()) {
                    WithDrawalActivity.start(getActivity());
                } else {
                    RealAuthActivity.start(getActivity());
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from withdrawal, authentication or the
        // record list shows current figures.
        getAccountInfo();
    }

    /**
     * Sends the chosen amount with the user's uid. The loading dialog is shown on start and
     * dismissed in onError or onNext, not in onCompleted.
     */
    private void exchangeMoney(int money) {
        Api.sDefaultService
                .exchangeCoin(HttpParams.getExchangeCoinParams(UserManager.ins().getUid(), money))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData realAuthData) {
                        super.onNext(realAuthData);
                        dismissLoadingDialog();
                        // The time in the message comes from the device clock at the moment of
                        // success, not from the server.
                        Calendar cal = Calendar.getInstance();
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);

                        // %2d pads to two characters with a leading space, so success at 9:05 on
                        // the 3rd prints day 3, hour " 9" and minute " 5".
                        String message = String.format("您在%d日%2d时%2d分，从系统中兑换了%d钻石，已发放到您的账户！", day, hour, minute, money);

                        DialogUtil.showAlertWithOneButton(getActivity(),
                                message,
                                "知道了",
                                new XBDialogOneButton.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        dialog.dismiss();
                                        // Beyond the next onResume, the balance is refetched only
                                        // when the user confirms this dialog.
                                        getAccountInfo();
                                    }
                                }, true);
                    }
                });
    }

    /**
     * Shows the loading dialog on start and toasts the server message on error. A null response or
     * null account_info leaves mAccountInfo and the displayed figures unchanged.
     */
    private void getAccountInfo() {
        Api.sDefaultService
                .getAccount()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(AccountData account) {
                        super.onNext(account);
                        dismissLoadingDialog();
                        if (null != account && null != account.getAccount_info()) {
                            mAccountInfo = account.getAccount_info();
                            UserManager.ins().setAccountInfo(account.getAccount_info());
                            updateAccountView(account.getAccount_info());
                        }
                    }
                });
    }

    /**
     * All three amounts go through NumberUtil.formatNumber; the second and third get fixed Chinese
     * prefixes for amounts withdrawn and in process.
     */
    private void updateAccountView(AccountInfo info) {
        tvMoney.setText(NumberUtil.formatNumber(info.getMoney()));
        tvMoneyTotal.setText("累计提现：" + NumberUtil.formatNumber(info.getMoney_cashed()));
        tvMoneyCashing.setText("处理中：" + NumberUtil.formatNumber(info.getMoney_cashing()));
    }
}
