/*
 * Starts an outgoing one-to-one call as a fixed chain. beginVideoCall posts an InitiateVideoCall
 * event and asks for camera and microphone access; only on grant does it call createRoom.
 * createRoom posts the caller uid, callee uid, room type and source to the server. The request is
 * tied to the fragment's lifecycle and shows the fragment's loading dialog. A successful reply is
 * stored in VideoRoomManager before the call screen opens. Error code 303 opens the recharge
 * dialog instead of a toast.
 */
package com.jalrevex.xb.manager;

import android.app.Activity;

import com.biaoqing.lib.fragment.BaseFragment;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.entity.response.RoomData;
import com.jalrevex.xb.event.InitiateVideoCall;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.ui.activity.ZegoVideoRoomActivity;
import com.jalrevex.xb.util.DialogUtil;
import com.xgr.utils.ToastUtils;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * 发起一对一音视频通话：申请相机麦克风权限 → 服务器创建房间 → 打开通话页（主叫）
 */
public class CallManager {

    /**
     * 余额不足
     */
    private static final int CODE_NOT_ENOUGH_COIN = 303;

    /**
     * @param roomType 1视频 2语音
     * @param source   来源，如"coupon"（免费券通话），通话页统计用
     */
    public static void beginVideoCall(final Activity activity, final BaseFragment fragment,
                                      final AnchorEntity anchor, final int roomType, final String source) {
        // With no activity or anchor, the call ends here, before the event is posted or permission
        // is requested.
        if (activity == null || anchor == null) {
            return;
        }
        // 通话开始，停止网络测速等占用网络的任务
        EventBus.getDefault().post(new InitiateVideoCall());
        PermissionManager.requestCameraAndAudioPermissions(activity, new PermissionListener() {
            @Override
            public void permissionGranted() {
                createRoom(activity, fragment, anchor, roomType, source);
            }

            // Denial does nothing here. The denied text and the go-to-settings button are
            // configured in PermissionManager.
            @Override
            public void permissionDenied() {
            }
        });
    }

    /**
     * fragment must be non-null, because it is used for the lifecycle binding and both dialog
     * calls without a check.
     */
    private static void createRoom(final Activity activity, final BaseFragment fragment,
                                   final AnchorEntity anchor, int roomType, final String source) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserManager.ins().getUid());
        map.put("target_uid", anchor.getUid());
        map.put("room_type", roomType);
        map.put("source", source);
        Api.sDefaultService.createVideoChatRoom(map)
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(fragment.bindToLifecycle())
                .subscribe(new RxSubscriber<RoomData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        fragment.showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        fragment.dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        fragment.dismissLoadingDialog();
                        // For example, a server reply with code 303 leads to the recharge dialog.
                        // Any other code shows the server's message as a long toast.
                        if (e.code == CODE_NOT_ENOUGH_COIN) {
                            DialogUtil.showRechargeDialog(activity);
                        } else {
                            ToastUtils.showLongToast(activity, e.message);
                        }
                    }

                    @Override
                    public void onNext(RoomData roomData) {
                        super.onNext(roomData);
                        RoomInfo roomInfo = roomData.getRoom_info();
                        // 挂断、取消、超时都依赖这里记录的房间
                        VideoRoomManager.ins().setRoomInfo(roomInfo);
                        // The current user's entity is passed as the sender and the anchor as the
                        // other party, together with source, to the call screen.
                        ZegoVideoRoomActivity.startActivity(activity, roomInfo,
                                UserManager.ins().getUserEntity(), anchor, source);
                    }
                });
    }
}
