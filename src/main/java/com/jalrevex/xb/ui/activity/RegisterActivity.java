/*
 * Runs the sign-up form where a new user sets an avatar, nickname, sex and birthday, then sends
 * these to the server and moves to MainActivity. The avatar takes the longest path: a tap leads to
 * pickImage, which asks for storage permission and calls MediaPicker. A PickImageEvent then
 * arrives through EventBus in onEventMainThread. checkAndUploadCover fetches upload info, and
 * performUploadCover uploads the file and stores its URL in avatarUrl. Sex and birthday are set by
 * onClickSex and the date picker callback. register reads all four fields and refuses to send
 * anything until each one is filled.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.utils.image.GlideImageLoader;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.UploadInfo;
import com.jalrevex.entity.response.UploadData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.MediaPicker;
import com.jalrevex.xb.manager.UploadFileManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.util.ConstellationUtil;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.util.crop.event.PickImageEvent;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;
import com.lzy.widget.CircleImageView;
import com.tencent.qcloud.uikit.common.component.datepicker.builder.TimePickerBuilder;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;
import com.tencent.qcloud.uikit.common.component.datepicker.view.TimePickerView;
import com.xgr.utils.DateUtils;
import com.xgr.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    /**
     * These view fields are assigned by RegisterActivity_ViewBinding and set back to null by its
     * unbind, so they must not be used after unbinding.
     */
    CircleImageView ivRegisterAvatar;
    EditText etNick;
    TextView tvSexMale;
    TextView tvSexFemale;
    TextView tvBirthday;
    Button btnRegister;

    /**
     * 0 means no choice yet: register rejects 0, and onClickSex uses it to decide whether to show
     * the one-time warning.
     */
    private int sex = 0;//1男 2女
    /**
     * Set only after an upload succeeds, to the file URL from the upload info; register refuses to
     * proceed while it is empty.
     */
    private String avatarUrl;
    /**
     * Read from etNick and trimmed at register time, so a nickname made only of spaces counts as
     * empty.
     */
    private String nickName;
    /**
     * Holds the picked date as formatted by DateUtils.formatDate; register also passes it to
     * ConstellationUtil to derive the constellation.
     */
    private String birthday;

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // The status bar is made translucent above, so the content root is padded down by the
        // status bar height to keep the layout from drawing under it.
        findViewById(android.R.id.content).setPadding(
                0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        // Subscribes this activity so onEventMainThread receives PickImageEvent; it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rebuilt on every birthday tap, so it only ever holds the most recently shown picker.
     */
    private TimePickerView mDatePicker;
    /**
     * EventBus calls this by its method name on the main thread; an event with no save path is
     * ignored and starts no upload.
     */
    public void onEventMainThread(PickImageEvent event){
        if (event != null && !TextUtils.isEmpty(event.savePath)){
            checkAndUploadCover(event.savePath);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
    }


    @Override
    protected boolean needAssistActivity() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Clicks reach this method through the listeners set in RegisterActivity_ViewBinding; an
        // unknown id does nothing.
        switch(v.getId()){
            case R.id.ivRegisterAvatar:
                pickImage();
                break;

            case R.id.tvSexMale:
                onClickSex(true);
                break;

            case R.id.tvSexFemale:
                onClickSex(false);
                break;

            case R.id.tvBirthday:
                showDatePickerView();
                break;

            case R.id.btnRegister:
                //注册应用
                UmengManager.onEvent(getActivity(), "RegisterApp");
                // Sends nothing unless every field passes validation; see register.
                register();
                break;

            default:
                break;
        }
    }

    /**
     * Records the choice as 1 for male and 2 for female, and moves the checked icon to the chosen
     * label.
     */
    private void onClickSex(boolean male){
        // The warning appears only while sex is still 0, so it shows on the first tap only; later
        // taps switch the value without a dialog.
        if (sex == 0){
            DialogUtil.showAlertWithOneButton(
                    getActivity(),
                    "性别一旦选定，将无法修改",
                    "确定",
                    new XBDialogOneButton.OnConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }
                    , true);
        }

        // Example: tapping female gives sex = 2, puts the female-check drawable in the right slot
        // of tvSexFemale, and puts the unchecked drawable on tvSexMale.
        sex = male ? 1 : 2;
        if (male){
            tvSexMale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_male_check, 0);
            tvSexFemale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_uncheck, 0);
        }else{
            tvSexFemale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_female_check, 0);
            tvSexMale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_uncheck, 0);
        }
    }

    /**
     * Checks the fields in a fixed order (avatar, nickname, sex, birthday), and the first one
     * missing shows a toast and returns without a request.
     */
    private void register(){
        if (TextUtils.isEmpty(avatarUrl)){
            ToastUtils.showLongToast(getActivity(), "请上传头像");
            return;
        }

        nickName = etNick.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)){
            ToastUtils.showLongToast(getActivity(), "请填写昵称");
            return;
        }

        if (sex == 0){
            ToastUtils.showLongToast(getActivity(), "请选择性别");
            return;
        }

        if (TextUtils.isEmpty(birthday)){
            ToastUtils.showLongToast(getActivity(), "请选择生日");
            return;
        }

        // Derived here instead of being stored, so it always matches the birthday being sent.
        String constellation = ConstellationUtil.getConstellation(birthday);
        // The uid comes from the user already held by UserManager, so this call updates that
        // existing account.
        Map<String, Object> params = HttpParams.getRegisterParams(
                avatarUrl, nickName, sex, UserManager.ins().getUid(),
                birthday, constellation);
        // The response goes through the server transformer and the scheduler switch, and is bound
        // to the activity lifecycle before the subscription starts.
        Api.sDefaultService.updateUserInfo(params)
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AnchorEntity>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opened here is closed in onError and onNext;
                        // onCompleted leaves it alone.
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(AnchorEntity entity) {
                        super.onNext(entity);
                        dismissLoadingDialog();

                        //需要将原来的tls_usersig, phone, login_token保存到新的中
                        entity.setTls_usersig(UserManager.ins().getUserEntity().getTls_usersig());
                        // All three values are read from the entity UserManager held before the
                        // save below replaces it.
                        entity.setPhone(UserManager.ins().getUserEntity().getPhone());
                        entity.setLogin_token(UserManager.ins().getUserEntity().getLogin_token());
                        // Only after the merge is the new entity saved, so the stored copy keeps
                        // its existing credentials.
                        UserManager.ins().saveUserEntityToLocal(entity);
                        //跳转到主页面
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the task, so pressing Back in
                        // MainActivity cannot return to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });

    }

    /**
     * The picker opens only once storage permission is granted; if permission is denied, a toast
     * is shown and no picker opens.
     */
    private void pickImage(){
        requestPermissions(new PermissionListener() {
            @Override
            public void permissionGranted() {
                MediaPicker.instance().pickAvatar(RegisterActivity.this);

            }

            @Override
            public void permissionDenied() {
                Toast.makeText(getActivity(), "拒绝授权将无法正常使用雪兔社区功能。", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Builds and shows a year/month/day picker limited to ages 18 to 90: if the current year is Y,
     * the range runs from 1 January of Y−90 to 31 December of Y−18. Calendar months are
     * zero-based, which is why 0 and 11 are used.
     */
    private void showDatePickerView() {

        Calendar start = Calendar.getInstance();
        start.set(start.get(Calendar.YEAR) - 90, 0, 1);

        Calendar end = Calendar.getInstance();
        end.set(end.get(Calendar.YEAR) - 18, 11, 31);

        Calendar calendar = Calendar.getInstance();
        calendar.set(1990, 0, 1);

        mDatePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setOnTimeSelectLisenter(new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Stores the formatted date for register and shows it in tvBirthday,
                        // switching the label to the login_title colour.
                        birthday = DateUtils.formatDate(date);
                        tvBirthday.setText(birthday);
                        tvBirthday.setTextColor(
                                ContextCompat.getColor(getActivity(), R.color.login_title));
                    }
                })
                .setDate(calendar)
                .setRangDate(start, end)
                .setCancelColor(R.color.tip)
                .setSubmitColor(R.color.tab_title_selected)
                .build();
        // In dialog mode the picker exposes its own Dialog, and the null check skips the layout
        // changes if there is none.
        Dialog pickerDialog = mDatePicker.getDialog();
        if (pickerDialog != null) {
            // The picker's container spans the full width with no side margins and sits at the
            // bottom, matching the window gravity set below.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            mDatePicker.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = pickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        mDatePicker.show();
    }

    /**
     * 获取上传地址后上传头像图片
     */
    private void checkAndUploadCover(String savePath) {
        //先获取上传地址
        Api.sDefaultService.getUploadInfo()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<UploadData>(){

                    // The loading dialog covers only the request for upload info; the file upload
                    // opens its own dialog through onUploadStart.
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
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(getActivity(), e.message);
                    }

                    @Override
                    public void onNext(UploadData uploadData) {
                        super.onNext(uploadData);
                        dismissLoadingDialog();
                        // The upload starts only when the response carries upload info; otherwise
                        // the picked image is dropped with no message.
                        if (uploadData != null && uploadData.getUpload_info() != null){
                            performUploadCover(uploadData.getUpload_info(), savePath);

                        }
                    }
                });
    }


    /**
     * Returns silently if the path is empty or no file exists there.
     */
    private void performUploadCover(UploadInfo uploadInfo, String savePath) {
        if (TextUtils.isEmpty(savePath)) return;
        File file = new File(savePath);
        if (!file.exists()) return;
        UploadFileManager uploadFileManager = new UploadFileManager();
        uploadFileManager.uploadFile(uploadInfo.getUpload_url(),
                savePath, new UploadFileManager.IUploadListener() {
                    @Override
                    public void onUploadSuccess(Call call, Response response) {
                        // avatarUrl is set on the callback thread before the UI work is posted;
                        // the toast and image load are posted with runOnUiThread because views
                        // must be touched on the main thread.
                        avatarUrl = uploadInfo.getFile_url();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(getApplication(), "上传成功");
                                GlideImageLoader.loadImage(avatarUrl, R.drawable.ic_sex_avatar_default, ivRegisterAvatar);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed(IOException e) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(getApplication(), "上传失败，请重试");
                                // This reloads the avatarUrl from before the failed attempt, so a
                                // failed upload leaves the earlier avatar, or the default
                                // drawable, shown.
                                GlideImageLoader.loadImage(avatarUrl, R.drawable.ic_sex_avatar_default, ivRegisterAvatar);
                            }
                        });
                    }

                    @Override
                    public void onUploadStart() {
                        // onUploadStart and onUploadEnd open and close the loading dialog around
                        // the transfer.
                        showLoadingDialog();
                    }

                    @Override
                    public void onUploadEnd() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is requested; if it is denied, the dialog offers a button that
     * opens the app's settings.
     */
    private void requestPermissions(PermissionListener permissionListener){
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission.from(this)
                .setPermissions(permissions[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启读写手机存储的权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(permissionListener)
                .check();
    }
}
