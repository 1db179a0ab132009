/*
 * Shows one side of a one-to-one video call: a TextureView for the video, plus an avatar, a
 * nickname and a talking wave inflated from a layout. Callers render into getTextureView, fill the
 * labels with setUserInfo and toggle the wave with enableWave. Each view also carries a user id,
 * which VideoViewLayout uses to find it.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;

/**
 * 一对一视频里一方的画面：TextureView 渲染视频，左下角是头像、昵称和说话水波纹
 */
public class VideoRoomVideoView extends FrameLayout {

    private TextureView textureView;
    private ImageView ivAvatar;
    private TextView tvNick;
    private WaveView wvWave;
    /**
     * A plain tag that this view never sets itself; VideoViewLayout assigns it and looks views up
     * by it.
     */
    private String userId;

    public VideoRoomVideoView(Context context) {
        this(context, null);
    }

    public VideoRoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_video_room_video, this);
        textureView = findViewById(R.id.texture_view);
        ivAvatar = findViewById(R.id.iv_avatar);
        tvNick = findViewById(R.id.tv_nick);
        wvWave = findViewById(R.id.wv_wave);
        // Radii and stroke are given in dp and scaled here; at density 3 the wave grows from 36px
        // to 54px with a 6px stroke.
        float density = getResources().getDisplayMetrics().density;
        wvWave.setDuration(1000);
        // A new circle every 400ms that lives 1000ms means at most three circles overlap at once.
        wvWave.setSpeed(400);
        wvWave.setInitialRadius(12 * density);
        wvWave.setMaxRadius(18 * density);
        wvWave.setCircleWidth((int) (2 * density));
        wvWave.setStyle(Paint.Style.STROKE);
        wvWave.setColor(Color.parseColor("#FFA167FC"));
        wvWave.setInterpolator(new LinearInterpolator());
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setUserInfo(AnchorEntity userInfo) {
        // Null leaves the current avatar and nickname as they were.
        if (userInfo == null) {
            return;
        }
        GlideImageLoader.loadImage(userInfo.getPortrait(), R.drawable.default_head, ivAvatar);
        tvNick.setText(userInfo.getNick());
    }

    public void enableWave(boolean enable) {
        if (enable) {
            wvWave.start();
        } else {
            wvWave.stop();
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
