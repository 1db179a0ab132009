/*
 * Lists posts page by page and drives inline video playback. After each refresh and whenever
 * scrolling stops, autoPlayVideo picks the first completely visible row that holds a video and
 * tracks it in playingHolder; onPause, onResume and onDestroyView then pause, resume or stop that
 * row. Subclasses change only the data source by overriding getListObservable, which getObservable
 * wraps for both refresh and load-more. Row actions come in through the adapter's listener
 * interface and open detail screens, toggle likes, or show an action sheet for sharing, deleting
 * or reporting. A publish event on the EventBus reloads the list from page one.
 */
package com.jalrevex.xb.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.base.PTRListFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.HttpResult;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.entity.response.DynamicListResponse;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.PublishDynamicEvent;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.DynamicDetailActivity;
import com.jalrevex.xb.ui.activity.DynamicTopicDetailActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.activity.WebImageViewActivity;
import com.jalrevex.xb.ui.activity.WebVideoViewActivity;
import com.jalrevex.xb.ui.adapter.DynamicListAdapter;
import com.jalrevex.xb.ui.chat.ChatActivity;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ShareHelper;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Observable;

/**
 * 动态广场：全部用户的动态，静音自动播放第一条完整可见的视频。
 * 用户动态、话题动态沿用本页，只换数据来源和标题栏。
 */
public class DynamicListFragment extends PTRListFragment<DynamicItemData> implements DynamicListAdapter.OnDynamicActionListener {

    /**
     * Holds the sheet now on screen so that any of its buttons can close it. It is null when no
     * sheet is shown.
     */
    private ActionSheet actionSheet;
    /**
     * 正在播放的视频条目
     */
    private DynamicListAdapter.DynamicHolder playingHolder;

    public static DynamicListFragment newInstance() {
        return new DynamicListFragment();
    }

