/*
 * Shows a camera preview, records a short video with an optional per-frame beauty filter, and
 * returns the clip to the caller as a LocalVideo. updateUI sizes the capture button from the
 * screen width, wires its callbacks to start and stop the recorder, and then initRecord sets up
 * the recorder, its listeners and the preview. The recording flag links the button callbacks to
 * onRecordComplete. It is set only when a start succeeds and cleared when a clip is too short, so
 * only clips that meet the button's minimum become a result. fuRenderer is shared by the frame
 * callback, which draws with it, and the beauty dialog, which edits its parameters and saves them
 * on dismiss. onDestroy stops the preview, deletes the recorded parts and releases the recorder.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.biaoqing.lib.activity.BaseActivity;
import com.faceunity.FURenderer;
import com.jalrevex.xb.R;
import com.jalrevex.xb.manager.FURenderManager;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.video.entity.LocalVideo;
import com.jalrevex.xb.view.dialog.BeautyDialog;
import com.tencent.qcloud.uikit.common.component.video.CaptureButton;
import com.tencent.qcloud.uikit.common.component.video.listener.CaptureListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;
import com.xgr.utils.ToastUtils;

import java.io.IOException;

public class VideoRecordActivity extends BaseActivity {

    /**
     * Public constants for callers: the request code to start this screen for a result, and the
     * extra key under which the result intent carries the LocalVideo.
     */
    public static final int VIDEO_RECORD_REQUEST_CODE = 4000;
    public static final String KEY_VIDEO = "video";
    @BindView(R.id.tx_video_view)
    TXCloudVideoView txVideoView;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    private CaptureButton btnCapture;
    private boolean isFront; // 是否是前置摄像头
    private TXUGCRecord txRecord;
    /**
     * Becomes true only when startRecord returns 0, and is reset by recordShort and by initRecord;
     * onRecordComplete ignores results while it is false.
     */
    private boolean recording;
    /**
     * Both sizes are computed in updateUI; layoutWidth is the full screen width in portrait and
     * half of it in landscape.
     */
    private int buttonSize; // 按钮大小
    private int layoutWidth; // 布局宽度
    private FURenderer fuRenderer;
    /**
     * Created on the first beauty tap and reused afterwards, so its show and dismiss listeners are
     * attached only once.
     */
    private BeautyDialog beautyDialog;
    //是否初始化好美颜效果
    private boolean isBeautyInit;

    {
        // The instance initializer runs before onCreate, so fuRenderer is set before any callback
        // can use it; it may still be null, and the filter and dismiss code check for that.
        fuRenderer = FURenderManager.getInstance().getFuRenderer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate; the padding below then pushes
        // the content down by the status bar height so it is not drawn under the bar.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0,
                ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the parts are deleted and the recorder released, so no
        // completion callback can reach a destroyed activity.
        super.onDestroy();
        if (txRecord != null) {
            txRecord.stopCameraPreview();
            txRecord.setVideoRecordListener(null);
            txRecord.getPartsManager().deleteAllParts(); // 退出时清理所有视频片段
            txRecord.release();
            txRecord = null;
        }
        // Dismissing here fires the dialog's dismiss listener, whose null check on llBottom covers
        // bindings that have already been cleared.
        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
            beautyDialog = null;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_record);
    }

    @Override
    protected void updateUI() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 纵向
            layoutWidth = outMetrics.widthPixels;
        } else {
            // 横屏
            layoutWidth = outMetrics.widthPixels / 2;
        }
        // Example: a 1080 px portrait width gives 1080 / 4.5 = 240 px; a 1920 px landscape width
        // gives a layoutWidth of 960 and a button of 213 px.
        buttonSize = (int) (layoutWidth / 4.5f);
        // 拍摄按钮
        btnCapture = new CaptureButton(getActivity(), buttonSize);
        // The button enforces both the 3000 ms minimum and the 15000 ms maximum; the recorder's
        // own config allows 0 to 60000 ms.
        btnCapture.setMinDuration(3000); // 最短录制3秒
        btnCapture.setDuration(15 * 1000); // 录制视频总时长
        btnCapture.setButtonFeatures(CaptureButton.BUTTON_STATE_ONLY_RECORDER); // 拍摄模式：仅录制
        btnCapture.setCaptureLisenter(new CaptureListener() {
            @Override
            public void takePictures() {

            }

            @Override
            public void recordStart() { // 开始录制
                // A return of 0 means success; any other code leaves recording false and is shown
                // to the user in the toast.
                int ret = txRecord.startRecord();
                if (0 == ret) {
                    recording = true;
                } else {
                    ToastUtils.showLongToast(getActivity(), "录制发生错误，请重试(" + ret + ")");
                }
            }

            @Override
            public void recordShort(long time) {
                // Acts only after a successful start. The short clip's parts are discarded, and
                // recording is cleared so its onRecordComplete returns no result.
                if (recording) {
                    recording = false;
                    // Stopping still produces a completion callback, but recording has just been
                    // cleared, so that callback returns without a result.
                    txRecord.stopRecord(); // 结束录制
                    txRecord.getPartsManager().deleteAllParts(); // 清空录制内容
                    ToastUtils.showLongToast(getActivity(), "视频不能少于3秒");
                }
            }

            @Override
            public void recordEnd(long time) { // 结束录制
                // Stopping is asynchronous: the result arrives later in onRecordComplete, where
                // recording is still true, so it becomes the activity's result.
                txRecord.stopRecord(); // 结束录制
            }

            @Override
            public void recordZoom(float zoom) {

            }

            @Override
            public void recordError() {
                // Only shows a message; the recording flag is left as it is.
                ToastUtils.showLongToast(getActivity(), "录制发生错误，请重试");
            }
        });
        // The button is added to the bar before initRecord, so it is on screen by the time the
        // preview starts.
        llBottomBar.addView(btnCapture);
        // 初始化录制
        initRecord();
    }

    @Override
    @OnClick({R.id.iv_beauty_button, R.id.ll_back, R.id.ll_switch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_beauty_button: /** 美颜 */
                if (beautyDialog == null) {
                    beautyDialog = new BeautyDialog(getActivity(), fuRenderer);
                    // While the panel is showing, the bottom controls are hidden; on dismiss they
                    // return and the edited beauty parameters are saved.
                    beautyDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            llBottom.setVisibility(View.INVISIBLE);
                        }
                    });
                    beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 界面销毁时关掉的面板：绑定已清空
                            if (llBottom != null) {
                                llBottom.setVisibility(View.VISIBLE);
                            }
                            if (fuRenderer != null) {
                                fuRenderer.saveBeautyParams();
                            }
                        }
                    });
                }
                // Showing a dialog on a finishing activity would fail, and the isShowing check
                // stops a repeated tap from calling show twice.
                if (getActivity() != null && !getActivity().isFinishing()
                        && !beautyDialog.isShowing()) {
                    beautyDialog.show();
                }
                break;
            case R.id.ll_back:
                // 返回
                finish();
                break;
            case R.id.ll_switch:
                // 前置和后置摄像头切换
                isFront = !isFront;
                txRecord.switchCamera(isFront);
                break;
        }
    }

    /**
     * 初始化录制功能
     */
    private void initRecord() {
        // The application context is passed so the recorder instance does not hold onto this
        // activity.
        txRecord = TXUGCRecord.getInstance(this.getApplicationContext());
        txRecord.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
            @Override
            public void onRecordEvent(int event, Bundle param) {

            }

            @Override
            public void onRecordProgress(long milliSecond) {

            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                // 不足3秒的录制已丢弃
                if (!recording) {
                    return;
                }
                // The recorder result gives only the file and cover paths, so the size, rotation
                // and duration are read from the file itself.
                if (result.retCode == TXRecordCommon.RECORD_RESULT_OK) {
                    /**
                     * 读取视频宽高、旋转角度和时长
                     */
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    //设置数据源
                    retriever.setDataSource(result.videoPath);
                    String height = retriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = retriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String rotation = retriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    //这里拿到的是毫秒
                    String duration = retriever.extractMetadata
                            (MediaMetadataRetriever.METADATA_KEY_DURATION);
                    try {
                        retriever.release();
                    } catch (IOException ignored) {
                        // 已读完，释放失败不影响结果
                    }
                    LocalVideo localVideo = new LocalVideo();
                    localVideo.setPath(result.videoPath);
                    localVideo.setCover(result.coverPath);
                    // Missing or non-numeric metadata becomes 0 through parseLong; for example, a
                    // file with no rotation key gets rotation 0.
                    localVideo.setWidth(parseLong(width));
                    localVideo.setHeight(parseLong(height));
                    localVideo.setRotation((int) parseLong(rotation));
                    localVideo.setDuration(parseLong(duration));
                    Intent videoIntent = new Intent();
                    videoIntent.putExtra(KEY_VIDEO, localVideo);
                    // The LocalVideo goes back under KEY_VIDEO with RESULT_OK, and finish then
                    // returns control to the caller.
                    setResult(RESULT_OK, videoIntent);
                    finish();
                } else {
                    ToastUtils.showLongToast(getActivity(),
                            "录制失败，请重试(" + result.retCode + ")");
                }
            }
        });
        // 美颜滤镜
        txRecord.setVideoProcessListener(new TXUGCRecord.VideoCustomProcessListener() {
            @Override
            public int onTextureCustomProcess(int textureId, int width, int height) {
                if (fuRenderer == null) {
                    // fuRenderer 可能为空，此时直接返回原纹理
                    return textureId;
                }
                // Filter items are loaded on the first frame this callback processes; isBeautyInit
                // makes that happen once per texture lifetime.
                if (!isBeautyInit) {
                    Log.v("zego", "加载滤镜");
                    fuRenderer.loadItems();
                    isBeautyInit = true;
                }
                // The returned texture id replaces the original frame, so whatever the renderer
                // draws is what gets recorded.
                return fuRenderer.onDrawFrame(textureId, width, height);
            }

            @Override
            public void onDetectFacePoints(float[] floats) {

            }

            @Override
            public void onTextureDestroyed() {
                // Clearing the flag makes the next frame after the texture is recreated load the
                // filter items again.
                if (isBeautyInit && fuRenderer != null) {
                    isBeautyInit = false;
                    Log.v("zego", "销毁滤镜");
                }
            }
        });

        // 配置推荐的视频录制参数
        TXRecordCommon.TXUGCCustomConfig param = new TXRecordCommon.TXUGCCustomConfig();
        param.videoResolution = 1;
        param.videoFps = 30;
        param.videoBitrate = 5000;
        param.isFront = true;
        param.minDuration = 0;
        // The button stops recording at 15000 ms, which is below this cap.
        param.maxDuration = 60 * 1000;
        txRecord.setRecordSpeed(2);
        txRecord.startCameraCustomPreview(param, txVideoView);
        txRecord.setAspectRatio(0);
        isFront = true;
        // Starts every session in the not-recording state, so a completion that arrives before any
        // successful start is ignored.
        recording = false;
    }

    /**
     * 读不到的元数据（null 或非数字）记为 0
     */
    private static long parseLong(String value) {
        try {
            // Examples: "1920" gives 1920, null gives 0, and "abc" throws NumberFormatException,
            // which the catch turns into 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

}
