/*
 * Drives a multi-seat live room screen with four video seats in a 2x2 grid plus audience voice
 * seats, whose occupants come from the room's link list indexed by seat position. That list is
 * refreshed by a one-second ticker that polls the server once heartBeatTime passes, and by the
 * responses to link, unlink, mute, host and PK requests; each refresh ends in updateStreamLinks,
 * which decides how every other seat is played. While the user holds no seat, all seats play CDN
 * streams. Once seated, the user joins a TRTC room (enterStreamRoom, completed by the listener's
 * onEnterRoom) and publishes through startPublish, and other seats play from TRTC, tracked by the
 * streamUids and rtcStreamUids maps.
 */
package com.jalrevex.xb.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.AppManager;
import com.faceunity.FURenderer;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomLinkData;
import com.jalrevex.entity.MultiRoomLinksBean;
import com.jalrevex.entity.MultiRoomVideoParamsBean;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.multilive.LiveToolEvent;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.CallManager;
import com.jalrevex.xb.manager.FURenderManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.activity.MainActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.view.RoomGiftAnimationView;
import com.jalrevex.xb.ui.view.VCNoticePannel;
import com.jalrevex.xb.ui.view.multilive.MultiLiveAudienceSeatItemView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveAudienceSeatView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveBulletinBar;
import com.jalrevex.xb.ui.view.multilive.MultiLiveLianmaiToolView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveNavigationBar;
import com.jalrevex.xb.ui.view.multilive.MultiLiveSeatView;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.DisplayUtil;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.jalrevex.xb.view.dialog.MultiRoomGiftDialog;
import com.jalrevex.xb.view.dialog.MultiRoomUserInfoDialog;
import com.jalrevex.xb.view.dialog.SmashEggDialog;
import com.tencent.qcloud.uikit.common.utils.ScreenUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * setRoomInfo, and optionally setShowSmashEgg, must be called before initViews, because view setup
 * reads roomInfo directly. onDestroy leaves the stream room and tells the server. Seat views carry
 * their seat index as an Integer tag, and onClick and onLongClick cast that tag back to find the
 * seat.
 */
public class MultiRoomFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {
    /*-----------------------  视图  -----------------------*/
    MultiLiveNavigationBar multiNacigationBar;
    MultiLiveBulletinBar multiBulletinBar;
    MultiLiveAudienceSeatView multiAudienceSeat;
    LinearLayout multiSeatContainer;
    MultiLiveSeatView multiSeatLive1;
    MultiLiveSeatView multiSeatLive2;
    MultiLiveSeatView multiSeatLive3;
    MultiLiveSeatView multiSeatLive4;
    RelativeLayout rlPkPanel;
    ImageView ivPkBg;
    TextView tvPkTime;
    VCNoticePannel multiChatter;
    MultiLiveLianmaiToolView multiLianmaiTool;
    RoomGiftAnimationView multiGiftAnimation;
    LinearLayout multiChatPanel;
    View multiChatBg;
    EditText multiChatInput;
    TextView multiChatSend;
    ImageView ivSmashEgg;
    /*----------------------- 参数  -----------------------*/
    private static final int HEART_BEAT_MAX_DURATION = 10 * 1000;
    /**
     * Retry delay after a failed room poll; a successful poll waits HEART_BEAT_MAX_DURATION (10 s)
     * instead.
     */
    private static final int HEART_BEAT_MIN_DURATION = 2 * 1000;
    // TRTC SDKAppID
    private static final int TRTC_SDK_APP_ID = 0;
    /**
     * Room id sent with every server request; setRoomInfo sets it together with roomInfo.
     */
    private String roomid = null;
    /**
     * Latest room snapshot. getRoom_links() is used as a list indexed by seat position: entries
     * 0-3 feed the video seats and entries from 4 on feed the audience seats. setLinkData replaces
     * entries in place by their pos.
     */
    private MultiRoomInfo roomInfo = null;
    /**
     * When 1, initViews opens the smash-egg dialog once at start; it is set through
     * setShowSmashEgg before the views are built.
     */
    private int showSmashEgg = 0;
    /**
     * Busy flag shared by the link, unlink and mute requests, so only one of these seat operations
     * is in flight at a time; both onNext and onError clear it.
     */
    private boolean linkLoading = false;
    /**
     * Time in ms of the last successful unlink; serverLinkLiveRoom refuses a new link request
     * within 2000 ms of it.
     */
    private long lastUnlinkTime = 0;
    /**
     * Shared by the bring-up and bring-down requests, so inviting and removing another user cannot
     * overlap.
     */
    private boolean bringLinkLoading = false;
    private boolean tickOffLoading = false;
    private boolean heartBeatLoading = false;
    /**
     * Wall-clock ms after which the next one-second tick polls room info. Because it starts at 0,
     * the first tick polls at once. A poll then pushes it 10 s ahead on success or 2 s on error,
     * and updateRoomInfo sets it to now to force a poll on the next tick.
     */
    private long heartBeatTime = 0;
    /**
     * Handle for the ticker started in beginInterval; cancelTimer unsubscribes it after a
     * successful server exit.
     */
    private Subscription timeSubscription = null;
    /**
     * True only between the listener's onEnterRoom and exitStreamRoom. startPublish and the remote
     * play methods do nothing while it is false.
     */
    private boolean isEnterStreamRoom = false;
    /**
     * Set when enterRoom is requested and cleared by onEnterRoom or exitStreamRoom, so repeated
     * join calls during the asynchronous join are ignored.
     */
    private boolean isEnterStreamRoomLoading = false;
    private boolean isPublishing = false;
    /**
     * True while local audio is being sent, plus video for a video seat. startPublish uses it to
     * tell a first publish from a seat move, and stopPublish uses it to make a second stop a
     * no-op.
     */
    private boolean isStreamPublishing = false;
    private boolean isSendingText = false;
    /**
     * True while the custom-capture preview runs; exposed through getStartPreview.
     */
    private boolean startPreview = false;
    /**
     * Selects the capture path. True uses ZegoApiManager with a TextureView preview through
     * setupCustomCapture; false uses TRTC's own local preview in a TXCloudVideoView.
     */
    private boolean enableCustomCapture = true;

    /**
     * Busy flags for the PK start and host-mode requests, each cleared on both success and error.
     */
    private boolean isPkLoading = false;
    private boolean isHostLoading = false;

    /**
     * Set once custom capture starts, so that exitStreamRoom knows to uninitialise the Zego SDK.
     */
    private boolean isZegoInit = false;
    /**
     * Seat index (0-3) currently enlarged by playLiveSeatAnimation, or Integer.MAX_VALUE while the
     * 2x2 grid is shown.
     */
    private int scalePos = Integer.MAX_VALUE;

    /**
     * The user's own seat position in room_links, or Integer.MAX_VALUE when not seated. The code
     * treats values above 9 as not seated, and that selects CDN playback in updateStreamLinks.
     */
    private int myPos = Integer.MAX_VALUE;
    /**
     * Uids present in the TRTC room (value 1), kept up to date by the listener's remote enter and
     * leave callbacks. A seat starts TRTC playback only for a uid found here.
     */
    private SparseIntArray streamUids = new SparseIntArray();
    /**
     * Uids whose TRTC stream is currently bound to a seat view (value 1). This keeps a uid from
     * being started twice and limits stopRemoteView to uids that were actually started.
     */
    private SparseIntArray rtcStreamUids = new SparseIntArray();

    private FURenderer fuRenderer = null;
    /**
     * Preview view for the local camera. startPublish creates it lazily, and it is dropped when
     * video publishing stops; its type follows enableCustomCapture.
     */
    private View localVideoView = null;

    /**
     * The four video seat views in tag order 0-3, filled by initSeatLives, so index i pairs with
     * room_links entry i.
     */
    private List<MultiLiveSeatView> videoLinkViews = new ArrayList<>();

    private TRTCCloud trtcCloud;
    private TRTCCloudMultiRoomListenerImpl trtcListener;

