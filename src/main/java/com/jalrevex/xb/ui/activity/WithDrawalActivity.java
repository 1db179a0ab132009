/*
 * Withdrawal screen: the user picks one amount from a grid of cash options supplied by the server
 * and submits it. updateUI first shows the balance cached in UserManager. It then refreshes the
 * account from the server, which updates that cache and redraws the balance, and loads the options
 * into CashAdapter. withdraw checks that an option is selected and that the cached balance covers
 * it before sending the request. The adapter's selected position is the state shared between the
 * grid and the submit button.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.CashConfig;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.CashAdapter;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

import java.util.List;

/**
 * 提现：选一个金额，提到实名认证时填的支付宝账号，金额不能超过余额
 */
public class WithDrawalActivity extends BaseActivity {

    private TextView tvBalance;
    private RecyclerView rvCash;
    private CashAdapter cashAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WithDrawalActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate. The content root then gets top
        // padding equal to the status bar height, so the layout starts below the bar rather than
        // under it.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdrawal);
    }

    @Override
    protected void findViews() {
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        rvCash = (RecyclerView) findViewById(R.id.rv_cash);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_withdrawal).setOnClickListener(this);
        // Three cash options per row.
        rvCash.setLayoutManager(new GridLayoutManager(this, 3));
        cashAdapter = new CashAdapter();
        cashAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CashConfig>() {
            @Override
            public void onItemClick(int position, CashConfig data, View v) {
                // The selection is kept in the adapter, and withdraw reads it back through
                // getSelectPosition.
                cashAdapter.setSelectPosition(position);
            }
        });
        rvCash.setAdapter(cashAdapter);
    }

    @Override
    protected void updateUI() {
        showBalance();
        getAccountInfo();
        getCashConfig();
    }

    private void showBalance() {
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        // With no cached account info the text reads 0.00; otherwise NumberUtil formats the cached
        // money value.
        tvBalance.setText("可提现余额：" + (accountInfo == null ? "0.00" : NumberUtil.formatNumber(accountInfo.getMoney())) + "元");
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_withdrawal) {
            withdraw();
        }
    }

    private void withdraw() {
        int position = cashAdapter.getSelectPosition();
        // A negative position means no amount has been selected yet.
        if (position < 0) {
            ToastUtils.showShortToast(getActivity(), "请选择提现金额");
            return;
        }
        // Looks up the amount by the selected position in the adapter's current list.
        int money = cashAdapter.getList().get(position).getMoney();
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        // Compares against the locally cached balance, not a fresh server value, and null account
        // info counts as not enough. For example, a balance of 50 with a chosen amount of 100
        // stops here with a toast.
        if (accountInfo == null || accountInfo.getMoney() < money) {
            ToastUtils.showShortToast(getActivity(), "余额不足");
            return;
        }
        Api.sDefaultService.withdraw(HttpParams.getWithdrawParams(money))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    // The loading dialog is shown on subscribe and dismissed in both onCompleted
                    // and onError, since an Rx stream ends through only one of them.
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        // Shows the server's message from the ApiException for longer than the
                        // other toasts.
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(), "提现申请已提交");
                        // Closes the screen as soon as the server accepts the request.
                        finish();
                    }
                });
    }

    private void getCashConfig() {
        Api.sDefaultService.getCashConfig()
                .compose(Transformer.<List<CashConfig>>serverTransformer())
                .compose(Transformer.<List<CashConfig>>switchSchedulers())
                .compose(this.<List<CashConfig>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<CashConfig>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(List<CashConfig> list) {
                        super.onNext(list);
                        // Replaces the grid's options with the server's list.
                        cashAdapter.setList(list);
                    }
                });
    }

    private void getAccountInfo() {
        // There is no onError override, so failures are left to RxSubscriber's own handling and
        // the cached balance stays shown.
        Api.sDefaultService.getAccount()
                .compose(Transformer.<AccountData>serverTransformer())
                .compose(Transformer.<AccountData>switchSchedulers())
                .compose(this.<AccountData>bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {
                    @Override
                    public void onNext(AccountData accountData) {
                        super.onNext(accountData);
                        // A null response, or one without account info, leaves the cache and the
                        // shown balance unchanged.
                        if (accountData != null && accountData.getAccount_info() != null) {
                            UserManager.ins().setAccountInfo(accountData.getAccount_info());
                            showBalance();
                        }
                    }
                });
    }
}
