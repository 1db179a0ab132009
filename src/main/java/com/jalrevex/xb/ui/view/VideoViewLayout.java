/*
 * Stacks two VideoRoomVideoView instances, one filling the layout and one small window pinned
 * top-right. Callers set the three user ids, call updateVideoViews to tag which user each view
 * shows, and then find a view by user id through getVideoView. switchLayouts swaps the sizes while
 * each view keeps its id.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 一对一视频的两个画面：一个铺满，一个小窗在右上角。默认大画面是被买单看的一方（不是自己），
 * switchLayouts 交换大小窗
 */
public class VideoViewLayout extends FrameLayout {

    /**
     * Small-window geometry in dp, converted to pixels in getSmallLayoutParams.
     */
    private static final int SMALL_WIDTH_DP = 100;
    private static final int SMALL_HEIGHT_DP = 150;
    private static final int SMALL_TOP_DP = 90;
    private static final int SMALL_RIGHT_DP = 12;

    private VideoRoomVideoView bigView;
    private VideoRoomVideoView smallView;

    /**
     * These start empty rather than null, so the equals calls in updateVideoViews work before any
     * setter runs.
     */
    private String userId = "";
    private String targetUserId = "";
    private String billUserId = "";

    public VideoViewLayout(Context context) {
        this(context, null);
    }

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bigView = new VideoRoomVideoView(context);
        smallView = new VideoRoomVideoView(context);
        addView(bigView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(smallView, getSmallLayoutParams());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setBillUserId(String billUserId) {
        this.billUserId = billUserId;
    }

    /**
     * 买单方看对方大画面；不买单的一方大画面是买单方。两种情况大画面都是对方，小窗是自己
     */
    public void updateVideoViews() {
        // Example: self A, target B. Bill A gives big B; bill B also gives big B; in both cases
        // the small view gets A.
        String bigUid = billUserId.equals(userId) ? targetUserId : billUserId;
        bigView.setUserId(bigUid);
        smallView.setUserId(bigUid.equals(userId) ? targetUserId : userId);
    }

    /**
     * 找不到该用户的画面时返回 null
     */
    public VideoRoomVideoView getVideoView(String uid) {
        if (uid == null) {
            return null;
        }
        // Matches by the id tag, so lookups stay correct after switchLayouts moves the views.
        if (uid.equals(bigView.getUserId())) {
            return bigView;
        }
        if (uid.equals(smallView.getUserId())) {
            return smallView;
        }
        return null;
    }

    /**
     * 小窗的位置和大小（FrameLayout 参数），供盖在小窗上的切换按钮使用
     */
    public ViewGroup.LayoutParams getSmallLayoutParams() {
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this is 200x300px, placed 180px from the top and 24px from the right.
        LayoutParams params = new LayoutParams((int) (SMALL_WIDTH_DP * density), (int) (SMALL_HEIGHT_DP * density));
        params.gravity = Gravity.TOP | Gravity.END;
        params.topMargin = (int) (SMALL_TOP_DP * density);
        params.rightMargin = (int) (SMALL_RIGHT_DP * density);
        return params;
    }

    public void switchLayouts() {
        VideoRoomVideoView oldBig = bigView;
        bigView = smallView;
        smallView = oldBig;
        bigView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        smallView.setLayoutParams(getSmallLayoutParams());
        // Without raising it, the view that is now small could sit below the full-screen view in
        // drawing order and be hidden.
        smallView.bringToFront();
    }
}
