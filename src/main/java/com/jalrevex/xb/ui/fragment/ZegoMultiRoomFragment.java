/*
 * Runs a multi-seat live room screen with four video seats and a row of audience voice seats. It
 * joins a Zego stream room and keeps the local publisher and each seat's remote playback in step
 * with the seat list in roomInfo. Server calls for link, unlink, mute, host mode, PK and the
 * heartbeat return fresh room or link data. That data is merged through setData or setLinkData and
 * then pushed to the players by updateStreamLinks. myPos, the caller's own seat index or
 * Integer.MAX_VALUE when off stage, decides whether other seats play over RTC or CDN and whether
 * local capture is published. A one-second interval redraws the PK countdown and polls room info
 * whenever heartBeatTime has passed.
 */
package com.jalrevex.xb.ui.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jalrevex.xb.ui.view.multilive.MultiLiveBulletinBar;
import com.jalrevex.xb.ui.view.multilive.MultiLiveLianmaiToolView;
import com.jalrevex.xb.ui.view.multilive.MultiLiveNavigationBar;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveAudienceSeatItemView;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveAudienceSeatView;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveSeatView;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.DisplayUtil;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.jalrevex.xb.view.dialog.MultiRoomGiftDialog;
import com.jalrevex.xb.view.dialog.MultiRoomUserInfoDialog;
import com.jalrevex.xb.view.dialog.SmashEggDialog;
import com.tencent.qcloud.uikit.common.utils.ScreenUtil;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.xgr.utils.DensityUtils;
import com.xgr.utils.ToastUtils;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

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

public class ZegoMultiRoomFragment extends BaseFragment implements OnClickListener, View.OnLongClickListener {
    /**
     * Delay in milliseconds before the next room-info poll after a failed request; a successful
     * poll waits HEART_BEAT_MAX_DURATION instead, so polling slows down while the server answers
     * and retries sooner when it does not.
     */
    private static final int HEART_BEAT_MIN_DURATION = 2000;
    private static final int HEART_BEAT_MAX_DURATION = 10000;

    ImageView ivPkBg;
    ImageView ivSmashEgg;
    ZegoMultiLiveAudienceSeatView multiAudienceSeat;
    MultiLiveBulletinBar multiBulletinBar;
    View multiChatBg;
    EditText multiChatInput;
    LinearLayout multiChatPanel;
    TextView multiChatSend;
    VCNoticePannel multiChatter;
    RoomGiftAnimationView multiGiftAnimation;
    MultiLiveLianmaiToolView multiLianmaiTool;
    MultiLiveNavigationBar multiNacigationBar;
    LinearLayout multiSeatContainer;
    ZegoMultiLiveSeatView multiSeatLive1;
    ZegoMultiLiveSeatView multiSeatLive2;
    ZegoMultiLiveSeatView multiSeatLive3;
    ZegoMultiLiveSeatView multiSeatLive4;
    RelativeLayout rlPkPanel;
    TextView tvPkTime;

    /**
     * Room id sent with every server request; it is set only by setRoomInfo and is not refreshed
     * when setData replaces roomInfo.
     */
    private String roomid = null;
    private MultiRoomInfo roomInfo = null;

    /**
     * When 1, initViews opens the smash-egg dialog as soon as the views are built; any other value
     * leaves it closed.
     */
    private int showSmashEgg = 0;

    /**
     * Last network quality reported for the caller's own stream. onUserNetworkQuality treats 3 or
     * more as poor and compares against this value, so a toast appears only when the quality
     * crosses that line.
     */
    private int myQuality = 0;

    /**
     * Busy flag shared by link, unlink and mute requests: while any one of them is in flight, all
     * three return at once without sending.
     */
    private boolean linkLoading = false;
    /**
     * Time in milliseconds of the last successful unlink; serverLinkLiveRoom refuses a new link
     * request within 2000 ms of it.
     */
    private long lastUnlinkTime = 0;
    private boolean bringLinkLoading = false;
    private boolean tickOffLoading = false;
    private boolean heartBeatLoading = false;
    /**
     * Wall-clock time in milliseconds after which the next interval tick polls room info. It
     * starts at 0, so the first tick polls at once, and each poll result moves it forward.
     */
    private long heartBeatTime = 0;
    /**
     * Interval subscription from beginInterval; cancelTimer ends it once the exit request
     * succeeds, and the DESTROY lifecycle binding ends it otherwise.
     */
    private Subscription timeSubscription=null;
    /**
     * True once Zego room login has succeeded. It gates publishing, remote playback and
     * updateStreamLinks, and exitStreamRoom clears it.
     */
    private boolean isEnterStreamRoom = false;
    private boolean isEnterStreamRoomLoading = false;
    /**
     * isPublishing guards linkLiveRoom, while isStreamPublishing records whether the local stream
     * is being sent and makes startPublish choose between moving seats and a fresh start.
     */
    private boolean isPublishing = false;
    private boolean isStreamPublishing = false;

    /**
     * Drops a new chat send while one request is still pending; both outcomes of the request clear
     * it.
     */
    private boolean isSendingText = false;

    /**
     * True while the local camera preview runs; initUI sets it, stopping the preview clears it,
     * and getStartPreview exposes it.
     */
    private boolean startPreview = false;

    private boolean isPkLoading = false;
    private boolean isHostLoading = false;

    /**
     * Index of the enlarged video seat, or Integer.MAX_VALUE while the four seats form the 2x2
     * grid; playLiveSeatAnimation compares against it to pick between enlarging and restoring.
     */
    private int scalePos = Integer.MAX_VALUE;
    /**
     * Caller's own seat position in room_links, or Integer.MAX_VALUE when not seated; any value
     * above 9 is treated as off stage throughout.
     */
    private int myPos = Integer.MAX_VALUE;

    /**
     * Uids whose streams the Zego room has announced, stored with value 1; remote playback starts
     * only for uids found here.
     */
    private SparseIntArray streamUids = new SparseIntArray();
    /**
     * Uids this client is playing over RTC, stored with value 1, so the same stream is never
     * started twice and only playing streams are stopped.
     */
    private SparseIntArray rtcStreamUids = new SparseIntArray();

    private FURenderer fuRenderer = null;
    /**
     * TextureView that shows the local camera; created on demand when the caller takes a video
     * seat and dropped when publishing stops or moves to a voice seat.
     */
    private TextureView localVideoView = null;

    /**
     * The four video seat views in position order 0 to 3, filled by initSeatLives. Its size also
     * marks where audience seats begin in room_links, so audience seat j maps to entry 4 + j.
     */
    private List<ZegoMultiLiveSeatView> videoLinkViews = new ArrayList<>();

    /**
     * Dialogs are held weakly and every use checks get() for null first; setData refreshes the
     * gift dialog's recipient list while it is still referenced.
     */
    private WeakReference<MultiRoomUserInfoDialog> userInfoDialog = null;
    private WeakReference<MultiRoomGiftDialog> giftDialog = null;

