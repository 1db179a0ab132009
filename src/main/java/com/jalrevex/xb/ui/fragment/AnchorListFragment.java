/*
 * Shows a pull-to-refresh list of anchors for one feed (follow, new, recommended, nearby or one of
 * three categories), chosen by type. onResume calls refreshData, which refreshes only when this
 * feed's saved success time in SharedPreferences is over 30 minutes old and no refresh is running.
 * doRefresh and doLoadMore pick a request by type, pass the parsed list to the base class's
 * onRefreshSuccess or onLoadMoreSuccess, and copy it into UserInfosManager. The recommended feed
 * also loads banner and multi-room data, which addHeadView turns into header views. Two adapters
 * hold the same items; layoutType selects a one-column list or a two-column grid, and
 * setLayoutType swaps between them at runtime.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.BannerData;
import com.jalrevex.entity.LiveRoomListData;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.RelationData;
import com.jalrevex.entity.RelationEntity;
import com.jalrevex.entity.response.MultiRoomListData;
import com.jalrevex.entity.response.RecommandData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.SwitchGenderEvent;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.CallManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.ui.activity.RankActivity;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.adapter.AnchorListAdapter;
import com.jalrevex.xb.ui.adapter.AnchorTwoListAdapter;
import com.jalrevex.xb.ui.chat.ChatActivity;
import com.jalrevex.xb.ui.view.MultiplayerLiveRoomCard;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.tencent.qcloud.uikit.business.session.model.UserInfosManager;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;

/**
 * 主播列表fragment
 *
 */

public class AnchorListFragment extends PTRListFragment<AnchorEntity> {

    //刷新
    private boolean refreshing = false;
    /**
     * Feed selector. doRefresh and doLoadMore use it to choose the request, refreshData and
     * saveRefreshTime use it as the preference file suffix, and onViewCreated stores it as the
     * view tag.
     */
    private int type = TYPE_RECOMMAND;
    /**
     * The value 1 means a single-column list backed by AnchorListAdapter; any other value gives
     * the two-column grid backed by AnchorTwoListAdapter with gridDecoration.
     */
    private int layoutType = 0;
    /**
     * The nearby refresh copies lng and lat from the current user. Load-more reuses these same
     * values, so every page of one nearby session is queried with the same coordinates.
     */
    private String lng = null;
    private String lat = null;
    /**
     * Sent only with recommended-feed requests through getRecommandParams; each SwitchGenderEvent
     * replaces it.
     */
    private int gender = 2;
    /**
     * Kept in step with both adapters through setVoucherCount, so the count survives a layout
     * switch.
     */
    private int voucherCount = 0;
    //顶部Banner数据
    private BannerData mBannerData;
    /**
     * Set by the multi-room request of each recommended refresh; addHeadView shows only the first
     * room in it.
     */
    private MultiRoomListData mMultiRoomListData;

    public BannerData getBannerData() {
        return mBannerData;
    }

    /**
     * Only stores the value. addHeadView reads it when the header is built, so setting it does not
     * redraw anything by itself.
     */
    public void setBannerData(BannerData bannerData) {
        this.mBannerData = bannerData;
    }

    /**
     * 列表类型
     */
    public static final int TYPE_FOLLOW = 0, TYPE_NEW = 1, TYPE_RECOMMAND = 2, TYPE_NEARBY = 3, TYPE_SERVICE = 4, TYPE_BEAUTY = 5, TYPE_SEX = 6, TYPE_USER_ACTION = -1;

    /**
     * Affects only requests sent and preference files read after the call; the view tag set in
     * onViewCreated keeps the old value.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    //刷新时间的存储键
    public static final String KEY_REFRESH_TIME = "refresh_time";
    /**
     * Joined with the type to name one preference file per feed. For example, type 3 gives
     * "anchor_refresh_time_3", so each feed keeps its own last-refresh time.
     */
    public static final String PREFERENCES_REFRESH_TIME = "anchor_refresh_time_";

