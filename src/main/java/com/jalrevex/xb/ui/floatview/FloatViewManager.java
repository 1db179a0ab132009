/*
 * Manages the floating panel shown while a multi-person room is minimised. The panel is inflated
 * once and moved into the content view of whichever activity is on top, at the bottom-end corner.
 * It is placed by updatePanel, which runs on every show, dismiss and one-second tick from
 * startInterval. panelShowing and roomInfo decide whether it appears. Tapping the panel reopens
 * the room. The close button finishes the room activity and clears the state.
 */
package com.jalrevex.xb.ui.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.AppManager;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xgr.utils.DensityUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

/**
 * 多人房间最小化后的悬浮面板：显示在当前页面右下角，点击回到房间，关闭则退出房间
 */
public class FloatViewManager {

    /**
     * The activity this manager was created with. It stands in for the room activity when that one
     * is on top, and it provides the density for the size conversions.
     */
    private final Activity activity;
    private MultiRoomInfo roomInfo;
    /**
     * Only true while roomInfo is non-null; showLiveRoomPanel and dismissLiveRoomPanel keep that
     * rule.
     */
    private boolean panelShowing = false;
    private View panelView;
    private ImageView ivCover;

    public FloatViewManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Before the panel exists, ivCover is null and createPanel loads the cover later. After that,
     * the cover is reloaded at once.
     */
    public void setRoomInfo(MultiRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (ivCover != null) {
            loadCover();
        }
    }

    /**
     * 房间退到后台时显示，回到房间时隐藏
     */
    public void showLiveRoomPanel(boolean show) {
        // Asking to show with no room info hides the panel instead.
        panelShowing = show && roomInfo != null;
        updatePanel();
    }

    /**
     * 房间已关闭
     */
    public void dismissLiveRoomPanel() {
        // Clearing roomInfo also makes loadCover and the panel tap treat the room as gone.
        roomInfo = null;
        panelShowing = false;
        updatePanel();
    }

    /**
     * 每秒把面板挪到最上层的页面上，跟随页面切换
     */
    public void startInterval(BaseActivity host) {
        // Polling is needed because there is no callback here for activity changes. bindUntilEvent
        // stops the ticks when the host is destroyed. Errors are swallowed and end the ticking.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .compose(Transformer.<Long>switchSchedulers())
                .compose(host.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        updatePanel();
                    }
                });
    }

    private void updatePanel() {
        Activity top = AppManager.getInstance().currentActivity();
        if (top instanceof MultiRoomActivity) {
            // 房间单独一个任务（singleInstance）：退到后台后看到的是打开它的主界面
            top = activity;
        }
        // Hidden, no top activity, or a finishing top activity all detach the panel and stop.
        if (!panelShowing || top == null || top.isFinishing()) {
            detach();
            return;
        }
        ViewGroup content = top.findViewById(android.R.id.content);
        // Already attached to this page, so nothing is done. Ticks cost nothing while the user
        // stays on one page.
        if (panelView != null && panelView.getParent() == content) {
            return;
        }
        // A view can have only one parent, so it is removed from the previous page before addView.
        detach();
        if (panelView == null) {
            createPanel();
        }
        // The panel is 90×120 dp at the bottom-end, 16 dp from the side edge and 70 dp from the
        // bottom. At a density of 2 that is 180×240 px with margins of 32 and 140 px.
        int margin = DensityUtils.dip2px(activity, 16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(activity, 90),
                DensityUtils.dip2px(activity, 120), Gravity.END | Gravity.BOTTOM);
        params.setMargins(margin, margin, margin, DensityUtils.dip2px(activity, 70));
        content.addView(panelView, params);
    }

    private void createPanel() {
        // The panel moves between activities, so it is inflated with the application context and
        // no parent. Its size comes from the params given in updatePanel.
        panelView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_float_live_room, null);
        ivCover = panelView.findViewById(R.id.iv_float_room_cover);
        loadCover();
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity top = AppManager.getInstance().currentActivity();
                // The room is reopened from the current top page, and only if that page is a
                // BaseActivity and a room is still set.
                if (roomInfo != null && top instanceof BaseActivity) {
                    MultiRoomActivity.startActivity((BaseActivity) top, roomInfo.getRoom_id(), 0);
                }
            }
        });
        panelView.findViewById(R.id.iv_float_room_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity room = AppManager.getInstance().findActivity(MultiRoomActivity.class);
                if (room != null) {
                    room.finish();
                }
                // Runs even if no room activity is found, so the panel always goes away.
                dismissLiveRoomPanel();
            }
        });
    }

    private void loadCover() {
        // Falls back to null when there is no room or no theme, and the loader then gets
        // float_live_room_default.
        String cover = roomInfo != null && roomInfo.getTheme_info() != null ? roomInfo.getTheme_info().getTheme_bg() : null;
        GlideImageLoader.loadImage(cover, R.drawable.float_live_room_default, ivCover);
    }

    private void detach() {
        // Safe to call when not attached: with no parent it does nothing.
        if (panelView != null && panelView.getParent() != null) {
            ((ViewGroup) panelView.getParent()).removeView(panelView);
        }
    }
}
