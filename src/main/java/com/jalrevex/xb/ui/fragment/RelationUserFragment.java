/*
 * Lists users tied to the current user in one of three ways: people followed, followers, or recent
 * visitors, chosen by the type passed to newInstance. getObservable picks the matching endpoint
 * for the current page. doRefresh and doLoadMore subscribe to it, unwrap the users with toUsers
 * and pass them to the base class's success or failure callbacks, and UserAdapter renders each
 * AnchorEntity. The same adapter is reused by the search screen, and tapping any row opens that
 * user's detail page.
 */
package com.jalrevex.xb.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.HttpResult;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.RelationData;
import com.jalrevex.entity.RelationEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.RelationUserActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.lzy.widget.CircleImageView;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 关系用户列表：我的关注 / 我的粉丝 / 最近访客
 */
public class RelationUserFragment extends PTRListFragment<AnchorEntity> {

    /**
     * These values double as indexes into TITLES, so only 0 to 2 have a title.
     */
    public static final int TYPE_FOLLOW = 0, TYPE_FANS = 1, TYPE_VISITOR = 2;

    private static final String[] TITLES = {"我的关注", "我的粉丝", "最近访客"};

    private int type = TYPE_FOLLOW;

    /**
     * Sets type directly on the field right after construction; nothing reads it until the view is
     * built.
     */
    public static RelationUserFragment newInstance(int type) {
        RelationUserFragment fragment = new RelationUserFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_nav_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        NavigationBar nbList = (NavigationBar) getView().findViewById(R.id.nb_list);
        // 首页主播端的“用户”页里没有标题栏
        if (getActivity() instanceof RelationUserActivity) {
            nbList.setTitle(TITLES[type]);
        } else {
            nbList.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseRecyclerAdapter<AnchorEntity> createAdapter() {
        return new UserAdapter();
    }

    @Override
    protected void doRefresh() {
        // Refresh and load-more share the request and differ only in which base-class callbacks
        // get the result. super is called first in each handler so RxSubscriber's own handling
        // still runs.
        getObservable().subscribe(new RxSubscriber<RelationData>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onRefreshFailed(e);
            }

            @Override
            public void onNext(RelationData data) {
                super.onNext(data);
                onRefreshSuccess(toUsers(data));
            }
        });
    }

    @Override
    protected void doLoadMore() {
        getObservable().subscribe(new RxSubscriber<RelationData>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onLoadMoreFailed(e);
            }

            @Override
            public void onNext(RelationData data) {
                super.onNext(data);
                onLoadMoreSuccess(toUsers(data));
            }
        });
    }

    @Override
    protected void addHeadView() {

    }

    @Override
    public void onItemClick(int position, AnchorEntity data, View view) {
        super.onItemClick(position, data, view);
        UserDetailActivity.start(getActivity(), data);
    }

    /**
     * 重新加载第一页
     */
    public void refreshData() {
        // Before the view exists iRecyclerView is null, and the call does nothing.
        if (iRecyclerView != null) {
            iRecyclerView.setRefreshing(true);
        }
    }

    private Observable<RelationData> getObservable() {
        Observable<HttpResult<RelationData>> observable;
        // TYPE_FOLLOW and any unknown value fall through to the follow list.
        if (type == TYPE_FANS) {
            observable = Api.sDefaultService.fansList(HttpParams.getBasicPageParams(mPage));
        } else if (type == TYPE_VISITOR) {
            observable = Api.sDefaultService.visitorList(HttpParams.getBasicPageParams(mPage));
        } else {
            observable = Api.sDefaultService.followList(HttpParams.getBasicPageParams(mPage));
        }
        return observable
                .compose(Transformer.<RelationData>serverTransformer())
                .compose(Transformer.<RelationData>switchSchedulers())
                .compose(this.<RelationData>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    /**
     * Unwraps RelationData into each entry's user_info, keeping server order, so 3 entries give 3
     * users. A null inner list gives an empty list rather than null, so the callbacks always
     * receive a list.
     */
    private List<AnchorEntity> toUsers(RelationData data) {
        List<AnchorEntity> list = new ArrayList<>();
        if (data.getData() != null) {
            for (RelationEntity entity : data.getData()) {
                list.add(entity.getUser_info());
            }
        }
        return list;
    }

    /**
     * 用户行：头像、昵称、性别、签名（无签名时显示城市）
     */
    static class UserAdapter extends BaseRecyclerAdapter<AnchorEntity> {

        /**
         * Not private so SearchFragment can reuse it. Each inflated row gets a click listener that
         * forwards the holder's current position and item to mOnItemClickListener when one is set.
         */
        @Override
        public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relation_user, parent, false);
            final UserHolder holder = new UserHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            AnchorEntity user = data.get(position);
            UserHolder userHolder = (UserHolder) holder;
            GlideImageLoader.loadImage(user.getPortrait(), R.drawable.default_head, userHolder.civAvatar);
            userHolder.tvNick.setText(user.getNick());
            // Gender 1 shows the male icon, 2 the female icon, and any other value hides the icon.
            // Both shown cases set VISIBLE again because a recycled holder may still be GONE from
            // an earlier row.
            if (user.getGender() == 1) {
                userHolder.ivGender.setVisibility(View.VISIBLE);
                userHolder.ivGender.setImageResource(R.drawable.ic_sex_man);
            } else if (user.getGender() == 2) {
                userHolder.ivGender.setVisibility(View.VISIBLE);
                userHolder.ivGender.setImageResource(R.drawable.ic_sex_woman);
            } else {
                userHolder.ivGender.setVisibility(View.GONE);
            }
            // TextUtils.isEmpty treats null and empty alike, so a missing or blank signature falls
            // back to the city.
            userHolder.tvSignature.setText(TextUtils.isEmpty(user.getSignature()) ? user.getCity() : user.getSignature());
        }
    }

    /**
     * Caches the four views of item_relation_user. The ids must exist in that layout, or
     * findViewById leaves the fields null.
     */
    static class UserHolder extends IViewHolder {
        CircleImageView civAvatar;
        TextView tvNick;
        ImageView ivGender;
        TextView tvSignature;

        UserHolder(View itemView) {
            super(itemView);
            civAvatar = (CircleImageView) itemView.findViewById(R.id.civ_user_avatar);
            tvNick = (TextView) itemView.findViewById(R.id.tv_user_nick);
            ivGender = (ImageView) itemView.findViewById(R.id.iv_user_gender);
            tvSignature = (TextView) itemView.findViewById(R.id.tv_user_signature);
        }
    }
}