    /**
     * 当前页（mPage）的动态列表
     */
    protected Observable<HttpResult<DynamicListResponse>> getListObservable() {
        // mPage is read when the observable is built, so its value at that moment decides which
        // page is requested.
        return Api.sDefaultService.getDynamicSquare(HttpParams.getBasicPageParams(mPage));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Acting only on the idle state means playback is checked once when scrolling stops, not
        // on every scroll frame.
        iRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 发布了新动态：从第一页重新加载
     */
    public void onEventMainThread(PublishDynamicEvent event) {
        // The page is reset first because doRefresh requests whatever page mPage holds.
        mPage = 1;
        doRefresh();
    }

    @Override
    protected BaseRecyclerAdapter<DynamicItemData> createAdapter() {
        return new DynamicListAdapter(this, this);
    }

    @Override
    protected void doRefresh() {
        // Subscribes directly instead of going through loadPage so the list can be unpacked from
        // the response wrapper. A missing list is passed on as null.
        getObservable().subscribe(new RxSubscriber<DynamicListResponse>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onRefreshFailed(e);
            }

            @Override
            public void onNext(DynamicListResponse response) {
                super.onNext(response);
                // The current video is stopped before the rows are replaced, because its holder is
                // about to be bound to other data.
                stopVideo();
                onRefreshSuccess(response.getList() == null ? null : response.getList().getData());
                // Posted so the check runs after the RecyclerView has laid out the new rows. Run
                // at once, the visible positions would still belong to the old list.
                iRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayVideo();
                    }
                });
            }
        });
    }

    @Override
    protected void doLoadMore() {
        // Unlike refresh, load-more neither stops the playing video nor runs autoPlayVideo again.
        getObservable().subscribe(new RxSubscriber<DynamicListResponse>() {
            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                onLoadMoreFailed(e);
            }

            @Override
            public void onNext(DynamicListResponse response) {
                super.onNext(response);
                onLoadMoreSuccess(response.getList() == null ? null : response.getList().getData());
            }
        });
    }

    private Observable<DynamicListResponse> getObservable() {
        // Refresh and load-more both go through here, so a subclass that overrides only
        // getListObservable still gets the same server-result handling, scheduling and teardown on
        // DESTROY_VIEW.
        return getListObservable()
                .compose(Transformer.<DynamicListResponse>serverTransformer())
                .compose(Transformer.<DynamicListResponse>switchSchedulers())
                .compose(this.<DynamicListResponse>bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    @Override
    protected void addHeadView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the row that was playing is affected. Nothing starts if no video was playing.
        if (playingHolder != null) {
            playingHolder.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playingHolder != null) {
            playingHolder.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // The unregister and the stop come before super, so the holder is stopped while its view
        // still exists.
        EventBus.getDefault().unregister(this);
        stopVideo();
        super.onDestroyView();
    }

    /**
     * 播放第一条完整可见的视频动态，其余停止
     */
    private void autoPlayVideo() {
        // Only LinearLayoutManager offers the visible-position queries, so other layouts get no
        // autoplay.
        if (!(iRecyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) iRecyclerView.getLayoutManager();
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        // -1 means no row is completely visible. The current video then keeps playing rather than
        // being stopped.
        if (first < 0) {
            return;
        }
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = iRecyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof DynamicListAdapter.DynamicHolder) {
                DynamicItemData item = mAdapter.getList().get(((DynamicListAdapter.DynamicHolder) holder).getIAdapterPosition());
                // Example: rows 3 to 6 are fully visible, row 3 is type 1 and row 5 is type 2 with
                // a URL; then row 5 plays, and if it was already playing it is not restarted.
                if (item.getType() == 2 && item.getVideo() != null && !TextUtils.isEmpty(item.getVideo().getUrl())) {
                    // Returning without restarting keeps a video that is already playing from
                    // jumping back to the start each time scrolling stops.
                    if (holder != playingHolder) {
                        stopVideo();
                        playingHolder = (DynamicListAdapter.DynamicHolder) holder;
                        playingHolder.playVideo(item.getVideo().getUrl(), true);
                    }
                    return;
                }
            }
        }
        // Reached when no fully visible row qualifies, so a video that has scrolled partly off
        // screen stops.
        stopVideo();
    }

    /**
     * Clearing the reference keeps pause and resume from touching a holder that has been stopped.
     */
    private void stopVideo() {
        if (playingHolder != null) {
            playingHolder.stopPlay();
            playingHolder = null;
        }
    }

    @Override
    public void onItemClick(int position, DynamicItemData data, View view) {
        super.onItemClick(position, data, view);
        // Tapping the row and tapping the comment button both open the same detail screen by id.
        DynamicDetailActivity.start(getActivity(), data.getId());
    }

    @Override
    public void onClickAvatar(DynamicItemData item, int position) {
        // An avatar tap is ignored when the post has no user info.
        if (item.getUser_info() != null) {
            UserDetailActivity.start(getActivity(), item.getUser_info());
        }
    }

    @Override
    public void onClickTopic(DynamicItemData item, int position) {
        DynamicTopicDetailActivity.start(getActivity(), item.getLabel_id(), item.getLabel());
    }

    @Override
    public void onClickImage(DynamicItemData item, int position, int imageIndex) {
        WebImageViewActivity.start(getActivity(), item.getImages(), imageIndex);
    }

    @Override
    public void onClickVideo(DynamicItemData item, int position) {
        // A tap does nothing when the post has no video object.
        if (item.getVideo() != null) {
            WebVideoViewActivity.start(getActivity(), item.getVideo().getUrl());
        }
    }

    @Override
    public void onClickShare(final DynamicItemData item, int position) {
        // titles and listeners are parallel lists: the listener at each index handles the entry at
        // the same index.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        titles.add("分享给微信好友");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the sheet before acting, so the sheet does not stay open
                // behind the share screen.
                dismissActionSheet();
                shareDynamic(item, SHARE_MEDIA.WEIXIN);
            }
        });
        titles.add("分享到朋友圈");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActionSheet();
                shareDynamic(item, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        showActionSheet(titles, listeners);
    }

    @Override
    public void onClickComment(DynamicItemData item, int position) {
        DynamicDetailActivity.start(getActivity(), item.getId());
    }

    /**
     * 点赞 / 取消点赞，成功后更新本地数量
     */
    @Override
    public void onClickFavor(final DynamicItemData item, int position) {
        // Any value other than 1 counts as not liked, so the tap sends a like. The same flag
        // chooses both the request and the local update.
        final boolean favor = item.getIs_favored() != 1;
        (favor ? Api.sDefaultService.favorDynamic(HttpParams.getDynamicInfoParams(item.getId()))
                : Api.sDefaultService.unFavorDynamic(HttpParams.getDynamicInfoParams(item.getId())))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showShortToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        // Local state changes only after the server confirms. Example: liking a
                        // post with 5 likes sets is_favored to 1 and the count to 6, and unliking
                        // it brings the count back to 5.
                        item.setIs_favored(favor ? 1 : 0);
                        item.setFavor_count(item.getFavor_count() + (favor ? 1 : -1));
                        // notifyDataSetChanged rebinds every row, not just this one.
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClickChat(DynamicItemData item, int position) {
        // The chat is opened with the poster's uid, turned into a string.
        ChatActivity.startC2CChatWithAnchor(getActivity(), String.valueOf(item.getUid()), item.getUser_info());
    }

    /**
     * 自己的动态可删除，别人的动态可举报
     */
    @Override
    public void onClickMore(final DynamicItemData item, int position) {
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        // The poster's uid is compared with the signed-in user's uid to choose between the delete
        // entry and the report entry.
        if (item.getUid() == UserManager.ins().getUid()) {
            titles.add("删除");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissActionSheet();
                    deleteDynamic(item);
                }
            });
        } else {
            titles.add("举报");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissActionSheet();
                    reportDynamic(item);
                }
            });
        }
        showActionSheet(titles, listeners);
    }

    private void deleteDynamic(final DynamicItemData item) {
        Api.sDefaultService.deleteDynamic(HttpParams.getDynamicInfoParams(item.getId()))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showShortToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        // Stopped first because replacing the list rebinds rows, including the one
                        // that is playing.
                        stopVideo();
                        // The list is copied before the removal so the adapter's current list is
                        // not changed in place. remove finds the item through equals.
                        List<DynamicItemData> list = new ArrayList<>(mAdapter.getList());
                        list.remove(item);
                        mAdapter.setList(list);
                        ToastUtils.showShortToast(getActivity(), "删除成功");
                    }
                });
    }

    private void reportDynamic(DynamicItemData item) {
        // Reporting changes nothing locally; only a toast confirms it.
        Api.sDefaultService.reportDynamic(HttpParams.getDynamicInfoParams(item.getId()))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showShortToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        ToastUtils.showShortToast(getActivity(), "举报成功，我们会尽快处理");
                    }
                });
    }

    private void shareDynamic(DynamicItemData item, SHARE_MEDIA media) {
        // The host starts as the API host and is replaced by share_url from the global config when
        // that config is loaded and the value is non-empty. The share path and the post id are
        // then appended.
        String host = Api.URL_HOST;
        if (GlobalConfigManager.getInstance().getGlobalConfig() != null
                && !TextUtils.isEmpty(GlobalConfigManager.getInstance().getGlobalConfig().getShare_url())) {
            host = GlobalConfigManager.getInstance().getGlobalConfig().getShare_url();
        }
        // A post with no title uses a fixed title instead, and the post text is passed as the
        // description.
        String title = TextUtils.isEmpty(item.getTitle()) ? "雪兔社区的精彩动态" : item.getTitle();
        ShareHelper.shareWebPage(getActivity(), media, R.drawable.share_image,
                host + "/share/dynamic?id=" + item.getId(), title, item.getText());
    }

    private void showActionSheet(ArrayList<String> titles, ArrayList<View.OnClickListener> listeners) {
        // The third listener handles the sheet's cancel action and just closes the sheet.
        actionSheet = DialogUtil.showActionSheet(titles, listeners, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissActionSheet();
            }
        });
    }

    private void dismissActionSheet() {
        // Does nothing when no sheet is shown. Setting the field to null means the next show
        // starts fresh.
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
    }
}
