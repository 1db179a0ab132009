/*
 * Lets the user edit a profile (avatar, up to nine gallery images, nick, birthday, signature,
 * greeting, phone, WeChat, video and city) and submits it to the server. updateUI fills the local
 * string fields from UserManager. Row clicks then launch ModifyInfoActivity, UploadVideoActivity,
 * a date picker, location lookup or image picking. Their results come back through
 * onActivityResult, the date picker callback, the location callback, or a PickImageEvent on
 * EventBus, which starts a two-step upload. selectType and selectPosition must be set before an
 * image is picked, because the upload callback reads them to decide where the returned URL goes.
 * modifyUserInfo checks the fields (every field is required in identify mode), posts them, and in
 * identify mode chains an applyStar request before finishing.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.UploadInfo;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.entity.response.UploadData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.MediaPicker;
import com.jalrevex.xb.manager.UploadFileManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.adapter.UserImageAdapter;
import com.jalrevex.xb.util.ConstellationUtil;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.EmptyUtil;
import com.jalrevex.xb.util.LocationUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.crop.event.PickImageEvent;
import com.jalrevex.xb.view.dialog.ActionSheet;
import com.lzy.widget.ExpandGridView;
import com.tencent.qcloud.uikit.common.component.datepicker.builder.TimePickerBuilder;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;
import com.tencent.qcloud.uikit.common.component.datepicker.view.TimePickerView;
import com.xgr.utils.DateUtils;
import com.xgr.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscriber;

public class EditProfileActivity extends BaseActivity {

    /**
     * Intent extra read in onCreate; when it is absent, the activity falls back to
     * EDIT_TYPE_NORMAL.
     */
    public static final String KEY_EDIT_TYPE = "EDIT_TYPE";

    public static final int EDIT_TYPE_NORMAL = 1;
    /**
     * Identify mode shows the phone and WeChat rows and makes modifyUserInfo require every field.
     * After a successful save it also sends applyStar.
     */
    public static final int EDIT_TYPE_IDENTIFY = 2;

    /**
     * Values for selectType. performUploadCover treats any value other than SELECT_TYPE_PORTRAIT,
     * including the initial 0, as a gallery image.
     */
    public static final int SELECT_TYPE_PORTRAIT = 1;
    public static final int SELECT_TYPE_COVER = 2;

    ImageView ivProfilePortrait;

    LinearLayout llNick;

    TextView tvNickTip;

    LinearLayout llBirthday;

    TextView tvBirthdayTip;

    LinearLayout llProfileSignature;

    TextView tvProfileSinature;

    TextView tvSignatureTip;

    LinearLayout llProfileGreet;

    TextView tvProfileGreet;

    TextView tvGreetTip;

    LinearLayout llProfilePhone;

    TextView tvProfilePhone;

    TextView tvPhoneTip;

    LinearLayout llProfileWechat;

    TextView tvProfileWechat;

    TextView tvWechatTip;

    LinearLayout llProfileVideo;

    TextView tvProfileVideo;

    TextView tvVideoTip;

    LinearLayout llCity;

    TextView tvCityTip;

    ExpandGridView gvUserImages;

    Button submitProfile;

    /**
     * Gallery image URLs. An empty string entry is the trailing "add" cell, and the list is kept
     * at no more than 9 entries including that cell.
     */
    List<String> imagesList;

    /**
     * city, lng and lat are first copied from the profile, then overwritten whenever
     * requestLocation succeeds.
     */
    private String city = null;

    private String lng = null;

    private String lat = null;

    private UserImageAdapter userImageAdapter;

    private TimePickerView mDatePicker;

    private String nick;

    private String birthday;

    private String signature;

    private String greet;

    private String phone;

    private String wechat;

    private String videoUrl;

    private String videoCoverUrl;

    private String localVideoPath;

    private String avatarUrl;

    /**
     * URL of the most recently uploaded gallery image, written into imagesList at selectPosition.
     */
    private String coverUrl;

    private ActionSheet actionSheet;

    private LocationUtil locationUtil = new LocationUtil();

    private int selectType = 0;

    private int editType = EDIT_TYPE_NORMAL;

    /**
     * Index in imagesList of the tapped grid cell. It is set on click and read later when the
     * upload finishes, so it must still point at the same cell then.
     */
    private int selectPosition = -1;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        intent.putExtra(KEY_EDIT_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // editType is set before super.onCreate, so any overridden hook that the base class runs
        // during creation already sees the right mode.
        editType = getIntent().getIntExtra(KEY_EDIT_TYPE, EDIT_TYPE_NORMAL);
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // The status bar was made translucent above, so the content view is padded by the status
        // bar height to keep it from drawing underneath.
        View view = findViewById(android.R.id.content);
        int padding = ScreenUtils.getStatusBarHeight(this);
        view.setPadding(0, padding, 0, 0);

        // Paired with unregister in onDestroy; without that unregister the bus would keep a
        // reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main-thread event handler by the greenrobot EventBus naming rule. It ignores events with no
     * save path; otherwise it uploads the file to whatever target the last click chose through
     * selectType and selectPosition.
     */
    public void onEventMainThread(PickImageEvent event) {

        if (event == null || TextUtils.isEmpty(event.savePath)) {
            return;
        }
        checkAndUploadCover(event.savePath);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {

        // The detailed profile is preferred; the plain user entity is used only when no detail has
        // been loaded.
        AnchorEntity anchorEntity = null;
        if(UserManager.ins().getUserInfoDetail() != null) {
            anchorEntity = UserManager.ins().getUserInfoDetail();
        } else {
            anchorEntity = UserManager.ins().getUserEntity();
        }

        llProfilePhone.setVisibility(isIdentifyMode() ? View.VISIBLE : View.GONE);
        llProfileWechat.setVisibility(isIdentifyMode() ? View.VISIBLE : View.GONE);
        // The greeting row is shown in identify mode or for anchors; phone and WeChat rows appear
        // only in identify mode.
        llProfileGreet.setVisibility((isIdentifyMode() || anchorEntity.isAnchor()) ? View.VISIBLE : View.GONE);

        avatarUrl = anchorEntity.getPortrait();
        GlideImageLoader.loadImage(avatarUrl, R.drawable.ic_profile_default_cover, ivProfilePortrait);

        String imagesJson = anchorEntity.getImages();
        if(!TextUtils.isEmpty(imagesJson)) {
            // images is stored as a JSON string array, e.g. ["a","b"] becomes [a, b]. It is copied
            // into an ArrayList because the list from Arrays.asList has a fixed size, and the add
            // and remove calls below would throw on it.
            String[] imagesData = new Gson().fromJson(imagesJson, String[].class);
            imagesList = new ArrayList<>(Arrays.asList(imagesData));
        }

        if(imagesList == null) {
            imagesList = new ArrayList<>();
        }

        // Appends the add cell only when there is room: 3 images become 4 entries, while 9 images
        // get no add cell.
        if(imagesList.size() < 9) {
            imagesList.add("");
        }

        userImageAdapter = new UserImageAdapter(getActivity(), imagesList);
        gvUserImages.setAdapter(userImageAdapter);
        gvUserImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Position and cover mode are stored before picking, so the later upload callback
                // writes into this exact cell.
                selectPosition = position;
                selectType = SELECT_TYPE_COVER;
                // An empty entry is the add cell and opens the picker directly. A filled cell
                // instead offers an action sheet to replace or delete the image.
                if (TextUtils.isEmpty(imagesList.get(position))) {
                    pickImage();
                } else {
                    ArrayList<String> titles = new ArrayList<>();
                    ArrayList<View.OnClickListener> listeners = new ArrayList<>();
                    titles.add("选择照片");
                    listeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listeners read the actionSheet field, which is only assigned
                            // once showActionSheet returns, and they clear it after dismissing.
                            actionSheet.dismiss();
                            actionSheet = null;

                            pickImage();
                        }
                    });

                    titles.add("删除");
                    listeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Example: with nine images [a..i] and no add cell, deleting one
                            // leaves 8 entries whose last is not empty, so an add cell is appended
                            // to give 9. If an add cell was already last, none is added.
                            imagesList.remove(position);
                            // keep an empty slot for adding a new image
                            if (imagesList.size() < 9 && (imagesList.isEmpty() || !imagesList.get(imagesList.size() - 1).equals(""))) {
                                imagesList.add("");
                            }
                            userImageAdapter.notifyDataSetChanged();
                            actionSheet.dismiss();
                            actionSheet = null;
                        }
                    });

                    actionSheet = DialogUtil.showActionSheet(titles, listeners, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionSheet.dismiss();
                            actionSheet = null;
                        }
                    });
                }
            }
        });

        // Each tip view is overwritten only when the value is non-empty, so the layout's default
        // text stays for fields never set.
        nick = anchorEntity.getNick();
        if(!TextUtils.isEmpty(nick)) {
            tvNickTip.setText(nick);
        }

        birthday = anchorEntity.getBirthday();
        if(!TextUtils.isEmpty(birthday)) {
            tvBirthdayTip.setText(birthday);
        }

        signature = anchorEntity.getSignature();
        if(!TextUtils.isEmpty(signature)) {
            tvSignatureTip.setText(signature);
        }

        greet = anchorEntity.getGreet();
        if(!TextUtils.isEmpty(greet)) {
            tvGreetTip.setText(greet);
        }

        phone = anchorEntity.getPhone();
        if(!TextUtils.isEmpty(phone)) {
            tvPhoneTip.setText(phone);
        }

        wechat = anchorEntity.getWechat();
        if(!TextUtils.isEmpty(wechat)) {
            tvWechatTip.setText(wechat);
        }

        // The video and its cover are both kept so they can be passed to UploadVideoActivity and
        // sent back to the server unchanged.
        videoUrl = anchorEntity.getVideo();
        videoCoverUrl = anchorEntity.getVideo_cover();
        if (!TextUtils.isEmpty(videoUrl)) {
            tvVideoTip.setText("已上传");
        }

        city = anchorEntity.getCity();
        lat = anchorEntity.getLat();
        lng = anchorEntity.getLng();
        if(!TextUtils.isEmpty(city)) {
            tvCityTip.setText(city);
        }

        // Runs every time the UI is built; on success it replaces the city and coordinates copied
        // from the profile just above.
        requestLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivProfilePortrait:
                // Only selectType changes here; selectPosition keeps any earlier value, which the
                // portrait branch of the upload never reads.
                selectType = SELECT_TYPE_PORTRAIT;
                pickImage();
                break;
            case R.id.llNick:
                // These ModifyInfoActivity types are sent as the "type" extra and also used as
                // request codes, which onActivityResult maps back to the edited field.
                goToModifyInfoActivity(ModifyInfoActivity.TYPE_MODIFY_NICK);
                break;
            case R.id.llBirthday:
                showDatePickerView();
                break;
            case R.id.llProfileSignature:
                goToModifyInfoActivity(ModifyInfoActivity.TYPE_MODIFY_SIGNATURE);
                break;
            case R.id.llProfileGreet:
                goToModifyInfoActivity(ModifyInfoActivity.TYPE_MODIFY_GREET);
                break;
            case R.id.llProfilePhone:
                goToModifyInfoActivity(ModifyInfoActivity.TYPE_MODIFY_PHONE);
                break;
            case R.id.llProfileWechat:
                goToModifyInfoActivity(ModifyInfoActivity.TYPE_MODIFY_WECHAT);
                break;
            case R.id.llProfileVideo:
                // Request code 10 is matched by the video case in onActivityResult. The extras
                // pass the current video and cover to the upload screen.
                Intent intent = new Intent(this, UploadVideoActivity.class);
                intent.putExtra("video", videoUrl);
                intent.putExtra("video_cover", videoCoverUrl);
                startActivityForResult(intent, 10);
                break;
            case R.id.llCity:
                // The city row does not open a picker; it simply runs location lookup again.
                requestLocation();
                break;
            case R.id.submitProfile:
                modifyUserInfo();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String result;
        // Text fields come back with the same code that goToModifyInfoActivity used as its request
        // code. A field changes only on RESULT_OK, and on that path data is read without a null
        // check.
        switch (requestCode) {
            case ModifyInfoActivity.TYPE_MODIFY_SIGNATURE:
                if(resultCode == RESULT_OK) {
                    result = data.getStringExtra("content");
                    signature = result;
                    tvSignatureTip.setText(result);
                }
                break;
            case ModifyInfoActivity.TYPE_MODIFY_PHONE:
                if(resultCode == RESULT_OK) {
                    result = data.getStringExtra("content");
                    phone = result;
                    tvPhoneTip.setText(result);
                }
                break;
            case ModifyInfoActivity.TYPE_MODIFY_WECHAT:
                if(resultCode == RESULT_OK) {
                    result = data.getStringExtra("content");
                    wechat = result;
                    tvWechatTip.setText(result);
                }
                break;
            case ModifyInfoActivity.TYPE_MODIFY_NICK:
                if(resultCode == RESULT_OK) {
                    result = data.getStringExtra("content");
                    nick = result;
                    tvNickTip.setText(result);
                }
                break;
            case ModifyInfoActivity.TYPE_MODIFY_GREET:
                if(resultCode == RESULT_OK) {
                    result = data.getStringExtra("content");
                    greet = result;
                    tvGreetTip.setText(result);
                }
                break;
            case 10:
                if(resultCode == RESULT_OK) {
                    // Both video URLs are replaced together, so the cover always belongs to the
                    // returned video.
                    videoUrl = data.getStringExtra("video");
                    videoCoverUrl = data.getStringExtra("video_cover");
                    tvVideoTip.setText("已修改");
                }
                break;
            case MediaPicker.PHOTO_SELECT_REQUEST_CODE:
                if(data != null) {
                    EmptyUtil.isEmpty(data.getStringArrayListExtra("select_result"));
                }
                break;
            default:
                break;
        }
    }

    private void showDatePickerView() {
        Calendar startDate = Calendar.getInstance();
        // The allowed range runs from January 1 ninety years back to December 31 eighteen years
        // back. For current year Y, that is Y-90/1/1 to Y-18/12/31.
        startDate.set(startDate.get(Calendar.YEAR) - 90, Calendar.JANUARY, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR) - 18, Calendar.DECEMBER, 31);

        Calendar selectDate = Calendar.getInstance();
        // With no birthday the picker opens on a fixed default day. Otherwise birthday must hold
        // three slash-separated integers y/m/d, which become set(y, m-1, d) because Calendar
        // months count from zero.
        if(TextUtils.isEmpty(birthday)) {
            selectDate.set(1990, Calendar.JANUARY, 1);
        } else {
            String[] date = birthday.split("/");
            selectDate.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
        }

        // The listener given to the builder's constructor is empty. The one that updates birthday
        // is passed to setOnTimeSelectLisenter, and the type array keeps only year, month and day.
        mDatePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setOnTimeSelectLisenter(new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The stored text is split on "/" the next time the picker opens and also
                        // feeds ConstellationUtil, so its format must stay compatible with that
                        // parsing.
                        birthday = DateUtils.formatDate(date);
                        tvBirthdayTip.setText(birthday);
                        tvBirthdayTip.setTextColor(ContextCompat.getColor(getActivity(), R.color.login_title));
                    }
                })
                .setDate(selectDate)
                .setRangDate(startDate, endDate)
                .setCancelColor(R.color.tip)
                .setSubmitColor(R.color.tab_title_selected).build();
        // The dialog exists only in dialog mode. Its container is stretched to full width and,
        // like the window, anchored to the bottom with a slide animation.
        Dialog mDialog = mDatePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            mDatePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        mDatePicker.show();
    }

    private boolean isIdentifyMode() {

        return editType == EDIT_TYPE_IDENTIFY;
    }

    /**
     * In normal mode none of the checks below block submission. In identify mode they run in
     * order, and the first missing field shows a toast and stops the save.
     */
    private void modifyUserInfo() {

        if (isIdentifyMode() && TextUtils.isEmpty(avatarUrl)) {
            ToastUtils.showLongToast(getActivity(), "请上传头像照片");
            return;
        }

        // A lone add cell counts as no images: [""] is rejected, while ["a",""] passes.
        if (isIdentifyMode() && (imagesList.isEmpty() || (imagesList.size() == 1 && imagesList.get(0).equals("")))) {
            ToastUtils.showLongToast(getActivity(), "请上传封面照片");
                return;
        }

        JsonArray jsonArray = new JsonArray();
        // Only non-empty entries reach the JSON array. For example, ["a","b",""] gives
        // profileImages ["a","b"] and profileImage "a". profileImage is taken from the raw list,
        // so it is "" when only the add cell is present.
        for(int i = 0; i < imagesList.size(); i++) {
            if(!TextUtils.isEmpty(imagesList.get(i))) {
                jsonArray.add(imagesList.get(i));
            }
        }

        String profileImage = imagesList.size() > 0 ? imagesList.get(0) : "";
        String profileImages = jsonArray.size() > 0 ? jsonArray.toString() : "";

        if (isIdentifyMode() && TextUtils.isEmpty(nick)) {
            ToastUtils.showLongToast(getActivity(), "请填写昵称");
            return;
        }

        if (isIdentifyMode() && TextUtils.isEmpty(birthday)) {
            ToastUtils.showLongToast(getActivity(), "请选择生日");
            return;
        }

        String constellation = "";
        // The constellation is derived from the birthday only when one is set; otherwise an empty
        // string is sent.
        if (!TextUtils.isEmpty(birthday)) {
            constellation = ConstellationUtil.getConstellation(birthday);
        }

        if (isIdentifyMode() && TextUtils.isEmpty(signature)) {
            ToastUtils.showLongToast(getActivity(), "请填写个性签名");
            return;
        }

        if (isIdentifyMode() && TextUtils.isEmpty(greet)) {
            ToastUtils.showLongToast(getActivity(), "请填写打招呼内容");
            return;
        }

        if (isIdentifyMode() && TextUtils.isEmpty(phone)) {
            ToastUtils.showLongToast(getActivity(), "请填写手机号码");
            return;
        }

        if (isIdentifyMode() && TextUtils.isEmpty(wechat)) {
            ToastUtils.showLongToast(getActivity(), "请填写微信号码");
            return;
        }

        // In identify mode, users whose gender value is 2 must also have a video before
        // submitting.
        if (isIdentifyMode() && UserManager.ins().getUserEntity().getGender() == 2 && TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showLongToast(getActivity(), "请上传视频");
            return;
        }

        Map<String, Object> params = HttpParams.getUserInfoParams(nick, birthday, city, lng, lat, constellation, signature,
                greet, videoCoverUrl, videoUrl, avatarUrl, profileImage, profileImages, phone, wechat, UserManager.ins().getUid());
        // The loading dialog shown in onStart is dismissed in onError and onNext. On an error the
        // activity stays open with its edits intact.
        Api.sDefaultService.updateUserInfo(params).compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AnchorEntity>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        ToastUtils.showLongToast(getActivity(), ex.message);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(AnchorEntity entity) {
                        super.onNext(entity);
                        dismissLoadingDialog();
                        // In identify mode, applyStar is sent with the uid, WeChat and phone only
                        // after the profile update succeeds. The activity finishes only when that
                        // second request also succeeds.
                        if (isIdentifyMode()) {
                            Api.sDefaultService.applyStar(HttpParams.getApplyStarParams(UserManager.ins().getUid(), wechat, phone))
                                    .compose(Transformer.serverTransformer())
                                    .compose(Transformer.switchSchedulers())
                                    .compose(bindToLifecycle())
                                    .subscribe(new RxSubscriber<RealAuthData>() {
                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            showLoadingDialog();
                                        }

                                        @Override
                                        public void onCompleted() {
                                            super.onCompleted();
                                        }

                                        @Override
                                        protected void onError(ApiException ex) {
                                            super.onError(ex);
                                            ToastUtils.showLongToast(getActivity(), ex.message);
                                            dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onNext(RealAuthData realAuthData) {
                                            super.onNext(realAuthData);
                                            dismissLoadingDialog();
                                            ToastUtils.showLongToast(getActivity(), "提交成功，请等待审核");
                                            finish();

                                        }
                                    });
                        } else {
                            ToastUtils.showLongToast(getActivity(), "提交成功，请等待审核");
                            finish();
                        }
                    }
                });
    }

    /**
     * type is both the extra telling ModifyInfoActivity which field to edit and the request code
     * that onActivityResult switches on.
     */
    private void goToModifyInfoActivity(int type) {
        Intent intent = new Intent(this,ModifyInfoActivity.class);
        intent.putExtra("type",type);
        startActivityForResult(intent,type);
    }

    /**
     * Asks for storage permission first and only then opens the picker. Callers set selectType,
     * and selectPosition for gallery cells, before calling this.
     */
    private void pickImage() {
        requestPermissions(new PermissionListener() {
            @Override
            public void permissionGranted() {
                MediaPicker.instance().pickAvatar(EditProfileActivity.this);
            }

            @Override
            public void permissionDenied() {
                Toast.makeText(getActivity(), "拒绝授权将无法正常使用雪兔社区功能。", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkAndUploadCover(String uploadPath) {
        // Upload info is fetched first. It carries the URL to upload to and the file URL that is
        // stored on success. A null response ends the flow silently; an error shows the upload
        // failure toast.
        Api.sDefaultService.getUploadInfo().compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<UploadData>() {
                    @Override public void onNext(UploadData uploadData) {
                        if(uploadData == null || uploadData.getUpload_info() == null) {
                            return;
                        }
                        UploadInfo uploadInfo = uploadData.getUpload_info();
                        performUploadCover(uploadInfo, uploadPath);
                    }

                    @Override public void onCompleted() {
                    }

                    @Override public void onError(Throwable e) {
                        ToastUtils.showLongToast(EditProfileActivity.this, "上传失败，请重试");
                    }
                });
    }

    /**
     * 上传封面
     */
    private void performUploadCover(final UploadInfo uploadInfo, String coverPath) {
        // An empty path or a missing file ends the upload silently, without a toast or loading
        // dialog.
        if (TextUtils.isEmpty(coverPath)) {
            return;
        }
        File file = new File(coverPath);
        if (!file.exists()) {
            return;
        }

        UploadFileManager uploadFileManager = new UploadFileManager();
        uploadFileManager.uploadFile(uploadInfo.getUpload_url(), coverPath, new UploadFileManager.IUploadListener() {
            // The stored URL is the file_url from the upload info fetched earlier, not anything
            // read from the upload response. The fields are set here, while toasts, image loading
            // and list changes go through runOnUiThread.
            @Override public void onUploadSuccess(Call call, Response response) {
                if(selectType == SELECT_TYPE_PORTRAIT) {
                    avatarUrl = uploadInfo.getFile_url();
                } else {
                    coverUrl = uploadInfo.getFile_url();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(EditProfileActivity.this, "上传成功");
                        if(selectType == SELECT_TYPE_PORTRAIT) {
                            GlideImageLoader.loadImage(avatarUrl, R.drawable.ic_profile_default_cover, ivProfilePortrait);
                        } else {
                            // Replaces the tapped cell. If it was the add cell, a new one is
                            // appended while there is room: [a,""] at 1 becomes [a,b,""], but
                            // filling the add cell of [a..h,""] gives nine images and no add cell.
                            imagesList.set(selectPosition, coverUrl);
                            if(imagesList.size() < 9 && !imagesList.get(imagesList.size() - 1).equals("")) {
                                imagesList.add("");
                            }
                            userImageAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override public void onUploadFailed(IOException ex) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLongToast(EditProfileActivity.this, "上传失败，请重试");
                    }
                });
            }

            // The loading dialog brackets the upload through these two callbacks, which call it
            // directly rather than through runOnUiThread.
            @Override public void onUploadStart() {
                showLoadingDialog();
            }

            @Override public void onUploadEnd() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests both coarse and fine location permission. An errorCode of 0 with a result counts as
     * success: the city and coordinates are stored both in UserManager and in this screen's
     * fields. Any other outcome only shows the message from LocationUtil.
     */
    private void requestLocation() {
        String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        CheckPermission.from(this)
                .setPermissions(locationPermissions[0], locationPermissions[1])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启定位等权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(new PermissionListener() {
                    @Override public void permissionGranted() {
                        showLoadingDialog();
                        locationUtil.startLocation(new LocationUtil.ILocationListener() {
                            @Override public void onLocation(LocationUtil.LocationResult result, int errorCode, String message) {
                                // The dialog is dismissed before the result is checked, so it
                                // closes on failure as well as on success.
                                dismissLoadingDialog();
                                if (errorCode == 0 && result != null) {
                                    UserManager.ins().setLocation(result.getCity(), result.getLongitude(), result.getLatitude());
                                    city = result.getCity();
                                    lng = result.getLongitude();
                                    lat = result.getLatitude();
                                    if(!TextUtils.isEmpty(city)) {
                                        tvCityTip.setText(city);
                                    }
                                    ToastUtils.showLongToast(getActivity(), "定位成功");
                                } else {
                                    ToastUtils.showLongToast(getActivity(), message);
                                }
                            }
                        });
                    }

                    @Override public void permissionDenied() {
                        Toast.makeText(getActivity(), "拒绝授权将无法正常使用雪兔社区功能。", Toast.LENGTH_SHORT).show();
                    }
                })
                .check();
    }

    /**
     * Requests write-storage permission with settings-redirect text and hands the outcome to the
     * caller's listener, which pickImage uses to open the picker.
     */
    private void requestPermissions(PermissionListener listener) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission.from(this)
                .setPermissions(permissions[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启读写手机存储的权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(listener)
                .check();
    }
}