    /**
     * Writes type and layoutType directly into the new instance. voucherCount goes through the
     * setter so both adapters also receive it.
     */
    public static AnchorListFragment newInstance(int type, int layoutType, int voucherCount) {
        AnchorListFragment fragment = new AnchorListFragment();
        fragment.type = type;
        fragment.layoutType = layoutType;
        fragment.setVoucherCount(voucherCount);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().setTag(type);
        // Registration here pairs with the unregister in onDestroyView, so gender events are
        // received only while the view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers this on the main thread by method-name convention. The new gender is
     * stored before the list is put into its refreshing state, so the next recommended request
     * built in getObservable uses it.
     */
    public void onEventMainThread(SwitchGenderEvent event) {
        if (event != null) {
            gender = event.getGender();
            iRecyclerView.setRefreshing(true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Spacing applies to the grid only. setLayoutType adds or removes the decoration when the
        // layout changes.
        if (layoutType != 1) {
            iRecyclerView.addItemDecoration(gridDecoration);
        }
        // Both adapters get this fragment as click listener, so onItemClick works whichever
        // adapter is active after a switch.
        mAnchorListAdapter.setOnItemClickListener(this);
        mAnchorTwoListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());
        // Runs on every resume, but refreshData only starts a request once the 30-minute interval
        // has passed.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }

    //自定义分割线效果
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            // Positions 0 and 1 keep a zero rect and sit flush against their neighbours.
            if (position < 2) {
                return;
            }

            // Re-bases the index so the first spaced item counts as 0, the left column. For
            // example, adapter position 2 becomes 0 (left) and position 3 becomes 1 (right).
            position = position - 2;

            // At a density of 2, 5dp is 10px and halfSpace is 5px. The outer edges then get 10px,
            // and the gap between columns is 5 + 5 = 10px.
            int space = DensityUtils.dip2px(getContext(), 5f);
            int halfSpace = space / 2;

            // Even items are in the left column and get the full space on the outer left edge; odd
            // items are in the right column and get it on the outer right edge.
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = halfSpace;
                outRect.top = halfSpace;
                outRect.bottom = halfSpace;
            } else {
                outRect.left = halfSpace;
                outRect.right = space;
                outRect.top = halfSpace;
                outRect.bottom = halfSpace;
            }
        }
    }

    /**
     * A single shared instance, so setLayoutType can remove exactly the decoration it added.
     */
    private SpaceItemDecoration gridDecoration = new SpaceItemDecoration();

    /**
     * Both adapters exist from construction, before initViews and createAdapter run. setLayoutType
     * can therefore copy items between them at any time.
     */
    private AnchorListAdapter mAnchorListAdapter = new AnchorListAdapter(this);
    private AnchorTwoListAdapter mAnchorTwoListAdapter = new AnchorTwoListAdapter(this);

    /**
     * Both managers are kept as fields so setLayoutType can switch back and forth without creating
     * new ones.
     */
    private RecyclerView.LayoutManager listLayoutManager = new LinearLayoutManager(getActivity());

    private RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

    /**
     * Decided once when the base class builds the list. Later changes go through setLayoutType,
     * which replaces mAdapter.
     */
    @Override
    protected BaseRecyclerAdapter<AnchorEntity> createAdapter() {
        if (layoutType == 1) {
            return mAnchorListAdapter;
        }
        return mAnchorTwoListAdapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        if (layoutType == 1) {
            return listLayoutManager;
        }
        return gridLayoutManager;
    }