    /**
     * Weak references let the fragment reach the last opened dialog, to dismiss or refresh it,
     * without keeping a closed dialog reachable.
     */
    private WeakReference<MultiRoomUserInfoDialog> userInfoDialog = null;
    private WeakReference<MultiRoomGiftDialog> giftDialog = null;
    /**
     * Sheet returned by showRoomActionSheet; each of its listeners dismisses it and then clears
     * this field.
     */
    private ActionSheet userActionSheet = null;
    /*----------------------- 申明周期  -----------------------*/

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops publishing and leaves TRTC before sending the server exit request; unregistering
        // pairs with the register call in initViews.
        exitRoom();
        EventBus.getDefault().unregister(this);
    }

    /*----------------------- 抽象函数  -----------------------*/
    @Override
    protected void getData() {
    }

    @Override
    protected void findViews(View view) {
    }

    /**
     * The order matters. View setup fills videoLinkViews and the seat tags, setData pushes
     * roomInfo to the views, updateStreamLinks needs both of those, and the ticker starts last.
     * roomInfo must already be set through setRoomInfo.
     */
    @Override
    protected void initViews() {
        initViews(roomInfo);
        setData(roomInfo);
        updateStreamLinks();
        beginInterval();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_multi_room;
    }

    /*----------------------- 自定义函数  -----------------------*/
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        int pos;
        switch (view.getId()) {
            case R.id.multi_chat_bg:
                break;
            case R.id.tv_send:
                // Send button. Empty input only shows a toast. Otherwise the text goes to the
                // server and, when the input method manager is available, the keyboard is hidden
                // and the panel is cleared and hidden.
                String inputStr = multiChatInput.getText().toString();
                if (inputStr == null || inputStr.isEmpty()) {
                    ToastUtils.showLongToast(getActivity(), "请输入内容");
                } else {
                    sendChatMessage(inputStr);
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        multiChatInput.setText(null);
                        multiChatPanel.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.iv_smash_egg:
                SmashEggDialog.newInstance(0, roomInfo.getRoom_id())
                        .show(getChildFragmentManager(), "");
                break;
            default:
                pos = (int) view.getTag();
                // Seat clicks arrive here, where the tag is the seat index: 0-3 for video seats
                // and 4 and up for audience seats. An empty seat (uid 0) requests a link at that
                // position, the user's own seat unlinks, and any other occupant opens the user
                // panel. Indices beyond room_links are ignored.
                if (pos < roomInfo.getRoom_links().size()) {
                    MultiRoomLinksBean link = roomInfo.getRoom_links().get(pos);
                    int myUid = UserManager.ins().getUid();
                    if (link.getUid() == 0) {
                        linkLiveRoom(pos);
                    } else if (link.getUid() == myUid) {
                        unlinkLiveRoom();
                    } else {
                        showUserPanel(link.getUid());
                    }
                }
                break;
        }
    }


    @Override
    public boolean onLongClick(View view) {
        // Only the four video seats register this listener, so the tag is 0-3. Returning true
        // consumes the long press, so no click follows it.
        int pos = (int) view.getTag();
        playLiveSeatAnimation(pos);
        return true;
    }

    /**
     * Must be called before the fragment builds its views; roomid is taken from the same object.
     */
    public void setRoomInfo(MultiRoomInfo info) {
        roomInfo = info;
        roomid = info.getRoom_id();
    }

    public void updateRoomInfo() {
        // Setting the poll deadline to now makes the next one-second tick fetch room info instead
        // of waiting out the current delay.
        heartBeatTime = new Date().getTime();
    }

    private void initViews(MultiRoomInfo info) {
        initSeatLives();
        for (int i = 0; i < multiAudienceSeat.getAudienceSeatViews().size(); i++) {
            MultiLiveAudienceSeatItemView seat = multiAudienceSeat.getAudienceSeatViews().get(i);
            // Audience seats get tags 4, 5, and so on, so each tag equals the seat's index in
            // room_links, continuing after the four video seats.
            seat.setTag(i + 4);
            seat.setOnClickListener(this);
        }

        int uid = UserManager.ins().getUid();
        // Finds the user's own seat. With no match myPos stays Integer.MAX_VALUE (not seated); if
        // the uid appears twice, the last match wins because the loop does not break.
        int pos = Integer.MAX_VALUE;
        for (MultiRoomLinksBean link : info.getRoom_links()) {
            if (link.getUid() == uid) {
                pos = link.getPos();
            }
        }
        myPos = pos;

        multiNacigationBar.setLeftViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow moves the whole task to the background instead of finishing it,
                // so the fragment is not destroyed and its streams are not stopped here.
                getActivity().moveTaskToBack(true);
            }
        });
        multiNacigationBar.setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomActionSheet();
            }
        });
        multiChatter.setImGroupId(info.getIm_group_id());
        multiChatPanel.setVisibility(View.INVISIBLE);
        multiChatBg.setOnClickListener(this);
        multiChatBg.setFocusableInTouchMode(true);
        multiChatInput.setFocusable(true);
        multiChatInput.setFocusableInTouchMode(true);
        // Losing focus closes the chat panel with the same cleanup as after a send: the keyboard
        // is hidden, the text is cleared and the panel is hidden.
        multiChatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        multiChatInput.setText(null);
                        multiChatPanel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        multiChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is handled. Empty text returns false so the event is
                // not consumed; every other case, including a successful send or a different
                // action, returns true.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    String inputStr = multiChatInput.getText().toString();
                    if (inputStr == null || inputStr.isEmpty()) {
                        ToastUtils.showLongToast(getActivity(), "请输入内容");
                        return false;
                    } else {
                        sendChatMessage(inputStr);
                        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            multiChatInput.setText(null);
                            multiChatPanel.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                return true;
            }
        });
        multiChatSend.setOnClickListener(this);
        multiGiftAnimation.setImGroupId(roomInfo.getIm_group_id());
        multiGiftAnimation.setTopMargin(DensityUtils.dip2px(getContext(), 50f));

        // The chat starts with a fixed platform notice, followed by the room's own notice.
        multiChatter.addMultiRoomMsg("本平台倡导绿色直播，对直播内容24小时在线巡查。任何传播违法、违规、低俗、暴力等不良信息将会封停账号");
        multiChatter.addMultiRoomMsg(roomInfo.getNotice());
        multiChatter.setOnClickUserListner(new VCNoticePannel.IOnClickUserListener() {

            @Override
            public void onClick(int uid) {
                showUserPanel(uid);
            }
        });
        ivSmashEgg.setOnClickListener(this);
        // Opens the smash-egg dialog right away when setShowSmashEgg(1) was called before the
        // views were built.
        if (showSmashEgg == 1) {
            SmashEggDialog.newInstance(0, roomInfo.getRoom_id())
                    .show(getChildFragmentManager(), "");
        }
    }

    private void initSeatLives() {
        // Tags 0-3 mark the video seat indices for onClick and onLongClick, and the views are
        // appended to videoLinkViews in the same order.
        multiSeatLive1.setTag(0);
        multiSeatLive1.setOnClickListener(this);
        multiSeatLive1.setOnLongClickListener(this);
        videoLinkViews.add(multiSeatLive1);

        multiSeatLive2.setTag(1);
        multiSeatLive2.setOnClickListener(this);
        multiSeatLive2.setOnLongClickListener(this);
        videoLinkViews.add(multiSeatLive2);

        multiSeatLive3.setTag(2);
        multiSeatLive3.setOnClickListener(this);
        multiSeatLive3.setOnLongClickListener(this);
        videoLinkViews.add(multiSeatLive3);

        multiSeatLive4.setTag(3);
        multiSeatLive4.setOnClickListener(this);
        multiSeatLive4.setOnLongClickListener(this);
        videoLinkViews.add(multiSeatLive4);

        // screenSize[0] feeds all horizontal sizes. A height-to-width ratio below 16:9 doubles the
        // inset from 24 dp to 48 dp. Example: 1080 by 2340 px at 3 px per dp gives a ratio of
        // about 2.17, so the inset is 72 px and the gap 24 px; seat = (1080 - 72 - 24) / 2 = 492,
        // and the second column and row start at 516.
        int[] screenSize = ScreenUtil.getScreenSize();
        int insetX = DisplayUtil.dip2px(24);
        if ((float)screenSize[1] / screenSize[0] < (16f / 9f)) {
            insetX = DisplayUtil.dip2px(48);
        }
        int offsetY = DisplayUtil.dip2px(8);
        int seatSize = (screenSize[0] - insetX - offsetY) / 2;
        int offsetX = seatSize + offsetY;

        // Seats 1-4 fill a square 2x2 grid left to right, then top to bottom.
        // playLiveSeatAnimation rebuilds the same layout when it restores from zoom.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(seatSize, seatSize);
        params1.leftMargin = 0;
        params1.topMargin = 0;
        multiSeatLive1.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(seatSize, seatSize);
        params2.leftMargin = offsetX;
        params2.topMargin = 0;
        multiSeatLive2.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(seatSize, seatSize);
        params3.leftMargin = 0;
        params3.topMargin = offsetX;
        multiSeatLive3.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(seatSize, seatSize);
        params4.leftMargin = offsetX;
        params4.topMargin = offsetX;
        multiSeatLive4.setLayoutParams(params4);
    }


    /**
     * Encoder settings come from roomInfo's video params only when trtc_resolution is positive.
     * Otherwise, or when there are no params, the fixed defaults below apply.
     */
    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        MultiRoomVideoParamsBean params = roomInfo.getRoom_video_params();
        if (params != null) {
            if (params.getTrtc_resolution() > 0) {
                encParam.videoResolution = params.getTrtc_resolution();
                encParam.videoFps = params.getFps();
                encParam.videoBitrate = params.getBitrate();
            } else {
                encParam.videoResolution = 7;
                encParam.videoFps = 15;
                encParam.videoBitrate = 350;
            }
        } else {
            encParam.videoResolution = 7;
            encParam.videoFps = 15;
            encParam.videoBitrate = 350;
        }
        encParam.videoResolutionMode = 1;
        trtcCloud.setVideoEncoderParam(encParam);

        // Network quality control is handed to the server, and the big remote stream is preferred
        // for playback.
        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = TRTCCloudDef.VIDEO_QOS_CONTROL_SERVER;
        qosParam.preference = 1;
        trtcCloud.setNetworkQosParam(qosParam);

        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Starts the asynchronous TRTC join. The shared TRTCCloud and its listener are created on
     * first use. The join finishes in the listener's onEnterRoom, which sets isEnterStreamRoom and
     * publishes at myPos, so myPos must hold the target seat by then.
     */
    private void enterStreamRoom() {
        if (isEnterStreamRoomLoading || isEnterStreamRoom) {
            return;
        }
        isEnterStreamRoomLoading = true;

        if (trtcCloud == null) {
            trtcListener = new TRTCCloudMultiRoomListenerImpl(this);
            trtcCloud = TRTCCloud.sharedInstance(getContext());
            trtcCloud.setListener(trtcListener);
        }
        // 配置视频参数
        setTRTCCloudParam();
        // The TRTC user id is the account uid as a string, which matches how the listener parses
        // remote ids back to int. The room is roomInfo's stream group id, and the account's user
        // signature authenticates the join.
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(TRTC_SDK_APP_ID, UserManager.ins().getStringUid(),
                UserManager.ins().getUserEntity().getTls_usersig(), roomInfo.getStream_group_id(),
                "",
                "{\"Str_uc_params\":{\"pure_audio_push_mod\":1}}");

        trtcCloud.setGSensorMode(2);
        // Requests volume callbacks every 200 ms. Custom capture is switched on when frames come
        // from the Zego path.
        trtcCloud.enableAudioVolumeEvaluation(200); // 开启音量回调
        trtcCloud.enableCustomVideoCapture(enableCustomCapture); // 开启自定义采集
        trtcCloud.enterRoom(trtcParams, 1);

    }

    /**
     * Undoes what enterStreamRoom and startPublish set up. It stops publishing at myPos while that
     * is still the seat being left, leaves and releases TRTC, and uninitialises Zego if it was
     * used. It then resets the stream flags and both uid maps, so the next join starts clean.
     */
    private void exitStreamRoom() {
        if (isStreamPublishing) {
            stopPublish(myPos);
        }
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            // The listener is cleared before the field is dropped, so later SDK callbacks no
            // longer reach this fragment.
            trtcCloud.setListener(null);
            trtcCloud = null;
            trtcListener = null;
        }
        if (isZegoInit) {
            ZegoApiManager.ins().unInitSDK();
        }
        isEnterStreamRoom = false;
        isEnterStreamRoomLoading = false;
        isPublishing = false;
        isStreamPublishing = false;
        streamUids.clear();
        rtcStreamUids.clear();
    }

    // 上麦
    private void linkLiveRoom(int linkPos) {
        // Seat positions above 9 are rejected. -1 passes this check and makes serverLinkLiveRoom
        // omit pos from the request.
        if (linkPos > 9) {
            return;
        }
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        serverLinkLiveRoom(linkPos);
        isPublishing = false;
    }

    /**
     * Requires a joined TRTC room. Starts sending from seat linkPos, or moves an existing publish
     * there. The seat's type in roomInfo decides the media: 1 means camera capture runs, and audio
     * always goes through TRTC local audio.
     */
    private void startPublish(int linkPos) {
        if (!isEnterStreamRoom || linkPos > 9) {
            return;
        }
        MultiRoomLinksBean link = roomInfo.getRoom_links().get(linkPos);
        boolean isPublishVideo = (link.getType() == 1);
        // Seat change while publishing. The preview is stopped only when going from video to audio
        // and started only when going from audio to video; video to video just moves the same view
        // to the new seat. Going from audio to video lifts the video mute of the first publish.
        if (isStreamPublishing) {
            // There is nothing to move if the old seat index is outside room_links or equals the
            // target.
            if ((myPos >= roomInfo.getRoom_links().size()) || myPos == linkPos) {
                return;
            }
            // 判断原流是否为视频流
            boolean isOldPublishVideo = (roomInfo.getRoom_links().get(myPos).getType() == 1);
            // 停止预览
            if (isOldPublishVideo) {
                if (!isPublishVideo) {
                    // 停止预览
                    if (enableCustomCapture) {
                        ZegoApiManager.getLiveRoom().stopPreview();
                        ZegoApiManager.getLiveRoom().setPreviewView(null);
                        startPreview = false;
                    } else {
                        trtcCloud.stopLocalPreview();
                    }
                    // Dropping the reference makes the next video publish create a fresh preview
                    // view.
                    if (localVideoView != null) {
                        localVideoView = null;
                    }
                }
                // Detaches the preview from the old seat. When the new seat is also video, the
                // same view is reattached to it below.
                videoLinkViews.get(myPos).setPublishView(null);
            }
            // 开启预览
            if (isPublishVideo) {
                if (!isOldPublishVideo) {
                    // 开启预览
                    if (localVideoView == null) {
                        if (enableCustomCapture) {
                            localVideoView = new TextureView(getContext());
                        } else {
                            localVideoView = new TXCloudVideoView(getContext());
                        }
                        localVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }

                    fuRenderer = FURenderManager.getInstance().getFuRenderer();

                    if (enableCustomCapture) {
                        setupCustomCapture();
                    } else {
                        trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                        trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
                        trtcCloud.startLocalPreview(true, (TXCloudVideoView) localVideoView);
                    }
                    trtcCloud.muteLocalVideo(link.getVideo_mute() == 1);
                }
                videoLinkViews.get(linkPos).setPublishView(localVideoView);
            }
            return;
        }
        // First publish. Local video is muted for an audio seat, or when the seat's video_mute is
        // 1.
        isStreamPublishing = true;
        trtcCloud.muteLocalVideo(!isPublishVideo || link.getVideo_mute() == 1);
        if (isPublishVideo) {
            if (localVideoView == null) {
                if (enableCustomCapture) {
                    localVideoView = new TextureView(getContext());
                } else {
                    localVideoView = new TXCloudVideoView(getContext());
                }
                localVideoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The preview view is attached to the seat before capture starts, so the Zego preview
            // or the TRTC local preview has a target to draw into.
            videoLinkViews.get(linkPos).setPublishView(localVideoView);

            fuRenderer = FURenderManager.getInstance().getFuRenderer();

            if (enableCustomCapture) {
                setupCustomCapture();
            } else {
                trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
                trtcCloud.startLocalPreview(true, (TXCloudVideoView) localVideoView);
            }
        }

        // Audio is always published through TRTC, for video and audio seats alike, and follows the
        // seat's mute flag.
        trtcCloud.startLocalAudio();
        trtcCloud.muteLocalAudio(link.getMute() == 1);
    }

    /**
     * isZegoInit lets exitStreamRoom uninitialise the SDK later. Init is asynchronous, and
     * callback states other than STATE_READY are ignored.
     */
    private void setupCustomCapture() {
        /****************自定义采集********************/
        isZegoInit = true;

        // 开启第三方采集
        ZegoApiManager.setEnableExternalAudioDevice(true);

        ZegoApiManager.ins().init(new ZegoApiManager.IZegoInitCallBack() {
            @Override
            public void callback(int state) {
                if (state != ZegoApiManager.STATE_READY) {
                    return;
                }
                initUI();
            }
        });
    }

    /**
     * Runs only after the init callback reports STATE_READY. Mic and speaker stay off because audio is
     * sent through trtcCloud.startLocalAudio; this path handles camera and preview only. Without
     * video params or a positive trtc_resolution it falls back to 540x960 at 15 fps and 850.
     */
    private void initUI() {
        // 开启码率控制
        ZegoApiManager.getLiveRoom().enableTrafficControl(3, true);

        // 设置分辨率和码率
        MultiRoomVideoParamsBean params = roomInfo.getRoom_video_params();
        if (params != null && params.getTrtc_resolution() > 0) {
            ZegoApiManager.ins().setAvConfig(params.getWidth(), params.getHeight(), params.getFps(), params.getBitrate());
        } else {
            ZegoApiManager.ins().setAvConfig(540, 960, 15, 850);
        }

        // 设置预览视图
        ZegoApiManager.ins().setPreview(localVideoView);

        // 初始配置
        ZegoApiManager.ins().enableMic(false);
        ZegoApiManager.ins().enableSpeaker(false);
        ZegoApiManager.ins().enableCamera(true);
        ZegoApiManager.ins().setFrontCam(true);

        // startPublish and stopPublish clear this flag again whenever they stop the Zego preview.
        ZegoApiManager.ins().enablePreview(true);

        startPreview = true;
    }

    /**
     * Stops local capture for the seat at linkPos. The seat's type in roomInfo tells whether the
     * camera preview was running, so callers pass the seat being left before roomInfo is
     * overwritten. A second call does nothing until startPublish runs again.
     */
    private void stopPublish(int linkPos) {
        if (!isStreamPublishing) {
            return;
        }
        isStreamPublishing = false;
        boolean isPublishVideo = (roomInfo.getRoom_links().get(linkPos).getType() == 1);
        if (isPublishVideo) {
            if (enableCustomCapture) {
                ZegoApiManager.getLiveRoom().stopPreview();
                ZegoApiManager.getLiveRoom().setPreviewView(null);
                startPreview = false;
            } else {
                trtcCloud.stopLocalPreview();
            }

            if (localVideoView != null) {
                videoLinkViews.get(linkPos).setPublishView(null);
                localVideoView = null;
            }
        }

        trtcCloud.stopLocalAudio();
    }

    /**
     * Plays a remote video seat from TRTC. The uid's audio is unmuted first, but video rendering
     * starts only if the uid has joined the TRTC room and is not already bound. A uid that is not
     * present yet gets picked up when onRemoteUserEnterRoom later calls updateStreamLinks.
     */
    private void startRTCVideoPlay(MultiLiveSeatView view, int uid) {
        if (!isEnterStreamRoom) {
            return;
        }
        String playUid = String.valueOf(uid);
        trtcCloud.muteRemoteAudio(playUid, false);
        if (streamUids.get(uid) != 1) {
            return;
        }
        if (rtcStreamUids.get(uid) == 1) {
            return;
        }
        rtcStreamUids.put(uid, 1);
        view.startTRTCPlay(trtcCloud, uid);
    }

    /**
     * Reverse of startRTCVideoPlay. It always stops the seat view's render and mutes the uid, but
     * calls stopRemoteView and clears the bound mark only if the uid was bound.
     */
    private void stopRTCVideoPlay(MultiLiveSeatView view, int uid) {
        if (!isEnterStreamRoom) {
            return;
        }
        view.stopTRTCPlay();
        String playUid = String.valueOf(uid);
        trtcCloud.muteRemoteAudio(playUid, true);
        if (rtcStreamUids.get(uid) != 1) {
            return;
        }
        rtcStreamUids.delete(uid);
        trtcCloud.stopRemoteView(playUid);
    }

    /**
     * Audio-only variant for audience seats. Binding hands the uid to the seat view through
     * setStreamUid, with no video rendering.
     */
    private void startRTCVoicePlay(MultiLiveAudienceSeatItemView view, int uid) {
        if (!isEnterStreamRoom) {
            return;
        }
        String playUid = String.valueOf(uid);
        trtcCloud.muteRemoteAudio(playUid, false);
        if (streamUids.get(uid) != 1) {
            return;
        }
        if (rtcStreamUids.get(uid) == 1) {
            return;
        }
        rtcStreamUids.put(uid, 1);
        view.setStreamUid(uid);
    }

    /**
     * Clears the seat's stream uid and mutes the remote audio; the bound mark is removed only if
     * it is present.
     */
    private void stopRTCVoicePlay(MultiLiveAudienceSeatItemView view, int uid) {
        if (!isEnterStreamRoom) {
            return;
        }
        view.setStreamUid(0);
        String playUid = String.valueOf(uid);
        trtcCloud.muteRemoteAudio(playUid, true);
        if (rtcStreamUids.get(uid) != 1) {
            return;
        }
        rtcStreamUids.delete(uid);
    }

    /**
     * Opens the info dialog for another user; one's own uid does nothing. Management actions go to
     * room managers (matched by uid string in getManagers), to a host account in a room with host
     * set, and to the room owner. isOnLink tells the dialog whether the user holds a seat.
     */
    private void showUserPanel(int uid) {
        int myUid = UserManager.ins().getUid();
        if (uid == myUid) {
            return;
        }
        AccountInfo userAccountInfo = UserManager.ins().getAccountInfo();
        boolean canManager = false;
        if (roomInfo.getManagers().contains(String.valueOf(UserManager.ins().getUid()))) {
            canManager = true;
        } else if (roomInfo != null && roomInfo.getHost() == 1 && userAccountInfo != null
                && userAccountInfo.getHost() == 1) {
            canManager = true;
        } else if (roomInfo != null && roomInfo.getOwner_uid() == UserManager.ins().getUid()) {
            canManager = true;
        }
        boolean isOnLink = false;
        for (MultiRoomLinksBean link: roomInfo.getRoom_links()) {
            if (link.getUid() == uid) {
                isOnLink = true;
                break;
            }
        }
        // This local variable shadows the field, so the callbacks reach the stored dialog through
        // MultiRoomFragment.this.userInfoDialog, which is assigned right after show.
        MultiRoomUserInfoDialog userInfoDialog = new MultiRoomUserInfoDialog(getActivity(), uid, canManager, isOnLink);
        WeakReference<MultiRoomFragment> fragment = new WeakReference<>(this);
        userInfoDialog.setDialogListener(new MultiRoomUserInfoDialog.IOnMultiRoomUserInfoPanelClickListener() {
            @Override
            public void onClickAvatar(AnchorEntity user) {
                UserDetailActivity.start(getActivity(), user);
            }

            @Override
            public void onClickGift(AnchorEntity user) {
                ArrayList<AnchorEntity> users = new ArrayList<>();
                users.add(user);
                sendGift(users, 1);
                if (MultiRoomFragment.this.userInfoDialog.get() != null) {
                    MultiRoomFragment.this.userInfoDialog.get().dismiss();
                }
            }

            @Override
            public void onClickVideo(AnchorEntity user) {
                // The video call runs on the main activity found in the app's activity stack, and
                // only while the weak fragment reference is still set.
                if (fragment.get() != null) {
                    CallManager.beginVideoCall(
                            AppManager.getInstance().findActivity(MainActivity.class), fragment.get(), user, 1, "");
                }
            }

            @Override
            public void onClickLink(AnchorEntity user) {
                // Invite, remove and kick only send server requests and show a toast; the
                // resulting seat changes reach the screen on a later room poll.
                serverBringUpLink(user.getUid());
            }

            @Override
            public void onClickUnlink(AnchorEntity user) {
                serverBringDownLink(user.getUid());
            }

            @Override
            public void onClickTickOff(AnchorEntity user) {
                serverTickOffLiveRoom(user.getUid());
            }
        });
        userInfoDialog.show();
        this.userInfoDialog = new WeakReference<>(userInfoDialog);
    }

    /**
     * Type 0 is the toolbar gift to every other seated video user, and setData refreshes its
     * recipients on each poll. Type 1 is a gift to one user from the info panel. If the dialog
     * fails to show, the exception is only printed.
     */
    private void sendGift(ArrayList<AnchorEntity> users, int type) {
        MultiRoomGiftDialog giftDialog = new MultiRoomGiftDialog(getActivity(), users, roomInfo.getRoom_id(), type);
        this.giftDialog = new WeakReference<>(giftDialog);
        try {
            giftDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateStreamLinks() {
        // Matches playback of every seat except the user's own to the current room_links. All
        // stops run before any starts, so a uid that moved seats is unbound from its old view
        // first; otherwise rtcStreamUids would still mark it bound and its start would be skipped.
        // Video seat i reads room_links entry i and audience seat i reads entry 4 + i.
        List<MultiLiveAudienceSeatItemView> voiceLinks = multiAudienceSeat.getAudienceSeatViews();
        for (int i = 0; i < videoLinkViews.size(); i++) {
            MultiLiveSeatView videoSeat = videoLinkViews.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(i);
            if (myPos == link.getPos()) {
                continue;
            }
            // Not seated: any TRTC playback on this seat is stopped. The CDN stream is stopped
            // only if the view's URL is empty or differs from the link's, so an unchanged CDN
            // stream is left as it is before startCDNStream runs.
            if (myPos > 9) {
                if (link.getUid() > 0) {
                    stopRTCVideoPlay(videoSeat, link.getUid());
                }
                if (videoSeat.getStreamUid() > 0) {
                    stopRTCVideoPlay(videoSeat, videoSeat.getStreamUid());
                }
                if (videoSeat.getStreamUrl() == null || videoSeat.getStreamUrl().isEmpty()
                        || !videoSeat.getStreamUrl().equals(link.getStream_url())) {
                    videoSeat.stopCDNStream();
                }
            } else {
                // Seated: CDN playback always stops, and the TRTC stream stops only when the
                // seat's occupant changed, so an unchanged occupant keeps playing.
                videoSeat.stopCDNStream();
                if (videoSeat.getStreamUid() > 0 && link.getUid() != videoSeat.getStreamUid()) {
                    stopRTCVideoPlay(videoSeat, videoSeat.getStreamUid());
                }
            }
        }
        for (int i = 0; i < voiceLinks.size(); i++) {
            MultiLiveAudienceSeatItemView voiceSeat = voiceLinks.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(videoLinkViews.size() + i);
            if (myPos == link.getPos()) {
                continue;
            }
            if (myPos > 9) {
                if (link.getUid() > 0) {
                    stopRTCVoicePlay(voiceSeat, link.getUid());
                }
                if (voiceSeat.getStreamUid() > 0) {
                    stopRTCVoicePlay(voiceSeat, voiceSeat.getStreamUid());
                }
                if (voiceSeat.getStreamUrl() == null || voiceSeat.getStreamUrl().isEmpty()
                        || !voiceSeat.getStreamUrl().equals(link.getStream_url())) {
                    voiceSeat.stopCDNStream();
                }
            } else {
                voiceSeat.stopCDNStream();
                if (voiceSeat.getStreamUid() > 0 && link.getUid() != voiceSeat.getStreamUid()) {
                    stopRTCVoicePlay(voiceSeat, voiceSeat.getStreamUid());
                }
            }
        }

        // Start pass. An unseated user plays every seat from CDN; a seated user starts TRTC for
        // each occupied seat.
        for (int i = 0; i < videoLinkViews.size(); i++) {
            MultiLiveSeatView videoSeat = videoLinkViews.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(i);
            if (myPos == link.getPos()) {
                continue;
            }
            if (myPos > 9) {
                videoSeat.startCDNStream();
            } else if (link.getUid() > 0) {
                startRTCVideoPlay(videoSeat, link.getUid());
            }
        }
        for (int i = 0; i < voiceLinks.size(); i++) {
            MultiLiveAudienceSeatItemView voiceSeat = voiceLinks.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(videoLinkViews.size() + i);
            if (myPos == link.getPos()) {
                continue;
            }
            if (myPos > 9) {
                voiceSeat.startCDNStream();
            } else if (link.getUid() > 0) {
                startRTCVoicePlay(voiceSeat, link.getUid());
            }
        }
    }

    /**
     * Replaces the whole snapshot and pushes it to every view; the seat views get 1-based seat
     * numbers. An open toolbar gift dialog (type 0) has its recipient list rebuilt from the
     * occupied video seats, excluding the user's own.
     */
    private void setData(MultiRoomInfo info) {
        roomInfo = info;
        multiNacigationBar.setData(roomInfo);
        multiBulletinBar.setData(roomInfo);
        multiAudienceSeat.setData(roomInfo);
        multiSeatLive1.setSeatData(roomInfo, 1);
        multiSeatLive2.setSeatData(roomInfo, 2);
        multiSeatLive3.setSeatData(roomInfo, 3);
        multiSeatLive4.setSeatData(roomInfo, 4);
        multiLianmaiTool.setData(roomInfo);
        if (giftDialog != null && giftDialog.get() != null && giftDialog.get().getType() == 0) {
            ArrayList<AnchorEntity> userList = new ArrayList<>();
            for (MultiRoomLinksBean link: roomInfo.getRoom_links()) {
                if (link.getUid() > 0 && link.getUid() != UserManager.ins().getUid() && link.getType() == 1) {
                    userList.add(link.getUser_info());
                }
            }
            giftDialog.get().setUserInfos(userList);
        }
        // PK states 0 and 1 show the panel with different backgrounds. Any other state, or no PK
        // info, hides the panel and clears the image.
        if (roomInfo.getPk_info() != null) {
            if (roomInfo.getPk_info().getState() == 0) {
                rlPkPanel.setVisibility(View.VISIBLE);
                ivPkBg.setImageResource(R.drawable.img_mplive_vs);
            } else if (roomInfo.getPk_info().getState() == 1) {
                rlPkPanel.setVisibility(View.VISIBLE);
                ivPkBg.setImageResource(R.drawable.img_mplive_fa);
            } else {
                rlPkPanel.setVisibility(View.INVISIBLE);
                ivPkBg.setImageResource(0);
            }
        } else {
            rlPkPanel.setVisibility(View.INVISIBLE);
            ivPkBg.setImageResource(0);
        }
        updatePkTime();
        // The smash-egg button shows only when luck_draw_type is 1.
        ivSmashEgg.setVisibility(roomInfo.getLuck_draw_type() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Applies a seat operation's result in place. The returned link replaces the entry at its pos,
     * then the returned unlink replaces its own entry. myPos becomes the new link's pos, or
     * Integer.MAX_VALUE when the response has no link, which is how an unlink leaves the user
     * unseated. Only seat-related views are refreshed; callers run updateStreamLinks afterwards.
     */
    private void setLinkData(MultiRoomLinkData info) {
        List<MultiRoomLinksBean> links = roomInfo.getRoom_links();
        MultiRoomLinksBean newLink = info.getLink();
        int newPos = Integer.MAX_VALUE;
        if (newLink != null) {
            newPos = newLink.getPos();
            // Removing and re-adding at the same index keeps the list's size and order; pos must
            // be a valid index into room_links.
            links.remove(newPos);
            links.add(newPos, newLink);
        }
        myPos = newPos;
        MultiRoomLinksBean oldLink = info.getUnlink();
        if (oldLink != null) {
            int oldPos = oldLink.getPos();
            links.remove(oldPos);
            links.add(oldPos, oldLink);
        }
        roomInfo.setRoom_links(links);
        multiAudienceSeat.setData(roomInfo);
        multiSeatLive1.setSeatData(roomInfo, 1);
        multiSeatLive2.setSeatData(roomInfo, 2);
        multiSeatLive3.setSeatData(roomInfo, 3);
        multiSeatLive4.setSeatData(roomInfo, 4);
        multiLianmaiTool.setData(roomInfo);
    }

    /**
     * State 0 counts down to punish_start_ts and state 1 to end_ts; both timestamps are compared
     * with the clock in seconds.
     */
    private void updatePkTime() {
        if (roomInfo.getPk_info() != null) {
            if (roomInfo.getPk_info().getState() == 0) {
                tvPkTime.setText(getCountDownTime(roomInfo.getPk_info().getPunish_start_ts()));
            } else if (roomInfo.getPk_info().getState() == 1) {
                tvPkTime.setText(getCountDownTime(roomInfo.getPk_info().getEnd_ts()));
            } else {
                tvPkTime.setText("0:00");
            }
        } else {
            tvPkTime.setText("0:00");
        }
    }

    /**
     * Local streams stop first, then the server is told. The ticker is cancelled only once that
     * request succeeds.
     */
    private void exitRoom() {
        exitStreamRoom();
        serverExitRoom();
    }

    private void beginInterval() {
        // Ticks immediately and then every second on the schedulers set by switchSchedulers, and
        // ends on DESTROY. Each tick refreshes the PK countdown and, once heartBeatTime has
        // passed, polls room info; getServerRoomInfo ignores ticks while a poll is already in
        // flight.
        timeSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(Transformer.<Long>switchSchedulers())
                .compose(this.<Long>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long t) {
                        updatePkTime();
                        long currentTime = new Date().getTime();
                        if (heartBeatTime < currentTime) {
                            getServerRoomInfo();
                        }
                    }
                });
    }

    private void cancelTimer() {
        if (timeSubscription != null && !timeSubscription.isUnsubscribed()) {
            timeSubscription.unsubscribe();
        }
    }

    /**
     * Tells the server the user left. A loading dialog shows during the request; an error toasts
     * its message, and success cancels the ticker.
     */
    private void serverExitRoom() {
        Api.sDefaultService.exitLiveRoom(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomInfo>serverTransformer())
                .compose(Transformer.<MultiRoomInfo>switchSchedulers())
                .subscribe(new RxSubscriber<MultiRoomInfo>() {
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
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomInfo info) {
                        super.onNext(info);
                        dismissLoadingDialog();
                        cancelTimer();
                    }
                });
    }

    /**
     * Public entry for taking a seat, also reached from linkLiveRoom. It is refused while another
     * seat request runs or within 2 s of the last unlink. pos is sent only for an index inside
     * room_links, so -1 leaves the choice of seat to the server.
     */
    public void serverLinkLiveRoom(int linkPos) {
        if (linkLoading) {
            return;
        }
        long currentTime = new Date().getTime();
        if ((currentTime - lastUnlinkTime) < (2 * 1000)) {
            ToastUtils.showLongToast(getActivity(), "操作过于频繁，请稍等2秒重试");
            return;
        }
        linkLoading = true;
        Map<String, Object> params = HttpParams.getLiveRoomParams(roomid);
        if (linkPos >= 0 && linkPos < roomInfo.getRoom_links().size()) {
            params.put("pos", linkPos);
        }
        Api.sDefaultService.linkLiveRoom(params)
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(this.<MultiRoomLinkData>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomLinkData>() {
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
                        linkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData info) {
                        super.onNext(info);
                        linkLoading = false;
                        // startPublish runs before setLinkData, so myPos still holds the old seat
                        // and a user already in the TRTC room is moved from it. A first join is
                        // asynchronous, and by the time onEnterRoom publishes at myPos,
                        // setLinkData has already set myPos to the new seat.
                        if (isEnterStreamRoom) {
                            startPublish(info.getLink().getPos());
                        } else {
                            enterStreamRoom();
                        }
                        setLinkData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Leaves the user's seat. On success it records the unlink time for the 2 s guard, then stops
     * publishing using the seat's type before setLinkData overwrites that entry, and leaves the
     * TRTC room entirely. setLinkData then clears myPos, so updateStreamLinks switches every seat
     * to CDN.
     */
    private void unlinkLiveRoom() {
        if (linkLoading) {
            return;
        }
        linkLoading = true;
        Api.sDefaultService.unlinkLiveRoom(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(this.<MultiRoomLinkData>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomLinkData>() {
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
                        linkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData info) {
                        super.onNext(info);
                        lastUnlinkTime = new Date().getTime();
                        linkLoading = false;
                        stopPublish(info.getUnlink().getPos());
                        exitStreamRoom();
                        setLinkData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Type 0 toggles audio and type 1 toggles video, as mapped in onEventMainThread; mute is sent
     * as 1 or 0. On success the server's link flags set the local TRTC mute state: video stays
     * muted for a non-video seat or when video_mute is 1, and audio follows mute. trtcCloud must
     * exist, meaning the user is in the TRTC room.
     */
    private void muteLiveRoom(int type, boolean isMute) {
        if (linkLoading) {
            return;
        }
        linkLoading = true;
        Map<String, Object> params = HttpParams.getLiveRoomParams(roomid);
        params.put("type", type);
        params.put("mute", isMute ? 1 : 0);
        Api.sDefaultService.muteLiveRoom(params)
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(this.<MultiRoomLinkData>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomLinkData>() {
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
                        linkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData info) {
                        super.onNext(info);
                        linkLoading = false;
                        trtcCloud.muteLocalVideo(info.getLink().getType() != 1 || info.getLink().getVideo_mute() == 1);
                        trtcCloud.muteLocalAudio(info.getLink().getMute() == 1);
                        setLinkData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Room poll. Success schedules the next poll 10 s later; an error schedules it 2 s later. The
     * user's first seat in the new data is compared with myPos before myPos is overwritten.
     * Example: myPos Integer.MAX_VALUE and newPos 2, with no TRTC room yet, calls enterStreamRoom,
     * and onEnterRoom later publishes at 2.
     */
    private void getServerRoomInfo() {
        if (heartBeatLoading) {
            return;
        }
        heartBeatLoading = true;
        Api.sDefaultService.getLiveRoomInfo(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomInfo>serverTransformer())
                .compose(Transformer.<MultiRoomInfo>switchSchedulers())
                .compose(this.<MultiRoomInfo>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomInfo>() {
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
                        heartBeatLoading = false;
                        heartBeatTime = new Date().getTime() + HEART_BEAT_MIN_DURATION;
                    }

                    @Override
                    public void onNext(MultiRoomInfo info) {
                        super.onNext(info);
                        heartBeatLoading = false;
                        heartBeatTime = new Date().getTime() + HEART_BEAT_MAX_DURATION;
                        int uid = UserManager.ins().getUid();
                        int newPos = Integer.MAX_VALUE;
                        for (MultiRoomLinksBean link : info.getRoom_links()) {
                            if (link.getUid() == uid) {
                                newPos = link.getPos();
                                break;
                            }
                        }

                        // Newly seated: join or publish. Seated before: becoming unseated stops
                        // publishing but stays in the TRTC room, and a changed seat moves the
                        // publish.
                        if (myPos > 9 && newPos < 9) {
                            if (isEnterStreamRoom) {
                                startPublish(newPos);
                            } else {
                                enterStreamRoom();
                            }
                        } else if (myPos < 9) {
                            if (newPos > 9) {
                                stopPublish(myPos);
                            } else if (newPos != myPos) {
                                if (isEnterStreamRoom) {
                                    startPublish(newPos);
                                } else {
                                    enterStreamRoom();
                                }
                            }
                        }

                        // myPos is assigned only after the transitions above, because
                        // startPublish's seat-move branch and stopPublish both read the old seat.
                        myPos = newPos;
                        setData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Sends chat text to the server. A second send is ignored until the first returns, and success
     * only shows a toast.
     */
    private void sendChatMessage(String text) {
        if (isSendingText) {
            return;
        }
        isSendingText = true;
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomid);
        params.put("content", text);
        Api.sDefaultService.sendLiveRoomTextMsg(params)
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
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
                    public void onNext(RealAuthData info) {
                        super.onNext(info);
                        isSendingText = false;
                        ToastUtils.showLongToast(getActivity(), "发送成功");
                    }
                });
    }

    /**
     * Invites another user onto a seat. The request carries the room id, the user's own uid and
     * the target uid.
     */
    private void serverBringUpLink(int bringUid) {
        if (bringLinkLoading) {
            return;
        }
        bringLinkLoading = true;
        Api.sDefaultService.bringUpLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid,
                UserManager.ins().getUid(), bringUid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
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
                        bringLinkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData info) {
                        super.onNext(info);
                        bringLinkLoading = false;
                        ToastUtils.showLongToast(getActivity(), "已发送邀请");
                    }
                });
    }

    /**
     * Removes another user from their seat. It shares bringLinkLoading with invites, so the two
     * cannot overlap.
     */
    private void serverBringDownLink(int bringUid) {
        if (bringLinkLoading) {
            return;
        }
        bringLinkLoading = true;
        Api.sDefaultService.bringDownLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid,
                UserManager.ins().getUid(), bringUid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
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
                        bringLinkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData info) {
                        super.onNext(info);
                        bringLinkLoading = false;
                        ToastUtils.showLongToast(getActivity(), "成功抱下麦");
                    }
                });
    }

    /**
     * Kicks a user from the room. It has its own busy flag, so a kick can run alongside an invite.
     */
    private void serverTickOffLiveRoom(int tickUid) {
        if (tickOffLoading) {
            return;
        }
        tickOffLoading = true;
        Api.sDefaultService.tickoffLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid,
                UserManager.ins().getUid(), tickUid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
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
                        tickOffLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(RealAuthData info) {
                        super.onNext(info);
                        tickOffLoading = false;
                        ToastUtils.showLongToast(getActivity(), "成功踢出");
                    }
                });
    }

    /**
     * Starts a PK round. The response is a full room snapshot and is handled the same way as a
     * poll result, including the seat transitions.
     */
    private void serverStartLiveRoomPk() {
        if (isPkLoading) {
            return;
        }
        isPkLoading = true;
        Api.sDefaultService.startLiveRoomPk(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomInfo>serverTransformer())
                .compose(Transformer.<MultiRoomInfo>switchSchedulers())
                .compose(this.<MultiRoomInfo>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomInfo>() {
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
                        isPkLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomInfo info) {
                        super.onNext(info);
                        ToastUtils.showLongToast(getActivity(), "PK开始");
                        isPkLoading = false;
                        int uid = UserManager.ins().getUid();
                        int newPos = Integer.MAX_VALUE;
                        for (MultiRoomLinksBean link : info.getRoom_links()) {
                            if (link.getUid() == uid) {
                                newPos = link.getPos();
                                break;
                            }
                        }

                        if (myPos > 9 && newPos < 9) {
                            if (isEnterStreamRoom) {
                                startPublish(newPos);
                            } else {
                                enterStreamRoom();
                            }
                        } else if (myPos < 9) {
                            if (newPos > 9) {
                                stopPublish(myPos);
                            } else if (newPos != myPos) {
                                if (isEnterStreamRoom) {
                                    startPublish(newPos);
                                } else {
                                    enterStreamRoom();
                                }
                            }
                        }

                        myPos = newPos;
                        setData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Turns host mode on or off for the user's seat. The response goes through setLinkData, so
     * myPos follows the returned link.
     */
    private void enableLiveRoomHost(boolean host) {
        if (isHostLoading) {
            return;
        }
        isHostLoading = true;
        Api.sDefaultService.enableLiveRoomHost(HttpParams.getLiveRoomHostEnableParams(roomid, host))
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(this.<MultiRoomLinkData>bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomLinkData>() {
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
                        isHostLoading = false;
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData info) {
                        super.onNext(info);
                        ToastUtils.showLongToast(getActivity(), host ? "主持模式成功开启" : "主持模式关闭成功");
                        isHostLoading = false;
                        setLinkData(info);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Builds the menu from parallel title and listener lists. The host toggle appears only when
     * the room and the account both have host set to 1 and the user is seated; its label and
     * action follow the seat's current host flag. Each listener reads userActionSheet at click
     * time, and the field is assigned when the sheet is shown below.
     */
    private void showRoomActionSheet() {
        ArrayList<String> actionTitles = new ArrayList<>();
        ArrayList<View.OnClickListener> actionListeners = new ArrayList<>();
        AccountInfo userAccountInfo = UserManager.ins().getAccountInfo();
        if (roomInfo != null && roomInfo.getHost() == 1 && userAccountInfo != null
                && userAccountInfo.getHost() == 1
                && roomInfo.getRoom_links() != null && myPos >= 0 && myPos < roomInfo.getRoom_links().size()) {
            boolean hosting = (roomInfo.getRoom_links().get(myPos).getHost() == 1);
            actionTitles.add(hosting ? "关闭主持" : "开启主持");
            actionListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enableLiveRoomHost(!hosting);
                    userActionSheet.dismiss();
                    userActionSheet = null;
                }
            });
        }
        actionTitles.add("退出房间");
        actionListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity destroys this fragment, and its onDestroy leaves the
                // room.
                getActivity().finish();
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });
        actionTitles.add("举报");
        actionListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showLongToast(getActivity(), "举报成功");
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });
        userActionSheet = DialogUtil.showActionSheet(actionTitles, actionListeners, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });
    }

    /**
     * Toggles between the 2x2 grid and a layout with seat pos enlarged on the left and the other
     * three stacked in a column on the right. Pressing the enlarged seat again restores the grid,
     * and pressing another seat moves the focus to it. Seat user panels stay hidden while a seat
     * is enlarged.
     */
    private void playLiveSeatAnimation(final int pos) {
        int[] screenSize = ScreenUtil.getScreenSize();
        int insetX = DisplayUtil.dip2px(24);
        if ((float)screenSize[1] / screenSize[0] < (16f / 9f)) {
            insetX = DisplayUtil.dip2px(48);
        }
        int offsetY = DisplayUtil.dip2px(8);

        // The current layout params are captured as the animation's starting values, so a toggle
        // during a running animation starts from wherever the seats currently are.
        final ArrayList<RelativeLayout.LayoutParams> oldParams = new ArrayList<>();
        oldParams.add((RelativeLayout.LayoutParams) multiSeatLive1.getLayoutParams());
        oldParams.add((RelativeLayout.LayoutParams) multiSeatLive2.getLayoutParams());
        oldParams.add((RelativeLayout.LayoutParams) multiSeatLive3.getLayoutParams());
        oldParams.add((RelativeLayout.LayoutParams) multiSeatLive4.getLayoutParams());

        final ArrayList<RelativeLayout.LayoutParams> newParams = new ArrayList<>();
        if (pos != scalePos) {
            // With 1080 px width, 72 px inset and 24 px gap: small = (1080 - 72 - 48) / 3 = 320,
            // big width = 1080 - 72 - 320 - 24 = 664, and big height is 1008. The small seats sit
            // at left 688 with tops 0, 344 and 688, filling the same 1008 px square as the grid.
            int smallSize = (screenSize[0] - insetX - offsetY * 2) / 3;
            int bigSize = screenSize[0] - insetX - smallSize - offsetY;
            int startLeft = bigSize + offsetY;
            int startTop = 0;
            for (int i = 0; i < 4; ++i) {
                if (i == pos) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bigSize, screenSize[0] - insetX);
                    params.leftMargin = 0;
                    params.topMargin = 0;
                    newParams.add(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(smallSize, smallSize);
                    params.leftMargin = startLeft;
                    params.topMargin = startTop;
                    newParams.add(params);
                    startTop += smallSize + offsetY;
                }
            }
            scalePos = pos;
            multiSeatLive1.setUserPanelHidden(true);
            multiSeatLive2.setUserPanelHidden(true);
            multiSeatLive3.setUserPanelHidden(true);
            multiSeatLive4.setUserPanelHidden(true);
        } else {
            int seatSize = (screenSize[0] - insetX - offsetY) / 2;
            int offsetX = seatSize + offsetY;

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(seatSize, seatSize);
            params1.leftMargin = 0;
            params1.topMargin = 0;
            newParams.add(params1);

            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(seatSize, seatSize);
            params2.leftMargin = offsetX;
            params2.topMargin = 0;
            newParams.add(params2);

            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(seatSize, seatSize);
            params3.leftMargin = 0;
            params3.topMargin = offsetX;
            newParams.add(params3);

            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(seatSize, seatSize);
            params4.leftMargin = offsetX;
            params4.topMargin = offsetX;
            newParams.add(params4);
            scalePos = Integer.MAX_VALUE;
            multiSeatLive1.setUserPanelHidden(false);
            multiSeatLive2.setUserPanelHidden(false);
            multiSeatLive3.setUserPanelHidden(false);
            multiSeatLive4.setUserPanelHidden(false);
        }

        // Over 300 ms, each frame linearly interpolates the size and margins of all four seats
        // between the captured and target params. Every frame builds new LayoutParams objects, so
        // the captured start values are never modified.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.setRepeatMode(ValueAnimator.RESTART);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float factor = (Float) valueAnimator.getAnimatedValue();

                ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
                for (int i = 0; i < 4; ++i) {
                    RelativeLayout.LayoutParams oldParam = oldParams.get(i);
                    RelativeLayout.LayoutParams newParam = newParams.get(i);
                    int width = (int)(oldParam.width + (newParam.width - oldParam.width) * factor);
                    int height = (int)(oldParam.height + (newParam.height - oldParam.height) * factor);
                    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
                    int leftMargin = (int)(oldParam.leftMargin + (newParam.leftMargin - oldParam.leftMargin) * factor);
                    int topMargin = (int)(oldParam.topMargin + (newParam.topMargin - oldParam.topMargin) * factor);
                    param.leftMargin = leftMargin;
                    param.topMargin = topMargin;
                    params.add(param);
                }

                multiSeatLive1.setLayoutParams(params.get(0));
                multiSeatLive2.setLayoutParams(params.get(1));
                multiSeatLive3.setLayoutParams(params.get(2));
                multiSeatLive4.setLayoutParams(params.get(3));
            }
        });
        animator.start();
    }

    /**
     * greenrobot EventBus calls this on the main thread for each LiveToolEvent posted while the
     * fragment is registered. The up and down events link (with the server choosing the seat) or
     * unlink; GIFT opens the group gift dialog, CHAT opens the input with the keyboard, and PK
     * starts a PK round.
     */
    public void onEventMainThread(LiveToolEvent event) {
        if (event != null && !TextUtils.isEmpty(event.eventStr)) {
            if (event.eventStr.equals("LIVE_STEAT_UPLIVE")) {
                linkLiveRoom(-1);
            } else if (event.eventStr.equals("LIVE_STEAT_DOWNLIVE")) {
                unlinkLiveRoom();
            } else if (event.eventStr.equals("NOT_MUTE")) {
                // NOT_MUTE sends mute true and IS_MUTE sends false for audio (type 0); the video
                // pair follows the same pattern with type 1.
                muteLiveRoom(0, true);
            } else if (event.eventStr.equals("IS_MUTE")) {
                muteLiveRoom(0, false);
            } else if (event.eventStr.equals("NOT_VIDEO_MUTE")) {
                muteLiveRoom(1, true);
            } else if (event.eventStr.equals("IS_VIDEO_MUTE")) {
                muteLiveRoom(1, false);
            } else if (event.eventStr.equals("GIFT")) {
                ArrayList<AnchorEntity> userList = new ArrayList<>();
                for (MultiRoomLinksBean link: roomInfo.getRoom_links()) {
                    if (link.getUid() > 0 && link.getUid() != UserManager.ins().getUid() && link.getType() == 1) {
                        userList.add(link.getUser_info());
                    }
                }
                sendGift(userList, 0);
            } else if (event.eventStr.equals("CHAT")) {
                multiChatPanel.setVisibility(View.VISIBLE);
                multiChatInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.showSoftInput(multiChatInput, 0);
                }
            } else if (event.eventStr.equals("PK")) {
                serverStartLiveRoomPk();
            }
        }
    }

    /*----------------------- 逻辑事件  -----------------------*/
    static class TRTCCloudMultiRoomListenerImpl extends TRTCCloudListener implements TRTCCloudListener.TRTCVideoRenderListener {
        /**
         * Receives TRTC callbacks and forwards them to the fragment through a weak reference, so
         * the listener set on the shared TRTCCloud does not keep the fragment reachable. Callbacks
         * do nothing once the fragment is gone.
         */
        private WeakReference<MultiRoomFragment> mFragment;

        public TRTCCloudMultiRoomListenerImpl(MultiRoomFragment fragment) {
            mFragment = new WeakReference<MultiRoomFragment>(fragment);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            super.onError(errCode, errMsg, extraInfo);
            // For error code -3301 the hosting activity is finished, which tears the room down
            // through onDestroy.
            if (mFragment.get() != null && errCode == -3301) {
                mFragment.get().getActivity().finish();
            }
        }

        @Override
        public void onEnterRoom(long elapsed) {
            super.onEnterRoom(elapsed);
            // Completes enterStreamRoom: the room now counts as joined, the user publishes at the
            // current myPos, and updateStreamLinks starts TRTC playback for the other seats.
            MultiRoomFragment fragment = mFragment.get();
            if (fragment != null) {
                // 进房成功
                fragment.isEnterStreamRoomLoading = false;
                fragment.isEnterStreamRoom = true;
                fragment.startPublish(fragment.myPos);
                fragment.updateStreamLinks();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            MultiRoomFragment fragment = mFragment.get();
            if (fragment != null && userId != null && userId.length() > 0) {
                // User ids are account uids as strings; Integer.valueOf throws
                // NumberFormatException for a non-numeric id. A newly present user's audio starts
                // muted and is unmuted only when a seat starts playing them.
                int uid = Integer.valueOf(userId);
                fragment.streamUids.put(uid, 1);
                fragment.trtcCloud.muteRemoteAudio(userId, true);
                fragment.updateStreamLinks();
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            super.onRemoteUserLeaveRoom(userId, reason);
            MultiRoomFragment fragment = mFragment.get();
            if (fragment != null && userId != null && userId.length() > 0) {
                int uid = Integer.valueOf(userId);
                // Dropping the uid's presence makes later start calls skip it until it joins
                // again.
                fragment.streamUids.delete(uid);
                fragment.updateStreamLinks();
            }
        }

        @Override
        public void onRenderVideoFrame(String userId, int streamType, TRTCCloudDef.TRTCVideoFrame frame) {
        }
    }

    /**
     * endTime is in seconds. Returns minutes and zero-padded seconds left, with no hour field: 125
     * s gives 2:05 and 3725 s gives 62:05. An endTime at or before now gives 0:00.
     */
    private String getCountDownTime(long endTime) {
        long current = new Date().getTime() / 1000;
        if (endTime <= current) {
            return "0:00";
        }
        long countTime = endTime - current;
        long sceound = countTime % 60;
        String sceoundStr = sceound < 10 ? "0" + String.valueOf(sceound) : String.valueOf(sceound);
        return String.valueOf(countTime / 60) + ":" + sceoundStr;
    }

    /**
     * Null before the first join and again after exitStreamRoom.
     */
    public TRTCCloud getTrtcCloud() {
        return trtcCloud;
    }

    public boolean getStartPreview() {
        return startPreview;
    }

    /**
     * A value of 1 makes initViews open the smash-egg dialog, which only works if this is called
     * before the views are built.
     */
    public void setShowSmashEgg(int i) {
        showSmashEgg = i;
    }
}
