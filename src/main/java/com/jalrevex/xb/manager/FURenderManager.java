/*
 * Keeps one FURenderer for the app, built with the front camera's sensor orientation. The holder
 * class creates the manager on the first getInstance call, and its constructor builds the renderer
 * from the application context. getFuRenderer builds it again only when the field is null. destroy
 * only asks the renderer to save its beauty parameters and keeps the field set.
 */
package com.jalrevex.xb.manager;

import android.content.Context;
import android.hardware.Camera;

import com.faceunity.FURenderer;
import com.jalrevex.xb.XBApplication;

public class FURenderManager {
    private FURenderer fuRenderer;
    private FURenderManager () {
        initFURenderer(XBApplication.getInstance().getApplicationContext());
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily and only once even with concurrent callers.
     */
    private static class FURenderManagerHolder {
        private static final FURenderManager INSTANCE = new FURenderManager();
    }

    public static FURenderManager getInstance() {
        return FURenderManagerHolder.INSTANCE;
    }

    /**
     * A fresh renderer is built only when the field is null; destroy does not clear it, so later
     * calls return the same renderer.
     */
    public FURenderer getFuRenderer () {
        if (fuRenderer == null) {
            initFURenderer(XBApplication.getInstance().getApplicationContext());
        }
        return fuRenderer;
    }

    public void destroy () {
        if (fuRenderer != null) {
            fuRenderer.saveBeautyParams();
        }
    }

    private void initFURenderer(Context context) {
        int cameraOrientation = getFrontCameraOrientation();
        // 创建FURenderer
        fuRenderer = new FURenderer.Builder(context)
                .inputTextureType(0)
                .inputImageOrientation(cameraOrientation)
                .build();
    }

    /**
     * Scans cameras in index order and takes the first front-facing one; if none is found, camera
     * id 1 is queried.
     */
    private int getFrontCameraOrientation() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // falls back to camera 1 when no front-facing camera is found
        int cameraId = 1;
        for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return getCameraOrientation(cameraId);
    }

    /**
     * CameraInfo.orientation is the sensor's rotation in degrees, one of 0, 90, 180 or 270.
     */
    private int getCameraOrientation(int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        return cameraInfo.orientation;
    }
}
