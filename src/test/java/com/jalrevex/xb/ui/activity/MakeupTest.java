/*
 * Checks the makeup preview screen and the beauty dialog it opens. The test registers a back
 * camera at index 0 and a front one at index 1. It builds MainActivity once to set up storage of
 * beauty parameters, then opens MakeupActivity, moves the whitening slider and reads the saved
 * BeautyParameterModel from the default pickle. Destroying the activity must clear the preview
 * view held by the live room.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.faceunity.BeautyParameterModel;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.liveroom.view.VideoLiveView;
import com.jalrevex.xb.util.Pickles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MakeupTest {

    @Test
    public void previewRunsAndBeautySettingsAreKept() throws Exception {
        XBTestSupport.server();
        XBTestSupport.signIn("13800100051", "爱美", 2);
        // 这台设备有前置摄像头
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Index 0 gets a default CameraInfo, whose facing is the back camera; the front camera at
        // index 1 is mounted at 270 degrees.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        // 主页装上美颜参数的存取
        Robolectric.buildActivity(MainActivity.class).setup();
        XBTestSupport.settle();

        ActivityController<MakeupActivity> controller = Robolectric.buildActivity(MakeupActivity.class).setup();
        MakeupActivity makeup = controller.get();
        XBTestSupport.settle();
        VideoLiveView big = makeup.findViewById(R.id.vl_big);
        // The live room's preview renders into the big view's texture view.
        assertSame(big.getTextureView(), ZegoApiManager.getLiveRoom().getPreviewView());

        makeup.findViewById(R.id.ivMakeup).performClick();
        XBTestSupport.settle();
        Dialog beauty = ShadowDialog.getLatestDialog();
        assertTrue(beauty.isShowing());
        // The makeup button is hidden while the dialog is up and comes back once it is dismissed.
        assertEquals(View.GONE, makeup.findViewById(R.id.ivMakeup).getVisibility());
        ViewGroup items = beauty.findViewById(R.id.ll_beauty_items);
        assertEquals(5, items.getChildCount());
        // The second of the five items is the whitening level; its listener is called directly
        // with progress 80 as a user change.
        SeekBar whiten = items.getChildAt(1).findViewById(R.id.sb_beauty_level);
        shadowOf(whiten).getOnSeekBarChangeListener().onProgressChanged(whiten, 80, true);
        beauty.dismiss();
        XBTestSupport.settle();
        assertEquals(View.VISIBLE, makeup.findViewById(R.id.ivMakeup).getVisibility());
        BeautyParameterModel saved = Pickles.getDefaultPickle().get("BeautyParameterModel",
                new com.google.gson.reflect.TypeToken<BeautyParameterModel>() {
                }.getType());
        // Progress 80 is saved as colorLevel 0.8, that is 80 / 100.
        assertEquals(0.8f, saved.colorLevel, 0.001f);

        // Pausing, stopping and destroying the activity must release the preview.
        controller.pause().stop().destroy();
        assertNull(ZegoApiManager.getLiveRoom().getPreviewView());
    }
}
