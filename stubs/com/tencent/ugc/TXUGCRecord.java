/** Stand-in for the Tencent LiteAV UGC recorder (com.tencent.ugc.TXUGCRecord): keeps the recording's timing and parts, no camera, encoder or native code. */
package com.tencent.ugc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;

/**
 * startRecord (after the preview started) opens a part, reports onRecordEvent and then onRecordProgress every 100 ms;
 * reaching maxDuration stops by itself. stopRecord closes the part and reports onRecordComplete for all parts so far:
 * retCode RECORD_RESULT_OK, _OK_LESS_THAN_MINDURATION or _OK_REACHED_MAXDURATION from their total length, with the
 * paths the video and cover go to under the cache folder. The host has no camera, so no file is written there and
 * no frame ever reaches the VideoCustomProcessListener. Callbacks run on the main looper.
 */
public class TXUGCRecord {

    public interface VideoCustomProcessListener {
        /** 返回处理后的纹理 */
        int onTextureCustomProcess(int textureId, int width, int height);

        void onDetectFacePoints(float[] points);

        void onTextureDestroyed();
    }

    private static final int PROGRESS_INTERVAL = 100;
    private static TXUGCRecord sInstance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File folder;
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();

    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private VideoCustomProcessListener processListener;
    private TXRecordCommon.TXUGCCustomConfig config;
    private TXCloudVideoView previewView;
    private boolean previewing;
    private boolean frontCamera;
    private int recordSpeed;
    private int aspectRatio;
    /** 正在录的这一段的开始时间，不在录时为 -1 */
    private long partStart = -1;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (partStart < 0) {
                return;
            }
            long recorded = partsManager.getDuration() + SystemClock.elapsedRealtime() - partStart;
            if (config.maxDuration > 0 && recorded >= config.maxDuration) {
                stopRecord();
                return;
            }
            if (recordListener != null) {
                recordListener.onRecordProgress(recorded);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private TXUGCRecord(Context context) {
        folder = new File(context.getCacheDir(), "TXUGC");
    }

    public static TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    public void setRecordSpeed(int speed) {
        recordSpeed = speed;
    }

    public void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        previewView = view;
        frontCamera = config.isFront;
        previewing = true;
        return 0;
    }

    public void stopCameraPreview() {
        previewing = false;
        previewView = null;
    }

    public boolean switchCamera(boolean front) {
        frontCamera = front;
        return previewing;
    }

    /** @return 0 开始录制；-1 预览未开启；-2 已在录制 */
    public int startRecord() {
        if (!previewing) {
            return -1;
        }
        if (partStart >= 0) {
            return -2;
        }
        partStart = SystemClock.elapsedRealtime();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE_RECORD_START, new Bundle());
                }
            }
        });
        handler.postDelayed(progress, PROGRESS_INTERVAL);
        return 0;
    }

    /** @return 0 已结束并回调结果；-1 没有在录制 */
    public int stopRecord() {
        if (partStart < 0) {
            return -1;
        }
        handler.removeCallbacks(progress);
        long now = System.currentTimeMillis();
        partsManager.addPart(new File(folder, "part_" + now + ".mp4").getPath(),
                SystemClock.elapsedRealtime() - partStart);
        partStart = -1;

        int duration = partsManager.getDuration();
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        if (config.maxDuration > 0 && duration >= config.maxDuration) {
            result.retCode = TXRecordCommon.RECORD_RESULT_OK_REACHED_MAXDURATION;
        } else if (duration < config.minDuration) {
            result.retCode = TXRecordCommon.RECORD_RESULT_OK_LESS_THAN_MINDURATION;
        } else {
            result.retCode = TXRecordCommon.RECORD_RESULT_OK;
        }
        result.descMsg = "录制时长 " + duration + " 毫秒";
        result.videoPath = new File(folder, "TXUGC_" + now + ".mp4").getPath();
        result.coverPath = new File(folder, "TXUGC_" + now + ".jpg").getPath();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (recordListener != null) {
                    recordListener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /** 释放录制器，下次 getInstance 得到新的 */
    public void release() {
        handler.removeCallbacks(progress);
        partStart = -1;
        stopCameraPreview();
        recordListener = null;
        processListener = null;
        sInstance = null;
    }
}
