/*
 * Collects a real name, an ID card number and a payout account, checks them locally and sends them
 * for verification. On success it reloads the account and stores the account info in UserManager.
 * It then opens WithDrawalActivity if isRealAuth is true, or reports that the request awaits
 * review; both paths finish this screen. A single loading dialog spans both requests: submit shows
 * it and refreshAccount dismisses it.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

/**
 * 实名认证：提现前须填写真实姓名、身份证号和收款的支付宝账号，通过后进入提现
 */
public class RealAuthActivity extends BaseActivity {

    private EditText etName;
    private EditText etIdCard;
    private EditText etAlipay;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RealAuthActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_real_auth);
    }

    @Override
    protected void findViews() {
        etName = (EditText) findViewById(R.id.et_real_name);
        etIdCard = (EditText) findViewById(R.id.et_id_card);
        etAlipay = (EditText) findViewById(R.id.et_alipay);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_real_auth).setOnClickListener(this);
    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_real_auth) {
            submit();
        }
    }

    /**
     * Checks run in the order name, ID card, then etAlipay; the first failure shows its toast and
     * stops before any request.
     */
    private void submit() {
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        String alipay = etAlipay.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShortToast(getActivity(), "请输入真实姓名");
            return;
        }
        // 18位身份证号，最后一位可为X
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            ToastUtils.showShortToast(getActivity(), "请输入正确的身份证号");
            return;
        }
        if (TextUtils.isEmpty(alipay)) {
            ToastUtils.showShortToast(getActivity(), "请输入支付宝账号");
            return;
        }
        Api.sDefaultService.realAuth(HttpParams.getRealAuthParams(name, idCard, alipay))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    // There is no onCompleted here: after success the dialog stays up until
                    // refreshAccount closes it, while an error closes it at once.
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        // The response body is not inspected; the verification state is taken from
                        // the refreshed account instead.
                        refreshAccount();
                    }
                });
    }

    /**
     * 认证状态在账户信息里，刷新后再去提现
     */
    private void refreshAccount() {
        Api.sDefaultService.getAccount()
                .compose(Transformer.<AccountData>serverTransformer())
                .compose(Transformer.<AccountData>switchSchedulers())
                .compose(this.<AccountData>bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {
                    // This subscriber has no onStart and relies on the dialog that submit opened;
                    // both completion and error close it.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(AccountData accountData) {
                        super.onNext(accountData);
                        // Null data or null account info falls through to the review message, and
                        // UserManager is updated only when account info is present.
                        if (accountData != null && accountData.getAccount_info() != null) {
                            UserManager.ins().setAccountInfo(accountData.getAccount_info());
                            if (accountData.getAccount_info().isRealAuth()) {
                                ToastUtils.showLongToast(getActivity(), "认证成功");
                                // WithDrawalActivity is started before finish, so the withdrawal
                                // screen replaces this one.
                                WithDrawalActivity.start(getActivity());
                                finish();
                                return;
                            }
                        }
                        // Reached whenever the refreshed account does not show verification yet;
                        // the screen closes in this case too.
                        ToastUtils.showLongToast(getActivity(), "认证已提交，请等待审核");
                        finish();
                    }
                });
    }
}
