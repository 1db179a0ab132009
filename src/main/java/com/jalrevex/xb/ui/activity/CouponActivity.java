/*
 * Shows the user's coupon balance in minutes and a three-column grid of items fetched from the
 * voucher list service. Callers open it through start, which passes the count as an intent extra;
 * onCreate reads it before the base class setup runs. The view fields are filled by
 * CouponActivity_ViewBinding; setListener attaches the grid layout manager and updateUI sets the
 * balance text and starts the request. Any bound click, such as tvJump, closes the screen.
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
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.response.RecommandData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.CouponAdapter;
import com.jalrevex.xb.util.StatusBarUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xgr.utils.ToastUtils;

public class CouponActivity extends BaseActivity {

    /**
     * Shared by start and onCreate so the extra written and read use one key.
     */
    public static final String KEY_COUPON_COUNT = "COUPON_COUNT";

    // 优惠券余额

    TextView tvCouponNumber;
    /**
     * Package-private so the binding class in the same package can assign it; its clicks go to
     * onClick, which finishes the activity.
     */
    TextView tvJump;
    RecyclerView rvAnchor;


    /**
     * Stays 0 when the extra is missing, so the screen then shows "0分钟".
     */
    private int mCouponCount = 0;

    public static void start(Context context, int couponCount) {
        Intent intent = new Intent();
        intent.setClass(context, CouponActivity.class);
        intent.putExtra(KEY_COUPON_COUNT, couponCount);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        // Three spans per row, so the nine requested items fill three rows of three.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        rvAnchor.setLayoutManager(manager);
    }

    @Override
    protected void updateUI() {
        // A count of 30 shows as "30分钟" (minutes); the list request starts in the same step.
        tvCouponNumber.setText(mCouponCount + "分钟");
        getAnchorList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the count is set before any base class setup code reads
        // it.
        mCouponCount = getIntent().getIntExtra(KEY_COUPON_COUNT, 0);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewClick(View v) {

    }


    @Override
    public void onClick(View v) {
        finish();
    }

    private void getAnchorList() {
        UserManager.ins().getUserEntity().getGender();
        // Number of items asked for, sized to the three-column grid.
        int fetchUsers = 9;
        // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so onNext and
        // onError never touch views of a finished screen.
        Api.sDefaultService.getVoucherList(HttpParams.getVoucherParams(2,fetchUsers))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<RecommandData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(ApiException e) {
                        // Failures only show a long toast; the grid keeps whatever adapter it had,
                        // or stays empty.
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RecommandData recommandData) {
                        // Each response builds a new adapter and replaces the old one rather than
                        // adding items.
                        CouponAdapter adapter = new CouponAdapter(recommandData.getData());
                        rvAnchor.setAdapter(adapter);
                    }
                });
    }

}
