/*
 * Pull-to-refresh ranking list whose data source and score label both depend on type. newInstance
 * stores the type. createAdapter picks the label from SCORE_NAMES by that index, and getObservable
 * picks the request: the intimacy ranking asks the hosting IntimacyActivity for the uid, and the
 * other types send the type as the rank parameter. Refresh passes the top_page rows to the base
 * list, and load-more always reports nothing. RankAdapter and RankHolder are package-visible, so
 * MultiRoomRanksFragment reuses them.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.HttpResult;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.RankData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.IntimacyActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.lzy.widget.CircleImageView;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;

/**
 * 排行榜：0 魅力榜，1 金主榜，2 某用户的亲密榜（uid 取自 IntimacyActivity）。榜单只有一页
 */
public class RankDetailFragment extends PTRListFragment<RankData.RankPageData.RankListData> {

    /**
     * These values double as indexes into SCORE_NAMES, so type must stay within 0 to 2.
     */
    public static final int TYPE_CHARM = 0, TYPE_RICH = 1, TYPE_INTIMACY = 2;

    /**
     * Ordered to match the TYPE_ constants: 0 gives 魅力值, 1 gives 贡献值, 2 gives 亲密度.
     */
    private static final String[] SCORE_NAMES = {"魅力值", "贡献值", "亲密度"};

    private int type = TYPE_CHARM;

    public static RankDetailFragment newInstance(int type) {
        RankDetailFragment fragment = new RankDetailFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected BaseRecyclerAdapter<RankData.RankPageData.RankListData> createAdapter() {
        return new RankAdapter(SCORE_NAMES[type]);
    }

    @Override
    protected void doRefresh() {
        getObservable().subscribe(new RxSubscriber<RankData>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onRefreshFailed(e);
            }

            @Override
            public void onNext(RankData data) {
                super.onNext(data);
                // A missing top_page is reported as null data instead of being dereferenced.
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

    }

    @Override
    public void onItemClick(int position, RankData.RankPageData.RankListData data, View view) {
        super.onItemClick(position, data, view);
        // Rows without user_info do nothing when tapped.
        if (data.getUser_info() != null) {
            UserDetailActivity.start(getActivity(), data.getUser_info());
        }
    }

    private Observable<RankData> getObservable() {
        Observable<HttpResult<RankData>> observable;
        if (type == TYPE_INTIMACY) {
            // The cast requires the host to be IntimacyActivity whenever type is TYPE_INTIMACY;
            // any other host throws ClassCastException here.
            int uid = ((IntimacyActivity) getActivity()).getRankUid();
            observable = Api.sDefaultService.getIntimacy(HttpParams.getIntimacyParams(uid, "m"));
        } else {
            // The charm and rich rankings share one endpoint and send type as the parameter.
            observable = Api.sDefaultService.getRankList(HttpParams.getRankParams(type));
        }
        return observable
                .compose(Transformer.<RankData>serverTransformer())
                .compose(Transformer.<RankData>switchSchedulers())
                .compose(this.<RankData>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    /**
     * 榜单行：名次、头像、昵称、分值
     */
    static class RankAdapter extends BaseRecyclerAdapter<RankData.RankPageData.RankListData> {

        private String scoreName;

        RankAdapter(String scoreName) {
            this.scoreName = scoreName;
        }

        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
            final RankHolder holder = new RankHolder(v);
            // The click listener is set once per created holder, not on every bind.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so the row maps to the right entry in the
                    // adapter's data after changes.
                    int position = holder.getIAdapterPosition();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, data.get(position), v);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(IViewHolder holder, int position) {
            RankData.RankPageData.RankListData item = data.get(position);
            RankHolder rankHolder = (RankHolder) holder;
            // The rank shown is the position plus one, so the first row shows "1".
            rankHolder.tvIndex.setText(String.valueOf(position + 1));
            // A row without user_info updates only its index and score.
            if (item.getUser_info() != null) {
                GlideImageLoader.loadImage(item.getUser_info().getPortrait(), R.drawable.default_head, rankHolder.civAvatar);
                rankHolder.tvNick.setText(item.getUser_info().getNick());
            }
            // For example, a charm entry scoring 1200 shows "魅力值 1200".
            rankHolder.tvScore.setText(scoreName + " " + item.getScore());
        }
    }

    static class RankHolder extends IViewHolder {
        TextView tvIndex;
        CircleImageView civAvatar;
        TextView tvNick;
        TextView tvScore;

        RankHolder(View itemView) {
            super(itemView);
            tvIndex = (TextView) itemView.findViewById(R.id.tv_rank_index);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_rank_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_rank_nick);
            tvScore = (TextView) itemView.findViewById(R.id.tv_rank_score);
        }
    }
}
