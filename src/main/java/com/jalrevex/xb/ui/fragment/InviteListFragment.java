/*
 * Loads the invitation list into a plain LinearLayout one page at a time and appends one row view
 * for each invited user. The first page loads through getData. Later pages load only when the
 * footer text is tapped, and only while more pages remain and no request is running. The whole
 * first-page response goes to the listener. An empty page ends paging and sets the footer text.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.InviteData;
import com.jalrevex.entity.RelationEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.ui.activity.UserDetailActivity;

/**
 * 邀请记录：放在分享页的滚动内容里，逐页追加，总人数回调给分享页
 */
public class InviteListFragment extends BaseFragment {

    private LinearLayout llInviteItems;
    private TextView tvInviteMore;

    private OnInviteDataListener mListener;
    /**
     * The next page to request, starting at 1. It moves on only after a non-empty page arrives, so
     * a failed request tries the same page again.
     */
    private int mPage = 1;
    /**
     * Together with loading, this decides whether a footer tap does anything: a tap during a
     * request, or after an empty page, is ignored.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    public void setInviteListener(OnInviteDataListener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_invite_list;
    }

    @Override
    protected void findViews(View view) {
        llInviteItems = (LinearLayout) view.findViewById(R.id.ll_invite_items);
        tvInviteMore = (TextView) view.findViewById(R.id.tv_invite_more);
    }

    @Override
    protected void setListenter() {
        tvInviteMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasMore && !loading) {
                    getInviteList();
                }
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {
        getInviteList();
    }

    private void getInviteList() {
        Api.sDefaultService.getInviteList(HttpParams.getBasicPageParams(mPage))
                .compose(Transformer.<InviteData>serverTransformer())
                .compose(Transformer.<InviteData>switchSchedulers())
                .compose(this.<InviteData>bindToLifecycle())
                .subscribe(new RxSubscriber<InviteData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // loading is set as soon as the subscription starts, so a second tap
                        // during the request is ignored.
                        loading = true;
                        tvInviteMore.setText("正在加载...");
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        // Clearing loading on failure lets a footer tap try the same page again.
                        loading = false;
                        tvInviteMore.setText("加载失败，点击重试");
                    }

                    @Override
                    public void onNext(InviteData data) {
                        super.onNext(data);
                        loading = false;
                        // Only the first page is reported, so later pages do not notify the
                        // listener again.
                        if (mPage == 1 && mListener != null) {
                            mListener.onInviteData(data);
                        }
                        // A null or empty page ends paging. Example: pages 1 and 2 return 20 users
                        // each and page 3 is empty. mPage stops at 3, hasMore is false, and with
                        // 40 rows present the footer shows 没有更多了. Had page 1 been empty, it would
                        // show 还没有邀请好友.
                        hasMore = data.getData() != null && !data.getData().isEmpty();
                        if (hasMore) {
                            for (RelationEntity entity : data.getData()) {
                                addItem(entity.getUser_info());
                            }
                            mPage++;
                            tvInviteMore.setText("加载更多");
                        } else {
                            tvInviteMore.setText(llInviteItems.getChildCount() == 0 ? "还没有邀请好友" : "没有更多了");
                        }
                    }
                });
    }

    /**
     * Builds the row with RelationUserFragment's holder, but the signature slot shows the user's
     * UID instead. Gender 1 gets the male icon, and any other value gets the female icon.
     */
    private void addItem(final AnchorEntity user) {
        View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_relation_user, llInviteItems, false);
        RelationUserFragment.UserHolder holder = new RelationUserFragment.UserHolder(item);
        GlideImageLoader.loadImage(user.getPortrait(), R.drawable.default_head, holder.civAvatar);
        holder.tvNick.setText(user.getNick());
        holder.ivGender.setImageResource(user.getGender() == 1 ? R.drawable.ic_sex_man : R.drawable.ic_sex_woman);
        holder.tvSignature.setText("UID: " + user.getUid());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailActivity.start(getActivity(), user);
            }
        });
        llInviteItems.addView(item);
    }

    public interface OnInviteDataListener {
        void onInviteData(InviteData data);
    }
}
