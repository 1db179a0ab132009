/*
 * A seat tile for a multi-person live room that shows one link's user, gift or PK score and mute
 * state, and hosts that seat's video inside the videoView container. setSeatData picks the link
 * and stores it in thisLinksBean, which startCDNStream then reads, so binding must come before CDN
 * playback. Video can come from a TXLivePlayer FLV stream, a TRTC remote view, or a view supplied
 * through setPublishView, each added to the same container. The stored userPanelHidden flag is
 * reapplied on every rebind. Detaching from the window stops CDN playback.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.app.Activity;
import android.content.Context;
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
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.view.CornerImageView;
import com.jalrevex.xb.util.imageselect.utils.StringUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

public class MultiLiveSeatView extends FrameLayout{

    private CornerImageView ivBgView;
    private TextView tvPos;
    private RelativeLayout videoView;
    private View publishView;
    private RelativeLayout rlInfoPanel;
    private LinearLayout giftPanel;
    private TextView tvIncome;
    private TextView tvNick;
    private ImageView ivGift;
    private ImageView ivPk;
    private ImageView ivMute;

    /**
     * Link chosen by the last setSeatData call; it stays null until then, and startCDNStream reads
     * its uid and stream url.
     */
    public MultiRoomLinksBean thisLinksBean;

    /**
     * Kept so that setSeatData reapplies the hidden state whenever it rebinds; only
     * setUserPanelHidden changes it.
     */
    private boolean userPanelHidden;

    public MultiLiveSeatView(Context context) {
        super(context);
        init(context);
    }

    public MultiLiveSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiLiveSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * All three constructors call this, so every other method can rely on the cached child views
     * being non-null.
     */
    private void init(Context context){
        inflate(context, R.layout.view_multi_live_seat, this);
        ivBgView = findViewById(R.id.ivBg);
        videoView = findViewById(R.id.video_view);
        rlInfoPanel = findViewById(R.id.rl_info_panel);
        tvPos = findViewById(R.id.tv_pos);
        tvIncome = findViewById(R.id.tv_gift_income);
        tvNick = findViewById(R.id.multi_bulletin_seat_text2);
        ivMute = findViewById(R.id.iv_mute);
        ivGift = findViewById(R.id.iv_gift);
        giftPanel = findViewById(R.id.ll_gift_panel);
        ivPk = findViewById(R.id.iv_pk_result);
    }


    /**
     * pos is 1-based and counts only links whose type is 1. For example, with link types [1, 2, 1]
     * and pos 2, the third entry is chosen. If no link matches, thisLinksBean keeps whatever value
     * it had before.
     */
    public void setSeatData(MultiRoomInfo roomInfo, int pos){
        int count = 0;
        for (MultiRoomLinksBean bean : roomInfo.getRoom_links()){
            if (bean.getType() == 1){
                ++count;
                if (count == pos){
                    thisLinksBean = bean;
                    break;
                }
            }
        }

        // A null user marks an empty seat; the else branch resets the image, panel and nick to
        // their placeholder state.
        AnchorEntity entity = thisLinksBean.getUser_info();

        if (entity != null){
            String portrait = entity.getPortrait();
            String coverImg = entity.getCover_img();
            // The cover image is preferred and the portrait is used only when the cover is empty;
            // the drawable serves as the placeholder.
            GlideImageLoader.loadImage(StringUtils.isEmptyString(coverImg)?portrait:coverImg, R.drawable.ic_mplive_site_big, ivBgView);
            // The stored flag is honoured here rather than forcing the panel visible, so a hidden
            // panel stays hidden across rebinds.
            rlInfoPanel.setVisibility(userPanelHidden?INVISIBLE:VISIBLE);
            // A fixed prefix is added to the nick only when getHost() returns 1.
            String host = thisLinksBean.getHost() == 1?"主持-":"";
            tvNick.setText(host + entity.getNick());
        }else{
            ivBgView.setImageResource(R.drawable.ic_mplive_site_big);
            rlInfoPanel.setVisibility(INVISIBLE);
            tvNick.setText(null);
        }

        // When PK info is present, the gift panel switches to its PK background and shows the PK
        // score instead of coin income.
        if (thisLinksBean.getPk_info() != null){
            //pk时显示
            giftPanel.setBackgroundResource(R.drawable.multi_bulletin_seat_liwu_pk_bg);
            tvIncome.setText(Integer.toString(thisLinksBean.getPk_info().getScore()));
            // Winner is checked before loser, so if both are 1 the win icon is shown. The gift
            // icon is hidden whenever a result icon is shown.
            if (thisLinksBean.getPk_info().getWinner() == 1){
                ivGift.setVisibility(INVISIBLE);
                ivPk.setImageResource(R.drawable.ic_mplive_win);
                ivPk.setVisibility(userPanelHidden?INVISIBLE:VISIBLE);
            }else if (thisLinksBean.getPk_info().getLoser() == 1){
                ivGift.setVisibility(INVISIBLE);
                ivPk.setImageResource(R.drawable.ic_mplive_fail);
                ivPk.setVisibility(userPanelHidden?INVISIBLE:VISIBLE);
            }else{
                ivGift.setVisibility(userPanelHidden?INVISIBLE:VISIBLE);
                ivPk.setVisibility(INVISIBLE);
            }
        }else{
            //非pk礼物栏
            giftPanel.setBackgroundResource(R.drawable.multi_bulletin_seat_liwu_bg);
            //礼物收益
            MultiRoomCoinInfoBean coin_info = thisLinksBean.getCoin_info();
            // Missing coin info shows "0" rather than leaving the previous seat's income.
            if (coin_info != null){
                tvIncome.setText(Integer.toString(coin_info.getIncome()));
            }else {
                tvIncome.setText("0");
            }
            ivGift.setVisibility(userPanelHidden?INVISIBLE:VISIBLE);
            ivPk.setVisibility(INVISIBLE);
        }

        // This only toggles visibility of the whole container, players included; any CDN or TRTC
        // playback keeps running.
        videoView.setVisibility(thisLinksBean.getVideo_mute() == 1?INVISIBLE:VISIBLE);
        if (thisLinksBean.getMute() == 1){
            ivMute.setImageResource(R.drawable.ic_mplive_yuyin_off);
        }else {
            ivMute.setImageResource(R.drawable.ic_mplive_yuyin_nor);
        }
        // The label shows pos exactly as passed; its visibility is controlled only by
        // setUserPanelHidden.
        tvPos.setText(String.valueOf(pos));
    }




    ///// cdn播流 /////
    TXLivePlayer mPlayer = null;
    /**
     * Package-private player, created lazily by startCDNStream and released and nulled by
     * stopCDNStream.
     */
    private TXCloudVideoView cdnView;


    /**
     * Does nothing unless the bound link has a nonzero uid and a non-empty url, and it skips the
     * local user's own seat. The first call builds the player and view. A later call with the same
     * url changes nothing, and a different url goes through switchStream instead of a full
     * restart.
     */
    public void startCDNStream() {
        String streamUrl = thisLinksBean != null ? thisLinksBean.getStream_url() : null;
        if(null != thisLinksBean && thisLinksBean.getUid() != 0 && streamUrl != null && !streamUrl.isEmpty()) {
            if (UserManager.ins().getUid() == thisLinksBean.getUid()){
                return;
            }
            if(null == mPlayer) {
                TXLivePlayConfig config = new TXLivePlayConfig();
                config.setAutoAdjustCacheTime(true);
                // Min and max are both 1.0 with auto-adjust on, which pins the cache time at one
                // second.
                config.setMinAutoAdjustCacheTime(1.0f);
                config.setMaxAutoAdjustCacheTime(1.0f);

                mPlayer = new TXLivePlayer(getContext());
                mPlayer.setPlayListener(new ITXLivePlayListener() {
                    @Override
                    public void onPlayEvent(int i, Bundle bundle) {
                        // play errors: forget the current url so the next start restarts playback
                        switch (i) {
                            // Only these literal event codes clear the url; every other event
                            // leaves the state untouched.
                            case -2307:
                            case -2306:
                            case -2305:
                            case -2304:
                            case -2303:
                            case -2302:
                            case -2301:
                                MultiLiveSeatView.this.streamUrl = null;
                                break;
                        }
                    }

                    @Override
                    public void onNetStatus(Bundle bundle) {

                    }
                });
                mPlayer.setConfig(config);
            }

            // The view is created and bound once. stopCDNStream drops both the view and the
            // player, so the next start rebuilds them together.
            if (null == cdnView) {
                cdnView = new TXCloudVideoView(getContext());
                cdnView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                cdnView.setVisibility(View.VISIBLE);
                // Adding it to videoView means the video_mute visibility in setSeatData also hides
                // this player view.
                videoView.addView(cdnView);
                mPlayer.setPlayerView(cdnView);
            }

            // The local streamUrl shadows the field here; this.streamUrl is the url already handed
            // to the player.
            if(this.streamUrl == null || this.streamUrl.isEmpty()) {
                mPlayer.startPlay(streamUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
            } else {
                if(!streamUrl.equals(this.streamUrl)) {
                    mPlayer.switchStream(streamUrl);
                }
            }

            // Recorded after each pass so that the next call can tell "same stream" apart from
            // "switch".
            this.streamUrl = streamUrl;
        }
    }

    /**
     * Each step is guarded by a null check, so calling it twice or before any start does no extra
     * work. The player is stopped and unbound before its view is removed and destroyed. Clearing
     * streamUrl makes the next start use startPlay.
     */
    public void stopCDNStream() {
        if (mPlayer != null) {
            mPlayer.stopPlay(true);
            mPlayer.setPlayerView(null);
            mPlayer.setPlayListener(null);
            mPlayer = null;
        }
        if (cdnView != null){
            videoView.removeView(cdnView);
            cdnView.onDestroy();
            cdnView = null;
        }
        streamUrl = null;
    }



    ///// trtc播流 /////
    private TXCloudVideoView streamView;

    /**
     * Reuses one streamView across calls and renders the remote TRTC user whose id is the decimal
     * form of uid, in fill mode. The caller owns trtcCloud, and streamUid records whose video is
     * shown.
     */
    public void startTRTCPlay(TRTCCloud trtcCloud, int uid) {
        if (streamView == null){
            streamView = new TXCloudVideoView(getContext());
            streamView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            streamView.setVisibility(VISIBLE);
            videoView.addView(streamView);
        }
        String userId =  String.valueOf(uid);
        trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        trtcCloud.startRemoteView(userId, streamView);

        streamUid = uid;
    }

    /**
     * Removes and destroys only the local view and resets streamUid to 0; it makes no call on the
     * TRTC engine.
     */
    public void stopTRTCPlay() {
        if (streamView != null){
            videoView.removeView(streamView);
            streamView.onDestroy();
            streamView = null;
        }
        streamUid = 0;
    }



    /**
     * destroy covers only the CDN player; the TRTC and publish views are removed through their own
     * methods.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    private void destroy(){
        stopCDNStream();
    }

    /**
     * Returns null when the context is not an Activity, for example when it is a wrapper.
     */
    public Activity getActivity() {
        if(getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    /**
     * Uid of the TRTC user currently rendered, or 0 when none; the setter changes it without
     * touching any view.
     */
    private int streamUid = 0;
    public int getStreamUid() {
        return streamUid;
    }

    public void setStreamUid(int streamUid) {
        this.streamUid = streamUid;
    }

    /**
     * Url currently handed to the CDN player; it is null when stopped or after one of the listed
     * play events.
     */
    private String streamUrl = null;
    public String getStreamUrl() {
        return streamUrl;
    }


    /**
     * Keeps at most one publish view in videoView: passing the same view again does nothing, a
     * different view replaces the old one, and null removes it. The field always ends up equal to
     * the argument.
     */
    public void setPublishView(View publishView) {
        if (publishView == null){
            if (this.publishView != null){
                videoView.removeView(this.publishView);
            }
        }else {
            if (publishView != this.publishView){
                if (this.publishView != null){
                    videoView.removeView(this.publishView);
                }
                videoView.addView(publishView);
            }
        }
        this.publishView = publishView;
    }

    /**
     * Applies at once to the info panel and the position label. setSeatData reapplies the stored
     * flag to the info panel and the PK and gift icons, but not to the label.
     */
    public void setUserPanelHidden(boolean hidden){
        userPanelHidden = hidden;
        if (userPanelHidden){
            rlInfoPanel.setVisibility(INVISIBLE);
            tvPos.setVisibility(INVISIBLE);
        }else {
            rlInfoPanel.setVisibility(VISIBLE);
            tvPos.setVisibility(VISIBLE);
        }
    }
}