    @Override
    protected void doRefresh() {
        // The flag is cleared by the main list's onNext, onError or onCompleted, which also ends a
        // request cut off by the view's destruction. The banner and multi-room requests below never
        // touch it.
        refreshing = true;

        // The follow feed returns relation records; each record's user_info is extracted so the
        // list holds plain AnchorEntity items like the other feeds.
        if (type == TYPE_FOLLOW) {
            getFollowObservable().subscribe(new RxSubscriber<RelationData>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    refreshing = false;
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    onRefreshFailed(e);
                    refreshing = false;

                }

                @Override
                public void onNext(RelationData relationData) {
                    super.onNext(relationData);

                    // The time is saved only on a successful first page. A failed refresh leaves
                    // the old time in place, so the next resume tries again.
                    saveRefreshTime();

                    List<AnchorEntity> list = new ArrayList<>();
                    for (RelationEntity relationEntity : relationData.getData()) {
                        list.add(relationEntity.getUser_info());
                    }
                    onRefreshSuccess(list);
                    // Also caches the loaded users in UserInfosManager, which the chat UI's
                    // session model uses.
                    UserInfosManager.getInstnace().putUserInfos(list);

                    refreshing = false;
                }
            });

        } else if (type == TYPE_NEARBY) {
            // Reads coordinates from the stored user entity at refresh time and keeps them in
            // fields for doLoadMore.
            AnchorEntity self = UserManager.ins().getUserEntity();
            lng = self.getLng();
            lat = self.getLat();
            getNearbyObservable(lng, lat).subscribe(new RxSubscriber<RecommandData>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    refreshing = false;
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    onRefreshFailed(e);
                    refreshing = false;
                }

                @Override
                public void onNext(RecommandData recommandList) {
                    super.onNext(recommandList);

                    saveRefreshTime();

                    onRefreshSuccess(recommandList.getData());
                    UserInfosManager.getInstnace().putUserInfos(recommandList.getData());

                    refreshing = false;
                }
            });

        } else {
            // Covers new, recommended and category feeds; getObservable builds the request for
            // each of them.
            getObservable().subscribe(new RxSubscriber<RecommandData>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    refreshing = false;
                }

                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    onRefreshFailed(e);
                    refreshing = false;

                }

                @Override
                public void onNext(RecommandData recommandList) {
                    super.onNext(recommandList);
                    saveRefreshTime();

                    onRefreshSuccess(recommandList.getData());
                    UserInfosManager.getInstnace().putUserInfos(recommandList.getData());

                    refreshing = false;
                }
            });

            // Banner and multi-room requests run in parallel with the list request, and their
            // results arrive in any order.
            if (type == TYPE_RECOMMAND) {
                getBannerList().subscribe(new RxSubscriber<BannerData>() {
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
                        // A banner failure is reported through the same onRefreshFailed path as a
                        // failed list.
                        onRefreshFailed(e);
                    }

                    @Override
                    public void onNext(BannerData bannerData) {
                        super.onNext(bannerData);
                        mBannerData = bannerData;
                        // Redraws the list after new banner data is stored; addHeadView reads
                        // mBannerData when the header is built.
                        mAdapter.notifyDataSetChanged();
                    }
                });

                // 推荐列表显示多人交友房间卡片
                getMultiRoomList().subscribe(new RxSubscriber<MultiRoomListData>() {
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
                        onRefreshFailed(e);
                    }

                    @Override
                    public void onNext(MultiRoomListData multiRoomListData) {
                        super.onNext(multiRoomListData);
                        // Only the latest response is kept; addHeadView reads it.
                        mMultiRoomListData = multiRoomListData;
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    protected void doLoadMore() {

        // Uses whatever mPage the base class set for the next page. Unlike doRefresh, it neither
        // saves a refresh time nor changes the refreshing flag.
        if (type == TYPE_FOLLOW) {
            getFollowObservable().subscribe(new RxSubscriber<RelationData>() {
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
                public void onNext(RelationData relationData) {
                    super.onNext(relationData);
                    List<AnchorEntity> list = new ArrayList<>();
                    for (RelationEntity relationEntity : relationData.getData()) {
                        list.add(relationEntity.getUser_info());
                    }
                    onLoadMoreSuccess(list);
                    UserInfosManager.getInstnace().putUserInfos(list);
                }
            });

        } else if (type == TYPE_NEARBY) {
            // Reuses the coordinates captured by the last nearby refresh rather than reading the
            // user again.
            getNearbyObservable(lng, lat).subscribe(new RxSubscriber<RecommandData>() {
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
                public void onNext(RecommandData recommandList) {
                    super.onNext(recommandList);
                    onLoadMoreSuccess(recommandList.getData());
                    UserInfosManager.getInstnace().putUserInfos(recommandList.getData());
                }
            });

        } else {
            getObservable().subscribe(new RxSubscriber<RecommandData>() {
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
                public void onNext(RecommandData recommandList) {
                    super.onNext(recommandList);
                    onLoadMoreSuccess(recommandList.getData());
                    UserInfosManager.getInstnace().putUserInfos(recommandList.getData());
                }
            });
        }
    }

    @Override
    protected void addHeadView() {
        if (mBannerData != null && mBannerData.getList() != null) {
            // The banner header is added only once banner data with a list exists; with no data,
            // no empty banner is shown.
            View headView = LayoutInflater.from(getActivity()).inflate(R.layout.banner, null, false);
            iRecyclerView.getHeaderContainer().addView(headView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 110)));
            BGABanner bgBanner = (BGABanner) headView.findViewById(R.id.banner);
            // Only models starting with "http" are loaded through Glide. A null model, or a string
            // without that prefix, leaves the ImageView as it is.
            bgBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                    if (model == null) {
                        return;
                    }
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    if (model.startsWith("http")) {
                        GlideImageLoader.loadImage(model, 0, itemView);
                    }
                }
            });
            bgBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
                @Override
                public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                    // The click position is an index into mBannerData's list, whose order matches
                    // the images list built below.
                    if (mBannerData.getList() == null || mBannerData.getList().isEmpty()) {
                        return;
                    }
                    BannerData.BannerDataList bannerItem = mBannerData.getList().get(position);
                    //客户端立即行为
                    if (bannerItem.getType() == 0) {
                        BannerData.BannerDataList.Banner bannerAction = bannerItem.getData();
                        // The screen name picks a native target: "RankScreen" opens the ranking
                        // page and "MultiRoomScreen" opens a multi-room. Any other name does
                        // nothing.
                        if (bannerAction != null && bannerAction.getScreen().equals("RankScreen")) {
                            RankActivity.start(getActivity());
                        } else if (bannerAction != null && bannerAction.getScreen().equals("MultiRoomScreen")) {// 多人房间
                            // params must be a JSON object with a string room_id and an int
                            // show_smash_egg. Malformed JSON or a missing key throws, and the
                            // message is shown as a long toast instead of opening a room.
                            String params = bannerAction.getParams();
                            try {
                                JSONObject jsonObject = new JSONObject(params);
                                String roomId = jsonObject.getString("room_id");
                                int showSmashEgg = jsonObject.getInt("show_smash_egg");
                                enterRoom(roomId, showSmashEgg);
                            } catch (Exception e) {
                                ToastUtils.showLongToast(getContext(), e.getLocalizedMessage());
                            }
                        }
                        //跳转页面
                    } else if (bannerItem.getType() == 1) {
                        // Type 1 opens the banner's url in a web view with its title. Any other
                        // type is ignored.
                        MyWebViewActivity.startWebView(getActivity(), bannerItem.getData().getTitle(), bannerItem.getData().getUrl());
                    }
                }
            });
            // One empty caption is added per image, so tips and images always have equal length as
            // setData expects.
            List<String> tips = new ArrayList<>();
            List<String> images = new ArrayList<>();
            for (int i = 0; i < mBannerData.getList().size(); i++) {
                tips.add("");
                images.add(mBannerData.getList().get(i).getImage());
            }
            bgBanner.setData(images, tips);
            bgBanner.startAutoPlay();
        }

        // The room card is added only when at least one room was returned; an empty or missing
        // list adds nothing.
        if (mMultiRoomListData != null) {
            LiveRoomListData listData = mMultiRoomListData.getList();
            if (listData != null) {
                List<MultiRoomInfo> roomInfos = listData.getData();
                if (roomInfos != null && roomInfos.size() > 0) {
                    MultiRoomInfo multiRoomInfo = roomInfos.get(0);// 只显示一个交友房间的卡片
                    MultiplayerLiveRoomCard multiplayerLiveRoomCard = new MultiplayerLiveRoomCard(getContext());
                    multiplayerLiveRoomCard.setRoomInfo(multiRoomInfo);
                    // Fixed at 171dp, while the banner above is 110dp.
                    iRecyclerView.getHeaderContainer().addView(multiplayerLiveRoomCard, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 171)));
                }
            }
        }
    }

    @Override
    public void onItemClick(int position, AnchorEntity data, View view) {
        super.onItemClick(position, data, view);
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("user", data);
        startActivity(intent);
    }


    /**
     * 如果时间超过设置的间隔则刷新
     */
    public void refreshData() {
        // A missing file or key gives 0, so on a feed's first use the interval is the full current
        // epoch time and a refresh always runs.
        long lastRefreshTime = getActivity().getSharedPreferences(PREFERENCES_REFRESH_TIME + type, Context.MODE_PRIVATE).getLong(KEY_REFRESH_TIME, 0);
        long interval = new Date().getTime() - lastRefreshTime;

        // 30 * 60 * 1000 = 1,800,000 ms. For example, a success 20 minutes ago gives 1,200,000,
        // which is not greater, so nothing happens. The refreshing check stops a second refresh
        // while one is running. mPage is reset to 1 so the new request fetches the first page.
        if (interval > 30 * 60 * 1000 && !refreshing) {
            mPage = 1;
            doRefresh();
            // The permission request starts after the nearby request has already been sent with
            // the stored coordinates; granting does not trigger another refresh.
            if (type == TYPE_NEARBY) {
                requestLocationPermissions();
            }
        }
    }

    ///////////////////////////////////////////////////////
    // 发起音视频请求
    ///////////////////////////////////////////////////////
    public void beginVideoCall(AnchorEntity anchorEntity, int roomType) {
        // Casts the host to BaseActivity, so this fragment must be hosted by a BaseActivity
        // subclass.
        CallManager.beginVideoCall((BaseActivity) getActivity(), this, anchorEntity,
                roomType, "");
    }

    /**
     * The left button only dismisses. The right button opens a one-to-one chat with the anchor,
     * keyed by the anchor's uid as a string.
     */
    private void showAnchorBusyDialog(String title, final AnchorEntity anchorEntity) {
        DialogUtil.showAlertDialogNoCloseButton(getActivity(), null, title, true, "取消", "私信", new XBAlertDialog.OnDialogBtnClickListener() {
            @Override
            public void onLeftBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
                ChatActivity.startC2CChatWithAnchor(getActivity(), String.valueOf(anchorEntity.getUid()), anchorEntity);
            }
        });

    }

    private void showNotEounghCoinDialog() {
        // The left button only dismisses; the right button opens the recharge screen.
        DialogUtil.showAlertDialogNoCloseButton(getActivity(), null, "您的钻石不足，是否立即充值？", true, "取消", "去充值", new XBAlertDialog.OnDialogBtnClickListener() {
            @Override
            public void onLeftBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
                RechargeActivity.start(getActivity());
            }
        });
    }

    /**
     * Each request builder applies the same three steps: serverTransformer on the response, then
     * switchSchedulers, then a binding that ends the subscription at DESTROY_VIEW so no callback
     * arrives after the view is gone.
     */
    private Observable<BannerData> getBannerList() {
        return Api.sDefaultService.getBanner()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private Observable<MultiRoomListData> getMultiRoomList() {
        // Always asks for page 1, since only one room card is ever shown.
        return Api.sDefaultService.getRecommendLiveRoomList(HttpParams.getBasicPageParams(1))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private Observable<RecommandData> getObservable() {
        Observable<RecommandData> observable = null;
        if (getType() == TYPE_NEW) {
            observable = Api.sDefaultService.newList(HttpParams.getBasicPageParams(mPage))
                    .compose(Transformer.serverTransformer())
                    .compose(Transformer.switchSchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));

        } else if (getType() == TYPE_RECOMMAND) {
            observable = Api.sDefaultService.recommandList(HttpParams.getRecommandParams(mPage, gender))
                    .compose(Transformer.serverTransformer())
                    .compose(Transformer.switchSchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));

        } else if (getType() == TYPE_SERVICE || getType() == TYPE_BEAUTY || getType() == TYPE_SEX) {
            // Maps the three category types to 0, 1 and 2: TYPE_SERVICE (4) gives 0, TYPE_BEAUTY
            // (5) gives 1 and TYPE_SEX (6) gives 2.
            int certification = getType() - TYPE_SERVICE;
            observable = Api.sDefaultService.categoryList(HttpParams.getCategoryPageParams(certification, mPage))
                    .compose(Transformer.serverTransformer())
                    .compose(Transformer.switchSchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
        }

        // Types matched by no branch leave the result null. doRefresh and doLoadMore send follow
        // and nearby to their own builders before reaching this method.
        return observable;
    }

    private Observable<RecommandData> getNearbyObservable(String lng, String lat) {
        return Api.sDefaultService.nearbyList(HttpParams.getNearbyPageParams(lng, lat, mPage))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private Observable<RelationData> getFollowObservable() {
        return Api.sDefaultService.followList(HttpParams.getBasicPageParams(mPage))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    private void enterRoom(final String roomId, final int showSmashEgg) {
        MultiRoomActivity.startActivity((BaseActivity) getActivity(), roomId, showSmashEgg);
    }

    public void setLayoutType(int layoutType) {
        // Switching to the current layout does nothing, so no adapter or decoration is swapped.
        if (layoutType == this.layoutType) {
            return;
        }

        // For values other than 0 and 1, only this field changes; the current adapter is then set
        // again unchanged.
        this.layoutType = layoutType;

        if (layoutType == 1) {
            //设定类型
            mAnchorListAdapter.setList(mAnchorTwoListAdapter.getList());
            //切换adapter
            mAdapter = mAnchorListAdapter;
            //设定布局
            iRecyclerView.setLayoutManager(listLayoutManager);
            //去掉分割线
            iRecyclerView.removeItemDecoration(gridDecoration);
        } else if (layoutType == 0) {
            // Copies the items over before the swap so the grid shows what the list showed.
            mAnchorTwoListAdapter.setList(mAnchorListAdapter.getList());
            mAdapter = mAnchorTwoListAdapter;
            iRecyclerView.setLayoutManager(gridLayoutManager);
            // Re-adds the spacing that the switch to layout 1 removed.
            iRecyclerView.addItemDecoration(gridDecoration);
        }

        // Gives the view the adapter chosen above; the items were already copied into it.
        iRecyclerView.setIAdapter(mAdapter);
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;

        // Both adapters are updated, not only the active one, so the count stays right after a
        // layout switch.
        mAnchorListAdapter.setmVoucherCount(voucherCount);
        mAnchorTwoListAdapter.setmVoucherCount(voucherCount);
    }

    private void saveRefreshTime() {
        // The preference file name must match the one refreshData reads. commit writes to disk
        // synchronously before returning.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFERENCES_REFRESH_TIME + type, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_REFRESH_TIME, new Date().getTime());
        editor.commit();
    }

    private void requestLocationPermissions() {
        // Shown by the denial dialog, which also offers a button to the system settings.
        String permissionRationale = "在 设置->应用->雪兔社区->权限 中开启定位等权限，以精准匹配附近的人哦~";

        // Coarse and fine location are requested together in one check.
        final String[] permission = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

        CheckPermission.from(getActivity())
                .setPermissions(permission[0],permission[1])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg(permissionRationale)
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // A grant only logs; the nearby list is not reloaded here.
                        Log.v(BaseFragment.TAG, "AnchorLocation");
                    }

                    @Override
                    public void permissionDenied() {
                        Toast.makeText(getActivity(), "拒绝授权将无法精准匹配附近的人哦~", Toast.LENGTH_SHORT).show();
                    }
                }).check();
    }


}
