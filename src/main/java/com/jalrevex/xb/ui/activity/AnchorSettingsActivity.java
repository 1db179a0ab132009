/*
 * Settings screen for an anchor: it shows this week's and last week's 1v1 income and an editable
 * price list of the anchor's services, plus a host entry for host accounts. updateUI fetches the
 * settings, and the response fills the income labels and installs a new AnchorServiceInfoAdapter.
 * That adapter's price callback calls modifyServicePrice, which posts the service id and the new
 * price. On success, that row's item is replaced with the server's copy and the list is refreshed.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.ServiceInfoData;
import com.jalrevex.entity.response.AnchorSettingsData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.AnchorServiceInfoAdapter;
import com.jalrevex.xb.ui.view.ListViewForScrollView;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.xgr.utils.ToastUtils;

import java.util.List;

public class AnchorSettingsActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AnchorSettingsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate, and the content is then padded
        // down by its height.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_anchor_settings);
    }


    @Override
    protected void findViews() {
        // The host row is shown only when account info exists and getHost() returns 1; missing
        // account info hides it.
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        if (null != accountInfo && accountInfo.getHost() == 1) {
            llHost.setVisibility(View.VISIBLE);
        } else {
            llHost.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        getServiceInfoList();
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_host:
                // A tap on the host row opens the host record list, and any other id is ignored.
                HostRecordListActivity.start(getActivity());
                break;
        }
    }

    ListViewForScrollView lvAnchorServiceList;

    /**
     * Replaced by a new adapter on each successful settings response. modifyServicePrice reads it,
     * and that method is reached only through this adapter's own callback.
     */
    private AnchorServiceInfoAdapter serviceInfoAdapter;

    private void getServiceInfoList() {
        Api.sDefaultService
                .getAnchorSettings()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AnchorSettingsData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(AnchorSettingsData data) {
                        super.onNext(data);
                        // The income values are shown as plain numbers through String.valueOf, so
                        // 120 displays as "120".
                        tvWeekIncome.setText(String.valueOf(data.getWeek_1v1_income().getWeek()));
                        tvLastWeekIncome.setText(String.valueOf(data.getWeek_1v1_income().getLast_week()));
                        // The listener passes the tapped row's position and the entered price on
                        // to modifyServicePrice.
                        serviceInfoAdapter = new AnchorServiceInfoAdapter(
                                getActivity(),
                                data.getService_list(),
                                new AnchorServiceInfoAdapter.OnAnchorServiceInfoListener() {
                                    @Override
                                    public void onModifyPrice(int position, int price) {
                                        modifyServicePrice(position, price);
                                    }
                                });
                        lvAnchorServiceList.setAdapter(serviceInfoAdapter);
                    }
                });
    }

    private void modifyServicePrice(int position, int price) {
        // The subscriber captures dataList and position, and onNext writes the server's item back
        // at that same index.
        List<ServiceInfoData> dataList = serviceInfoAdapter.getListData();
        ServiceInfoData serviceInfoData = dataList.get(position);
        Api.sDefaultService
                .modifyServicePrice(HttpParams.getServicePriceParams(serviceInfoData.getId(), price))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<ServiceInfoData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // On failure the server's message is shown and the list is left unchanged.
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(ServiceInfoData data) {
                        super.onNext(data);
                        // The server's returned item replaces the old one, so the row shows the
                        // price as the server stored it.
                        dataList.set(position, data);
                        serviceInfoAdapter.notifyDataSetChanged();
                        ToastUtils.showLongToast(getActivity(), "修改价格成功");
                    }
                });
    }

    /**
     * These three views are assigned by AnchorSettingsActivity_ViewBinding.
     */
    LinearLayout llHost;
    TextView tvWeekIncome;
    TextView tvLastWeekIncome;
}
