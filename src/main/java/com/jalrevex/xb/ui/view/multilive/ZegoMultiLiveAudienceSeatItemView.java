/*
 * An audience seat tile for the Zego-based room. setData binds one link's portrait, nick, mute
 * icon and consume count, and switches between occupied and empty looks. startCDNStream plays the
 * link's CDN stream into a TextureView through ZegoApiManager, and streamId records which stream
 * is playing so it can be switched or stopped. enableWave starts or stops the speaking ripple, and
 * detaching from the window stops CDN playback. streamUid and tempStreamId are only stored here
 * for callers.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.MultiRoomCoinInfoBean;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.view.WaveView;
import com.jalrevex.xb.util.imageselect.utils.StringUtils;
import com.lzy.widget.CircleImageView;
import com.xgr.utils.DensityUtils;
import com.xgr.video.DensityUtil;

public class ZegoMultiLiveAudienceSeatItemView extends FrameLayout{

    private CircleImageView portrait;
    private ImageView circle;
    private LinearLayout consumePanel;
    private TextView consumeText;
    private ImageView mute;
    private TextView nick;
    private RelativeLayout videoView;
    private WaveView wvWaveView;

    public MultiRoomLinksBean thisLinksBean;


    /**
     * This is the only constructor, so the view can only be built from a layout with attributes.
     */
    public ZegoMultiLiveAudienceSeatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_audience_seat_item_zego, this);
        initView();
    }

    private void initView(){
        portrait = findViewById(R.id.portrait);
        portrait.setBorderWidth(0);
        circle = findViewById(R.id.ivCircle);
        consumePanel = findViewById(R.id.ll_consume);
        consumeText = findViewById(R.id.consumeText);
        mute = findViewById(R.id.mute);
        nick = findViewById(R.id.nick);
        videoView = findViewById(R.id.rl_video_view);
        wvWaveView = findViewById(R.id.wv_wave);
        // The ripple grows from a 4dp to a 9dp radius, with a 3dp red stroke and linear timing.
        wvWaveView.setDuration(1000);
        wvWaveView.setSpeed(500);
        wvWaveView.setInitialRadius(DensityUtils.dip2px(getContext(), 4));
        wvWaveView.setMaxRadius(DensityUtils.dip2px(getContext(), 9));
        wvWaveView.setCircleWidth(DensityUtil.dp2px(getContext(), 3));
        wvWaveView.setStyle(Paint.Style.STROKE);
        wvWaveView.setColor(Color.parseColor("#FF0000"));
        wvWaveView.setInterpolator(new LinearInterpolator());
    }


    /**
     * thisLinksBean is set first, so it holds data even if binding fails. A NullPointerException
     * anywhere in the try ends binding silently, and the remaining widgets keep their old values.
     */
    public void setData(MultiRoomLinksBean data) {
        thisLinksBean = data;
        try {
            AnchorEntity entity = data.getUser_info();
            if (entity != null) {
                String portraitUrl = entity.getPortrait();
                String coverImg = entity.getCover_img();
                GlideImageLoader.loadImage(StringUtils.isEmptyString(coverImg) ? portraitUrl : coverImg,
                        R.drawable.default_head, this.portrait);
                nick.setText(data.getUser_info().getNick());
                nick.setTextColor(Color.WHITE);
                circle.setVisibility(View.VISIBLE);
                mute.setVisibility(View.VISIBLE);
                consumePanel.setVisibility(View.VISIBLE);
                // An occupied seat shows the wave but does not start it; enableWave does that.
                wvWaveView.setVisibility(VISIBLE);
            } else {
                // An empty seat gets a placeholder image and a fixed placeholder nick in white at
                // alpha 51 of 255. The wave is stopped before it is hidden so it does not keep
                // animating.
                this.portrait.setImageResource(R.drawable.img_mplive_circle_small);
                nick.setText("虚位以待");
                nick.setTextColor(Color.argb(51, 255, 255, 255));
                circle.setVisibility(View.INVISIBLE);
                mute.setVisibility(View.INVISIBLE);
                consumePanel.setVisibility(View.INVISIBLE);
                wvWaveView.stop();
                wvWaveView.setVisibility(INVISIBLE);
            }
            // Shows the consume figure, not income; missing coin info shows "0".
            MultiRoomCoinInfoBean coinInfo = data.getCoin_info();
            if (coinInfo != null) {
                consumeText.setText(Integer.toString(coinInfo.getConsume()));
            } else {
                consumeText.setText("0");
            }
            if (data.getMute() == 1) {
                mute.setImageResource(R.drawable.ic_mplive_yuyin_off);
            } else {
                mute.setImageResource(R.drawable.ic_mplive_yuyin_nor);
            }
        } catch (NullPointerException e) {
        }
    }



    ///// cdn播流 /////
    private TextureView cdnView;

    /**
     * Applies the same guards as the non-Zego seat and skips the local user's own seat. Playback
     * is keyed on the stream id, not the url: the same id does nothing even if the url changed,
     * and a different id stops the old stream before starting the new one.
     */
    public void startCDNStream() {
        String streamUrl = thisLinksBean != null ? thisLinksBean.getStream_url() : null;
        if(null != thisLinksBean && thisLinksBean.getUid() != 0 && !TextUtils.isEmpty(streamUrl)) {
            if (UserManager.ins().getUid() == thisLinksBean.getUid()){
                return;
            }

            if (null == cdnView) {
                cdnView = new TextureView(getContext());
                cdnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cdnView.setVisibility(View.VISIBLE);
                videoView.addView(cdnView);
            }

            String streamId = this.thisLinksBean.getStream_id();
            // An empty recorded id means nothing is playing yet, so there is nothing to stop
            // first.
            if (TextUtils.isEmpty(this.streamId)){
                ZegoApiManager.ins().startPlayingCDNStream(streamId, streamUrl, cdnView);
            }else if (!this.streamId.equals(streamId)){
                ZegoApiManager.ins().stopPlayingStream(this.streamId);
                ZegoApiManager.ins().startPlayingCDNStream(streamId, streamUrl, cdnView);
            }
            this.streamId = streamId;
        }
    }

    /**
     * Stops playback by the recorded id, then removes the TextureView. Both steps are guarded, so
     * repeated calls do nothing extra.
     */
    public void stopCDNStream() {
        if (!TextUtils.isEmpty(this.streamId)){
            ZegoApiManager.ins().stopPlayingStream(this.streamId);
            this.streamId = null;
        }
        if (cdnView != null){
            videoView.removeView(cdnView);
            cdnView = null;
        }
    }

    /**
     * Only starts or stops the ripple; visibility is decided by setData.
     */
    public void enableWave(boolean enable){
        if (enable){
            wvWaveView.start();
        }else {
            wvWaveView.stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    private void destroy(){
        stopCDNStream();
    }

    public Activity getActivity() {
        if(getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    private int streamUid = 0;
    public int getStreamUid() {
        return streamUid;
    }

    public void setStreamUid(int streamUid) {
        this.streamUid = streamUid;
    }

    /**
     * Id that startCDNStream compares against and stopCDNStream stops. The setter changes it
     * without starting or stopping any stream.
     */
    private String streamId = null;
    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId){
        this.streamId = streamId;
    }

    /**
     * Stored only for callers; nothing in this class reads it.
     */
    private String tempStreamId = null;
    public String getTempStreamId() {
        return tempStreamId;
    }

    public void setTempStreamId(String streamId){
        this.tempStreamId = streamId;
    }
}
