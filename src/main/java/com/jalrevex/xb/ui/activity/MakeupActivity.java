/*
 * Shows a front-camera preview for adjusting beauty settings. updateUI initialises the live-room
 * SDK, and only when it reports ready does initUI attach the preview view and turn on the camera
 * with mic and speaker off. Tapping the makeup icon opens a BeautyDialog that works on the shared
 * FURenderer. onDestroy stops the preview and uninitialises the SDK.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.biaoqing.lib.activity.BaseActivity;
import com.faceunity.FURenderer;
import com.jalrevex.xb.R;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.liveroom.view.VideoLiveView;
import com.jalrevex.xb.manager.FURenderManager;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.BeautyDialog;

public class MakeupActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MakeupActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.ivBack) ImageView ivBack;
    @BindView(R.id.vl_big) VideoLiveView vlBig;
    @BindView(R.id.ivMakeup) ImageView ivMakeup;

    /**
     * Taken from FURenderManager when the activity is constructed and passed to BeautyDialog, so
     * edits in the dialog act on that shared renderer. Its parameters are saved on every dialog
     * dismiss.
     */
    private FURenderer fuRenderer = FURenderManager.getInstance().getFuRenderer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_makeup);
    }

    @Override
    protected void updateUI() {
        // The external audio device is switched off before init. Only STATE_READY leads to
        // initUI; STATE_FAILED and STATE_INITIALIZING do nothing.
        ZegoApiManager.setEnableExternalAudioDevice(false);
        ZegoApiManager.ins().init(new ZegoApiManager.IZegoInitCallBack() {
            @Override
            public void callback(int state) {
                switch (state) {
                    case ZegoApiManager.STATE_FAILED:
                        break;
                    case ZegoApiManager.STATE_INITIALIZING:
                        break;
                    case ZegoApiManager.STATE_READY:
                        initUI();
                        break;
                }
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
    }

    /**
     * Both icons reach this method through the view binding, which wraps it in a debouncing
     * listener; onViewClick is left empty.
     */
    @OnClick({R.id.ivBack, R.id.ivMakeup})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivMakeup:
                // The dialog is built once and reused. Its listeners hide the makeup icon while it
                // is showing, then restore the icon and save the beauty params when it closes.
                if (beautyDialog == null) {
                    beautyDialog = new BeautyDialog(getActivity(), fuRenderer);
                    beautyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            ivMakeup.setVisibility(View.GONE);
                        }
                    });
                    beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ivMakeup.setVisibility(View.VISIBLE);
                            fuRenderer.saveBeautyParams();
                        }
                    });
                }
                // Showing is skipped when the activity is gone or finishing, and when the dialog
                // is already on screen, so repeated taps do not call show twice.
                if (getActivity() != null && !getActivity().isFinishing() && !beautyDialog.isShowing()) {
                    beautyDialog.show();
                }
                break;
        }
    }

    /**
     * Null until the first tap on the makeup icon.
     */
    private BeautyDialog beautyDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The preview is switched off and its view detached before the SDK is uninitialised. These
        // calls run whether or not init ever reached the ready state.
        ZegoApiManager.ins().enablePreview(false);
        ZegoApiManager.ins().setPreview(null);
        ZegoApiManager.ins().unInitSDK();
    }

    private void initUI() {
        // Runs only from the ready callback. The preview texture is set first, and
        // enablePreview(true) comes last, after the mic and speaker are off and the front camera
        // is selected.
        vlBig.setPublishView(true);
        vlBig.setZegoLiveRoom(ZegoApiManager.getLiveRoom());
        ZegoApiManager.getLiveRoom().enableTrafficControl(3, true);
        ZegoApiManager.ins().setAvConfig(540, 960, 15, 850);
        ZegoApiManager.ins().setPreview(vlBig.getTextureView());

        ZegoApiManager.ins().enableMic(false);
        ZegoApiManager.ins().enableSpeaker(false);
        ZegoApiManager.ins().enableCamera(true);
        ZegoApiManager.ins().setFrontCam(true);
        ZegoApiManager.ins().enablePreview(true);
    }
}
