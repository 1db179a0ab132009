/*
 * Shows the user's diamond balance, loads the recharge tiers from the server into a single-choice
 * list, and pays for the checked tier through the Alipay SDK. BaseActivity's hooks drive the flow:
 * updateUI shows the cached balance, then requests the tier list and the account, and neither
 * request waits for the other. configs holds the tiers in the same order as the list rows, so a
 * checked row position indexes straight into it. A successful payment only triggers a fresh
 * account fetch, which stores the new AccountInfo in UserManager and redraws the balance.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.RechargeConfig;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.NumberUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 充值钻石：列出服务器给的充值档位，选中后交给支付宝支付；
 * 钻石以服务器为准，支付结束后重新获取账户余额
 */
public class RechargeActivity extends BaseActivity {

    /**
     * 支付宝：支付成功
     */
    private static final String PAY_SUCCESS = "9000";

    private TextView tvCoin;
    private ListView lvRecharge;
    /**
     * Backs the ListView rows. It is cleared and refilled together with each new adapter, so row
     * positions and indexes always match.
     */
    private final List<RechargeConfig> configs = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A translucent status bar lets content draw under it; the top padding set after
        // super.onCreate pushes the content down by the bar's height.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void findViews() {
        tvCoin = (TextView) findViewById(R.id.tv_coin);
        lvRecharge = (ListView) findViewById(R.id.lv_recharge);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    protected void updateUI() {
        // The cached balance shows at once, and the two requests then refresh the tiers and the
        // balance.
        showCoin();
        getRechargeList();
        getAccountInfo();
    }

    private void showCoin() {
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        // A null AccountInfo, as before any account fetch has succeeded, is shown as 0 diamonds.
        tvCoin.setText("我的钻石：" + (accountInfo == null ? 0 : accountInfo.getCoin()));
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_recharge) {
            // INVALID_POSITION means no row is checked, so paying is refused with a toast.
            int position = lvRecharge.getCheckedItemPosition();
            if (position == ListView.INVALID_POSITION) {
                ToastUtils.showShortToast(getActivity(), "请选择充值金额");
                return;
            }
            // The position indexes configs directly because the adapter rows were built from the
            // same list in the same order.
            pay(configs.get(position));
        }
    }

    private void getRechargeList() {
        Api.sDefaultService.getRechargeList()
                .compose(Transformer.<List<RechargeConfig>>serverTransformer())
                .compose(Transformer.<List<RechargeConfig>>switchSchedulers())
                .compose(this.<List<RechargeConfig>>bindToLifecycle())
                .subscribe(new RxSubscriber<List<RechargeConfig>>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        // On failure the list keeps whatever it showed before, and the server
                        // message is shown as a long toast.
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(List<RechargeConfig> list) {
                        super.onNext(list);
                        // configs is cleared first and a new adapter is set even for a null list,
                        // so a null result leaves an empty list with nothing to check.
                        configs.clear();
                        List<String> items = new ArrayList<>();
                        if (list != null) {
                            configs.addAll(list);
                            for (RechargeConfig config : list) {
                                // Row text is the coin count, the diamond label, and the money
                                // formatted by NumberUtil.formatMoneyNumber.
                                items.add(config.getCoin() + "钻石    ￥" + NumberUtil.formatMoneyNumber(config.getMoney()));
                            }
                        }
                        // The single-choice row layout draws a check mark that reflects the
                        // ListView's checked position.
                        lvRecharge.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, items));
                    }
                });
    }

    /**
     * 支付在子线程进行；未支付成功不加钻石
     */
    private void pay(RechargeConfig config) {
        // The order string joins the tier id, the current uid and the formatted amount as
        // key=value pairs separated by '&'. For example, tier id 3 and uid 42 give
        // recharge_id=3&uid=42&total_amount= followed by the formatted money.
        final String orderInfo = "recharge_id=" + config.getId() + "&uid=" + UserManager.ins().getUid()
                + "&total_amount=" + NumberUtil.formatNumber(config.getMoney());
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                // payV2 blocks until the Alipay flow ends, which is why it sits inside
                // fromCallable. The true argument asks the SDK to show its own loading indicator.
                return new PayTask(RechargeActivity.this).payV2(orderInfo, true);
            }
        })
                .compose(Transformer.<Map<String, String>>switchSchedulers())
                .compose(this.<Map<String, String>>bindToLifecycle())
                .subscribe(new RxSubscriber<Map<String, String>>() {
                    @Override
                    public void onNext(Map<String, String> result) {
                        super.onNext(result);
                        // Only a resultStatus equal to PAY_SUCCESS counts as paid. Any other
                        // status, including a user cancel, shows the SDK's memo text and leaves
                        // the balance as it is.
                        if (PAY_SUCCESS.equals(result.get("resultStatus"))) {
                            ToastUtils.showLongToast(getActivity(), "充值成功");
                            // The balance is re-fetched rather than increased locally, so the
                            // display follows what the server credited.
                            getAccountInfo();
                        } else {
                            ToastUtils.showLongToast(getActivity(), result.get("memo"));
                        }
                    }
                });
    }

    private void getAccountInfo() {
        Api.sDefaultService.getAccount()
                .compose(Transformer.<AccountData>serverTransformer())
                .compose(Transformer.<AccountData>switchSchedulers())
                .compose(this.<AccountData>bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {
                    @Override
                    public void onNext(AccountData accountData) {
                        super.onNext(accountData);
                        // A response without account info is ignored, which keeps the cached value
                        // and the current text.
                        if (accountData != null && accountData.getAccount_info() != null) {
                            UserManager.ins().setAccountInfo(accountData.getAccount_info());
                            showCoin();
                        }
                    }
                });
    }
}
