/*
 * Shows one dynamic post as a list header above its paged comments. A refresh zips the detail
 * request with a comment page request, stores the detail in mDynamicDetailInfoData, fills the list
 * with the comments and, half a second later, plays the header video if one was built. addHeadView
 * builds the header from that stored detail, and for a video post keeps the header's video view in
 * videoView. onResume and onPause then resume and pause that view. Load-more fetches only further
 * comment pages, and a tapped comment goes to the listener passed to newInstance.
 */
package com.jalrevex.xb.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.DynamicCommentData;
import com.jalrevex.entity.DynamicDetailZipData;
import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.entity.DynamicLabelData;
import com.jalrevex.entity.response.DynamicCommentListResponse;
import com.jalrevex.entity.response.DynamicDetailInfoData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.DynamicTopicDetailActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.activity.WebImageViewActivity;
import com.jalrevex.xb.ui.activity.WebVideoViewActivity;
import com.jalrevex.xb.ui.adapter.DynamicCommentListAdapter;
import com.jalrevex.xb.ui.adapter.DynamicGridImagesAdapter;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.jalrevex.xb.util.DistanceUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.imageselect.utils.StringUtils;
import com.lzy.widget.CircleImageView;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DateUtils;
import com.xgr.utils.DensityUtils;

import rx.Observable;
import rx.functions.Func2;

//内容评论列表界面（加载详细内容）
public class DynamicCommentListFragment extends PTRListFragment<DynamicCommentData> {

    /**
     * Created in createAdapter and handed to the base list; the adapter is given this fragment.
     */
    private DynamicCommentListAdapter mDynamicCommentListAdapter;
    /**
     * Read from the arguments newInstance sets, so it survives recreation. Both the detail request
     * and the comment request are keyed by this id.
     */
    private int dynamicId;
    /**
     * Kept only in this field, not in the arguments, so a fragment the system recreates has a null
     * listener and comment taps are ignored.
     */
    private OnDynamicCommentListener listener;
    /**
     * Set only by addHeadView for a video post whose video is non-null; while null, autoplay,
     * resume and pause are all skipped.
     */
    private SimpleVideoView videoView;
    /**
     * Replaced on every successful refresh inside the zip function; read by addHeadView, the
     * delayed autoplay and the public getter.
     */
    private DynamicDetailInfoData mDynamicDetailInfoData;

    /**
     * Keeps the id in the arguments and the listener in a field; the host hands the listener to
     * each fragment it creates. The listener may be null, and onItemClick checks for that.
     */
    public static DynamicCommentListFragment newInstance(int dynamicId, OnDynamicCommentListener listener) {
        DynamicCommentListFragment fragment = new DynamicCommentListFragment();
        Bundle args = new Bundle();
        args.putInt("dynamic_id", dynamicId);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Assigned before delegating to super so the id is already set for anything the base class
        // does from there.
        dynamicId = getArguments().getInt("dynamic_id");
        super.onViewCreated(view, savedInstanceState);
    }

    //恢复视频播放
    @Override
    public void onResume() {
        super.onResume();
        // Null until a video header has been built, so pages without video do nothing here.
        if (videoView != null) {
            videoView.resume();
        }
    }

    //暂停视频播放
    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    //返回设置的数据adapter   数据为：DynamicCommentData
    @Override
    protected BaseRecyclerAdapter<DynamicCommentData> createAdapter() {
        mDynamicCommentListAdapter = new DynamicCommentListAdapter(this);
        return mDynamicCommentListAdapter;
    }

