/*
 * Shows one audience seat in a multi-user live room and can play that seat's live video. setData
 * fills the portrait, nickname, coin count and mute icon from a links bean, switching between an
 * occupied look and an empty-seat look. It also keeps the bean for startCDNStream, which lazily
 * builds one TXLivePlayer and one TXCloudVideoView inside the video container and plays or
 * switches the bean's FLV URL. stopCDNStream releases both, and detaching from the window calls
 * it, so setData must run before startCDNStream does anything.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.imageselect.utils.StringUtils;
import com.lzy.widget.CircleImageView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class MultiLiveAudienceSeatItemView extends FrameLayout {

    private RelativeLayout videoView;
    private CircleImageView portrait;
    private ImageView circle;
    private LinearLayout consumePanel;
    private TextView consumeText;
    private ImageView mute;
    private TextView nick;

    /**
     * Set by setData and read by startCDNStream for the stream URL and uid; while it is null,
     * startCDNStream returns at once.
     */
    public MultiRoomLinksBean thisLinksBean;

    // mplay
    TXLivePlayer       mPlayer    = null;
    /**
     * Created on the first playback, added to videoView and bound to the player; stopCDNStream
     * removes and destroys it so the next start builds a fresh one.
     */
    private TXCloudVideoView cdnView;

    private int streamUid = 0;
    /**
     * Last URL given to the player; null means nothing is playing or the last request failed,
     * which makes the next startCDNStream call startPlay instead of switchStream.
     */
    private String streamUrl = null;

    public MultiLiveAudienceSeatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.multi_audience_seat_item, this);
        initView();
    }

    private void initView() {
        portrait = (CircleImageView) findViewById(R.id.portrait);
        portrait.setBorderWidth(0);
        circle = (ImageView) findViewById(R.id.ivCircle);
        consumePanel = (LinearLayout) findViewById(R.id.ll_consume);
        consumeText = (TextView) findViewById(R.id.consumeText);
        mute = (ImageView) findViewById(R.id.mute);
        nick = (TextView) findViewById(R.id.nick);
        videoView = (RelativeLayout) findViewById(R.id.rl_video_view);
    }

    public void setData(MultiRoomLinksBean data){

        this.thisLinksBean = data;

        try{

            AnchorEntity anchorEntity = data.getUser_info();

            if(anchorEntity != null){

                // 有人在位麦上
                String imgUrl = anchorEntity.getPortrait();

                // A non-empty cover image takes the place of the portrait as the seat picture.
                if (!StringUtils.isEmptyString(anchorEntity.getCover_img())) { // 如果有封面图片 用封面图片占位
                    imgUrl = anchorEntity.getCover_img();
                }

                GlideImageLoader.loadImage(imgUrl, R.drawable.default_head, portrait);


                nick.setText(data.getUser_info().getNick());
                nick.setTextColor(Color.WHITE);

                circle.setVisibility(View.VISIBLE);
                mute.setVisibility(View.VISIBLE);
                consumePanel.setVisibility(View.VISIBLE);


            }else{


                // 无人
                portrait.setImageResource(R.drawable.img_mplive_circle_small);
                nick.setText("虚位以待");
                // Alpha 0x33 out of 0xff leaves the empty-seat nickname at about 20% opacity.
                nick.setTextColor(Color.argb(0x33, 0xff, 0xff, 0xff));

                circle.setVisibility(View.INVISIBLE);
                mute.setVisibility(View.INVISIBLE);
                consumePanel.setVisibility(View.INVISIBLE);
            }


            // Coin info is read for occupied and empty seats alike; when it is missing the counter
            // shows "0".
            MultiRoomCoinInfoBean coinInfo = data.getCoin_info();

            if (coinInfo != null) {

                consumeText.setText(Integer.toString(coinInfo.getConsume()));

            } else {

                consumeText.setText("0");
            }

            // Only a mute value of exactly 1 shows the muted icon; 0 or any other value shows the
            // normal one.
            if (data.getMute() == 1) {

                mute.setImageResource(R.drawable.ic_mplive_yuyin_off);

            } else {

                mute.setImageResource(R.drawable.ic_mplive_yuyin_nor);
            }


        }catch(NullPointerException e){


        }
    }


    public void startCDNStream(){

        String cdn_stream_url = thisLinksBean == null ? null : thisLinksBean.getStream_url();


        // Nothing is started when there is no bean, the URL is null or empty, or the uid is 0.
        if(thisLinksBean == null ||
                cdn_stream_url == null ||cdn_stream_url.isEmpty()||
                thisLinksBean.getUid() == 0 ){

            return;

        }

        // The current user's own seat is never pulled from the CDN.
        if(UserManager.ins().getUid() == thisLinksBean.getUid()){

            // 自己的流 本地出
            return;

        }


        // The player is built once and reused on later calls, with its config applied before any
        // play.
        if(mPlayer == null)
        {
            TXLivePlayConfig config = new TXLivePlayConfig();
            config.setAutoAdjustCacheTime(true);
            // Equal minimum and maximum pin the auto-adjusted cache time to a single value of 1.0.
            config.setMinAutoAdjustCacheTime(1.0f);
            config.setMaxAutoAdjustCacheTime(1.0f);


            mPlayer = new TXLivePlayer(getContext());
            mPlayer.setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int event, Bundle param) {


                    switch (event){

                        // These event codes only clear streamUrl; no retry happens here, so the
                        // next startCDNStream call restarts with startPlay.
                        case -2307:
                        case -2306:
                        case -2305:
                        case -2304:
                        case -2303:
                        case -2302:
                        case -2301:
                            // 请求失败 准备重新请求播放
                            streamUrl = null;


                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onNetStatus(Bundle status) {
                }
            });
            mPlayer.setConfig(config);


        }


        // The render view is created once and attached to the player before the first startPlay.
        if(cdnView == null){

            cdnView = new TXCloudVideoView(getContext());
            cdnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            cdnView.setVisibility(VISIBLE);
            videoView.addView(cdnView);
            mPlayer.setPlayerView(cdnView);


        }



        // 播放
        if (streamUrl == null || streamUrl.isEmpty()) {

            // This branch covers the first play, a play after a failure and a play after stop;
            // otherwise switchStream is called only when the URL changed, so calling twice with
            // the same URL makes no player call.
            mPlayer.startPlay(cdn_stream_url, TXLivePlayer.PLAY_TYPE_LIVE_FLV);

        } else {

            if (!cdn_stream_url.equals(streamUrl)) { // 和上一次播放地址不同
                // 切换url播放
                mPlayer.switchStream(cdn_stream_url);
            }

        }

        // Recorded even when unchanged, so a later call with the same URL is a no-op.
        streamUrl = cdn_stream_url;

    }

    // 停止cdn拉流
    public void stopCDNStream(){

        // Clearing the listener before dropping the player means the failure handler can no longer
        // reset streamUrl after this stop.
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
            mPlayer.setPlayerView(null);
            mPlayer.setPlayListener(null);
            mPlayer = null;
        }
        if(cdnView != null){

            videoView.removeView(cdnView);
            cdnView.onDestroy();
            cdnView = null;
        }

        // Reset so the next startCDNStream begins with startPlay.
        streamUrl = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Leaving the window always stops playback and frees the player and render view.
        destroy();
    }

    private void destroy(){

        stopCDNStream();
    }


    public Activity getActivity(){

        // Returns null when the view's context is not itself an Activity.
        if(getContext() instanceof Activity){

            return (Activity)getContext();

        }

        return null;
    }

    public int getStreamUid() {
        return streamUid;
    }

    public void setStreamUid(int streamUid) {
        this.streamUid = streamUid;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
