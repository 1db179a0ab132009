/*
 * Shows a user's profile as a two-page pager built from one AnchorEntity, with actions around it:
 * chat, gift, voice and video calls, a menu to copy the ID or follow, and a paid request for the
 * anchor's WeChat ID. The entity is shared state: both fragments are created from it, and the
 * follow action changes it and then asks rightFragment to refresh. The right fragment calls
 * changeTopBarBackgroundColor as it scrolls, recolouring the top bar that sits over the pager.
 * Clicks are handled in onClick, while onViewClick stays empty.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.response.WechatData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.CallManager;
import com.jalrevex.xb.manager.FollowManager;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.AnchorFragmentPagerAdapter;
import com.jalrevex.xb.ui.chat.ChatActivity;
import com.jalrevex.xb.ui.fragment.UserDetailLeftFragment;
import com.jalrevex.xb.ui.fragment.UserDetailRightFragment;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;
import com.xgr.utils.ClipBoardUtils;
import com.xgr.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户主页：左页封面和介绍视频，右页资料和评价；底部私聊、送礼、语音和视频通话
 */
public class UserDetailActivity extends BaseActivity {

    /**
     * 启动页面key 传object
     */
    public static final String KEY_USER = "user";
    /**
     * 通话类型，同 CallManager
     */
    private static final int ROOM_TYPE_VIDEO = 1;
    private static final int ROOM_TYPE_VOICE = 2;
    /**
     * 服务器错误码：钻石不足
     */
    private static final int CODE_NOT_ENOUGH_COIN = 303;

    ImageView ivBack;
    SlidingScaleTabLayout pagerStrip;
    LinearLayout llMoreBtn;
    ImageView ivMore;
    ViewPager viewpager;
    LinearLayout callLayout;
    TextView tvTalk;
    TextView tvGift;
    TextView tvVoice;
    TextView tvVideo;
    RelativeLayout rlTopBar;
    LinearLayout llCheckWechat;
    RelativeLayout rlContainer;
    LinearLayout llVoice;
    LinearLayout llVideo;
    ImageView ivPendant;
    private ActionSheet actionSheet;

    private AnchorEntity anchorEntity;
    private UserDetailRightFragment rightFragment;

