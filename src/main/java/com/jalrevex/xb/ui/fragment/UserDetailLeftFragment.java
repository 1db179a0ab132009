/*
 * Shows one anchor's profile page: cover image, nick, signature, a work-status badge, a
 * city-and-distance line and an optional video. newInstance stores the entity, and initViews hands
 * off to updateUI, which fills the views bound by UserDetailLeftFragment_ViewBinding. Video
 * playback follows page selection: onPageSelected records the page and plays only on page 0. The
 * player's play-begin event applies that rule again, so a video that starts while another page is
 * showing gets paused. onPause and onResume pause and resume the video and report page end and
 * start to analytics.
 */
package com.jalrevex.xb.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.jalrevex.xb.util.DistanceUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.xgr.video.DensityUtil;

public class UserDetailLeftFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

    ImageView ivCover;

    LinearLayout llSignature;

    TextView tvNick;

    TextView tvSignature;

    LinearLayout llStatus;

    TextView tvStatus;

    View vStatus;

    SimpleVideoView spvVideo;

    TextView tvLocation;

    /**
     * Profile being shown; when it is null, updateUI returns early and every view keeps what the
     * layout defined.
     */
    AnchorEntity anchorEntity = null;


    public AnchorEntity getAnchorEntity() {
        return anchorEntity;
    }

    public void setAnchorEntity(AnchorEntity anchorEntity) {
        this.anchorEntity = anchorEntity;
    }

    public static UserDetailLeftFragment newInstance(AnchorEntity anchorEntity) {

        UserDetailLeftFragment fragment = new UserDetailLeftFragment();
        // The entity is set before the view exists, so updateUI can read it when initViews runs.
        fragment.setAnchorEntity(anchorEntity);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_user_detail_left;
    }

    @Override
    protected void findViews(View rootView) {
    }

    @Override
    protected void setListenter() {
        spvVideo.setOnReadyListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                // Playback has started: re-apply play/pause for the current page
                if (i == TXLiveConstants.PLAY_EVT_PLAY_BEGIN){
                    onPageSelected(currentPosition);
                }
            }
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
    }

    @Override
    protected void initViews() {
        updateUI();
    }

    @Override
    protected void getData() {

    }
    @Override
    public void onPause() {
        super.onPause();
        // The page name is the class simple name, so it pairs with the start reported in onResume.
        spvVideo.onPaused();
        UmengManager.onPageEnd(getClass().getSimpleName());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the video whatever currentPosition is; only onPageSelected and the play-begin
        // event apply the page-0 rule.
        spvVideo.onResume();
        UmengManager.onPageStart(getClass().getSimpleName());
    }

    /**
     * Last index passed to onPageSelected, starting at 0; the play-begin listener reads it to
     * choose between play and pause.
     */
    private int currentPosition = 0;
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Page 0 plays the video and any other index pauses it; the null checks cover a call before
     * spvVideo is bound. Example: swiping to page 1 pauses, and going back to 0 resumes.
     */
    @Override
    public void onPageSelected(int i) {
        currentPosition = i;
        if (i == 0){
            if (spvVideo!=null) {
                spvVideo.onResume();
            }
        }else {
            if (spvVideo!=null) {
                spvVideo.onPaused();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tags the root view with the integer 0; VoiceChatFragment tags its root with 3 the same
        // way.
        getView().setTag(0);
    }

    /**
     * Runs from initViews, and it needs anchorEntity.getStatus_info() to be non-null because its
     * result is dereferenced directly.
     */
    private void updateUI() {
        if (anchorEntity == null) {
            return;
        }
        // Only for the user's own profile; the cast on the next line requires tvLocation's params
        // to be RelativeLayout.LayoutParams, else ClassCastException.
        if (UserManager.ins().isMySelf(anchorEntity.getUid())) {
            //底部内容距离底部20DP
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvLocation.getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(getContext(), 20);
            tvLocation.setLayoutParams(layoutParams);
        }
        tvNick.setText(anchorEntity.getNick());
        tvSignature.setText(anchorEntity.getSignature());
        GlideImageLoader.loadImage(anchorEntity.getCover_img(),0,ivCover);
        // The video view is made visible and started only for a non-empty URL; otherwise it keeps
        // the visibility set in the layout.
        if (!TextUtils.isEmpty(anchorEntity.getVideo())) {
            spvVideo.setVisibility(View.VISIBLE);
            spvVideo.playWithUrl(anchorEntity.getVideo());
        }

        int workStatus = anchorEntity.getStatus_info().getWork_status();
        // The offline label and drawable are the defaults, kept for any status outside 1 to 4,
        // such as 0 or 5.
        int resId = R.drawable.bg_status_anchor_offline;
        String statusText = "离线";

        // Statuses 1 and 3 share the video background but get different labels; for example,
        // status 2 gives the online label with the online drawable.
        switch (workStatus){
            case 1: {
                statusText = "活跃";
                resId = R.drawable.bg_status_layout_video;
                break;
            }
            case 2: {
                statusText = "在线";
                resId = R.drawable.bg_status_anchor_online;
                break;
            }
            case 3: {
                statusText = "视频中";
                resId = R.drawable.bg_status_layout_video;
                break;
            }
            case 4: {
                statusText = "勿扰";
                resId = R.drawable.bg_status_anchor_busy;
                break;
            }
        }

        vStatus.setBackgroundResource(resId);
        tvStatus.setText(statusText);

        // Example: a DistanceUtil result of 15800 becomes 15 and reads "city 15km". Under 10,
        // including the 0 that getDistanceKm returns for missing coordinates, it reads "city
        // 小于10km". An empty city shows the fixed 火星 text.
        if (!TextUtils.isEmpty(anchorEntity.getCity())) {
            if (getDistanceKm(anchorEntity)>=10) {
                tvLocation.setText(anchorEntity.getCity() + " " + getDistanceKm(anchorEntity) + "km");
            }else {
                tvLocation.setText(anchorEntity.getCity() + " 小于10km");
            }
        }else {
            tvLocation.setText("火星");
        }

        // When the global config's review flag is 1, the whole status row is hidden after it has
        // already been filled.
        if (GlobalConfigManager.getInstance().getGlobalConfig().getReview() == 1){
            llStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Returns 0 when any of the four coordinate strings is empty or any parsed value is zero or
     * negative, so positions with negative latitude or longitude also give 0. A non-numeric string
     * makes parseDouble throw NumberFormatException.
     */
    private int getDistanceKm(AnchorEntity anchorEntity) {
        if (TextUtils.isEmpty(anchorEntity.getLat())||
                TextUtils.isEmpty(anchorEntity.getLng())||
                TextUtils.isEmpty(UserManager.ins().getUserEntity().getLng())||
                TextUtils.isEmpty(UserManager.ins().getUserEntity().getLat())){
            return 0;
        }
        double la1 = Double.parseDouble(anchorEntity.getLat());
        double ln1 = Double.parseDouble(anchorEntity.getLng());
        double la2 = Double.parseDouble(UserManager.ins().getUserEntity().getLat());
        double ln2 =Double.parseDouble(UserManager.ins().getUserEntity().getLng());
        if (la1<=0||la2<=0||ln1<=0||ln2<=0){
            return 0;
        }
        // For each point, longitude comes before latitude. The result is divided by 1000 and
        // truncated; for example, 9999 gives 9, which shows as under 10km.
        return (int)(DistanceUtil.getDistance(ln1,la1,ln2,la2)/1000);
    }
}
