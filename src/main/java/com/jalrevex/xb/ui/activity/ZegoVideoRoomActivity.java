package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.AppManager;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.faceunity.FURenderer;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.entity.response.ConfigVideoParamsData;
import com.jalrevex.entity.response.FollowData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.entity.response.RoomData;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.FURenderManager;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.MessageParser;
import com.jalrevex.xb.manager.PermissionManager;
import com.jalrevex.xb.manager.RingManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.ui.view.RoomGiftAnimationView;
import com.jalrevex.xb.ui.view.SimpleVideoView;
import com.jalrevex.xb.ui.view.VideoChatController;
import com.jalrevex.xb.ui.view.VideoChatViewPager;
import com.jalrevex.xb.ui.view.VideoRoomVideoView;
import com.jalrevex.xb.ui.view.VideoViewLayout;
import com.jalrevex.xb.ui.view.WaveView;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.BeautyDialog;
import com.jalrevex.xb.view.dialog.SmashEggDialog;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.lzy.widget.CircleImageView;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xgr.utils.DateUtils;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;
import com.xgr.video.DensityUtil;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ZegoVideoRoomActivity extends BaseActivity implements MessageParser.IVideoMessageHandler {
    public static final String KEY_ROOM_INFO = "room_info";
    public static final String KEY_ANCHOR = "anchor";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_SOURCE = "source";
    public static final String TAG = "ZegoVideoRoomActivity";

    private static final long HEART_BEAT_TIME_NORMAL = 10;
    private static final long HEART_BEAT_TIME_FAILED = 2;
    /**
     * 30s 自动挂断
     */
    private static final int TIME_AUTO_HANGUP = 30;

    SimpleVideoView videoInfo;
    // 来电呼叫页面
    RelativeLayout rlVideoCall;
    ImageView ivVideoCall;
    TextView tvVideoUserNick;
    TextView tvVideoPrice;
    CircleImageView ivVideoCallAvatar;

    // 语音通话界面
    RelativeLayout rlVoiceChat;
    // 音频呼叫，接听等
    RelativeLayout rlVoiceCall;
    CircleImageView ivVoiceOppositeAvatar;
    CircleImageView ivVoiceMyAvatar;
    WaveView wvOpposite;
    WaveView wvSelf;

    CircleImageView ivCallAvatar;
    ImageView ivCallUserCancel;
    TextView tvCallUserCancel;
    LinearLayout llCallAnchorAccept;
    ImageView ivCallAnchorAccept;
    TextView tvCallAnchorAccept;
    LinearLayout llCallAnchorRefuse;
    ImageView ivCallAnchorRefuse;
    TextView tvCallAnchorCancel;
    LinearLayout llCallUser;
    TextView tvCallNick;
    TextView tvCallPriceTip;

    LinearLayout llOperationBar;
    RoomGiftAnimationView multiGiftAnimation;
    VideoViewLayout vvlMainView;
    View vSwitchButton;
    VideoChatViewPager vpVideoChatController;

    // 数据变量
    private String mSource = "";
    private RingManager ringManager = new RingManager();
    /**
     * 已呼叫的时长(s)
     */
    private int now = 0;

    private int myQuality = 0;

    private Subscription timeSubscription = null;
    /**
     * 心跳间隔(s)
     */
    private long heartbeatTime = HEART_BEAT_TIME_NORMAL;
    /**
     * 正在轮询心跳
     */
    private boolean isOnHeartBeatLoading = false;
    /**
     * 内部状态
     */
    private boolean myVideoMute = false;
    private boolean localVideoMute = false;
    private boolean remoteVideoMute = false;


    /**
     * 计时开始的时间
     */
    private long startTime = 0;

    /**
     * 房间信息
     */
    private RoomInfo roomInfo;

    private RoomInfo commentRoomInfo;

    /**
     * 是当前用户操作的
     */
    private boolean isMeHangup = false;
    /**
     * 主播信息
     */
    private AnchorEntity anchorEntity;
    /**
     * 发起方信息
     */
    private AnchorEntity sender;

    private boolean startPreview = false;
    private boolean isSendingText = false;

    private boolean isEnterRoom = false;
    private boolean didEnterRoom = false;
    private boolean isFinishRoom = false;

    private String uid = null;

    private BeautyDialog beautyDialog;

    private HashSet<String> mRoomMembers = new HashSet<>();

    private boolean oppositeVideoEnable = true;

    private FURenderer fuRenderer = null;

    private boolean closingRoom = false;

    public static void startActivity(Activity activity, RoomInfo info, AnchorEntity sender, AnchorEntity anchor, String source) {
        Intent intent = new Intent(activity, ZegoVideoRoomActivity.class);
        intent.putExtra(KEY_ROOM_INFO, info);
        intent.putExtra(KEY_ANCHOR, anchor);
        intent.putExtra(KEY_SENDER, sender);
        intent.putExtra(KEY_SOURCE, source);
        // If a MultiRoomActivity is open, it is finished first, and this activity starts from its
        // finish callback. Otherwise it starts at once.
        MultiRoomActivity multiRoomActivity = (MultiRoomActivity) AppManager.getInstance().findActivity(MultiRoomActivity.class);
        if (multiRoomActivity != null) {
            multiRoomActivity.finishWithRunnable(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras and uid are read before super.onCreate, because setListener and updateUI read
        // roomInfo, anchorEntity, sender and uid.
        roomInfo = (RoomInfo) getIntent().getSerializableExtra(KEY_ROOM_INFO);
        anchorEntity = (AnchorEntity) getIntent().getSerializableExtra(KEY_ANCHOR);
        sender = (AnchorEntity) getIntent().getSerializableExtra(KEY_SENDER);
        mSource = getIntent().getStringExtra(KEY_SOURCE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        uid = UserManager.ins().getStringUid();

        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // The controller pager is pushed below the status bar, because the status bar is made
        // translucent above.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vpVideoChatController.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        vpVideoChatController.setLayoutParams(layoutParams);
        // This activity receives pushed room messages through onMessage. exitRoom unregisters it.
        MessageParser.addMessageHandler(this);
    }

    @Override
    protected void onDestroy() {
        // 没走挂断流程就被销毁时，也退出Zego房间、注销消息处理
        if (!closingRoom) {
            exitRoom();
        }
        super.onDestroy();
        Log.v("zego", "视频聊天退出");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_room);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        // 视频 语音模式
        if (roomInfo.isVideoCall()) {
            myVideoMute = false;
            rlVideoCall.setVisibility(View.VISIBLE);
            rlVoiceCall.setVisibility(View.GONE);
            rlVoiceChat.setVisibility(View.GONE);

            // The caller sees the anchor's cover, portrait and nick, and the callee sees the
            // sender's. The intro video plays muted, and only for the billing user.
            if (roomInfo.getUid() == UserManager.ins().getUid()) {
                GlideImageLoader.loadImage(anchorEntity.getVideo_cover(), R.drawable.video_call_bg_voice, ivVideoCall);
                GlideImageLoader.loadImage(anchorEntity.getPortrait(), R.drawable.default_head, ivVideoCallAvatar);
                tvVideoUserNick.setText(anchorEntity.getNick());
                tvVideoPrice.setText("视频聊天(" + roomInfo.getPrice() + "钻/分钟)");
                if (isBiller() && !TextUtils.isEmpty(anchorEntity.getVideo())) {
                    videoInfo.setVisibility(View.VISIBLE);
                    videoInfo.playWithUrl(anchorEntity.getVideo());
                    videoInfo.setMute(true);
                }
            } else {
                GlideImageLoader.loadImage(sender.getPortrait(), R.drawable.default_head, ivVideoCallAvatar);
                GlideImageLoader.loadImage(sender.getCover_img(), R.drawable.video_call_bg_voice, ivVideoCall);
                tvVideoUserNick.setText(sender.getNick());
                tvVideoPrice.setText("邀请你视频聊天(" + roomInfo.getPrice() + "钻/分钟)");
                if (isBiller()) {
                    GlideImageLoader.loadImage(sender.getVideo_cover(), R.drawable.video_call_bg_voice, ivVideoCall);
                    if (!TextUtils.isEmpty(sender.getVideo())) {
                        videoInfo.setVisibility(View.VISIBLE);
                        videoInfo.playWithUrl(sender.getVideo());
                        videoInfo.setMute(true);
                    }
                }
            }
        } else {
            // Voice calls start with the local video marked as muted.
            myVideoMute = true;
            rlVideoCall.setVisibility(View.GONE);
            rlVoiceCall.setVisibility(View.VISIBLE);
            GlideImageLoader.loadImage(UserManager.ins().getUserEntity().getPortrait(), R.drawable.default_head, ivVoiceMyAvatar);
            if (roomInfo.getUid() == UserManager.ins().getUid()) {
                GlideImageLoader.loadImage(anchorEntity.getPortrait(), R.drawable.default_head, ivVoiceOppositeAvatar);
                GlideImageLoader.loadImage(anchorEntity.getPortrait(), R.drawable.default_head, ivCallAvatar);
                tvCallNick.setText(anchorEntity.getNick());
                tvCallPriceTip.setText("语音聊天(" + roomInfo.getPrice() + "钻/分钟)");
            } else {
                GlideImageLoader.loadImage(sender.getPortrait(), R.drawable.default_head, ivVoiceOppositeAvatar);
                GlideImageLoader.loadImage(sender.getPortrait(), R.drawable.default_head, ivCallAvatar);
                tvCallNick.setText(sender.getNick());
                tvCallPriceTip.setText("邀请你语音聊天(" + roomInfo.getPrice() + "钻/分钟)");
            }
        }
        // 呼叫操作
        if (roomInfo.getUid() == UserManager.ins().getUid()) {
            llCallUser.setVisibility(View.VISIBLE);
            llCallAnchorRefuse.setVisibility(View.GONE);
            llCallAnchorAccept.setVisibility(View.GONE);
        } else {
            llCallUser.setVisibility(View.GONE);
            llCallAnchorRefuse.setVisibility(View.VISIBLE);
            llCallAnchorAccept.setVisibility(View.VISIBLE);
        }
        // 循环播放呼叫铃声
        ringManager.startPlay(getApplicationContext(), R.raw.ring, true);
        // 监听礼物
        multiGiftAnimation.setImGroupId(roomInfo.getIm_group_id());
        multiGiftAnimation.setTopMargin(ScreenUtils.getStatusBarHeight(this) + DensityUtils.dip2px(this, 50f));

        vpVideoChatController.getVideoChatController().setRoomInfo(roomInfo);
        vpVideoChatController.getVideoChatController().setVideoChatControllerListener(new VideoChatController.IVideoChatControllerListener() {
            @Override
            public void enableVideo(boolean enable) {
                if (isBiller()) {
                    // The billing user's toggle switches their own camera and tells the other
                    // side. Anyone else can only hide or show the other side's picture locally,
                    // and that combines with the other side's own mute state.
                    handleEnableVideo(true, String.valueOf(getMySelfUid()), enable);
                } else {
                    localVideoMute = !enable;
                    ToastUtils.showShortToast(getActivity(), localVideoMute ? "已关闭对方画面" : "已打开对方画面");
                    handleEnableVideo(false, String.valueOf(getOppositeUid()), !localVideoMute && !remoteVideoMute);
                }
            }

            @Override
            public void onClickBeauty(final VideoChatController videoChatController) {
                // The beauty dialog is created once and reused. While it shows, the controller
                // content is hidden. Closing it saves the beauty parameters.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyDialog(getActivity(),fuRenderer);
                    beautyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            videoChatController.showContent(false);
                        }
                    });
                    beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            videoChatController.showContent(true);
                            fuRenderer.saveBeautyParams();
                        }
                    });
                }

                if (getActivity() != null && !getActivity().isFinishing() && !beautyDialog.isShowing()) {
                    beautyDialog.show();
                }
            }

            @Override
            public void onSwitchCamera() {
                switchCamera();
            }

            @Override
            public void onClickFollow(boolean follow) {
                if (follow) {
                   // The flag passed on becomes the new is_followed value: true for follow, false
                   // for unfollow.
                   followUser(true);
                } else {
                    unFollowUser(false);
                }
            }

            @Override
            public void onClickHangup() {
                onClickCloseRoom();
            }

            @Override
            public void onSendGift(int targetUid, long roomId) {
                DialogUtil.showGiftDialog(getActivity(), targetUid, roomId, null);
            }

            @Override
            public void onSendChatMessage(String text) {
                sendChatMessage(text);
            }

            @Override
            public void onClickSmashEgg(long roomId) {
                SmashEggDialog.newInstance(roomId, null).show(getSupportFragmentManager(), "");
            }
        });
        initWaveView();
    }

    private void initWaveView() {
        wvSelf.setDuration(2000L);
        wvSelf.setInitialRadius(DensityUtils.dip2px(getActivity(), 30f));
        wvSelf.setMaxRadius(DensityUtils.dip2px(getActivity(), 64f));
        wvSelf.setCircleWidth(DensityUtil.dp2px(getActivity(), 4f));
        wvSelf.setStyle(Paint.Style.STROKE);
        wvSelf.setColor(Color.parseColor("#FFA167FC"));
        wvSelf.setInterpolator(new LinearInterpolator());

        wvOpposite.setDuration(2000L);
        wvOpposite.setInitialRadius(DensityUtils.dip2px(getActivity(), 30f));
        wvOpposite.setMaxRadius(DensityUtils.dip2px(getActivity(), 64f));
        wvOpposite.setCircleWidth(DensityUtil.dp2px(getActivity(), 4f));
        wvOpposite.setStyle(Paint.Style.STROKE);
        wvOpposite.setColor(Color.parseColor("#FFA167FC"));
        wvOpposite.setInterpolator(new LinearInterpolator());
    }

    private void onClickCloseRoom() {
        String msg = "确定关闭视频聊天";
        // Room type 1 is worded as a video chat, and every other type as a voice chat.
        if (roomInfo.getRoom_type() != 1) {
            msg = "确定关闭语音聊天";
        }
        DialogUtil.showAlertDialogNoCloseButton(getActivity(), "聊天提醒", msg, true, "取消", "确定", new XBAlertDialog.OnDialogBtnClickListener() {
            @Override
            public void onLeftBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightBtnClicked(XBAlertDialog dialog) {
                dialog.dismiss();
                closeRoom();
            }
        });
    }

    private void switchCamera() {
        if (ZegoApiManager.ins().isFront()) ZegoApiManager.ins().setFrontCam(false);
        else ZegoApiManager.ins().setFrontCam(true);
    }

    private void handleEnableVideo(boolean self, String userId, boolean enable) {
        Log.v(TAG, "zego test handleEnableVideo："+userId+" "+enable);
        VideoRoomVideoView videoRoomVideoView = vvlMainView.getVideoView(userId);
        if (self) {
            startPreview = enable;
            myVideoMute = !enable;
            // The camera is switched on the SDK, the local view is hidden or shown, and the new
            // state is sent so the other side can update its view.
            ZegoApiManager.ins().enableCamera(enable);
            videoRoomVideoView.getTextureView().setVisibility(startPreview ? View.VISIBLE : View.INVISIBLE);
            sendMuteVideoCommand(myVideoMute);
        } else {
            if (enable) {
                videoRoomVideoView.getTextureView().setVisibility(View.VISIBLE);
                oppositeVideoEnable = true;
            } else {
                videoRoomVideoView.getTextureView().setVisibility(View.INVISIBLE);
                oppositeVideoEnable = false;
            }
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void updateUI() {
        vSwitchButton.setLayoutParams(vvlMainView.getSmallLayoutParams());
        vSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vvlMainView.switchLayouts();
            }
        });

        vvlMainView.setUserId(String.valueOf(getMySelfUid()));
        vvlMainView.setTargetUserId(String.valueOf(getOppositeUid()));
        vvlMainView.setBillUserId(String.valueOf(isBiller() ? getMySelfUid() : getOppositeUid()));
        vvlMainView.updateVideoViews();
        // 更新自己UI
        vvlMainView.getVideoView(String.valueOf(getMySelfUid())).setUserInfo(UserManager.ins().getUserEntity());

        // Only the caller enters the Zego room at once. The callee enters after accepting, in
        // anchorAccept.
        if (isSender()) {
            enterRoom();
        }
        // The auto-hangup timer, the heartbeat and the fetch of the other user's profile start for
        // both sides.
        beginInterval();
        beginHeartBeat();
        getOtherUserInfo();
    }

    private void followUser(final boolean isFollow) {
        Api.sDefaultService
                .follow(HttpParams.getFollowParams(getMySelfUid(), getOppositeUid()))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showLongToast(getActivity(), e.message);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(FollowData followData) {
                        super.onNext(followData);
                        ToastUtils.showLongToast(getActivity(), "关注成功");
                        if (isSender()) {
                            // When this user is the caller, the other side is anchorEntity,
                            // otherwise it is sender. Only that entity's follow flag is updated.
                            anchorEntity.setIs_followed(isFollow);
                        } else {
                            sender.setIs_followed(isFollow);
                        }
                        updateAnchorUI(isFollow);
                    }
                });
    }

    private void unFollowUser(final boolean isFollow) {
        Api.sDefaultService
                .unFollow(HttpParams.getFollowParams(getMySelfUid(), getOppositeUid()))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<FollowData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showLongToast(getActivity(), e.message);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(FollowData followData) {
                        super.onNext(followData);
                        ToastUtils.showLongToast(getActivity(), "取消关注成功");
                        if (isSender()) {
                            anchorEntity.setIs_followed(isFollow);
                        } else {
                            sender.setIs_followed(isFollow);
                        }
                        updateAnchorUI(isFollow);
                    }
                });
    }

    private void getOtherUserInfo() {
        Api.sDefaultService
                .getOtherUserInfo(HttpParams.getUserInfoParams(getMySelfUid(), getOppositeUid()))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<UserInfoData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(UserInfoData userInfoData) {
                        super.onNext(userInfoData);
                        if (userInfoData != null) {
                            if (isSender()) {
                                // The other side's entity is replaced with the fresh profile, and
                                // the follow button and the video view label are refreshed from
                                // it.
                                anchorEntity = userInfoData;
                            } else {
                                sender = userInfoData;
                            }
                            updateAnchorUI(userInfoData.is_followed());
                            VideoRoomVideoView videoRoomVideoView = vvlMainView.getVideoView(String.valueOf(getOppositeUid()));
                            if (videoRoomVideoView != null) videoRoomVideoView.setUserInfo(userInfoData);
                        }
                    }
                });
    }

    private void updateAnchorUI(boolean follow) {
        vpVideoChatController.getVideoChatController().setFollowStatus(follow);
    }

    private void beginInterval() {
        // The interval ticks at 0, 1, …, 30 seconds, which is TIME_AUTO_HANGUP + 1 emissions. The
        // first tick is immediate, so the tick with value 30 comes 30 s in and cancels the call.
        // The timer is cancelled earlier when the callee accepts or joins.
        timeSubscription = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(TIME_AUTO_HANGUP + 1) // 30s后强制关闭
                .compose(Transformer.<Long>switchSchedulers())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        now = aLong.intValue();
                        if (now >= TIME_AUTO_HANGUP) { // 关闭界面
                            cancelTimer();
                            userCancel();
                        }
                    }
                });
    }

    private void cancelTimer() {
        if (timeSubscription != null && !timeSubscription.isUnsubscribed()) {
            timeSubscription.unsubscribe();
        }
    }

    private boolean isSender() {
        return roomInfo.getUid() == UserManager.ins().getUid();
    }

    private boolean isBiller() {
        return roomInfo.getBill_uid() == UserManager.ins().getUid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCallAnchorAccept:
                PermissionManager.requestCameraAndAudioPermissions(ZegoVideoRoomActivity.this, new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        anchorAccept();
                    }

                    @Override
                    public void permissionDenied() {

                    }
                });
                break;
            case R.id.llCallAnchorRefuse:
                anchorRefuse();
                break;
            case R.id.llCallUser:
                DialogUtil.showAlertDialogNoCloseButton(getActivity(), null, "主播正在来的路上，再等一下吧", true, "不等了", "好", new XBAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onLeftBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                        // "不等了" cancels the call on the server. "好" only closes the dialog and
                        // keeps waiting.
                        userCancel();
                    }

                    @Override
                    public void onRightBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onClickCloseRoom();
    }

    /**
     * 状态为2到6时关闭房间
     */
    @Override
    public void onMessage(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        int status = roomInfo.getStatus();
        if (status == 2
                || status == 3
                || status == 4
                || status == 5
                || status == 6) {
            afterCloseRoom(roomInfo);
        }
    }

    private void beginHeartBeat() {
        Observable.interval(0, heartbeatTime, TimeUnit.SECONDS).compose(Transformer.<Long>switchSchedulers()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<Long>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // A new heartbeat request is skipped while one is in flight. The flag is set in
                // onStart and cleared on error or completion.
                if (isOnHeartBeatLoading) return;
                handleHeartbeatRequest();
            }
        });
    }

    private void handleHeartbeatRequest() {
        Api.sDefaultService.heartbeatVideoChatRoom(HttpParams.getRoomParams(UserManager.ins().getUid(), roomInfo.getRoom_id())).compose(Transformer.serverTransformer()).compose(Transformer.switchSchedulers()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxSubscriber<RoomData>() {
            @Override
            public void onStart() {
                super.onStart();
                isOnHeartBeatLoading = true;
            }

            @Override
            protected void onError(ApiException e) {
                super.onError(e);
                isOnHeartBeatLoading = false;
                if (heartbeatTime != HEART_BEAT_TIME_FAILED) heartbeatTime = HEART_BEAT_TIME_FAILED;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                isOnHeartBeatLoading = false;
            }

            @Override
            public void onNext(RoomData roomData) {
                super.onNext(roomData);
                if (heartbeatTime != HEART_BEAT_TIME_NORMAL)
                    heartbeatTime = HEART_BEAT_TIME_NORMAL;
                // A start_time above 0 means the call has started. The duration timer is started
                // only the first time, while startTime is still 0. Later heartbeats only refresh
                // startTime from the server.
                if (roomData.getRoom_info().getStart_time() > 0) {
                    if (startTime == 0) {
                        beginChatTimer();
                    }
                    startTime = roomData.getRoom_info().getStart_time();
                }
                // The server's room status runs through the same close check as pushed messages,
                // so a missed push is still caught by the next heartbeat.
                onMessage(roomData.getRoom_info());
            }
        });
    }

    private void beginChatTimer() {
        // 每秒刷新通话时长
        Observable.interval(0, 1, TimeUnit.SECONDS).compose(Transformer.<Long>switchSchedulers()).compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Subscriber<Long>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long aLong) {
                // The current time is divided to seconds so it matches startTime, which is passed
                // in with TimeUnit.SECONDS.
                String timeStr = DateUtils.getTimeofChat(System.currentTimeMillis() / 1000, startTime, TimeUnit.SECONDS);
                vpVideoChatController.getVideoChatController().setVideoChatDuration(timeStr);
            }
        });
    }

    /**
     * 关闭房间
     */
    private void closeRoom() {
        if (VideoRoomManager.ins().getRoomInfo() == null) {
            return;
        }
        // isMeHangup is set before the request and cleared if the request fails. The comment
        // screen is told whether this user ended the call.
        isMeHangup = true;
        long roomId = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        Api.sDefaultService
                .closeVideoChatRoom(HttpParams.getRoomParams(UserManager.ins().getUid(), roomId))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RoomData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showLongToast(getActivity(), e.message);
                        dismissLoadingDialog();
                        isMeHangup = false;
                    }

                    @Override
                    public void onNext(RoomData data) {
                        super.onNext(data);
                        dismissLoadingDialog();
                        afterCloseRoom(data.getRoom_info());
                    }
                });
    }

    /**
     * 房间关闭后的处理
     */
    private void afterCloseRoom(RoomInfo roomInfo) {
        // A null room in VideoRoomManager means the call has already been closed. closeRoom's
        // reply, the heartbeat and pushed messages can all report the same close, and this check
        // makes every report after the first do nothing. The room is cleared before exitRoom runs.
        if (VideoRoomManager.ins().getRoomInfo() == null) {
            return;
        }
        // The closing room info is kept so exitRoom can decide, from its status, whether to open
        // the comment screen.
        this.commentRoomInfo = roomInfo;
        Log.d(TAG, "TRTCCloud room close");
        ringManager.startPlay(getActivity(), R.raw.hangup_call, false);
        VideoRoomManager.ins().setRoomInfo(null);
        exitRoom();
    }

    private void anchorAccept() {
        // The billing user must get the server to accept the call first, and code 303 shows the
        // recharge dialog. The other side enters the room directly. Both paths stop the timeout
        // and the ring, enter the room and hide the call panels.
        if (isBiller()) {
            if (VideoRoomManager.ins().getRoomInfo() == null) {
                return;
            }
            long roomId = VideoRoomManager.ins().getRoomInfo().getRoom_id();
            Api.sDefaultService.acceptVideoChatRoom(HttpParams.getRoomParams(UserManager.ins().getUid(), roomId)).compose(Transformer.serverTransformer()).compose(Transformer.switchSchedulers()).compose(bindToLifecycle()).subscribe(new RxSubscriber<RoomData>() {
                @Override
                public void onStart() {
                    super.onStart();
                    showLoadingDialog();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                protected void onError(ApiException e) {
                    super.onError(e);
                    dismissLoadingDialog();
                    Log.d(TAG, "TRTCCloud room accept fail");
                    if (e.code == 303) {
                        // 余额不足
                        DialogUtil.showRechargeDialog(getActivity());
                        return;
                    }
                    ToastUtils.showLongToast(getActivity(), e.message);
                }

                @Override
                public void onNext(RoomData data) {
                    super.onNext(data);
                    dismissLoadingDialog();
                    Log.d(TAG, "TRTCCloud room accept");
                    cancelTimer();
                    ringManager.stopPlay();
                    enterRoom();
                    rlVideoCall.setVisibility(View.GONE);
                    rlVoiceCall.setVisibility(View.GONE);
                    llCallAnchorAccept.setVisibility(View.GONE);
                    llCallAnchorRefuse.setVisibility(View.GONE);
                    llCallUser.setVisibility(View.GONE);
                    ToastUtils.showLongToast(getActivity(), "本次通话由您买单");
                }
            });
        } else {
            cancelTimer();
            ringManager.stopPlay();
            enterRoom();
            rlVideoCall.setVisibility(View.GONE);
            rlVoiceCall.setVisibility(View.GONE);
            llCallAnchorAccept.setVisibility(View.GONE);
            llCallAnchorRefuse.setVisibility(View.GONE);
            llCallUser.setVisibility(View.GONE);
        }
    }

    /**
     * 直接finish
     */
    private void anchorRefuse() {
        if (VideoRoomManager.ins().getRoomInfo() == null) {
            return;
        }
        long roomId = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        Api.sDefaultService
                .refuseVideoChatRoom(HttpParams.getRoomParams(UserManager.ins().getUid(), roomId))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RoomData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showLongToast(getActivity(), e.message);
                        // The activity finishes even when the refuse request fails. On success,
                        // the shared room info is also cleared first.
                        finish();
                        Log.d(TAG, "TRTCCloud room activity finish");
                    }

                    @Override
                    public void onNext(RoomData data) {
                        super.onNext(data);
                        VideoRoomManager.ins().setRoomInfo(null);
                        ringManager.startPlay(getActivity(), R.raw.hangup_call, false);
                        finish();
                        Log.d(TAG, "TRTCCloud room activity finish");
                    }
                });
    }

    /**
     * 用户取消或呼叫超时
     */
    private void userCancel() {
        if (VideoRoomManager.ins().getRoomInfo() == null) {
            return;
        }
        long roomId = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        Api.sDefaultService
                .cancelVideoChatRoom(HttpParams.getRoomParams(UserManager.ins().getUid(), roomId))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RoomData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showLongToast(getActivity(), e.message);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(RoomData data) {
                        super.onNext(data);
                        if (!TextUtils.isEmpty(mSource) && "coupon".equals(mSource))
                            UmengManager.onEvent(getActivity(), "CancelFreeChat");
                        // The shared room info is cleared before exitRoom, so a later close for
                        // this room is ignored by afterCloseRoom.
                        VideoRoomManager.ins().setRoomInfo(null);
                        exitRoom();
                        ringManager.startPlay(getActivity(), R.raw.hangup_call, false);
                    }
                });
    }

    private void sendChatMessage(String msg) {
        // A message sent while another is in flight is dropped. The flag is cleared on a reply or
        // an error.
        if (isSendingText) {
            return;
        }
        isSendingText = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("room_id", roomInfo.getRoom_id());
        map.put("content", msg);
        Api.sDefaultService.sendRoomTextMsg(map)
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        isSendingText = false;
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        isSendingText = false;
                        ToastUtils.showLongToast(getActivity(), "发送成功");
                    }
                });
    }

    /************************************* Zego SDK相关 ************************************/

    private void enterRoom() {
        ZegoApiManager.setEnableExternalAudioDevice(false);
        ZegoApiManager.ins().init(new ZegoApiManager.IZegoInitCallBack() {
            @Override
            public void callback(int state) {
                // Only the ready state continues. isEnterRoom stops a second login if
                // the callback fires more than once. The delegate and the preview are set up
                // before loginRoom, so stream and command callbacks are in place when login
                // completes.
                if (state != ZegoApiManager.STATE_READY) {
                    return;
                } else if (isEnterRoom) {
                    return;
                }
                isEnterRoom = true;
                mRoomMembers.clear();
                setRoomDelegate();
                openVideoCall();
                ZegoApiManager.ins().loginRoom(String.valueOf(roomInfo.getStream_group_id()), true, new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                        // On a successful login, the streams already in the room are played
                        // through addStreams. Streams that arrive later come through
                        // onStreamUpdated. A failed login tears the room down.
                        if (i == 0) {
                            didEnterRoom = true;
                            startSoundLevel();
                            startPublish();
                            addStreams(zegoStreamInfos);
                        } else {
                            exitRoom();
                        }
                    }
                });
            }
        });
    }

    private void openVideoCall() {
        // Preview, beauty rendering and capture settings are set up only for video calls.
        // startPreview records that the preview has to be stopped in exitRoom.
        if (roomInfo.isVideoCall()) {
            TextureView textureView = vvlMainView.getVideoView(String.valueOf(getMySelfUid())).getTextureView();
            textureView.setVisibility(View.VISIBLE);
            fuRenderer = FURenderManager.getInstance().getFuRenderer();
            initUI(textureView);
            startPreview = true;
        }
    }

    private void startPublish() {
        ZegoApiManager.ins().startPublisher(getStreamId(uid));
        // Local video is muted for every room type other than 1, the video type.
        ZegoApiManager.ins().muteLocalVideo(roomInfo.getRoom_type() != 1, false);
    }

    private void startSoundLevel() {
        ZegoApiManager.ins().startSoundLevelMonitor(new IZegoSoundLevelCallback() {
            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                for (ZegoSoundLevelInfo lev : zegoSoundLevelInfos) {
                    updateSoundLevelInfo(lev);
                }
            }

            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                updateSoundLevelInfo(zegoSoundLevelInfo);
            }
        });
    }

    private void stopSoundLevel() {
        ZegoApiManager.ins().stopSoundLevelMonitor();
    }

    private void updateSoundLevelInfo(ZegoSoundLevelInfo lev) {
        Log.v(TAG, "zego sound level "+lev.soundLevel);
        String selfUserId = String.valueOf(getMySelfUid());
        String selfStreamId = getStreamId(selfUserId);
        String oppositeUserId = String.valueOf(getOppositeUid());
        String oppositeStreamId = getStreamId(oppositeUserId);
        // Room type 2 drives the voice-mode wave circles, and type 1 drives the wave on each video
        // view. A level below 1 counts as silence.
        if (roomInfo.getRoom_type() == 2) {
            // 语音模式开关波纹动画
            if (lev.streamID.equals(selfStreamId)) {
                if (lev.soundLevel < 1) {
                    wvSelf.stop();
                } else {
                    wvSelf.start();
                }
            } else if (lev.streamID.equals(oppositeStreamId)) {
                if (lev.soundLevel < 1) {
                    wvOpposite.stop();
                } else {
                    wvOpposite.start();
                }
            }
        } else if (roomInfo.getRoom_type() == 1) {
            if (lev.streamID.equals(selfStreamId)) {
                VideoRoomVideoView videoRoomVideoView = vvlMainView.getVideoView(selfUserId);
                if (lev.soundLevel < 1) {
                    videoRoomVideoView.enableWave(false);
                } else {
                    videoRoomVideoView.enableWave(true);
                }
            } else if (lev.streamID.equals(oppositeStreamId)) {
                VideoRoomVideoView videoRoomVideoView = vvlMainView.getVideoView(oppositeUserId);
                if (lev.soundLevel < 1) {
                    videoRoomVideoView.enableWave(false);
                } else {
                    videoRoomVideoView.enableWave(true);
                }
            }
        }
    }

    private void addStreams(ZegoStreamInfo[] zegoStreamInfos) {
        for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
            onRemoteUserEnterRoom(streamInfo.userID, streamInfo.streamID);
        }
    }

    private void deleteStreams(ZegoStreamInfo[] zegoStreamInfos) {
        for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
            onRemoteUserLeaveRoom(streamInfo.userID, streamInfo.streamID);
        }
    }

    public void onRemoteUserEnterRoom(String userId, String streamId) {
        // This branch runs only on the caller's device, when the callee joins: the ring stops, the
        // 30 s timeout is cancelled, and the calling panels give way to the chat. The voice chat
        // panel is shown only for voice calls.
        if (userId.equals(String.valueOf(roomInfo.getTarget_uid())) && isSender()) {
            ringManager.stopPlay();
            cancelTimer();
            rlVideoCall.setVisibility(View.GONE);
            rlVoiceCall.setVisibility(View.GONE);
            rlVoiceChat.setVisibility(roomInfo.isVideoCall() ? View.GONE : View.VISIBLE);
            llCallAnchorAccept.setVisibility(View.GONE);
            llCallAnchorRefuse.setVisibility(View.GONE);
            llCallUser.setVisibility(View.GONE);
        }
        TextureView textureView = vvlMainView.getVideoView(userId).getTextureView();
        if (textureView != null) {
            ZegoApiManager.ins().startPlayingStream(streamId, textureView);
        }

        mRoomMembers.add(userId);
        // 对方进入后同步自己的摄像头状态
        if (String.valueOf(getOppositeUid()).equals(userId)) {
            sendMuteVideoCommand(myVideoMute);
        }
    }

    public void onRemoteUserLeaveRoom(String userId, String streamId) {
        ZegoApiManager.ins().stopPlayingStream(streamId);
        mRoomMembers.remove(userId);
    }

    private void onUserNetworkQuality(String streamId, int netQuality) {
        if (TextUtils.isEmpty(streamId)) return;
        // The second part of the stream id is the uid. For "123_456" it is 456. Ids that do not
        // split into two parts are ignored.
        String[] ids = streamId.split("_");
        if (ids.length != 2) return;
        if (Integer.valueOf(ids[1]) == UserManager.ins().getUid()) {
            // A quality of 3 or more counts as poor. The own-network toasts show only when the
            // value crosses 3 in either direction, so steady values stay quiet.
            if (myQuality < 3 && netQuality >= 3) ToastUtils.showLongToast(getActivity(), "您的网络较差");
            else if (myQuality >= 3 && netQuality < 3)
                ToastUtils.showLongToast(getActivity(), "您的网络已恢复正常");
            myQuality = netQuality;
        } else {
            if (myQuality == 0 && netQuality >= 3)
                ToastUtils.showLongToast(getActivity(), "对方网络较差");
        }
    }

    private void sendMuteVideoCommand(boolean mute) {
        // 通知对方自己的摄像头开关状态
        String oppositeUid = String.valueOf(getOppositeUid());
        ZegoUser tempUser = new ZegoUser();
        // userName is set equal to the uid because the receiver passes userName to
        // handleEnableVideo as the key of the video view to change.
        tempUser.userID = oppositeUid;
        tempUser.userName = tempUser.userID;

        ZegoUser[] users = {tempUser};
        ZegoApiManager.ins().sendMuteVideoCommand(users, mute, new IZegoCustomCommandCallback() {
            @Override
            public void onSendCustomCommand(int errorCode, String roomId) {
                Log.v(TAG, "Command: "+errorCode);
            }
        });
    }

    private void initUI(TextureView previewView) {
        ZegoApiManager.getLiveRoom().enableTrafficControl(3, true);
        ConfigVideoParamsData configVideoParamsData = GlobalConfigManager.getInstance()
                .getGlobalConfig().getRoom_video_params();
        // The server's width, height, fps and bitrate are used only when its trtc_resolution is
        // above 0.
        if (configVideoParamsData.getTrtc_resolution() > 0) {
            ZegoApiManager.ins().setAvConfig(
                    configVideoParamsData.getWidth(),
                    configVideoParamsData.getHeight(),
                    configVideoParamsData.getFps(),
                    configVideoParamsData.getBitrate());
        } else {
            // 540 * 960
            ZegoApiManager.ins().setAvConfig(540, 960, 15, 850);
        }
        ZegoApiManager.ins().setPreview(previewView);
        ZegoApiManager.ins().enableMic(true);
        ZegoApiManager.ins().enableSpeaker(true);
        ZegoApiManager.ins().enableCamera(true);
        ZegoApiManager.ins().setFrontCam(true);
        ZegoApiManager.ins().enablePreview(true);
    }

    private void setRoomDelegate() {
        ZegoApiManager.ins().setDelegate(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomId, String customReason) {
            }

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                // A disconnect from the room ends the call on this side.
                exitRoom();
            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String roomId) {
                // Added plays the listed streams and Deleted stops them. Any other type is
                // ignored.
                if (type == ZegoConstants.StreamUpdateType.Added) {
                    addStreams(streamInfos);
                } else if (type == ZegoConstants.StreamUpdateType.Deleted) {
                    deleteStreams(streamInfos);
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamInfos, String roomId) {

            }

            @Override
            public void onRecvCustomCommand(String userId, String userName, String command, String room) {
                try {
                    // The command is JSON shaped like {"type":"mute_video","value":true}. Unknown
                    // types are ignored, and malformed JSON is swallowed by the catch.
                    JSONObject json = new JSONObject(command);
                    String type = json.getString("type");
                    if (TextUtils.isEmpty(type)) return;

                    if (type.equals("mute_video")) {
                        remoteVideoMute = json.getBoolean("value");
                        ToastUtils.showShortToast(getActivity(), remoteVideoMute ? "对方已关闭摄像头" : "对方已打开摄像头");
                        // The opposite picture shows only when neither this side has hidden it nor
                        // the other side has turned its camera off.
                        handleEnableVideo(false, userName, !localVideoMute && !remoteVideoMute);
                    }
                } catch (Exception e) {
                }
            }
        }, new IZegoIMCallback() {
            @Override
            public void onUpdateOnlineCount(String roomId, int onlineCount) {
            }

            @Override
            public void onUserUpdate(ZegoUserState[] userStates, int updateType) {
            }

            @Override
            public void onRecvRoomMessage(String roomId, ZegoRoomMessage[] roomMessages) {

            }

            @Override
            public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {

            }
        }, new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> info) {
                // When the publish state code is 0, the camera state is sent again so the other
                // side matches this side's current mute flag.
                if (stateCode == 0) {
                    sendMuteVideoCommand(myVideoMute);
                }

            }

            @Override
            public void onJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onPublishQualityUpdate(String streamId, ZegoPublishStreamQuality quality) {
                onUserNetworkQuality(streamId, quality.quality);
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }
        }, new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamId) {

            }

            @Override
            public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
                onUserNetworkQuality(streamId, quality.quality);
            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {

            }
        });
    }

    /**
     * Stream ids take the form "<stream group>_<uid>". For example, group 123 and uid 456 give
     * "123_456". onUserNetworkQuality splits on "_" and expects exactly two parts, so neither part
     * may contain "_".
     */
    private String getStreamId(String uid) {
        return roomInfo.getStream_group_id() + "_" + uid;
    }

    public boolean getDidEnterRoom() {
        return didEnterRoom;
    }

    private int getVideoIndex() {
        return isBiller() ? 1 : 0;
    }

    private int getMySelfUid() {
        // This returns 0 until both sender and anchorEntity are known. The caller's own uid is
        // sender's, and the callee's is anchorEntity's.
        if (sender == null || anchorEntity == null) {
            return 0;
        }
        return UserManager.ins().isMySelf(roomInfo.getUid()) ? sender.getUid() : anchorEntity.getUid();
    }

    /**
     * This is the reverse of getMySelfUid: the caller's opposite is the anchor, and the callee's
     * is the sender.
     */
    private int getOppositeUid() {
        return UserManager.ins().isMySelf(roomInfo.getUid()) ? anchorEntity.getUid() : sender.getUid();
    }

    private void exitRoom() {
        dismissLoadingDialog();
        // The beauty dialog is dropped only if it is showing, and then it is dismissed first.
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
            beautyDialog = null;
        }
        MessageParser.removeMessageHandler(this);
        // 关闭画面
        if (startPreview) {
            // The preview is stopped and detached only if it was started, and then the flag is
            // reset.
            ZegoApiManager.getLiveRoom().stopPreview();
            ZegoApiManager.getLiveRoom().setPreviewView(null);
            startPreview = false;
        }
        if (!closingRoom) {
            if (isEnterRoom) {
                stopSoundLevel();
                ZegoApiManager.ins().stopPublisher();
                ZegoApiManager.ins().logout();
            }
            closingRoom = true;
            Log.d(TAG, "zego test room exit");
        }
        // The SDK is always uninitialised here, but stopping the sound monitor, stopping
        // publishing and logging out run at most once. The closingRoom flag guards them, and they
        // run only if the login path was entered. exitRoom can be reached from several places: a
        // disconnect, a failed login, a user cancel, or a close from the heartbeat or a push.
        ZegoApiManager.ins().unInitSDK();
        // If the room was entered, the activity finishes only once, guarded by isFinishRoom.
        // Before it finishes, the comment screen opens only for the billing user, and only when
        // the close status is above 3. If the room was never entered, the activity finishes at
        // once with no comment screen.
        if (isEnterRoom) {
            isEnterRoom = false;
            if (!isFinishRoom) {
                isFinishRoom = true;
                if (isBiller() && commentRoomInfo != null && commentRoomInfo.getStatus() > 3) {
                    CommentActivity.start(this, commentRoomInfo, isSender() ? anchorEntity : sender, isMeHangup);
                }
                finish();
                Log.d(TAG, "zego test room activity delay finish");
            }
        } else {
            finish();
            Log.d(TAG, "zego test room activity finish");
        }
    }
}