    public static void start(Context context, AnchorEntity anchorEntity) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra(KEY_USER, anchorEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra leaves anchorEntity null, and updateUI then closes the page.
        anchorEntity = (AnchorEntity) getIntent().getSerializableExtra(KEY_USER);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // 顶栏压在封面上，只让出状态栏的高度
        rlTopBar.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_detail);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        // Without a user there is nothing to show, so the page closes before any fragment is
        // created.
        if (anchorEntity == null) {
            finish();
            return;
        }
        UserDetailLeftFragment leftFragment = UserDetailLeftFragment.newInstance(anchorEntity);
        rightFragment = UserDetailRightFragment.newInstance(anchorEntity);
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(leftFragment);
        fragments.add(rightFragment);
        // Tab titles match the fragments by position: the left fragment first, the right fragment
        // second.
        viewpager.setAdapter(new AnchorFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("主页", "资料")));
        // 介绍视频只在第一页播放
        viewpager.addOnPageChangeListener(leftFragment);
        // Called after setAdapter, because the tab strip takes its tabs and titles from the
        // pager's adapter.
        pagerStrip.setViewPager(viewpager);

        // On one's own profile the call bar and the more button are hidden. Otherwise the labels
        // show per-minute prices, such as an audio price of 30 giving "语音 30钻/分". With no
        // star_info, the labels keep their layout text.
        if (UserManager.ins().isMySelf(anchorEntity.getUid())) {
            callLayout.setVisibility(View.GONE);
            llMoreBtn.setVisibility(View.GONE);
        } else if (anchorEntity.getStar_info() != null) {
            tvVoice.setText("语音 " + anchorEntity.getStar_info().getAudio_price() + "钻/分");
            tvVideo.setText("视频 " + anchorEntity.getStar_info().getPrice() + "钻/分");
        }
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        // review is true only when a config exists and getReview() returns 1; with no config it is
        // false.
        boolean review = config != null && config.getReview() == 1;
        // 只有主播留了微信，审核模式下不显示
        llCheckWechat.setVisibility(anchorEntity.isAnchor() && !review
                && !UserManager.ins().isMySelf(anchorEntity.getUid()) ? View.VISIBLE : View.GONE);

        // A null at either level of the pendant info gives no URL. ivPendant is only ever made
        // visible here, never hidden.
        String pendantUrl = anchorEntity.getPendant_info() == null || anchorEntity.getPendant_info().getPendant_info() == null
                ? null : anchorEntity.getPendant_info().getPendant_info().getUrl();
        if (!TextUtils.isEmpty(pendantUrl)) {
            ivPendant.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(pendantUrl, 0, ivPendant);
        }
    }

    /**
     * 右页资料滚动时调整顶栏：背景和文字、图标颜色由滚动距离算出，
     * type 为 UserDetailRightFragment.TYPE_*，完全变白后状态栏改用深色图标
     */
    public void changeTopBarBackgroundColor(int bgColor, int textColor, int type) {
        // The fragment computes bgColor and textColor from the scroll distance. Icons are tinted
        // with a colour filter, and every text in the tab strip gets the text colour.
        rlTopBar.setBackgroundColor(bgColor);
        ivBack.setColorFilter(textColor);
        ivMore.setColorFilter(textColor);
        setTextColor(pagerStrip, textColor);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23; below that the status bar icons
        // keep their colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // The current flags are read and changed bit by bit, so the other system UI flags
            // already set on the decor view stay.
            int flags = decorView.getSystemUiVisibility();
            if (type == UserDetailRightFragment.TYPE_LARGER_THAN) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    private void setTextColor(View view, int color) {
        // Recurses through every child, so a TextView at any depth, such as each tab title, gets
        // the colour.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextColor(group.getChildAt(i), color);
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ll_more_btn:
                showMoreActions();
                break;
            case R.id.tvTalk:
                // The uid, as a string, identifies the C2C chat, and the entity is passed along
                // with it.
                ChatActivity.startC2CChatWithAnchor(getActivity(), String.valueOf(anchorEntity.getUid()), anchorEntity);
                break;
            case R.id.tvGift:
                // 不在通话房间里送礼，房间号为0
                DialogUtil.showGiftDialog(getActivity(), anchorEntity.getUid(), 0, null);
                break;
            case R.id.tvVoice:
                // Voice and video calls go through the same CallManager entry and differ only in
                // the room type.
                CallManager.beginVideoCall(getActivity(), rightFragment, anchorEntity, ROOM_TYPE_VOICE, "");
                break;
            case R.id.tvVideo:
                CallManager.beginVideoCall(getActivity(), rightFragment, anchorEntity, ROOM_TYPE_VIDEO, "");
                break;
            case R.id.ll_check_wechat:
                checkWechat();
                break;
        }
    }

    /**
     * 更多：复制ID，关注/取消关注
     */
    private void showMoreActions() {
        // followed is captured when the sheet opens. On success the state is flipped and the count
        // adjusted, so not followed with 10 followers becomes followed with 11.
        final boolean followed = anchorEntity.is_followed();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        titles.add("复制用户ID");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionSheet is assigned when this method returns, before any item can be tapped.
                actionSheet.dismiss();
                ClipBoardUtils.copy(String.valueOf(anchorEntity.getUid()), getActivity());
                ToastUtils.showShortToast(getActivity(), "已复制");
            }
        });
        titles.add(followed ? "取消关注" : "关注");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.dismiss();
                FollowManager.IOnFollowListener listener = new FollowManager.IOnFollowListener() {
                    @Override
                    public void onFollow(boolean success) {
                        // On failure the entity and the right page are left unchanged.
                        if (success) {
                            anchorEntity.setIs_followed(!followed);
                            anchorEntity.setFollower_count(anchorEntity.getFollower_count() + (followed ? -1 : 1));
                            rightFragment.updateFollowStatus();
                        }
                    }
                };
                if (followed) {
                    FollowManager.unFollowUser(rightFragment, UserManager.ins().getUid(), anchorEntity.getUid(), listener);
                } else {
                    FollowManager.followUser(rightFragment, UserManager.ins().getUid(), anchorEntity.getUid(), listener);
                }
            }
        });
        actionSheet = DialogUtil.showActionSheet(titles, listeners, null);
    }

    /**
     * 查看主播微信，由服务器扣钻，钻石不足时引导充值
     */
    private void checkWechat() {
        Api.sDefaultService.checkWechat(HttpParams.getUserInfoParams(UserManager.ins().getUid(), anchorEntity.getUid()))
                .compose(Transformer.<WechatData>serverTransformer())
                .compose(Transformer.<WechatData>switchSchedulers())
                .compose(this.<WechatData>bindToLifecycle())
                .subscribe(new RxSubscriber<WechatData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog is shown in onStart and dismissed on both completion
                        // and error.
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        // CODE_NOT_ENOUGH_COIN opens the recharge dialog; any other error shows
                        // the server message.
                        if (ex.code == CODE_NOT_ENOUGH_COIN) {
                            DialogUtil.showRechargeDialog(getActivity());
                        } else {
                            ToastUtils.showLongToast(getActivity(), ex.message);
                        }
                    }

                    @Override
                    public void onNext(final WechatData data) {
                        super.onNext(data);
                        // The copy button copies the same WeChat string shown in the dialog text.
                        DialogUtil.showAlertWithOneButton(getActivity(), "TA的微信：" + data.getWechat(), "复制",
                                new XBDialogOneButton.OnConfirmListener() {
                                    @Override
                                    public void onConfirm(android.app.Dialog dialog) {
                                        dialog.dismiss();
                                        ClipBoardUtils.copy(data.getWechat(), getActivity());
                                        ToastUtils.showShortToast(getActivity(), "已复制");
                                    }
                                }, true);
                    }
                });
    }
}
