package com.jalrevex.xb.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.google.gson.JsonObject;
import com.jalrevex.xb.R;
import com.tencent.imsdk.TIMManager;

import java.util.LinkedList;

/**
 * 送礼横幅：收到房间 IM 群里的送礼消息后，从左侧滑入一条"谁送给谁 礼物 xN"的横幅，停留后淡出。
 * 同时最多显示 MAX_SHOWING 条，其余排队
 */
public class RoomGiftAnimationView extends FrameLayout {

    private static final int MAX_SHOWING = 2;
    private static final long SHOW_DURATION = 2500;

    private LinearLayout container;
    private final LinkedList<JsonObject> waiting = new LinkedList<>();
    private int showing = 0;

    private final VCNoticePannel.RoomMessageListener messageListener = new VCNoticePannel.RoomMessageListener() {
        @Override
        protected void onRoomMessage(String type, JsonObject data) {
            if (VCNoticePannel.TYPE_GIFT.equals(type)) {
                waiting.add(data);
                showNext();
            }
        }
    };

    public RoomGiftAnimationView(Context context) {
        this(context, null);
    }

    public RoomGiftAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 监听这个 IM 群的送礼消息
     */
    public void setImGroupId(String imGroupId) {
        messageListener.setGroupId(imGroupId);
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    /**
     * 横幅区距本控件顶部的距离（像素）
     */
    public void setTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.topMargin = topMargin;
        container.setLayoutParams(params);
    }

    private void showNext() {
        if (showing >= MAX_SHOWING || waiting.isEmpty()) {
            return;
        }
        JsonObject data = waiting.poll();
        final View banner = inflate(getContext(), R.layout.item_room_gift_animation, null);
        GlideImageLoader.loadImage(VCNoticePannel.RoomMessageListener.getString(data, "portrait"),
                R.drawable.default_head, (ImageView) banner.findViewById(R.id.iv_gift_sender));
        ((TextView) banner.findViewById(R.id.tv_gift_sender)).setText(VCNoticePannel.RoomMessageListener.getString(data, "nick"));
        ((TextView) banner.findViewById(R.id.tv_gift_target)).setText("送给 "
                + VCNoticePannel.RoomMessageListener.getString(data, "target_nick") + " "
                + VCNoticePannel.RoomMessageListener.getString(data, "gift_name"));
        GlideImageLoader.loadImage(VCNoticePannel.RoomMessageListener.getString(data, "gift_cover"), 0,
                (ImageView) banner.findViewById(R.id.iv_gift_cover));
        ((TextView) banner.findViewById(R.id.tv_gift_count)).setText("x" + VCNoticePannel.RoomMessageListener.getInt(data, "count"));

        showing++;
        container.addView(banner);
        banner.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        banner.animate().translationX(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                banner.animate().alpha(0).setStartDelay(SHOW_DURATION).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        container.removeView(banner);
                        showing--;
                        showNext();
                    }
                });
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(messageListener);
        waiting.clear();
    }
}
