/*
 * Shows a room's contribution ranking as a single-page pull-to-refresh list, reusing
 * RankDetailFragment.RankAdapter with the "贡献值" label. The host must call setRoomInfo before a
 * refresh can load anything. setLeftClickListener must be called before addHeadView builds the
 * back row, because the listener is read only once at that point. Refresh fetches the ranking by
 * room id, load-more always reports no more data, and tapping a row with user info opens that
 * user's detail page.
 */
package com.jalrevex.xb.ui.fragment;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.RankData;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DensityUtils;

/**
 * 多人房间的贡献榜页（房间翻页的最后一页），顶部“返回”回到房间页
 */
public class MultiRoomRanksFragment extends PTRListFragment<RankData.RankPageData.RankListData> {

    private MultiRoomInfo roomInfo;
    /**
     * Attached to the back row only when addHeadView runs; setting it later does not change the
     * header.
     */
    private View.OnClickListener leftClickListener;

    public void setRoomInfo(MultiRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 房间背景图上保持列表可读
        getView().setBackgroundColor(0xF2FFFFFF);
    }

    @Override
    protected BaseRecyclerAdapter<RankData.RankPageData.RankListData> createAdapter() {
        return new RankDetailFragment.RankAdapter("贡献值");
    }

    @Override
    protected void doRefresh() {
        // Without room info the refresh is completed with null data instead of sending a request.
        if (roomInfo == null) {
            onRefreshSuccess(null);
            return;
        }
        Api.sDefaultService.getLiveRoomRank(HttpParams.getLiveRoomParams(roomInfo.getRoom_id()))
                .compose(Transformer.<RankData>serverTransformer())
                .compose(Transformer.<RankData>switchSchedulers())
                .compose(this.<RankData>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<RankData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        onRefreshFailed(e);
                    }

                    @Override
                    public void onNext(RankData data) {
                        super.onNext(data);
                        // A missing top_page is reported as null data instead of being
                        // dereferenced.
                        onRefreshSuccess(data.getTop_page() == null ? null : data.getTop_page().getData());
                    }
                });
    }

    @Override
    protected void doLoadMore() {
        // The ranking has a single page, so load-more always finishes with no data.
        onLoadMoreSuccess(null);
    }

    @Override
    protected void addHeadView() {
        TextView tvBack = new TextView(getActivity());
        tvBack.setText("‹  房间贡献榜");
        tvBack.setTextColor(Color.parseColor("#333333"));
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvBack.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp left padding; the row itself is 48dp high.
        tvBack.setPadding(DensityUtils.dip2px(getActivity(), 12), 0, 0, 0);
        tvBack.setOnClickListener(leftClickListener);
        iRecyclerView.getHeaderContainer().addView(tvBack,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 48)));
    }

    @Override
    public void onItemClick(int position, RankData.RankPageData.RankListData data, View view) {
        super.onItemClick(position, data, view);
        // Rows without user_info do nothing when tapped.
        if (data.getUser_info() != null) {
            UserDetailActivity.start(getActivity(), data.getUser_info());
        }
    }
}
