/*
 * Composes and publishes a dynamic of one of three kinds (text, image, video), optionally tagged
 * with a topic and a city location. The value of type decides which inputs updateType shows and
 * which checks publish runs. Images and videos come from the picker or the recorder, and the topic
 * comes from DynamicLabelSelectActivity; all of them arrive through onActivityResult and are
 * stored in fields. publish validates the input, uploads any local files through
 * UploadVideoActivity.uploadFiles and turns the returned URLs into JSON. submit then posts
 * everything in one request, broadcasts PublishDynamicEvent and closes.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.widget.NavigationBar;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.event.PublishDynamicEvent;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.MediaPicker;
import com.jalrevex.xb.manager.PermissionManager;
import com.jalrevex.xb.ui.view.DynamicPublicImageView;
import com.jalrevex.xb.ui.view.DynamicPublicVideoView;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.LocationUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.imageselect.ImageSelectorActivity;
import com.jalrevex.xb.util.video.entity.LocalVideo;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.xgr.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态：视频、图片或文字三种，可选话题和位置；本地图片、视频先上传，再提交动态
 */
public class DynamicPublicActivity extends BaseActivity {

    /**
     * 动态类型，同 DynamicItemData.type
     */
    private static final int TYPE_TEXT = 0;
    /**
     * The value of type is sent as is in the publish request.
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VIDEO = 2;

    NavigationBar nbDynamic;
    ImageView ivVideo;
    TextView tvVideo;
    ImageView ivImage;
    TextView tvImage;
    ImageView ivText;
    TextView tvText;
    TextView tvLabelName;
    EditText etTitle;
    LinearLayout llInputText;
    LinearLayout llLocation;
    TextView tvLocation;
    EditText etText;
    DynamicPublicImageView dpivAddImage;
    DynamicPublicVideoView dpvvAddVideo;

    /**
     * Starts as image, so the image box is shown first; onClick changes it and updateType applies
     * the matching visibility.
     */
    private int type = TYPE_IMAGE;
    /**
     * 0 with a null labelName means no topic was picked. Both are passed to
     * DynamicLabelSelectActivity so it can show the current choice, and both are replaced from its
     * result.
     */
    private int labelId = 0;
    private String labelName;
    /**
     * city, lng and lat are set together from a successful location fix and cleared together. An
     * empty city is what marks location as off, both for the toggle in onClick and in the request.
     */
    private String city = "";
    private String lng = "";
    private String lat = "";
    /**
     * 选的视频，拍摄的 realtime 为1
     */
    private LocalVideo localVideo;
    /**
     * 1 when localVideo came from VideoRecordActivity, 0 when it was picked from the gallery; sent
     * as the realtime field of the video JSON.
     */
    private int videoRealtime = 0;
    private LocationUtil locationUtil = new LocationUtil();
    /**
     * Kept in a field so each action in the video chooser can dismiss the sheet before asking for
     * permissions.
     */
    private ActionSheet actionSheet;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DynamicPublicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_public);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {
        // The navigation bar's right view triggers publish.
        nbDynamic.setRightViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        llLocation.setOnClickListener(this);
        dpivAddImage.setOnAddImageListener(new DynamicPublicImageView.OnAddImageListener() {
            @Override
            public void onAddImage() {
                // The image picker opens only after storage permission is granted; a denial does
                // nothing.
                PermissionManager.requestWriteExternalStoragePermissions(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        MediaPicker.instance().pickImage(getActivity());
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
            }
        });
        dpvvAddVideo.setOnAddVideoListener(new DynamicPublicVideoView.OnAddVideoListener() {
            @Override
            public void onAddVideo() {
                chooseVideo();
            }
        });
    }

    @Override
    protected void updateUI() {
        updateType();
    }

    /**
     * 选中的类型高亮；文字动态有标题，图片和视频各显示自己的添加框
     */
    private void updateType() {
        // Each icon and label pair is selected only for its own type, so just one pair is
        // highlighted. Switching type clears none of the boxes; publish only reads the one for the
        // current type.
        ivVideo.setSelected(type == TYPE_VIDEO);
        tvVideo.setSelected(type == TYPE_VIDEO);
        ivImage.setSelected(type == TYPE_IMAGE);
        tvImage.setSelected(type == TYPE_IMAGE);
        ivText.setSelected(type == TYPE_TEXT);
        tvText.setSelected(type == TYPE_TEXT);
        findViewById(R.id.ll_input_title).setVisibility(type == TYPE_TEXT ? View.VISIBLE : View.GONE);
        dpivAddImage.setVisibility(type == TYPE_IMAGE ? View.VISIBLE : View.GONE);
        dpvvAddVideo.setVisibility(type == TYPE_VIDEO ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_video:
                // Changing type updates only the field and the visible inputs; content entered for
                // other types stays.
                type = TYPE_VIDEO;
                updateType();
                break;
            case R.id.ll_image:
                type = TYPE_IMAGE;
                updateType();
                break;
            case R.id.ll_text:
                type = TYPE_TEXT;
                updateType();
                break;
            case R.id.ll_input_title:
                showKeyboard(etTitle);
                break;
            case R.id.ll_dynamic_label:
                // The current topic is passed in, and the choice comes back in onActivityResult
                // under LABEL_SELECT_REQUEST_CODE.
                Intent intent = new Intent(this, DynamicLabelSelectActivity.class);
                intent.putExtra(DynamicLabelSelectActivity.KEY_LABEL_ID, labelId);
                intent.putExtra(DynamicLabelSelectActivity.KEY_LABEL_NAME, labelName);
                startActivityForResult(intent, DynamicLabelSelectActivity.LABEL_SELECT_REQUEST_CODE);
                break;
            case R.id.ll_location:
                // Location acts as a toggle: with no city it asks for a fix, otherwise it clears
                // all three fields so the dynamic is published without a location.
                if (TextUtils.isEmpty(city)) {
                    requestLocation();
                } else {
                    // 再点一次不显示位置
                    city = lng = lat = "";
                    tvLocation.setText("显示位置");
                }
                break;
        }
    }

    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void chooseVideo() {
        // titles and listeners are parallel lists: the listener at index i handles the title at
        // index i, so their order must match.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        titles.add("拍摄");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.dismiss();
                // Recording needs camera and audio permission; the result returns under
                // VIDEO_RECORD_REQUEST_CODE.
                PermissionManager.requestCameraAndAudioPermissions(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        startActivityForResult(new Intent(getActivity(), VideoRecordActivity.class), VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE);
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
            }
        });
        titles.add("从相册选择");
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionSheet.dismiss();
                PermissionManager.requestWriteExternalStoragePermissions(getActivity(), new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // The gallery result returns under LOCAL_VIDEO_SELECT_REQUEST_CODE.
                        MediaPicker.instance().pickVideo(getActivity());
                    }

                    @Override
                    public void permissionDenied() {
                    }
                });
            }
        });
        // The returned sheet is stored before either action can run, since both dismiss it through
        // the field.
        actionSheet = DialogUtil.showActionSheet(titles, listeners, null);
    }

    private void requestLocation() {
        CheckPermission.from(this)
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启定位权限，以显示动态的位置。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        // The dialog covers the location lookup and is closed in the callback on
                        // both success and failure.
                        showLoadingDialog();
                        locationUtil.startLocation(new LocationUtil.ILocationListener() {
                            @Override
                            public void onLocation(LocationUtil.LocationResult result, int code, String msg) {
                                dismissLoadingDialog();
                                // A fix is accepted only with a success code and a non-empty city.
                                // Otherwise the three fields stay empty, because this is only
                                // reached with no city set, and msg is shown.
                                if (code == LocationUtil.CODE_SUCCESS && result != null && !TextUtils.isEmpty(result.getCity())) {
                                    city = result.getCity();
                                    lng = result.getLongitude();
                                    lat = result.getLatitude();
                                    tvLocation.setText(city);
                                } else {
                                    ToastUtils.showLongToast(getActivity(), msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void permissionDenied() {
                    }
                })
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, leaving all fields as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case DynamicLabelSelectActivity.LABEL_SELECT_REQUEST_CODE:
                labelId = data.getIntExtra(DynamicLabelSelectActivity.KEY_LABEL_ID, 0);
                labelName = data.getStringExtra(DynamicLabelSelectActivity.KEY_LABEL_NAME);
                // A null or empty name restores the placeholder; otherwise the topic is wrapped in
                // #, so a name X shows as #X#.
                tvLabelName.setText(TextUtils.isEmpty(labelName) ? "选择话题" : "#" + labelName + "#");
                break;
            case MediaPicker.PHOTO_SELECT_REQUEST_CODE:
                ArrayList<String> result = data.getStringArrayListExtra(ImageSelectorActivity.KEY_SELECT_RESULT);
                // Selected paths are appended after the images already in the box.
                if (result != null) {
                    for (String path : result) {
                        dpivAddImage.addImage(path);
                    }
                }
                break;
            case VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE:
            case MediaPicker.LOCAL_VIDEO_SELECT_REQUEST_CODE:
                // Both video sources return the video under VideoRecordActivity.KEY_VIDEO.
                // localVideo is assigned before the null check, so a result without the video sets
                // it to null and a later publish asks for a video.
                localVideo = (LocalVideo) data.getSerializableExtra(VideoRecordActivity.KEY_VIDEO);
                if (localVideo != null) {
                    videoRealtime = requestCode == VideoRecordActivity.VIDEO_RECORD_REQUEST_CODE ? 1 : 0;
                    dpvvAddVideo.setVideo(localVideo.getPath(), localVideo.getCover());
                }
                break;
        }
    }

    private void publish() {
        // Title and text are trimmed and sent for every type; only a text dynamic requires at
        // least one of them.
        final String title = etTitle.getText().toString().trim();
        final String text = etText.getText().toString().trim();
        final List<String> paths = new ArrayList<>();
        if (type == TYPE_TEXT) {
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                ToastUtils.showShortToast(getActivity(), "请输入标题或内容");
                return;
            }
        } else if (type == TYPE_IMAGE) {
            // The box's image order becomes the upload order, and imagesJson later pairs the URLs
            // with these paths by index.
            paths.addAll(dpivAddImage.getImages());
            if (paths.isEmpty()) {
                ToastUtils.showShortToast(getActivity(), "请添加图片");
                return;
            }
        } else {
            // 视频可能已在视频框里删掉
            if (localVideo == null || dpvvAddVideo.getVideoPath() == null) {
                ToastUtils.showShortToast(getActivity(), "请添加视频");
                return;
            }
            // The video path goes first and the optional cover second, which is the order
            // videoJson reads the uploaded URLs in.
            paths.add(localVideo.getPath());
            if (!TextUtils.isEmpty(localVideo.getCover())) {
                paths.add(localVideo.getCover());
            }
        }
        // Only a text dynamic can get here with no files, since the image and video branches
        // return early without them; it is submitted with empty images and video.
        if (paths.isEmpty()) {
            submit(title, text, "", "");
            return;
        }
        // uploadFiles calls back with the uploaded URLs, which imagesJson and videoJson read by
        // index in the order of paths.
        UploadVideoActivity.uploadFiles(this, paths, new UploadVideoActivity.OnFilesUploadListener() {
            @Override
            public void onUploaded(List<String> fileUrls) {
                // An image dynamic sends the images JSON with an empty video, and a video dynamic
                // sends the reverse.
                if (type == TYPE_IMAGE) {
                    submit(title, text, imagesJson(paths, fileUrls), "");
                } else {
                    submit(title, text, "", videoJson(fileUrls));
                }
            }
        });
    }

    /**
     * [{"url","width","height"}]，宽高读自本地文件，列表页按它排版
     */
    private String imagesJson(List<String> paths, List<String> fileUrls) {
        // Example: local images of 1080x1920 and 800x600 uploaded to URLs u0 and u1 give
        // [{url:u0,width:1080,height:1920},{url:u1,width:800,height:600}].
        JsonArray images = new JsonArray();
        for (int i = 0; i < fileUrls.size(); i++) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image header into outWidth and outHeight without
            // allocating a bitmap; a file that cannot be decoded reports -1 for both.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths.get(i), options);
            JsonObject image = new JsonObject();
            image.addProperty("url", fileUrls.get(i));
            image.addProperty("width", options.outWidth);
            image.addProperty("height", options.outHeight);
            images.add(image);
        }
        return images.toString();
    }

    /**
     * {"url","cover","realtime","width","height"}，竖拍的视频宽高互换
     */
    private String videoJson(List<String> fileUrls) {
        // A rotation of 90 or 270 means the stored frame is sideways, so width and height are
        // swapped: a 1920x1080 video with rotation 90 is sent as width 1080, height 1920.
        boolean rotated = localVideo.getRotation() == 90 || localVideo.getRotation() == 270;
        JsonObject video = new JsonObject();
        video.addProperty("url", fileUrls.get(0));
        // The cover URL exists only when a cover path was uploaded as the second file; otherwise
        // an empty string is sent.
        video.addProperty("cover", fileUrls.size() > 1 ? fileUrls.get(1) : "");
        video.addProperty("realtime", videoRealtime);
        video.addProperty("width", rotated ? localVideo.getHeight() : localVideo.getWidth());
        video.addProperty("height", rotated ? localVideo.getWidth() : localVideo.getHeight());
        return video.toString();
    }

    private void submit(String title, String text, String images, String video) {
        // Everything goes in one request: images is empty except for image dynamics and video is
        // empty except for video dynamics. Empty city, lng and lat mean no location.
        Api.sDefaultService.publishDynamic(HttpParams.getPublishDynamicParams(type, title, text, labelId, city, lng, lat, images, video))
                .compose(Transformer.<RealAuthData>serverTransformer())
                .compose(Transformer.<RealAuthData>switchSchedulers())
                .compose(this.<RealAuthData>bindToLifecycle())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), ex.message);
                    }

                    @Override
                    public void onNext(RealAuthData data) {
                        super.onNext(data);
                        ToastUtils.showLongToast(getActivity(), "发布成功");
                        // Notifies EventBus subscribers that a dynamic was published, and
                        // RESULT_OK reports success to a caller that used startActivityForResult.
                        EventBus.getDefault().post(new PublishDynamicEvent());
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