    //刷新列表数据
    @Override
    protected void doRefresh() {
        //合并详情请求与评论列表请求的结果
        Observable.zip(getDynamicInfo(), getDynamicCommentList(), new Func2<DynamicDetailInfoData, DynamicCommentListResponse, DynamicDetailZipData>() {
            @Override
            public DynamicDetailZipData call(DynamicDetailInfoData dynamicDetailInfoData, DynamicCommentListResponse commentListResponse) {
                // zip emits once both requests have emitted and pairs their results; the detail is
                // stored here so the header, the autoplay and the getter see the latest one.
                mDynamicDetailInfoData = dynamicDetailInfoData;
                // Only the comment page object is carried on; onNext takes its data list from it.
                return new DynamicDetailZipData(mDynamicDetailInfoData, commentListResponse.getPage());
            }
        }).subscribe(new RxSubscriber<DynamicDetailZipData>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // A failure in either of the two requests ends here, so detail and comments are
                // refreshed together or not at all.
                onRefreshFailed(e);
            }

            @Override
            public void onNext(DynamicDetailZipData dynamicDetailZipData) {
                super.onNext(dynamicDetailZipData);
                onRefreshSuccess(dynamicDetailZipData.getCommentListData().getData());//刷新列表
                // Runs 500 ms later on the main thread and checks videoView at that moment, so if
                // no video header exists by then nothing plays.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.playWithUrl(mDynamicDetailInfoData.getInfo().getVideo().getUrl());
                            // Playback starts with sound on.
                            videoView.setMute(false);
                        }
                    }
                }, 500);
            }
        });
    }

    //加载更多
    @Override
    protected void doLoadMore() {
        // Requests the comment page for the current mPage only; the detail and the header are left
        // as they are.
        getDynamicCommentList()
                .subscribe(new RxSubscriber<DynamicCommentListResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        onLoadMoreFailed(e);
                    }

                    @Override
                    public void onNext(DynamicCommentListResponse dynamicCommentListResponse) {
                        super.onNext(dynamicCommentListResponse);
                        // Only the page's data list is appended; the rest of the response is not
                        // used.
                        onLoadMoreSuccess(dynamicCommentListResponse.getPage().getData());
                    }
                });
    }

    //list列表头部添加视图
    @SuppressLint("SetTextI18n")
    @Override
    protected void addHeadView() {
        // Nothing is added until a refresh has stored the detail, so the header depends on that
        // data.
        if (mDynamicDetailInfoData != null) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dynamic_detail, null, false);
            iRecyclerView.getHeaderContainer().addView(headerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            // Final so the click listeners below can read the post's user, label and media.
            final DynamicItemData item = mDynamicDetailInfoData.getInfo();

            CircleImageView civAvatar = (CircleImageView) headerView.findViewById(R.id.civ_avatar);
            civAvatar.setBorderWidth(0);
            civAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailActivity.start(getActivity(), item.getUser_info());
                }
            });
            TextView tvLevel = (TextView) headerView.findViewById(R.id.tv_level);
            AnchorEntity userInfo = item.getUser_info();
            AccountInfo accountInfo = item.getAccount_info();
            // The level badge needs both a level above 0 and gender 1; for example level 3 with
            // gender 2 hides it, as does any level of 0.
            if (accountInfo != null && accountInfo.getLevel() > 0) {
                if (userInfo != null && userInfo.getGender() == 1) {
                    tvLevel.setVisibility(View.VISIBLE);
                    tvLevel.setText("Lv." + accountInfo.getLevel());
                } else {
                    tvLevel.setVisibility(View.GONE);
                }
            } else {
                tvLevel.setVisibility(View.GONE);
            }
            TextView tvIdentify = (TextView) headerView.findViewById(R.id.tv_identify);
            TextView tvNick = (TextView) headerView.findViewById(R.id.tv_nick);
            ImageView ivGender = (ImageView) headerView.findViewById(R.id.iv_gender);
            LinearLayout llLocation = (LinearLayout) headerView.findViewById(R.id.ll_location);
            TextView tvLocation = (TextView) headerView.findViewById(R.id.tv_location);
            if (userInfo != null) {
                // The portrait loads only when its URL is non-empty; otherwise the avatar keeps
                // what the layout gives it.
                if (!StringUtils.isEmptyString(userInfo.getPortrait())) {
                    GlideImageLoader.loadImage(userInfo.getPortrait(), R.drawable.default_head, civAvatar);
                }
                // Gender 1 and 2 pick the male and female icons; any other value hides the icon.
                if (userInfo.getGender() == 1) {
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.ic_sex_man);
                } else if (userInfo.getGender() == 2) {
                    ivGender.setVisibility(View.VISIBLE);
                    ivGender.setImageResource(R.drawable.ic_sex_woman);
                } else {
                    ivGender.setVisibility(View.GONE);
                }
                tvNick.setText(userInfo.getNick());

                //有城市时显示城市和距离，没有城市显示“火星”
                if (!TextUtils.isEmpty(userInfo.getCity())) {
                    int distanceKm = getDistanceKm(userInfo.getLat(), userInfo.getLng());
                    if (distanceKm >= 10) {
                        tvLocation.setText(userInfo.getCity() + " " + distanceKm + "km");
                    } else {
                        tvLocation.setText(userInfo.getCity() + " 小于10km");
                    }
                } else {
                    tvLocation.setText("火星");
                }

                // user_type 1 shows the identify badge; every other value hides it.
                if (userInfo.getUser_type() == 1) {
                    tvIdentify.setVisibility(View.VISIBLE);
                } else {
                    tvIdentify.setVisibility(View.GONE);
                }
            }

            TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
            TextView tvLabel = (TextView) headerView.findViewById(R.id.tv_label);
            TextView tvTitle = (TextView) headerView.findViewById(R.id.tv_title);
            TextView tvText = (TextView) headerView.findViewById(R.id.tv_text);
            tvTime.setText(DateUtils.getLastLoginTime(item.getCreate_timestamp()));
            tvLabel.setText("#" + item.getLabel() + "#");
            tvText.setText(item.getText());
            tvLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicTopicDetailActivity.start(getActivity(), item.getLabel_id(), item.getLabel());
                }
            });

            TextView tvRead = (TextView) headerView.findViewById(R.id.tv_read);
            // A view count of 0 hides the count; the text is still set below for types 0 to 2.
            if (item.getView_count() == 0) {
                tvRead.setVisibility(View.GONE);
            } else {
                tvRead.setVisibility(View.VISIBLE);
            }

            RelativeLayout rlVideo = (RelativeLayout) headerView.findViewById(R.id.rl_video);
            ImageView ivVideoCover = (ImageView) headerView.findViewById(R.id.iv_video_cover);
            LinearLayout llPlay = (LinearLayout) headerView.findViewById(R.id.ll_play);
            final ImageView ivPlayIcon = (ImageView) headerView.findViewById(R.id.iv_play_icon);
            TextView tvSource = (TextView) headerView.findViewById(R.id.tv_source);
            final SimpleVideoView svvVideo = (SimpleVideoView) headerView.findViewById(R.id.svv_web_video);
            final ImageView ivSingle = (ImageView) headerView.findViewById(R.id.iv_single);
            GridView gvImages = (GridView) headerView.findViewById(R.id.gv_images);
            // Type 0 is text only, 1 is images and 2 is video; any other type leaves these views
            // as inflated and tvRead without text.
            if (item.getType() == 0) {//纯文本
                tvTitle.setText(item.getTitle());
                tvTitle.setVisibility(View.VISIBLE);
                rlVideo.setVisibility(View.GONE);
                ivVideoCover.setVisibility(View.GONE);
                llPlay.setVisibility(View.GONE);
                ivPlayIcon.setVisibility(View.GONE);
                ivSingle.setVisibility(View.GONE);
                svvVideo.setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);
                gvImages.setVisibility(View.GONE);
                tvRead.setText(item.getView_count() + "阅读");
            } else if (item.getType() == 1) {//图片
                tvTitle.setVisibility(View.GONE);
                rlVideo.setVisibility(View.GONE);
                ivVideoCover.setVisibility(View.GONE);
                llPlay.setVisibility(View.GONE);
                ivPlayIcon.setVisibility(View.GONE);
                svvVideo.setVisibility(View.GONE);
                tvSource.setVisibility(View.GONE);

                // Exactly one image uses the single image view; a null list, an empty list or
                // several images fall through to the grid.
                if (item.getImage_infos() != null && item.getImage_infos().size() == 1) {
                    ivSingle.setVisibility(View.VISIBLE);
                    gvImages.setVisibility(View.GONE);
                    DynamicItemData.DynamicImageInfo imageInfo = item.getImage_infos().get(0);
                    ViewGroup.LayoutParams layoutParams = ivSingle.getLayoutParams();
                    // The box is screen width minus 40dp by 200dp; on a 1080px screen at density 3
                    // that is 960 by 600 px. Only the rect's right and bottom are used, as width
                    // and height.
                    int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40);
                    int height = DensityUtils.dip2px(getContext(), 200);
                    Rect rect = imageInfo.caculateFrame(width, height);
                    layoutParams.width = rect.right;
                    layoutParams.height = rect.bottom;
                    ivSingle.setLayoutParams(layoutParams);
                    if (StringUtils.isNotEmptyString(imageInfo.getUrl())) {
                        GlideImageLoader.loadRoundRectImage(imageInfo.getUrl(), 5, 0, ivSingle);
                    }
                    ivSingle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer opens on index 0, the only image.
                            WebImageViewActivity.start(getActivity(), item.getImages(), 0);
                        }
                    });
                } else {
                    ivSingle.setVisibility(View.GONE);
                    gvImages.setVisibility(View.VISIBLE);
                    gvImages.setAdapter(new DynamicGridImagesAdapter(getContext(), item.getImages(), new DynamicGridImagesAdapter.OnDynamicImageListener() {
                        @Override
                        public void onClickImage(int position) {
                            // The grid cell position passes straight through as the viewer's start
                            // index.
                            WebImageViewActivity.start(getActivity(), item.getImages(), position);
                        }
                    }));
                }
                tvRead.setText(item.getView_count() + "阅读");
            } else if (item.getType() == 2) {//视频
                tvTitle.setVisibility(View.GONE);
                rlVideo.setVisibility(View.VISIBLE);
                ivVideoCover.setVisibility(View.VISIBLE);
                llPlay.setVisibility(View.VISIBLE);
                ivPlayIcon.setVisibility(View.VISIBLE);
                ivSingle.setVisibility(View.GONE);
                svvVideo.setVisibility(View.VISIBLE);
                tvSource.setVisibility(View.VISIBLE);
                gvImages.setVisibility(View.GONE);

                DynamicItemData.DynamicVideo video = item.getVideo();
                // With no video object, the container keeps its layout size, no cover or source
                // label is set and videoView stays as it was.
                if (video != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlVideo.getLayoutParams();
                    int width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(), 40);
                    int height = DensityUtils.dip2px(getContext(), 200);
                    Rect rect = video.caculateFrame(width, height);
                    layoutParams.width = rect.right;
                    layoutParams.height = rect.bottom;
                    rlVideo.setLayoutParams(layoutParams);
                    //加载缩略图
                    if (StringUtils.isNotEmptyString(video.getCover())) {
                        GlideImageLoader.loadRoundRectImage(video.getCover(), 5, 0, ivVideoCover);
                    }
                    // realtime 1 labels the clip as shot live; any other value labels it as from
                    // the album.
                    if (video.getRealtime() == 1) {
                        tvSource.setBackgroundResource(R.drawable.bg_dynamic_video_source_camera);
                        tvSource.setText("实时拍摄");
                    } else {
                        tvSource.setBackgroundResource(R.drawable.bg_dynamic_video_source_album);
                        tvSource.setText("相册来源");
                    }
                    svvVideo.setOnReadyListener(new ITXVodPlayListener() {
                        @Override
                        public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                            // Only the play-begin event matters here; it hides the play icon once
                            // playback actually starts.
                            if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {//收到开始播放事件后隐藏播放图标
                                ivPlayIcon.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

                        }
                    });
                    // Stored so the delayed autoplay in doRefresh and the resume and pause
                    // handlers act on this header's player.
                    videoView = svvVideo;
                }
                rlVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap checks the video again and opens the full player with its URL,
                        // separately from the inline player.
                        if (item.getVideo() != null) {
                            WebVideoViewActivity.start(getActivity(), item.getVideo().getUrl());
                        }
                    }
                });
                // Video posts use "播放" after the count where the other types use "阅读".
                tvRead.setText(item.getView_count() + "播放");
            }

            ImageView ivLabelIcon = (ImageView) headerView.findViewById(R.id.iv_label_icon);
            TextView tvLabelName = (TextView) headerView.findViewById(R.id.tv_label_name);
            TextView tvCount = (TextView) headerView.findViewById(R.id.tv_label_count);
            // The topic card uses the detail's own label object; when it is null the card's texts
            // are left unchanged, but the click below still opens the post's label.
            DynamicLabelData label = mDynamicDetailInfoData.getLabel();
            if (label != null) {
                if (!TextUtils.isEmpty(label.getIcon())) {
                    GlideImageLoader.loadImage(label.getIcon(), 0, ivLabelIcon);
                }
                tvLabelName.setText("#" + label.getLabel() + "#");
                tvCount.setText(label.getDynamic_count() + "个帖子");
            }
            LinearLayout llLabel = (LinearLayout) headerView.findViewById(R.id.ll_label);
            llLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DynamicTopicDetailActivity.start(getActivity(), item.getLabel_id(), item.getLabel());
                }
            });
            TextView tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
            // The count comes from the post item, not from the number of comments loaded so far.
            tvComment.setText("评论(" + item.getComment_count() + ")");
        }
    }

    @Override
    public void onItemClick(int position, DynamicCommentData dynamicCommentData, View view) {
        // A null listener, as after recreation, makes comment taps do nothing.
        if (listener != null) {
            listener.onClickComment(position, dynamicCommentData);
        }
    }

    public interface OnDynamicCommentListener {
        void onClickComment(int position, DynamicCommentData commentData);
    }

    /**
     * Resets to page 1 before refreshing, so both the detail and the first comment page are
     * fetched again.
     */
    public void refreshData() {
        mPage = 1;
        doRefresh();
    }

    //获取详情数据Observable
    private Observable<DynamicDetailInfoData> getDynamicInfo() {
        // The server transformer comes before the scheduler switch and the lifecycle bindings; the
        // stream ends at the earlier of the lifecycle event bindToLifecycle picks and DESTROY.
        return Api.sDefaultService.getDynamicInfo(HttpParams.getDynamicInfoParams(dynamicId))
                .compose(Transformer.<DynamicDetailInfoData>serverTransformer())
                .compose(Transformer.<DynamicDetailInfoData>switchSchedulers())
                .compose(this.<DynamicDetailInfoData>bindToLifecycle())
                .compose(this.<DynamicDetailInfoData>bindUntilEvent(FragmentEvent.DESTROY));
    }

    //获取动态评论列表Observable
    private Observable<DynamicCommentListResponse> getDynamicCommentList() {
        // dynamicId and mPage are read when this method is called, so the page number is fixed
        // when the Observable is built.
        return Api.sDefaultService.getDynamicCommentList(HttpParams.getDynamicCommentParams(dynamicId, mPage))
                .compose(Transformer.<DynamicCommentListResponse>serverTransformer())
                .compose(Transformer.<DynamicCommentListResponse>switchSchedulers())
                .compose(this.<DynamicCommentListResponse>bindToLifecycle())
                .compose(this.<DynamicCommentListResponse>bindUntilEvent(FragmentEvent.DESTROY));
    }

    /**
     * Returns whole kilometres, truncated, for example 12,345 m gives 12. It returns 0 when any of
     * the four coordinates is empty or parses to zero or less, and text that is not a number makes
     * parseDouble throw.
     */
    private int getDistanceKm(String lat, String lng) {
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) &&
                !TextUtils.isEmpty(UserManager.ins().getUserEntity().getLng()) && !TextUtils.isEmpty(UserManager.ins().getUserEntity().getLat())) {
            double latitude = Double.parseDouble(lat);
            double longitude = Double.parseDouble(lng);
            double myLatitude = Double.parseDouble(UserManager.ins().getUserEntity().getLat());
            double myLongitude = Double.parseDouble(UserManager.ins().getUserEntity().getLng());
            if (latitude <= 0 || longitude <= 0 || myLatitude <= 0 || myLongitude <= 0) {
                return 0;
            } else {
                // Longitude is passed before latitude for both points, and the cast drops the
                // fraction of a kilometre.
                return (int) (DistanceUtil.getDistance(longitude, latitude, myLongitude, myLatitude) / 1000);
            }
        } else {
            return 0;
        }
    }

    /**
     * Null until the first refresh has succeeded; afterwards it holds the detail from the latest
     * refresh.
     */
    public DynamicDetailInfoData getmDynamicDetailInfoData() {
        return mDynamicDetailInfoData;
    }
}
