/*
 * Bottom profile card that requests the given uid's profile on creation and fills in avatar,
 * nickname and ID when it arrives. onClick ignores all taps until the profile has loaded and a
 * listener is set. It then passes the loaded entity to the listener. Video, link/unlink and kick
 * also close the card. The request subscription is kept so dismiss can cancel it.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.UserManager;
import com.xgr.utils.ToastUtils;

import rx.Subscription;

/**
 * 房间里点用户弹出的资料卡：头像、昵称、ID，送礼、视频通话；管理员还能抱上麦/抱下麦、请出房间。
 * 资料加载完成前按钮不响应
 */
public class MultiRoomUserInfoDialog extends CommonDialog {

    private final Activity activity;
    /**
     * Fixed at construction. It decides the link button's label and whether a tap calls
     * onClickUnlink or onClickLink.
     */
    private final boolean isOnLink;
    /**
     * Null until the profile request succeeds. onClick treats it as the loaded flag.
     */
    private AnchorEntity userInfo;
    private IOnMultiRoomUserInfoPanelClickListener dialogListener;
    private Subscription subscription;

    private ImageView ivAvatar;
    private TextView tvNick;
    private TextView tvUid;

    public MultiRoomUserInfoDialog(Activity activity, int uid, boolean canManage, boolean isOnLink) {
        super(activity, R.style.MultiRoomBottomDialog);
        this.activity = activity;
        this.isOnLink = isOnLink;
        setContentView(R.layout.dialog_multi_room_user_info);
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        ivAvatar = findViewById(R.id.iv_user_avatar);
        tvNick = findViewById(R.id.tv_user_nick);
        tvUid = findViewById(R.id.tv_user_uid);
        TextView tvLink = findViewById(R.id.tv_user_link);
        tvLink.setText(isOnLink ? "抱下麦" : "抱上麦");
        // Users without rights get the whole management row hidden, though its click listeners are
        // still set below.
        findViewById(R.id.ll_user_manage).setVisibility(canManage ? View.VISIBLE : View.GONE);
        // Shows the raw uid at once so the card is not blank while loading. onNext later replaces
        // it with the uid from the server.
        tvUid.setText("ID:" + uid);

        ivAvatar.setOnClickListener(this);
        findViewById(R.id.tv_user_gift).setOnClickListener(this);
        findViewById(R.id.tv_user_video).setOnClickListener(this);
        tvLink.setOnClickListener(this);
        findViewById(R.id.tv_user_tick_off).setOnClickListener(this);

        loadUserInfo(uid);
    }

    public void setDialogListener(IOnMultiRoomUserInfoPanelClickListener listener) {
        this.dialogListener = listener;
    }

    private void loadUserInfo(int uid) {
        // Sends the current user's uid from UserManager along with the target uid. On error only a
        // toast appears and userInfo stays null, so the buttons do nothing.
        subscription = Api.sDefaultService
                .getOtherUserInfo(HttpParams.getUserInfoParams(UserManager.ins().getUid(), uid))
                .compose(Transformer.<UserInfoData>serverTransformer())
                .compose(Transformer.<UserInfoData>switchSchedulers())
                .subscribe(new RxSubscriber<UserInfoData>() {
                    @Override
                    protected void onError(ApiException e) {
                        ToastUtils.showShortToast(activity, e.message);
                    }

                    @Override
                    public void onNext(UserInfoData data) {
                        userInfo = data;
                        GlideImageLoader.loadImage(data.getPortrait(), R.drawable.default_head, ivAvatar);
                        tvNick.setText(data.getNick());
                        tvUid.setText("ID:" + data.getUid());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Both checks matter: before loading there is no entity to pass, and without a listener
        // taps should do nothing rather than throw.
        if (userInfo == null || dialogListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_user_avatar:
                // Avatar and gift taps leave the card open, and the listener decides what follows.
                dialogListener.onClickAvatar(userInfo);
                break;
            case R.id.tv_user_gift:
                dialogListener.onClickGift(userInfo);
                break;
            case R.id.tv_user_video:
                dialogListener.onClickVideo(userInfo);
                dismiss();
                break;
            case R.id.tv_user_link:
                if (isOnLink) {
                    dialogListener.onClickUnlink(userInfo);
                } else {
                    dialogListener.onClickLink(userInfo);
                }
                dismiss();
                break;
            case R.id.tv_user_tick_off:
                dialogListener.onClickTickOff(userInfo);
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also ends in dismiss, so outside taps cancel the request too. The canceled
        // request then cannot update the card's views.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.dismiss();
    }

    public interface IOnMultiRoomUserInfoPanelClickListener {
        void onClickAvatar(AnchorEntity anchorEntity);

        void onClickGift(AnchorEntity anchorEntity);

        void onClickVideo(AnchorEntity anchorEntity);

        void onClickLink(AnchorEntity anchorEntity);

        void onClickUnlink(AnchorEntity anchorEntity);

        void onClickTickOff(AnchorEntity anchorEntity);
    }
}
