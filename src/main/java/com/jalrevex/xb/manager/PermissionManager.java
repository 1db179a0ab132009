/*
 * Wraps the CheckPermission builder for two permission sets. Each set gets a rationale button
 * label, a denied message pointing to the app's settings page, a go-to-settings button and a
 * cancel button. The caller's PermissionListener receives the granted or denied result.
 */
package com.jalrevex.xb.manager;

import android.Manifest;
import android.app.Activity;

import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;

/**
 * 运行时权限申请：拒绝时提示去设置中开启
 */
public class PermissionManager {

    /**
     * 读写手机存储（下载更新包、选择图片）
     */
    public static void requestWriteExternalStoragePermissions(Activity activity, PermissionListener listener) {
        CheckPermission.from(activity)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启读写手机存储的权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(listener)
                .check();
    }

    /**
     * 相机和麦克风（视频通话、多人房间）
     */
    public static void requestCameraAndAudioPermissions(Activity activity, PermissionListener listener) {
        // CAMERA and RECORD_AUDIO are requested in one check. CallManager only acts in
        // permissionGranted.
        CheckPermission.from(activity)
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启相机和麦克风的权限，以正常使用视频聊天功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(listener)
                .check();
    }
}
