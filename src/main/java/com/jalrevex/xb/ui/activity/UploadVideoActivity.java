/*
 * Lets the user record a video or pick one from storage and preview it, then on save uploads the
 * video and its cover one after the other. videoUrl and videoCoverUrl come from the incoming
 * extras and are used only for the initial cover and the preview. A LocalVideo chosen later
 * overrides them, and it arrives from both the recorder and the picker under the same extra key.
 * The static uploadFiles/uploadNext pair is a recursive uploader that handles one file at a time.
 * Each step fetches an upload target, sends one file, records its file URL, and recurses until
 * every path has a URL.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.biaoqing.lib.widget.NavigationBar;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.UploadInfo;
import com.jalrevex.entity.response.UploadData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.MediaPicker;
import com.jalrevex.xb.manager.PermissionManager;
import com.jalrevex.xb.manager.UploadFileManager;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.video.entity.LocalVideo;
import com.xgr.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 资料里的视频介绍：拍摄或从相册选一段视频，上传视频和封面后把地址返回给资料页
 * （extra "video"、"video_cover"，进来时是当前的地址）
 */
public class UploadVideoActivity extends BaseActivity {

    /**
     * These keys are read on entry and written on the result. KEY_VIDEO is also the extra from
     * which onActivityResult reads the LocalVideo sent by the recorder and the picker.
     */
    public static final String KEY_VIDEO = "video";
    public static final String KEY_VIDEO_COVER = "video_cover";