    /**
     * Currently shown room action sheet; each of its options dismisses it and sets this field back
     * to null.
     */
    private ActionSheet userActionSheet = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_multi_room_zego;
    }

    /**
     * View lookup, listener setup and data loading do nothing here; all of that work happens in
     * the initViews override below.
     */
    @Override
    protected void findViews(View v) {

    }

    @Override
    protected void setListenter() {

    }

    @Override
    protected void getData() {

    }

    /**
     * Order matters here: seats and listeners are wired first, setData fills them from roomInfo,
     * the timer starts polling, EventBus registration lets tool-bar events arrive, and the stream
     * room is joined last, after videoLinkViews has been filled for updateStreamLinks.
     */
    @Override
    protected void initViews() {
        initViews(roomInfo);
        setData(roomInfo);
        beginInterval();
        EventBus.getDefault().register(this);
        enterStreamRoom();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Leaves the Zego room and tells the server the user left before this fragment stops receiving
     * EventBus events.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        exitRoom();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches clicks by view id; any view without its own case is a seat whose integer tag is
     * its index in room_links.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_send: {
                String inputText = multiChatInput.getText().toString();
                // An empty input only shows a toast; the panel and keyboard stay open so the user
                // can keep typing.
                if (inputText==null || inputText.isEmpty()) {
                    ToastUtils.showLongToast(getActivity(), "请输入内容");
                    break;
                } else {
                    sendChatMessage(inputText);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The input is cleared and the panel hidden only when the input method
                        // service is available.
                        imm.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        multiChatInput.setText(null);
                        multiChatPanel.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            }
            case R.id.multi_chat_bg:
                break;
            case R.id.iv_smash_egg:
                // Opens the smash-egg dialog for this room as a child fragment dialog.
                SmashEggDialog.newInstance(0,roomInfo.getRoom_id()).show(getChildFragmentManager(),"");
                break;
            default:
                // The seat tag decides the action: an empty seat (uid 0) requests a link at that
                // position, the caller's own seat unlinks, and another user's seat opens their
                // info card. Tags past the end of room_links are ignored.
                int position = (int)view.getTag();
                if (position < roomInfo.getRoom_links().size()) {
                    MultiRoomLinksBean linkEntity = roomInfo.getRoom_links().get(position);
                    int uid = UserManager.ins().getUid();
                    if (linkEntity.getUid()==0) {
                        linkLiveRoom(position);
                    } else if (linkEntity.getUid()==uid) {
                        unlinkLiveRoom();
                    } else {
                        showUserPanel(linkEntity.getUid());
                    }
                }
                break;
        }
    }

    /**
     * Long press on a video seat toggles its enlarged layout; only the four video seats have this
     * listener, so the tag is always 0 to 3.
     */
    @Override
    public boolean onLongClick(View view) {
        playLiveSeatAnimation((int)view.getTag());
        return true;
    }

    /**
     * 数据设置方法
     */
    public void setRoomInfo(MultiRoomInfo info){
        // Must be called before the fragment's views are initialised, because initViews reads
        // roomInfo and its room links straight away without a null check.
        roomInfo=info;
        roomid= info.getRoom_id();
    }

    /**
     * 更新数据方法
     */
    public void updateRoomInfo(){
        // Setting the next-poll time to now makes the following one-second tick fetch fresh room
        // info.
        heartBeatTime = new Date().getTime();
    }

    /**
     * Wires seats, navigation and the chat panel, and works out myPos from the room's link list
     * before any stream work starts.
     */
    private void initViews(MultiRoomInfo room) {
        initSeatLives();

        for (int i = 0; i < multiAudienceSeat.getAudienceSeatViews().size(); i++) {
            ZegoMultiLiveAudienceSeatItemView seatView = multiAudienceSeat.getAudienceSeatViews().get(i);
            // Audience seats get tags from 4 upward, after the four video seats, so onClick can
            // index room_links with the tag directly.
            seatView.setTag(i + 4);
            seatView.setOnClickListener(this);
        }

        int uid = UserManager.ins().getUid();
        int pos = Integer.MAX_VALUE;
        // If the caller's uid appears more than once, the last matching position wins; with no
        // match myPos stays Integer.MAX_VALUE, meaning off stage.
        for (MultiRoomLinksBean link : room.getRoom_links()) {
            if (link.getUid()==uid) {
                pos = link.getPos();
            }
        }
        myPos = pos;
        multiNacigationBar.setLeftViewListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow sends the whole task to the background instead of finishing, so
                // the fragment is not destroyed and its room and streams stay joined.
                getActivity().moveTaskToBack(true);
            }
        });
        multiNacigationBar.setRightViewListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomActionSheet();
            }
        });

        multiChatter.setImGroupId(room.getIm_group_id());
        multiChatPanel.setVisibility(View.INVISIBLE);
        multiChatBg.setOnClickListener(this);
        multiChatBg.setFocusableInTouchMode(true);
        multiChatInput.setFocusable(true);
        multiChatInput.setFocusableInTouchMode(true);
        // Losing focus hides the keyboard, empties the input and hides the chat panel; the
        // background view is focusable in touch mode, so tapping it can take focus away from the
        // input.
        multiChatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        multiChatInput.setText(null);
                        multiChatPanel.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        multiChatInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // An empty send returns false so the editor keeps its default handling; every
                // other action, including non-send ones, is reported as handled.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    String content = multiChatInput.getText().toString();
                    if (content != null && !content.isEmpty()) {
                        sendChatMessage(content);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(multiChatInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            multiChatInput.setText(null);
                            multiChatPanel.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ToastUtils.showLongToast(getActivity(), "请输入内容");
                        return false;
                    }
                }
                return true;
            }
        });
        multiChatSend.setOnClickListener(this);


        // Gift animations listen on the same IM group id as the chat panel.
        multiGiftAnimation.setImGroupId(roomInfo.getIm_group_id());
        multiGiftAnimation.setTopMargin(DensityUtils.dip2px(getContext(),50));

        // A fixed platform message is added first and the room notice right after it, so the
        // notice is the second line in the chat list.
        multiChatter.addMultiRoomMsg("本平台倡导绿色直播，对直播内容24小时在线巡查。任何传播违法、违规、低俗、暴力等不良信息将会封停账号");
        multiChatter.addMultiRoomMsg(roomInfo.getNotice());
        multiChatter.setOnClickUserListner(new VCNoticePannel.IOnClickUserListener() {
            @Override
            public void onClick(int userId) {
                showUserPanel(userId);
            }
        });

        ivSmashEgg.setOnClickListener(this);
        // The dialog opens automatically only when setShowSmashEgg(1) was called before this
        // point.
        if(showSmashEgg==1){
            SmashEggDialog.newInstance(0,roomInfo.getRoom_id()).show(getChildFragmentManager(),"");
        }
    }

    /**
     * Tags the four video seats 0 to 3, adds them to videoLinkViews in that order, and sizes them
     * as a 2x2 grid of equal squares.
     */
    private void initSeatLives() {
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

        // Tile side is the screen width minus a horizontal gap separatorH and the inner spacing
        // separatorW, halved. The gap is 24dp on screens at least 16:9 tall and 48dp on shorter
        // ones. With a 1080 px wide screen, a 72 px gap and 24 px spacing, width = (1080 - 96) / 2
        // = 492.
        int[] size = ScreenUtil.getScreenSize();
        int separatorH = DisplayUtil.dip2px(24);
        float ratio = ((float)size[1]) / ((float)size[0]);
        if (ratio < 16.0f / 9.0f) {
            separatorH = DisplayUtil.dip2px(48);
        }
        int separatorW = DisplayUtil.dip2px(8);
        int width = (size[0] - (separatorH + separatorW)) / 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        params.leftMargin = 0;
        params.topMargin = 0;
        multiSeatLive1.setLayoutParams(params);

        // The second column and second row start one tile plus the spacing away; with the numbers
        // above that is 492 + 24 = 516.
        int offset = width + separatorW;

        params = new RelativeLayout.LayoutParams(width, width);
        params.leftMargin = offset;
        params.topMargin = 0;
        multiSeatLive2.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(width, width);
        params.leftMargin = 0;
        params.topMargin = offset;
        multiSeatLive3.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(width, width);
        params.leftMargin = offset;
        params.topMargin = offset;
        multiSeatLive4.setLayoutParams(params);
    }

    /**
     * Only the STATE_READY init callback leads to login; any other state leaves the stream room
     * unjoined.
     * The loading and entered flags block a second login while one is pending or done. The
     * delegate is installed before login starts.
     */
    private void enterStreamRoom() {
        ZegoApiManager.setEnableExternalAudioDevice(false);
        ZegoApiManager.ins();
        ZegoApiManager.init(new ZegoApiManager.IZegoInitCallBack() {
            @Override
            public void callback(int state) {
                switch (state) {
                    case ZegoApiManager.STATE_READY:
                        if (!isEnterStreamRoomLoading && !isEnterStreamRoom) {
                        isEnterStreamRoomLoading = true;
                        setRoomDelegate();
                        ZegoApiManager.ins().loginRoom(String.valueOf(roomInfo.getStream_group_id()), true, new IZegoLoginCompletionCallback() {
                            @Override
                            public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
                                // The loading flag clears on either outcome, so a later init
                                // callback can try again after a failed login.
                                isEnterStreamRoomLoading = false;
                                if (i == 0) {
                                    isEnterStreamRoom = true;
                                    startSoundLevel();
                                    // A myPos below 9 means the caller already holds a seat, so
                                    // publishing resumes there. Seats are synced next, and
                                    // addStreams then records streams that were live before login,
                                    // calling updateStreamLinks once more for each of them.
                                    if (myPos < 9) {
                                        startPublish(roomInfo.getRoom_links().get(myPos));
                                    }
                                    updateStreamLinks();

                                    addStreams(zegoStreamInfos);
                                } else {
                                    // A failed login tears down the SDK and clears all stream
                                    // state; nothing here schedules another attempt.
                                    exitStreamRoom();
                                }
                            }
                        });
                    }
                    break;

                }
            }
        });
    }

    /**
     * Stops publishing and sound monitoring and logs out only as far as each was started. It then
     * uninitialises the SDK and resets every stream flag and uid map, so a later enterStreamRoom
     * starts from a blank state.
     */
    private void exitStreamRoom() {
        if (isStreamPublishing) {
            stopPublish(myPos);
        }
        if (isEnterStreamRoom) {
            stopSoundLevel();
            ZegoApiManager.ins().logout();
        }
        ZegoApiManager.ins().unInitSDK();
        isEnterStreamRoom = false;
        isEnterStreamRoomLoading = false;
        isPublishing = false;
        isStreamPublishing = false;
        streamUids.clear();
        rtcStreamUids.clear();
    }

    /**
     * Each stream triggers its own updateStreamLinks through onRemoteUserEnterRoom, so n streams
     * cause n full re-syncs.
     */
    private void addStreams(ZegoStreamInfo[] streams) {
        for(int i = 0;i < streams.length; ++i) {
            ZegoStreamInfo streamInfo = streams[i];
            onRemoteUserEnterRoom(streamInfo.userID, streamInfo.streamID);
        }
    }

    private void deleteStreams(ZegoStreamInfo[] streams) {
        for (int i = 0;i < streams.length; ++i) {
            ZegoStreamInfo streamInfo = streams[i];
            onRemoteUserLeaveRoom(streamInfo.userID, streamInfo.streamID);
        }
    }

    /**
     * Marks the uid as live and re-syncs every seat; the stream id is not stored here, because
     * updateStreamLinks takes stream ids from room_links.
     */
    public void onRemoteUserEnterRoom(String userID, String streamID) {
        // userID must parse as an int; otherwise Integer.valueOf throws NumberFormatException.
        int nUserID = Integer.valueOf(userID).intValue();
        streamUids.put(nUserID, 1);
        updateStreamLinks();
    }

    /**
     * Clears the uid from the live map; the next updateStreamLinks stops any RTC playback still
     * held for it, because its reset pass checks that map.
     */
    public void onRemoteUserLeaveRoom(String userID, String streamID) {
        int nUserID = Integer.valueOf(userID).intValue();
        streamUids.delete(nUserID);
        updateStreamLinks();
    }

    /**
     * Only reacts to the caller's own stream. Quality 3 or more counts as poor, so going from 2 to
     * 3 shows the poor-network toast, going from 4 to 1 shows the recovered toast, and going from
     * 3 to 4 shows nothing.
     */
    private void onUserNetworkQuality(String strStreamID, int quality) {
        if (!TextUtils.isEmpty(strStreamID)) {
            // The stream id is split on underscores, and only ids with exactly three parts are
            // read, with the middle part taken as the uid; for example a_123_b yields uid 123.
            String parts[] = strStreamID.split("_");
            if (parts.length == 3) {
                int userID = Integer.valueOf(parts[1]);
                if (userID == UserManager.ins().getUid()) {
                    if (myQuality < 3 && quality >= 3) {
                        ToastUtils.showLongToast(getActivity(), "您的网络较差");
                    } else if (myQuality >= 3 && quality < 3) {
                        ToastUtils.showLongToast(getActivity(), "您的网络已恢复正常");
                    }
                    myQuality = quality;
                }
            }
        }
    }

    /**
     * Installs room, IM, publisher and player callbacks in one call. Only disconnect, reconnect,
     * stream list updates, publish state and quality reports are acted on, and every other
     * callback body is empty.
     */
    private void setRoomDelegate() {
        ZegoApiManager.ins().setDelegate(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {

            }

            @Override
            public void onDisconnect(int i, String s) {
                // On disconnect the whole SDK session is torn down and entry starts again from
                // init, which logs in anew and republishes if the caller is seated.
                ToastUtils.showLongToast(getActivity(),"房间断开，正在尝试重连");
                exitStreamRoom();
                enterStreamRoom();
            }

            @Override
            public void onReconnect(int i, String s) {
                ToastUtils.showLongToast(getActivity(),"房间已重连");
            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
                // Added streams mark their uids as live and deleted ones clear them; other update
                // types are ignored.
                if (i == ZegoConstants.StreamUpdateType.Added) {
                    addStreams(zegoStreamInfos);
                } else
                if (i == ZegoConstants.StreamUpdateType.Deleted) {
                    deleteStreams(zegoStreamInfos);
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }
        }, new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] zegoUserStates, int i) {

            }

            @Override
            public void onUpdateOnlineCount(String s, int i) {

            }

            @Override
            public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {

            }

            @Override
            public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {

            }
        }, new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int i, String s, HashMap<String, Object> hashMap) {
                // State 0 adds the caller's seat push URL and stream id as a CDN publish target,
                // and any other state stops publishing at the caller's seat. The myPos bound check
                // skips both when the caller is not seated.
                if (i == 0) {
                    if (myPos < roomInfo.getRoom_links().size()) {
                        MultiRoomLinksBean link = roomInfo.getRoom_links().get(myPos);
                        // The result of updating the CDN target is not acted on.
                        ZegoApiManager.ins().addCDNPublish(link.getPush_stream_url(), link.getStream_id(), new IZegoUpdatePublishTargetCallback() {
                            @Override
                            public void onUpdatePublishTargetState(int i, String s) {

                            }
                        });
                    }
                } else {
                    if (myPos < roomInfo.getRoom_links().size()) {
                        stopPublish(myPos);
                    }
                }
            }

            @Override
            public void onPublishQualityUpdate(String s, ZegoPublishStreamQuality zegoPublishStreamQuality) {
                // Publish and play quality reports both go through the same check, which ignores
                // every stream but the caller's own.
                onUserNetworkQuality(s, zegoPublishStreamQuality.quality);
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int i, int i1) {

            }

            @Override
            public void onCaptureVideoFirstFrame() {

            }

            @Override
            public void onCaptureAudioFirstFrame() {

            }

            @Override
            public void onJoinLiveRequest(int i, String s, String s1, String s2) {

            }
        }, new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int i, String s) {

            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
                onUserNetworkQuality(s, zegoPlayStreamQuality.quality);
            }

            @Override
            public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int i, int i1) {

            }
        });
    }

    private void startSoundLevel() {
        // Remote levels arrive as an array and the local capture level arrives on its own; both
        // update the matching seat's wave indicator.
        ZegoApiManager.ins().startSoundLevelMonitor(new IZegoSoundLevelCallback() {
            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                for (int i = 0; i < zegoSoundLevelInfos.length; ++i) {
                    updateSoundLevelInfo(zegoSoundLevelInfos[i]);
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

    /**
     * Finds the occupied seat whose stream id equals the reported one and shows its wave when the
     * level is 1 or more. Type 1 links map to video seat views by position, and type 2 links map
     * to audience seats at position minus 4, so position 6 lights audience seat 2. Only the first
     * match is updated.
     */
    private void updateSoundLevelInfo(ZegoSoundLevelInfo info) {
        Log.v(TAG, "sound level info " + info.streamID + " " + info.soundLevel);
        boolean isWave = info.soundLevel >= 1 ? true : false;
        for (MultiRoomLinksBean link : roomInfo.getRoom_links()) {
            if (link.getUid() != 0 && !TextUtils.isEmpty(link.getStream_id())) {
                if (info.streamID.equals(link.getStream_id())) {
                    if (link.getType() == 1) {
                        ZegoMultiLiveSeatView seatView = videoLinkViews.get(link.getPos());
                        seatView.enableWave(isWave);
                    } else if (link.getType() == 2) {
                        ZegoMultiLiveAudienceSeatItemView seatView = multiAudienceSeat.getAudienceSeatViews().get(link.getPos() - videoLinkViews.size());
                        seatView.enableWave(isWave);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Positions above 9 are refused. The -1 sent for the tool-bar up-live event passes, and
     * serverLinkLiveRoom then sends the request without a pos parameter because -1 is outside
     * room_links.
     */
    private void linkLiveRoom(int pos) {
        if (pos > 9) {
            return;
        }
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        serverLinkLiveRoom(pos);
        isPublishing = false;
    }

    /**
     * Brings the local stream to the caller's new seat. When already publishing and the seat
     * changes, the preview moves between seats and the publisher keeps running on its current
     * stream; when not publishing, the publisher starts on this seat's stream id, with camera
     * capture prepared first for a video seat.
     */
    private void startPublish(MultiRoomLinksBean link) {
        int pos = link.getPos();
        // Nothing happens before room login or for positions above 9.
        if (!isEnterStreamRoom || pos > 9) {
            return;
        }

        // Type 1 marks a video seat; every other type is handled as voice only.
        boolean isVideo = roomInfo.getRoom_links().get(pos).getType() == 1;
        if (isStreamPublishing) {
            // Publishing on the same seat, or with myPos outside room_links, changes nothing, and
            // mute flags are not reapplied either.
            if (myPos < roomInfo.getRoom_links().size() && myPos != pos) {
                boolean isMyVideo = roomInfo.getRoom_links().get(myPos).getType() == 1;
                if (isMyVideo) {
                    if (!isVideo) {
                        // Moving from a video seat to a voice seat stops the camera preview and
                        // drops the local view.
                        ZegoApiManager.getLiveRoom().stopPreview();
                        ZegoApiManager.getLiveRoom().setPreviewView(null);
                        startPreview = false;
                        if (localVideoView!=null) {
                            localVideoView = null;
                        }
                    }
                    // The old video seat always loses the local view, even when the new seat is
                    // also video; the same view is then reattached below.
                    videoLinkViews.get(myPos).setPublishView(null);
                }
                if (isVideo) {
                    // Moving from a voice seat to a video seat needs a view and camera setup,
                    // because none was running.
                    if (!isMyVideo) {
                        if (localVideoView==null) {
                            localVideoView = new TextureView(getContext());
                            localVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        fuRenderer = FURenderManager.getInstance().getFuRenderer();
                        setupCustomCapture();
                    }
                    videoLinkViews.get(pos).setPublishView(localVideoView);
                }
                // Video is muted on a non-video seat or when video_mute is 1, and audio is muted
                // when mute is 1.
                ZegoApiManager.ins().muteLocalVideo(link.getType() != 1 || link.getVideo_mute()==1,
                        link.getMute()==1);
            }
        } else {
            // Marked as publishing before the publisher starts, because stopPublish and
            // exitStreamRoom only stop the publisher when this flag is set.
            isStreamPublishing = true;
            if (isVideo) {
                if (localVideoView==null) {
                    localVideoView = new TextureView(getContext());
                    localVideoView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                videoLinkViews.get(pos).setPublishView(localVideoView);
                fuRenderer = FURenderManager.getInstance().getFuRenderer();
                setupCustomCapture();
            }
            ZegoApiManager.ins().startPublisher(link.getStream_id());
            ZegoApiManager.ins().muteLocalVideo(link.getType() != 1 || link.getVideo_mute()==1,
                    link.getMute()==1);
        }
    }

    /**
     * Runs init again, and capture is configured only on the STATE_READY callback.
     */
    private void setupCustomCapture() {
        ZegoApiManager.ins();
        ZegoApiManager.init(new ZegoApiManager.IZegoInitCallBack() {
            @Override
            public void callback(int state) {
                switch (state){
                    case ZegoApiManager.STATE_READY:
                        initUI();
                        break;
                }
            }
        });
    }

    /**
     * Sets the encoder config, binds the preview to localVideoView and turns on mic, speaker,
     * front camera and preview. localVideoView must already exist, and startPublish creates it
     * before calling setupCustomCapture.
     */
    private void initUI(){
            // 启动流量控制
            ZegoApiManager.getLiveRoom().enableTrafficControl(3, true);

        MultiRoomVideoParamsBean info = roomInfo.getRoom_video_params();
            // Server video params apply only when present with trtc_resolution above 0; otherwise
            // the config is 540x960 at 15 fps with bitrate 850.
            if (info != null && info.getTrtc_resolution()>0) {
                ZegoApiManager.ins().setAvConfig(info.getWidth(), info.getHeight(),
                        info.getFps(), info.getBitrate());
            } else {
                ZegoApiManager.ins().setAvConfig(540, 960, 15, 850);
            }
            ZegoApiManager.ins().setPreview(localVideoView);

        // Devices are turned on only after the preview view has been bound.
        ZegoApiManager.ins().enableMic(true);
        ZegoApiManager.ins().enableSpeaker(true);
        ZegoApiManager.ins().enableCamera(true);
        ZegoApiManager.ins().setFrontCam(true);
        ZegoApiManager.ins().enablePreview(true);

        startPreview = true;
    }

    /**
     * Returns at once when not publishing, so a second call has no effect. pos must index
     * room_links, since its type decides whether the preview is torn down.
     */
    private void stopPublish(int pos) {
        if (!isStreamPublishing) {
            return;
        }
        isStreamPublishing = false;

        // For a video seat the preview is stopped and the local view detached from the seat at pos
        // before the publisher stops.
        if (roomInfo.getRoom_links().get(pos).getType() == 1) {
            ZegoApiManager.getLiveRoom().stopPreview();
            ZegoApiManager.getLiveRoom().setPreviewView(null);
            startPreview = false;
            if (localVideoView != null) {
                videoLinkViews.get(pos).setPublishView(null);
                localVideoView = null;
            }
        }
        ZegoApiManager.ins().stopPublisher();
    }

    /**
     * Plays a remote stream into the given view only after login, only for uids the room has
     * announced, and only once per uid until stopRTCPlay clears it.
     */
    private void startRTCVideoPlay(int uid, String streamid, TextureView videoView) {
        if (!isEnterStreamRoom) {
            return;
        }
        if (streamUids.get(uid) != 1) {
            return;
        }
        if (rtcStreamUids.get(uid) == 1) {
            return;
        }
        rtcStreamUids.put(uid, 1);
        ZegoApiManager.ins().startPlayingStream(streamid, videoView);
    }

    /**
     * Same three checks as video play, but no view is passed, so only audio is played.
     */
    private void startRTCVoicePlay(int uid, String streamid) {
        if (!isEnterStreamRoom) {
            return;
        }
        if (streamUids.get(uid) != 1) {
            return;
        }
        if (rtcStreamUids.get(uid) == 1) {
            return;
        }
        rtcStreamUids.put(uid, 1);
        ZegoApiManager.ins().startPlayingStream(streamid, null);
    }

    /**
     * Only streams recorded as playing are stopped, and the uid is cleared from the map before the
     * SDK call.
     */
    private void stopRTCPlay(int uid, String streamid) {
        if (!isEnterStreamRoom) {
            return;
        }
        if (rtcStreamUids.get(uid) != 1) {
            return;
        }
        rtcStreamUids.delete(uid);
        ZegoApiManager.ins().stopPlayingStream(streamid);
    }

    /**
     * Opens the user card for another user; tapping one's own seat or name does nothing.
     */
    private void showUserPanel(int uid) {
        if (uid == UserManager.ins().getUid()) {
            return;
        }
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        // Admin rights come from being a listed manager, being a host in a host-enabled room, or
        // owning the room. Managers are stored as strings, so the uid is converted first.
        boolean isAdmin = roomInfo.getManagers().contains(String.valueOf(UserManager.ins().getUid()))
                || (roomInfo != null && roomInfo.getHost() == 1 && accountInfo != null && accountInfo.getHost() == 1)
                || (roomInfo != null && roomInfo.getOwner_uid() == UserManager.ins().getUid());
        // isOverStage tells the card whether the user currently holds any seat in room_links.
        boolean isOverStage = false;
        for (MultiRoomLinksBean link : roomInfo.getRoom_links()) {
            if (link.getUid() == uid) {
                isOverStage = true;
                break;
            }
        }

        MultiRoomUserInfoDialog userInfoDialog = new MultiRoomUserInfoDialog(getActivity(), uid, isAdmin, isOverStage);
        // The video call action reaches the fragment through this weak reference and skips the
        // call once it has been cleared.
        WeakReference<BaseFragment> fragmentRef = new WeakReference<BaseFragment>(this);
        userInfoDialog.setDialogListener(new MultiRoomUserInfoDialog.IOnMultiRoomUserInfoPanelClickListener() {
            @Override
            public void onClickAvatar(AnchorEntity anchorEntity) {
                UserDetailActivity.start(getActivity(), anchorEntity);
            }

            @Override
            public void onClickGift(AnchorEntity anchorEntity) {
                ArrayList<AnchorEntity> list = new ArrayList<AnchorEntity>();
                list.add(anchorEntity);
                sendGift(list, 1);
                // The card is closed after the gift dialog opens, if the latest card is still
                // referenced.
                if (ZegoMultiRoomFragment.this.userInfoDialog.get()!=null) {
                    ZegoMultiRoomFragment.this.userInfoDialog.get().dismiss();
                }
            }

            @Override
            public void onClickVideo(AnchorEntity anchorEntity) {
                if (fragmentRef.get()!=null) {
                    CallManager.beginVideoCall(AppManager.getInstance().findActivity(MainActivity.class), fragmentRef.get(), anchorEntity, 1, "");
                }
            }

            @Override
            public void onClickLink(AnchorEntity anchorEntity) {
                serverBringUpLink(anchorEntity.getUid());
            }

            @Override
            public void onClickUnlink(AnchorEntity anchorEntity) {
                serverBringDownLink(anchorEntity.getUid());
            }

            @Override
            public void onClickTickOff(AnchorEntity anchorEntity) {
                serverTickOffLiveRoom(anchorEntity.getUid());
            }
        });
        userInfoDialog.show();
        // Stored after show, so onClickGift dismisses the most recently opened card.
        this.userInfoDialog = new WeakReference<>(userInfoDialog);
    }

    /**
     * selectedUser is passed to the dialog as given: 1 from a user card with a single recipient,
     * and 0 from the tool bar with every other seated video user.
     */
    private void sendGift(ArrayList<AnchorEntity> users, int selectedUser) {
        MultiRoomGiftDialog giftDialog = new MultiRoomGiftDialog(getActivity(), users, roomInfo.getRoom_id(), selectedUser);
        this.giftDialog = new WeakReference<>(giftDialog);
        // A failure to show the dialog is caught and only printed.
        try {
            giftDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-syncs every seat's playback with room_links and the live uid map, skipping the caller's
     * own seat. Four passes run: stop video seats, stop voice seats, start video, start voice, so
     * a stream that moved seats is stopped before it starts again. room_links must hold an entry
     * for every video and audience seat, in position order.
     */
    private void updateStreamLinks() {
        if (!isEnterStreamRoom) {
            return;
        }
        int i = 0;
        int j = 0;

        List<ZegoMultiLiveAudienceSeatItemView> seatViews = multiAudienceSeat.getAudienceSeatViews();

        // reset video
        for (i = 0; i < videoLinkViews.size(); ++i) {
            ZegoMultiLiveSeatView seatView = videoLinkViews.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(i);
            // Off stage, RTC for the seat's current user and any earlier RTC stream are stopped,
            // and CDN is stopped only when the seat's stream id differs from the link's, so an
            // unchanged CDN stream keeps playing.
            if (myPos != link.getPos()) {
                if (myPos > 9) {
                    if (link.getUid() > 0) {
                        stopRTCPlay(link.getUid(), link.getStream_id());
                        seatView.stopRtcStreamView();
                    }
                    if (seatView.getStreamUid() > 0) {
                        stopRTCPlay(seatView.getStreamUid(), seatView.getTempStreamId());
                        seatView.stopRtcStreamView();
                        seatView.setStreamUid(0);
                        seatView.setTempStreamId(null);
                    }
                    if(TextUtils.isEmpty(seatView.getStreamId()) || !seatView.getStreamId().equals(link.getStream_id())) {
                        seatView.stopCDNStream();
                    }
                } else {
                    // On stage, CDN always stops, and an RTC stream is kept only while the seat
                    // still holds the same uid and that uid is still live.
                    seatView.stopCDNStream();
                    if (seatView.getStreamUid() > 0) {
                        if (link.getUid() != seatView.getStreamUid() || streamUids.get(seatView.getStreamUid()) != 1) {
                            stopRTCPlay(seatView.getStreamUid(), seatView.getTempStreamId());
                            seatView.stopRtcStreamView();
                            seatView.setStreamUid(0);
                            seatView.setTempStreamId(null);
                        }
                    }
                }
            }
        }
        // reset voice
        for (j = 0; j < seatViews.size(); ++j) {
            ZegoMultiLiveAudienceSeatItemView seatView = seatViews.get(j);
            // Audience seat j pairs with room_links entry 4 + j, after the four video seats.
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(videoLinkViews.size() + j);
            if (myPos != link.getPos()) {
                if (myPos > 9) {
                    if (link.getUid() > 0) {
                        stopRTCPlay(link.getUid(), link.getStream_id());
                    }
                    if (seatView.getStreamUid() > 0) {
                        stopRTCPlay(seatView.getStreamUid(), seatView.getTempStreamId());
                        seatView.setStreamUid(0);
                        seatView.setTempStreamId(null);
                    }
                    if(TextUtils.isEmpty(seatView.getStreamId()) || !seatView.getStreamId().equals(link.getStream_id())) {
                        seatView.stopCDNStream();
                    }
                } else {
                    seatView.stopCDNStream();
                    if (seatView.getStreamUid() > 0) {
                        if (link.getUid() !=seatView.getStreamUid() || streamUids.get(seatView.getStreamUid()) != 1) {
                            stopRTCPlay(seatView.getStreamUid(), seatView.getTempStreamId());
                            seatView.setStreamUid(0);
                            seatView.setTempStreamId(null);
                        }
                    }
                }
            }
        }
        // set video
        for (i = 0; i < videoLinkViews.size(); ++i) {
            ZegoMultiLiveSeatView seatView = videoLinkViews.get(i);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(i);
            if (myPos != link.getPos()) {
                if (myPos > 9) {
                    seatView.startCDNStream();
                } else if (link.getUid() > 0) {
                    // The seat records the uid and stream id even when startRTCVideoPlay returns
                    // early because the uid is not live yet. Once that stream is announced,
                    // onRemoteUserEnterRoom runs this method again and the play goes through.
                    TextureView rtcView = seatView.startRtcStreamView();
                    startRTCVideoPlay(link.getUid(), link.getStream_id(), rtcView);
                    seatView.setStreamUid(link.getUid());
                    seatView.setTempStreamId(link.getStream_id());
                }
            }
        }
        // set voice
        for (j = 0; j < seatViews.size(); ++j) {
            ZegoMultiLiveAudienceSeatItemView seatView = seatViews.get(j);
            MultiRoomLinksBean link = roomInfo.getRoom_links().get(videoLinkViews.size() + j);
            if (myPos != link.getPos()) {
                if (myPos > 9) {
                    seatView.startCDNStream();
                } else if (link.getUid() > 0) {
                    startRTCVoicePlay(link.getUid(), link.getStream_id());
                    seatView.setStreamUid(link.getUid());
                    seatView.setTempStreamId(link.getStream_id());
                }
            }
        }
    }

    /**
     * Replaces roomInfo with the given copy and redraws every bound view from it; myPos is not
     * changed here, so callers set it before calling.
     */
    private void setData(MultiRoomInfo room) {
        roomInfo = room;
        multiNacigationBar.setData(room);
        multiBulletinBar.setData(roomInfo);
        multiAudienceSeat.setData(room);

        // Seat views get numbers 1 to 4 here, while their tags are 0 to 3.
        multiSeatLive1.setSeatData(room, 1);
        multiSeatLive2.setSeatData(room, 2);
        multiSeatLive3.setSeatData(room, 3);
        multiSeatLive4.setSeatData(room, 4);

        multiLianmaiTool.setData(roomInfo);

        // Only a tool-bar gift dialog (type 0) is refreshed; a dialog opened from a user card
        // keeps its single recipient.
        if (giftDialog!=null && giftDialog.get()!=null && giftDialog.get().getType()==0) {
            ArrayList<AnchorEntity> users = new ArrayList<AnchorEntity>();
            for (MultiRoomLinksBean link : roomInfo.getRoom_links()) {
                // Recipients are occupied video seats (type 1) other than the caller.
                if (link.getUid() > 0 && link.getUid() !=UserManager.ins().getUid() && link.getType() == 1) {
                    users.add(link.getUser_info());
                }
            }
            giftDialog.get().setUserInfos(users);
        }

        // PK state 0 and state 1 each show the panel with their own image; any other state, or no
        // PK info, hides the panel and clears the image.
        if (roomInfo.getPk_info()!=null) {
            if (roomInfo.getPk_info().getState()==0) {
                rlPkPanel.setVisibility(View.VISIBLE);
                ivPkBg.setImageResource(R.drawable.img_mplive_vs);
            } else if (roomInfo.getPk_info().getState()==1) {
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
        ivSmashEgg.setVisibility(room.getLuck_draw_type()==1?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Applies a link result in place. The link entry, if any, replaces room_links at its own
     * position and becomes myPos; with no link entry myPos becomes Integer.MAX_VALUE. The unlink
     * entry, if any, replaces its own position. Only seat-related views are redrawn.
     */
    private void setLinkData(MultiRoomLinkData data) {
        List<MultiRoomLinksBean> links = roomInfo.getRoom_links();

        MultiRoomLinksBean link = data.getLink();
        int pos = Integer.MAX_VALUE;
        if (link!=null) {
            pos = link.getPos();
            // Removing and then adding at the same index keeps the list size and the order of
            // every other seat.
            links.remove(pos);
            links.add(pos,link);
        }
        myPos = pos;

        // The unlink entry is applied after myPos is set, so it never changes the caller's
        // position.
        link = data.getUnlink();
        if (link!=null) {
            pos = link.getPos();
            links.remove(pos);
            links.add(pos,link);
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
     * State 0 counts down to punish_start_ts and state 1 to end_ts, both in epoch seconds; any
     * other state, or no PK info, shows 0:00.
     */
    private void updatePkTime() {
        if (roomInfo.getPk_info()!=null) {
            if (roomInfo.getPk_info().getState()==0) {
                tvPkTime.setText(getCountDownTime(roomInfo.getPk_info().getPunish_start_ts()));
            } else if(roomInfo.getPk_info().getState()==1){
                tvPkTime.setText(getCountDownTime(roomInfo.getPk_info().getEnd_ts()));
            }else{
                tvPkTime.setText("0:00");
            }
        }else{
            tvPkTime.setText("0:00");
        }
    }

    /**
     * Stream teardown runs before the server is told; the timer is cancelled only when the exit
     * request succeeds.
     */
    private void exitRoom() {
        exitStreamRoom();
        serverExitRoom();
    }

    /**
     * Ticks every second starting at once and stops at fragment DESTROY. Each tick redraws the PK
     * countdown and polls room info once the heartbeat deadline has passed.
     */
    private void beginInterval() {
            timeSubscription = Observable.interval(0,1, TimeUnit.SECONDS)
                    .compose(Transformer.switchSchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            updatePkTime();

                            long now = new Date().getTime();
                            // With polls 10000 ms apart after success and 2000 ms after failure,
                            // most ticks only redraw the countdown; getServerRoomInfo also drops
                            // ticks while a poll is pending.
                            if (heartBeatTime < now) {
                                getServerRoomInfo();
                            }
                        }
                    });
    }
    /**
     * Does nothing when there is no subscription or it has already ended.
     */
    private void cancelTimer() {
            if (timeSubscription!=null && !timeSubscription.isUnsubscribed()) {
                timeSubscription.unsubscribe();
            }
    }

    /**
     * Shows a loading dialog for the request; success hides it and cancels the timer, and failure
     * hides it and shows the server message. It is not bound to the fragment lifecycle.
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomInfo data) {
                        super.onNext(data);
                        dismissLoadingDialog();
                        cancelTimer();
                    }
                });
    }

    /**
     * Asks the server for a seat. It is refused while another link, unlink or mute request is
     * pending, and after a cooldown check.
     */
    public void serverLinkLiveRoom(int pos) {
        if (linkLoading) {
            return;
        }
        // Cooldown check: unlinking at t = 10000 and tapping again at t = 11500 gives 1500 < 2000,
        // so only a toast appears.
        if (new Date().getTime() - lastUnlinkTime < 2000L) {
            ToastUtils.showLongToast(getActivity(), "操作过于频繁，请稍等2秒重试");
            return;
        }
        linkLoading = true;

        Map<String, Object> params = HttpParams.getLiveRoomParams(roomid);
        // pos is sent only when it indexes room_links; otherwise the request carries no position.
        if (pos >= 0 && pos < roomInfo.getRoom_links().size()) {
            params.put("pos", pos);
        }
        Api.sDefaultService.linkLiveRoom(params)
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomLinkData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData data) {
                        super.onNext(data);
                        linkLoading = false;

                        // Publishing moves to the granted seat first, while myPos still holds the
                        // old seat that startPublish compares against; setLinkData then records
                        // the new position and updateStreamLinks re-syncs playback.
                        if (isEnterStreamRoom) {
                            startPublish(data.getLink());
                        }
                        setLinkData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Gives up the caller's seat, sharing the linkLoading guard with link and mute.
     */
    private void unlinkLiveRoom() {
        if (linkLoading) {
            return;
        }
        linkLoading = true;

        Api.sDefaultService.unlinkLiveRoom(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomLinkData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData data) {
                        super.onNext(data);
                        // The success time starts the 2000 ms cooldown that serverLinkLiveRoom
                        // checks.
                        lastUnlinkTime = new Date().getTime();
                        linkLoading = false;

                        // The response must carry an unlink entry. Publishing stops while
                        // room_links still holds that seat's old entry, whose type decides whether
                        // the preview is torn down, and only then are the new links merged.
                        stopPublish(data.getUnlink().getPos());
                        setLinkData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * The tool bar sends type 0 for the mute events and type 1 for the video-mute events; mute is
     * sent as 1 or 0.
     */
    private void muteLiveRoom(int type, boolean mute) {
        if (linkLoading) {
            return;
        }
        linkLoading = true;

        Map<String, Object> params = HttpParams.getLiveRoomParams(roomid);
        params.put("type", type);
        params.put("mute", mute?1:0);
        Api.sDefaultService.muteLiveRoom(params)
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomLinkData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData data) {
                        super.onNext(data);
                        linkLoading = false;

                        // Local mute state is taken from the returned link rather than from the
                        // requested value.
                        ZegoApiManager.ins().muteLocalVideo(data.getLink().getType() != 1 || data.getLink().getVideo_mute() == 1,
                                        data.getLink().getMute()==1);
                        setLinkData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Heartbeat poll; only one request runs at a time.
     */
    private void getServerRoomInfo() {
        if (heartBeatLoading) {
            return;
        }
        heartBeatLoading = true;

        Api.sDefaultService.getLiveRoomInfo(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomInfo>serverTransformer())
                .compose(Transformer.<MultiRoomInfo>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomInfo>bindToLifecycle())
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

                        // Failure reschedules the next poll 2000 ms ahead, and success reschedules
                        // it 10000 ms ahead.
                        heartBeatTime = new Date().getTime() + HEART_BEAT_MIN_DURATION;
                    }

                    @Override
                    public void onNext(MultiRoomInfo data) {
                        super.onNext(data);

                        heartBeatLoading = false;

                        heartBeatTime = new Date().getTime() + HEART_BEAT_MAX_DURATION;

                        // The caller's seat in the fresh list is compared with the old myPos:
                        // coming on stage starts publishing, leaving stops it at the old seat, and
                        // staying calls startPublish, which does nothing for the same seat and
                        // moves the preview for a new one. Old myPos Integer.MAX_VALUE with new
                        // pos 3 starts publishing at seat 3.
                        int pos = Integer.MAX_VALUE;
                        int uid = UserManager.ins().getUid();
                        for (MultiRoomLinksBean link : data.getRoom_links()) {
                            if (link.getUid() == uid) {
                                pos = link.getPos();
                                break;
                            }
                        }
                        if (myPos > 9 && pos <9) {
                            if (isEnterStreamRoom) {
                                startPublish(data.getRoom_links().get(pos));
                            }
                        } else if(myPos < 9) {
                            if(pos > 9) {
                                stopPublish(myPos);
                            } else if(isEnterStreamRoom) {
                                startPublish(data.getRoom_links().get(pos));
                            }
                        }
                        // myPos changes only after the publish decision, because startPublish
                        // reads the old value.
                        myPos = pos;

                        setData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Sends the chat text with the room id to the server; a second send while one is pending is
     * dropped without notice, and a failure only clears the flag.
     */
    private void sendChatMessage(String msg) {
        if (isSendingText) {
            return;
        }
        isSendingText = true;
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("room_id", roomid);
        body.put("content", msg);

        Api.sDefaultService.sendLiveRoomTextMsg(body)
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<RealAuthData>bindToLifecycle())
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

    /**
     * Sends a seat invitation from the caller to uid; on success only a toast appears, and the
     * seats change when a later poll returns them.
     */
    private void serverBringUpLink(int uid) {
        if (bringLinkLoading) {
            return;
        }
        bringLinkLoading = true;

        Api.sDefaultService.bringUpLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid, UserManager.ins().getUid(), uid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<RealAuthData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        bringLinkLoading = false;

                        ToastUtils.showLongToast(getActivity(),"已发送邀请");
                    }
                });
    }

    /**
     * Asks the server to take uid off their seat; it shares its busy flag with invitations and
     * updates nothing locally.
     */
    private void serverBringDownLink(int uid) {
        if (bringLinkLoading) {
            return;
        }
        bringLinkLoading = true;

        Api.sDefaultService.bringDownLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid, UserManager.ins().getUid(), uid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<RealAuthData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        bringLinkLoading = false;

                        ToastUtils.showLongToast(getActivity(),"成功抱下麦");
                    }
                });
    }

    /**
     * Removes uid from the room under its own busy flag; the seat list refreshes on the next poll.
     */
    private void serverTickOffLiveRoom(int uid) {
        if (tickOffLoading) {
            return;
        }
        tickOffLoading = true;

        Api.sDefaultService.tickoffLiveRoomUser(HttpParams.getLiveRoomTargetParams(roomid, UserManager.ins().getUid(), uid))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<RealAuthData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        tickOffLoading = false;

                        ToastUtils.showLongToast(getActivity(),"成功踢出");
                    }
                });
    }

    /**
     * Starts a PK and applies the returned room the way a heartbeat does, but without moving
     * heartBeatTime.
     */
    private void serverStartLiveRoomPk() {
        if (isPkLoading) {
            return;
        }
        isPkLoading = true;

        Api.sDefaultService.startLiveRoomPk(HttpParams.getLiveRoomParams(roomid))
                .compose(Transformer.<MultiRoomInfo>serverTransformer())
                .compose(Transformer.<MultiRoomInfo>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomInfo>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomInfo data) {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(),"PK开始");

                        isPkLoading = false;

                        int pos = Integer.MAX_VALUE;
                        int uid = UserManager.ins().getUid();
                        for (MultiRoomLinksBean link : data.getRoom_links()) {
                            if (link.getUid()==uid) {
                                pos = link.getPos();
                                break;
                            }
                        }
                        // Same publish decision as the heartbeat: the new seat is compared against
                        // the old myPos before myPos and the views are updated.
                        if (myPos > 9 && pos < 9) {
                            if (isEnterStreamRoom) {
                                startPublish(data.getRoom_links().get(pos));
                            }
                        } else if(myPos < 9) {
                            if(pos > 9) {
                                stopPublish(myPos);
                            } else {
                                if(isEnterStreamRoom) {
                                    startPublish(data.getRoom_links().get(pos));
                                }
                            }
                        }
                        myPos = pos;

                        setData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * value turns host mode on or off; the returned link data is merged like a link result, so it
     * also sets myPos.
     */
    private void enableLiveRoomHost(boolean value) {
        if (isHostLoading) {
            return;
        }
        isHostLoading = true;

        Api.sDefaultService.enableLiveRoomHost(HttpParams.getLiveRoomHostEnableParams(roomid, value))
                .compose(Transformer.<MultiRoomLinkData>serverTransformer())
                .compose(Transformer.<MultiRoomLinkData>switchSchedulers())
                .compose(ZegoMultiRoomFragment.this.<MultiRoomLinkData>bindToLifecycle())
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
                        ToastUtils.showLongToast(getActivity(),e.message);
                    }

                    @Override
                    public void onNext(MultiRoomLinkData data) {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(),value?"主持模式成功开启":"主持模式关闭成功");

                        isHostLoading = false;

                        setLinkData(data);
                        updateStreamLinks();
                    }
                });
    }

    /**
     * Titles and listeners are built as parallel lists, so each listener must be added right after
     * its title.
     */
    private void showRoomActionSheet() {
        ArrayList<String> titles = new ArrayList<String>();
        ArrayList<OnClickListener> listeners = new ArrayList<OnClickListener>();
        AccountInfo accountInfo = UserManager.ins().getAccountInfo();
        // The host toggle appears only when both the room and the account have host set to 1 and
        // the caller holds a seat.
        if (roomInfo != null && roomInfo.getHost() == 1 && accountInfo != null && accountInfo.getHost() == 1) {
            if (roomInfo.getRoom_links() != null && myPos >= 0 && myPos < roomInfo.getRoom_links().size()) {
                // enable is captured when the sheet is built, so the toggle sends the opposite of
                // the state at that moment.
                boolean enable = roomInfo.getRoom_links().get(myPos).getHost()==1;
                titles.add(enable?"关闭主持":"开启主持");
                listeners.add(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        enableLiveRoomHost(!enable);
                        userActionSheet.dismiss();
                        userActionSheet = null;
                    }
                });
            }
        }
        titles.add("退出房间");
        listeners.add(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity destroys this fragment, which runs the room exit path in
                // onDestroy.
                getActivity().finish();
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });
        titles.add("举报");
        listeners.add(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report only shows a toast; no request is sent.
                ToastUtils.showLongToast(getActivity(), "举报成功");
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });

        // The cancel action also dismisses the sheet and clears the field.
        userActionSheet = DialogUtil.showActionSheet(titles, listeners, new OnClickListener() {
            @Override
            public void onClick(View view) {
                userActionSheet.dismiss();
                userActionSheet = null;
            }
        });
    }

    /**
     * Recomputes the grid metrics used by initSeatLives, then animates all four seats from their
     * current layout to either the enlarged layout or the grid.
     */
    private void playLiveSeatAnimation(int pos) {
        int[] size = ScreenUtil.getScreenSize();
        int separatorH = DisplayUtil.dip2px(24);
        float ratio = ((float)size[1]) / ((float)size[0]);
        if (ratio < 16.0f / 9.0f) {
            separatorH = DisplayUtil.dip2px(48);
        }
        int separatorW = DisplayUtil.dip2px(8);
        int width = (size[0] - (separatorH + separatorW)) / 2;

        // Start params are read from the seats as they are now, so the animation begins from
        // wherever the seats currently sit.
        ArrayList<RelativeLayout.LayoutParams> startParams = new ArrayList<RelativeLayout.LayoutParams>();
        startParams.add((RelativeLayout.LayoutParams) multiSeatLive1.getLayoutParams());
        startParams.add((RelativeLayout.LayoutParams) multiSeatLive2.getLayoutParams());
        startParams.add((RelativeLayout.LayoutParams) multiSeatLive3.getLayoutParams());
        startParams.add((RelativeLayout.LayoutParams) multiSeatLive4.getLayoutParams());

        ArrayList<RelativeLayout.LayoutParams> targetParams = new ArrayList<RelativeLayout.LayoutParams>();
        // Long-pressing a seat that is not enlarged enlarges it; long-pressing the enlarged one
        // restores the grid. In the enlarged layout, areaSide is the screen width minus the
        // horizontal gap. The chosen seat fills enlargedWidth by areaSide on the left, and the
        // other three become tileSide squares stacked in a right column. With areaSide = 1008 and
        // a gap of 24, tileSide = (1008 - 48) / 3 = 320 and enlargedWidth = 1008 - 320 - 24 = 664.
        // The column then starts at x = 688, with tiles at y = 0, 344 and 688, ending at 1008.
        if (pos != scalePos) {
            int areaSide = size[0] - separatorH;
            int tileSide = (areaSide - separatorW * 2) / 3;
            int enlargedWidth = areaSide - tileSide - separatorW;
            int columnLeft = enlargedWidth + separatorW;
            int tileTop = 0;
            for (int i = 0; i < 4; ++i) {
                if (i == pos) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(enlargedWidth, areaSide);
                    params.leftMargin = 0;
                    params.topMargin = 0;
                    targetParams.add(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileSide, tileSide);
                    params.leftMargin = columnLeft;
                    params.topMargin = tileTop;
                    targetParams.add(params);

                    tileTop += tileSide + separatorW;
                }
            }
            // Seat user panels are hidden while a seat is enlarged and shown again when the grid
            // returns.
            scalePos = pos;
            multiSeatLive1.setUserPanelHidden(true);
            multiSeatLive2.setUserPanelHidden(true);
            multiSeatLive3.setUserPanelHidden(true);
            multiSeatLive4.setUserPanelHidden(true);
        } else {
            // Restore target: the same 2x2 grid that initSeatLives builds.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            params.leftMargin = 0;
            params.topMargin = 0;
            targetParams.add(params);

            int offset = width + separatorW;

            params = new RelativeLayout.LayoutParams(width, width);
            params.leftMargin = offset;
            params.topMargin = 0;
            targetParams.add(params);

            params = new RelativeLayout.LayoutParams(width, width);
            params.leftMargin = 0;
            params.topMargin = offset;
            targetParams.add(params);

            params = new RelativeLayout.LayoutParams(width, width);
            params.leftMargin = offset;
            params.topMargin = offset;
            targetParams.add(params);

            scalePos = Integer.MAX_VALUE;
            multiSeatLive1.setUserPanelHidden(false);
            multiSeatLive2.setUserPanelHidden(false);
            multiSeatLive3.setUserPanelHidden(false);
            multiSeatLive4.setUserPanelHidden(false);
        }

        // Over 300 ms each frame interpolates size and margins linearly between start and target;
        // at f = 0.5, a seat going from width 492 to 664 is 578 wide.
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
        va.setDuration(300);
        va.setRepeatMode(ValueAnimator.RESTART);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                ArrayList<RelativeLayout.LayoutParams> params = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    RelativeLayout.LayoutParams startLp = startParams.get(i);
                    RelativeLayout.LayoutParams targetLp = targetParams.get(i);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(startLp.width + (targetLp.width-startLp.width)*f),(int)(startLp.height + (targetLp.height-startLp.height)*f));
                    lp.leftMargin = (int)(startLp.leftMargin + (targetLp.leftMargin-startLp.leftMargin)*f);
                    lp.topMargin = (int)(startLp.topMargin + (targetLp.topMargin-startLp.topMargin)*f);
                    params.add(lp);
                }
                multiSeatLive1.setLayoutParams(params.get(0));
                multiSeatLive2.setLayoutParams(params.get(1));
                multiSeatLive3.setLayoutParams(params.get(2));
                multiSeatLive4.setLayoutParams(params.get(3));
            }
        });
        va.start();
    }


    /**
     * EventBus delivers tool-bar events on the main thread; the event string selects the action
     * and unknown strings are ignored.
     */
    public void onEventMainThread(LiveToolEvent e) {
        if (e != null && !TextUtils.isEmpty(e.eventStr)) {
            if (e.eventStr.equals("LIVE_STEAT_UPLIVE")) {
                // Up-live requests a seat with pos -1, which sends no position.
                linkLiveRoom(-1);
            } else if (e.eventStr.equals("LIVE_STEAT_DOWNLIVE")) {
                unlinkLiveRoom();
            } else if (e.eventStr.equals("NOT_MUTE")) {
                // NOT_ events mute and IS_ events unmute, with type 0 for the plain mute events
                // and type 1 for the video-mute events.
                muteLiveRoom(0, true);
            } else if (e.eventStr.equals("IS_MUTE")) {
                muteLiveRoom(0, false);
            } else if (e.eventStr.equals("NOT_VIDEO_MUTE")) {
                muteLiveRoom(1, true);
            } else if (e.eventStr.equals("IS_VIDEO_MUTE")) {
                muteLiveRoom(1, false);
            } else if (e.eventStr.equals("GIFT")) {
                // Gift recipients are every occupied video seat except the caller's own.
                ArrayList<AnchorEntity> users = new ArrayList<AnchorEntity>();
                for (MultiRoomLinksBean link : roomInfo.getRoom_links()) {
                    if (link.getUid() > 0 && link.getUid() !=UserManager.ins().getUid() && link.getType() == 1) {
                        users.add(link.getUser_info());
                    }
                }
                sendGift(users, 0);
            } else if (e.eventStr.equals("CHAT")) {
                // Shows the chat panel, focuses the input and opens the keyboard when the input
                // method service is available.
                multiChatPanel.setVisibility(View.VISIBLE);
                multiChatInput.requestFocus();

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(multiChatInput, 0);
                }
            } else if (e.eventStr.equals("PK")) {
                serverStartLiveRoomPk();
            }
        }
    }

    /**
     * end is in epoch seconds. The result is minutes and zero-padded seconds with minutes
     * unbounded, so 125 s left gives 2:05 and 3700 s gives 61:40; an end at or before now gives
     * 0:00.
     */
    private String getCountDownTime(long end) {
        long now = new Date().getTime() / 1000l;
        if (end <= now)
            return "0:00";
        long delay = end - now;
        long sec = delay % 60l;
        String secStr = sec<10?"0"+String.valueOf(sec):String.valueOf(sec);
        return String.valueOf(delay/60) + ":" + secStr;
    }

    /**
     * Tells callers whether the local camera preview is running.
     */
    public boolean getStartPreview(){
        return startPreview;
    }

    /**
     * Takes effect only when called before the views are built, since initViews reads it once.
     */
    public void setShowSmashEgg(int showSmashEgg) {
        this.showSmashEgg = showSmashEgg;
    }
}
