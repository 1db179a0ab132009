/*
 * Hosts one multi-user live room: a static entry path checks permissions, swaps out any room
 * already open, fetches room data and launches the activity with it as an extra. The activity
 * pages between the live-room fragment and a ranks fragment, and reacts to server notices (room
 * updates, invitations onto the mic, removal) passed in by MessageParser. A floating room panel
 * owned by MainActivity is hidden while this screen is in front, shown when it is paused without
 * finishing, and dismissed on destroy. One static flag spans the whole entry path so that only one
 * entry runs at a time.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.AppManager;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.MultiRoomThemeInfoBean;
import com.jalrevex.entity.RoomBringUpMessageData;
import com.jalrevex.entity.RoomInfoUpdateMessageData;
import com.jalrevex.entity.RoomTickOffMessageData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.MessageParser;
import com.jalrevex.xb.manager.PermissionManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.floatview.FloatViewManager;
import com.jalrevex.xb.ui.fragment.MultiRoomFragment;
import com.jalrevex.xb.ui.fragment.MultiRoomRanksFragment;
import com.jalrevex.xb.ui.fragment.ZegoMultiRoomFragment;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.tencent.trtc.TRTCCloud;
import com.xgr.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiRoomActivity extends BaseActivity implements MessageParser.INoticeMessageHandler {
    /**
     * Set when an entry attempt starts and cleared on each exit path (permission denied, same room
     * re-opened, request finished, failed or delivered), so taps during an entry in progress are
     * ignored.
     */
    private static boolean enteringRoom = false;
    ImageView multiBg;
    private MultiRoomInfo roomInfo = null;

    /**
     * Does nothing for a null activity, an empty room id or while another entry is still in
     * progress.
     */
    public static void startActivity(final BaseActivity activity, final String roomId, final int showSmashEgg) {
        if (!enteringRoom && activity != null && !TextUtils.isEmpty(roomId)) {
            enteringRoom = true;
            PermissionManager.requestCameraAndAudioPermissions(activity, new PermissionListener() {
                @Override
                public void permissionGranted() {
                    // Looks up an open room screen among the activities tracked by AppManager, to
                    // decide between re-opening, switching and a fresh entry.
                    MultiRoomActivity currentRoomActivity = (MultiRoomActivity) AppManager.getInstance().findActivity(MultiRoomActivity.class);
                    if (currentRoomActivity != null) {
                        // 当前已经有开启的房间
                        if (currentRoomActivity.getRoomInfo().getRoom_id().equals(roomId)) {
                            // 同一房间，直接进入即可
                            Log.v("MultiRoomActivityMsg", "重新进入当前房间");
                            // The intent carries no room extras; only the target class is given.
                            Intent intent = new Intent(activity, MultiRoomActivity.class);
                            activity.startActivity(intent);
                            enteringRoom = false;
                        } else {
                            // 不同房间，先退出当前房间
                            currentRoomActivity.finishWithRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs once the old room screen is destroyed, 600 ms after its
                                    // onDestroy, so the new room is only requested after the old
                                    // one has torn down.
                                    Log.v("MultiRoomActivityMsg", "先退出当前房间再进入新房间");
                                    MultiRoomActivity.enterRoom(activity, roomId, showSmashEgg);
                                    enteringRoom = false;
                                }
                            });
                        }
                    } else {
                        Log.v("MultiRoomActivityMsg", "直接进入新房间");
                        // The flag stays set here; the subscriber in enterRoom clears it when the
                        // request ends.
                        MultiRoomActivity.enterRoom(activity, roomId, showSmashEgg);
                    }
                }

                @Override
                public void permissionDenied() {
                    enteringRoom = false;
                }
            });
        }
    }

    /**
     * Set only by finishWithRunnable and read in onDestroy; null means a plain finish with nothing
     * to run afterwards.
     */
    private Runnable finishRunnable = null;

    /**
     * Lets a caller chain work after this screen is gone: the runnable is stored first, then
     * finish() starts the teardown that leads to onDestroy posting it.
     */
    public void finishWithRunnable(Runnable runnable) {
        this.finishRunnable = runnable;
        finish();
    }

    /**
     * Fetches room data from the server and starts the activity only once the data arrives. The
     * loading dialog covers the request. bindToLifecycle ties the request to the calling activity;
     * when that ends it first, the request completes with no data and the entry is given up.
     */
    private static void enterRoom(final BaseActivity activity, String roomId, final int showSmashEgg) {
        Api.sDefaultService.enterLiveRoom(HttpParams.getLiveRoomParams(roomId))
                .compose(Transformer.serverTransformer()).compose(Transformer.switchSchedulers())
                .compose(activity.bindToLifecycle())
                .subscribe(new RxSubscriber<MultiRoomInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shown on the calling activity, since this screen does not exist yet
                        // while the request runs.
                        activity.showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        activity.dismissLoadingDialog();
                        // Clears the entry flag even when the request ends with no data, such as
                        // when the caller's lifecycle ended first.
                        enteringRoom = false;
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        activity.dismissLoadingDialog();
                        ToastUtils.showLongToast(activity, e.message);
                        enteringRoom = false;
                    }

                    @Override
                    public void onNext(MultiRoomInfo roomInfo) {
                        super.onNext(roomInfo);
                        activity.dismissLoadingDialog();
                        Intent intent = new Intent(activity, MultiRoomActivity.class);
                        // These extra keys must match the ones read in onCreate, or the new screen
                        // reports a data error and closes.
                        intent.putExtra("INTENT_MULTIROOMDATA", roomInfo);
                        intent.putExtra("INTENT_SHOWSMASHEGG", showSmashEgg);
                        activity.startActivity(intent);
                        enteringRoom = false;
                    }
                });
    }

    ViewPager vpMultiRoomPager;

    /**
     * Index 0 holds the live fragment when the SDK type is 0 or 1, and the ranks fragment comes
     * last; with any other type the ranks fragment is alone at index 0.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Passed through from the entry call to the live fragment; 0 when the extra is absent.
     */
    private int showSmashEgg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // With the translucent status bar the content would draw under it, so the root content
        // view is padded down by the status-bar height.
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        Serializable roomData = getIntent().getSerializableExtra("INTENT_MULTIROOMDATA");
        showSmashEgg = getIntent().getIntExtra("INTENT_SHOWSMASHEGG", 0);
        // instanceof is false for a missing extra as well as for a wrong type, so both lead to the
        // error toast and finish.
        if (roomData instanceof MultiRoomInfo) {
            roomInfo = (MultiRoomInfo) getIntent().getSerializableExtra("INTENT_MULTIROOMDATA");
            if (roomInfo == null) {
                finish();
                return;
            }
            MainActivity mainActivity = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);
            if (mainActivity != null) {
                FloatViewManager floatViewManager = mainActivity.getFloatViewManager();
                if (floatViewManager != null) {
                    // The floating panel is given the room it stands for, so it can represent this
                    // room while the screen is in the background.
                    floatViewManager.setRoomInfo(roomInfo);
                }
            }
            // Registered only when the room data is valid; onDestroy removes it so notices stop
            // reaching a destroyed screen.
            MessageParser.addNoticeHandler(this);
            initViews();
        } else {
            ToastUtils.showShortToast(this, "数据错误");
            finish();
        }
    }

    /**
     * Hides the floating room panel while the full room screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);
        if (mainActivity != null && mainActivity.getFloatViewManager() != null) {
            mainActivity.getFloatViewManager().showLiveRoomPanel(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing screen skips showing the panel, because onDestroy dismisses it right after.
        if (isFinishing()) {
            return;
        }
        MainActivity mainActivity = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);
        if (mainActivity != null && mainActivity.getFloatViewManager() != null) {
            // Paused but still alive, for example after Back moved the task to the background, so
            // the panel is shown to stand in for the room.
            mainActivity.getFloatViewManager().showLiveRoomPanel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageParser.removeNoticeHandler(this);
        MainActivity mainActivity = (MainActivity) AppManager.getInstance().findActivity(MainActivity.class);
        if (mainActivity != null) {
            FloatViewManager floatViewManager = mainActivity.getFloatViewManager();
            if (floatViewManager != null) {
                floatViewManager.dismissLiveRoomPanel();
            }
        }
        if (finishRunnable != null) {
            // Posted with a 600 ms delay after teardown has begun, so the next room's entry
            // request starts only after this room has been torn down.
            new Handler().postDelayed(finishRunnable, 600);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_multi_room);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Dispatches on the runtime type of the payload; the type tag is not used, and payloads of any
     * other type are ignored.
     */
    @Override
    public void onNotice(String typeTag, Object data) {
        if (data instanceof RoomInfoUpdateMessageData) {
            updateRoomInfo();
        } else if (data instanceof RoomBringUpMessageData) {
            RoomBringUpMessageData bringUpData = (RoomBringUpMessageData) data;
            showBringUpDialog(bringUpData);
        } else if (data instanceof RoomTickOffMessageData) {
            RoomTickOffMessageData tickOffData = (RoomTickOffMessageData) data;
            tickOffRoom(tickOffData.getData().getTarget_uid());
        }
    }

    /**
     * Page 1 is the ranks fragment only when a live fragment sits at page 0; with an unknown SDK
     * type the pager has just one page.
     */
    public void showRankList() {
        vpMultiRoomPager.setCurrentItem(1, true);
    }

    /**
     * Back moves the whole task to the background instead of finishing, so the room keeps running.
     * Back is consumed; other keys, such as the volume keys, go on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "Key_Stuta = " + event.getAction());
        // Only the first Back event of a press moves the task; auto-repeated events from a held
        // key are still consumed but do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Needs roomInfo set and the views bound, so it runs only from onCreate after the data check.
     */
    private void initViews() {
        MultiRoomThemeInfoBean themeInfo = roomInfo.getTheme_info();
        if (themeInfo != null) {
            GlideImageLoader.loadImage(themeInfo.getTheme_bg(), 0, multiBg);
        }
        // SDK type 0 gets the fragment that exposes a TRTCCloud, type 1 the Zego fragment, and any
        // other type gets no live fragment at all.
        switch (roomInfo.getLive_sdk_type()) {
            case 0:
                MultiRoomFragment multiRoomFragment = new MultiRoomFragment();
                multiRoomFragment.setRoomInfo(roomInfo);
                multiRoomFragment.setShowSmashEgg(showSmashEgg);
                fragments.add(multiRoomFragment);
                break;
            case 1:
                ZegoMultiRoomFragment multiRoomFragmentZ = new ZegoMultiRoomFragment();
                multiRoomFragmentZ.setRoomInfo(roomInfo);
                multiRoomFragmentZ.setShowSmashEgg(showSmashEgg);
                fragments.add(multiRoomFragmentZ);
                break;
            default:
                break;
        }
        final MultiRoomRanksFragment multiRoomRanksFragment = new MultiRoomRanksFragment();
        multiRoomRanksFragment.setRoomInfo(roomInfo);
        // The ranks page's left button slides back to page 0.
        multiRoomRanksFragment.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpMultiRoomPager.setCurrentItem(0, true);
            }
        });
        fragments.add(multiRoomRanksFragment);
        // 设置适配器
        vpMultiRoomPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // Returns the same instances built above, so the setters called on them before paging
            // hold for the fragments the pager shows.
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    /**
     * Relies on index 0 holding the live fragment whose class matches the SDK type, as built in
     * initViews.
     */
    private void updateRoomInfo() {
        switch (roomInfo.getLive_sdk_type()) {
            case 0:
                MultiRoomFragment multiRoomFragment = (MultiRoomFragment) fragments.get(0);
                if (multiRoomFragment != null) {
                    multiRoomFragment.updateRoomInfo();
                }
                break;
            case 1:
                ZegoMultiRoomFragment multiRoomFragmentZ = (ZegoMultiRoomFragment) fragments.get(0);
                if (multiRoomFragmentZ != null) {
                    multiRoomFragmentZ.updateRoomInfo();
                }
                break;
            default:
                break;
        }
    }

    private void showBringUpDialog(RoomBringUpMessageData messageData) {
        // Invitations are broadcast to the room, so only the invited user's own screen shows the
        // dialog.
        if (UserManager.ins().getUid() != messageData.getData().getTarget_user_info().getUid()) {
            return;
        }
        // The message starts with the inviter's nickname.
        String msgStr = messageData.getData().getUser_info().getNick() + "邀请您上麦";
        DialogUtil.showAlertDialogNoCloseButton(getActivity(), null, msgStr,
                true, "残忍拒绝", "立即上麦", new XBAlertDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onLeftBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked(XBAlertDialog dialog) {
                        dialog.dismiss();
                        // Accepting hands the request to whichever live fragment matches the
                        // room's SDK type at index 0.
                        switch (roomInfo.getLive_sdk_type()) {
                            case 0:
                                MultiRoomFragment multiRoomFragment = (MultiRoomFragment) fragments.get(0);
                                if (multiRoomFragment != null) {
                                    multiRoomFragment.serverLinkLiveRoom(Integer.MAX_VALUE);
                                }
                                break;
                            case 1:
                                ZegoMultiRoomFragment multiRoomFragmentZ = (ZegoMultiRoomFragment) fragments.get(0);
                                if (multiRoomFragmentZ != null) {
                                    multiRoomFragmentZ.serverLinkLiveRoom(Integer.MAX_VALUE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Removal notices reach everyone in the room; only the removed user's screen shows the toast
     * and closes.
     */
    private void tickOffRoom(int targetUid) {
        if (UserManager.ins().getUid() != targetUid) {
            return;
        }
        ToastUtils.showLongToast(getActivity(), "您被请出房间");
        finish();
    }

    public MultiRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Only SDK type 0 has a TRTC instance; every other type gets null, so callers must check for
     * it.
     */
    public TRTCCloud getTrtcCloud() {
        if (roomInfo.getLive_sdk_type() == 0) {
            return ((MultiRoomFragment) fragments.get(0)).getTrtcCloud();
        } else {
            return null;
        }
    }

    /**
     * Reports false for any type other than 0, since only the type-0 fragment is asked.
     */
    public boolean getStartPreview() {
        if (roomInfo.getLive_sdk_type() == 0) {
            return ((MultiRoomFragment) fragments.get(0)).getStartPreview();
        } else {
            return false;
        }
    }
}