    private ImageView ivVideoCover;
    private String videoUrl;
    private String videoCoverUrl;
    /**
     * 新选的本地视频，没选时为null
     */
    private LocalVideo localVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Either extra may be absent, which leaves the field null.
        videoUrl = getIntent().getStringExtra(KEY_VIDEO);
        videoCoverUrl = getIntent().getStringExtra(KEY_VIDEO_COVER);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_upload_video);
    }

    @Override
    protected void findViews() {
        ivVideoCover = (ImageView) findViewById(R.id.iv_video_cover);
    }

    @Override
    protected void setListener() {
        ivVideoCover.setOnClickListener(this);
        findViewById(R.id.btn_record).setOnClickListener(this);
        findViewById(R.id.btn_album).setOnClickListener(this);
        NavigationBar nbUploadVideo = (NavigationBar) findViewById(R.id.nb_upload_video);
        nbUploadVideo.setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void updateUI() {
        // Shows the cover that was passed in, with the default cover as a placeholder. A newly
        // chosen video's cover replaces it in onActivityResult.
        GlideImageLoader.loadImage(videoCoverUrl, R.drawable.ic_profile_default_cover, ivVideoCover);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_cover:
                // 预览：新选的放本地文件，否则放已上传的
                String path = localVideo != null ? localVideo.getPath() : videoUrl;
                // With no chosen video and no URL passed in, tapping the cover does nothing.
                if (!TextUtils.isEmpty(path)) {
                    WebVideoViewActivity.start(this, path);
                }
                break;
            case R.id.btn_record:
                // The recorder opens only after camera and audio permissions are granted; a denial
                // is silently ignored.
                PermissionManager.requestCameraAndAudioPermissions(this, new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        startActivityForResult(new Intent(getActivity(), VideoRecordActivity.class), VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE);
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
            case R.id.btn_album:
                PermissionManager.requestWriteExternalStoragePermissions(this, new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // The picked video comes back through onActivityResult under
                        // MediaPicker.LOCAL_VIDEO_SELECT_REQUEST_CODE.
                        MediaPicker.instance().pickVideo(getActivity());
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, leaves any earlier choice in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE || requestCode == MediaPicker.LOCAL_VIDEO_SELECT_REQUEST_CODE) {
            // If the extra is missing, localVideo becomes null again, so save asks for a video
            // while the cover still shows the earlier image.
            localVideo = (LocalVideo) data.getSerializableExtra(KEY_VIDEO);
            if (localVideo != null) {
                GlideImageLoader.loadImage(localVideo.getCover(), R.drawable.ic_profile_default_cover, ivVideoCover);
            }
        }
    }

    private void save() {
        if (localVideo == null) {
            ToastUtils.showShortToast(getActivity(), "请先拍摄或选择一段视频");
            return;
        }
        // The video path is always first, so fileUrls.get(0) in the callback is the video URL, and
        // index 1, if present, is the cover.
        List<String> paths = new ArrayList<>();
        paths.add(localVideo.getPath());
        // 封面截取失败时只传视频
        if (!TextUtils.isEmpty(localVideo.getCover())) {
            paths.add(localVideo.getCover());
        }
        uploadFiles(this, paths, new OnFilesUploadListener() {
            @Override
            public void onUploaded(List<String> fileUrls) {
                Intent intent = new Intent();
                intent.putExtra(KEY_VIDEO, fileUrls.get(0));
                // When only the video was uploaded, the cover extra is an empty string rather than
                // absent.
                intent.putExtra(KEY_VIDEO_COVER, fileUrls.size() > 1 ? fileUrls.get(1) : "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 依次上传本地文件（每个文件先取一次上传地址），全部成功后按顺序回调文件地址；
     * 有一个失败就提示并停下。发布动态也用它
     */
    static void uploadFiles(BaseActivity activity, List<String> paths, OnFilesUploadListener listener) {
        // The loading dialog stays up across all steps. An empty paths list completes at once,
        // calling back with an empty list.
        activity.showLoadingDialog();
        uploadNext(activity, paths, new ArrayList<String>(), listener);
    }

    private static void uploadNext(final BaseActivity activity, final List<String> paths, final List<String> fileUrls,
                                   final OnFilesUploadListener listener) {
        // fileUrls doubles as the progress counter: its size is the index of the next path. With
        // two paths, the first call uploads paths.get(0) and the second paths.get(1); the third
        // sees size 2 and finishes.
        if (fileUrls.size() == paths.size()) {
            activity.dismissLoadingDialog();
            listener.onUploaded(fileUrls);
            return;
        }
        // Each file gets its own upload-info request, so every file has a separate upload URL and
        // file URL.
        Api.sDefaultService.getUploadInfo()
                .compose(Transformer.<UploadData>serverTransformer())
                .compose(Transformer.<UploadData>switchSchedulers())
                .compose(activity.<UploadData>bindToLifecycle())
                .subscribe(new RxSubscriber<UploadData>() {
                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        activity.dismissLoadingDialog();
                        ToastUtils.showLongToast(activity, ex.message);
                    }

                    @Override
                    public void onNext(UploadData uploadData) {
                        super.onNext(uploadData);
                        final UploadInfo uploadInfo = uploadData.getUpload_info();
                        // A one-element array lets the anonymous listener record success;
                        // onUploadEnd reads it to decide whether to continue or stop.
                        final boolean[] uploaded = {false};
                        new UploadFileManager().uploadFile(uploadInfo.getUpload_url(), paths.get(fileUrls.size()),
                                new UploadFileManager.IUploadListener() {
                                    @Override
                                    public void onUploadStart() {
                                    }

                                    @Override
                                    public void onUploadSuccess(Call call, Response response) {
                                        uploaded[0] = true;
                                    }

                                    @Override
                                    public void onUploadFailed(IOException e) {
                                    }

                                    @Override
                                    public void onUploadEnd() {
                                        // If the activity is finishing, the chain stops without a
                                        // callback, dismissal or toast.
                                        if (activity.isFinishing()) {
                                            return;
                                        }
                                        if (uploaded[0]) {
                                            // The file URL from the upload info, not the upload
                                            // URL, is collected and returned.
                                            fileUrls.add(uploadInfo.getFile_url());
                                            uploadNext(activity, paths, fileUrls, listener);
                                        } else {
                                            // A failure stops the chain and the listener is not
                                            // called. Saving again restarts from the first path.
                                            activity.dismissLoadingDialog();
                                            ToastUtils.showLongToast(activity, "上传失败，请重试");
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Receives the file URLs in the same order as the paths, and only after every path has
     * uploaded.
     */
    interface OnFilesUploadListener {
        void onUploaded(List<String> fileUrls);
    }
}
