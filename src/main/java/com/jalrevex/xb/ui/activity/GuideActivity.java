/*
 * Runs the entry screen where the user picks phone or WeChat login. Both login choices pass
 * through the same gate. checkAgreement makes sure the user agreement has been accepted, stored as
 * a boolean in private SharedPreferences. requestPermissions then asks for phone-state and
 * external-storage access. Once both pass, the code refreshes the HTTP config, reports channel
 * activation and continues. Phone login opens LoginActivity. WeChat login runs Umeng's WeChat
 * authorization, exchanges the tokens for a server login, saves the user and routes to
 * MainActivity or RegisterActivity on a cleared task. The agreement text link opens the same web
 * page as the dialog's check button.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.umeng.UmengExt;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.umeng.WechatAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.http.XBHttpConfig;
import com.jalrevex.xb.manager.TUIKitManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.AgreementDialog;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xgr.utils.ToastUtils;

public class GuideActivity extends BaseActivity {

    /**
     * Name of the SharedPreferences file holding the agreement flag; KEY_AGREEMENT is the boolean
     * key inside it, read as false until the user agrees in the dialog.
     */
    public static final String PREFERENCES_AGREEMENT = "com_jalrevex_xb_agreement";
    public static final String KEY_AGREEMENT = "agreement";
    /**
     * Filled in by GuideActivity_ViewBinding, which also routes their clicks (and tvAgreement's)
     * to onClick; this class does not otherwise touch these views.
     */
    LinearLayout llLoginPhone;
    LinearLayout llLoginWechat;
    TextView tvAgreement;

    /**
     * Left empty because clicks on this screen arrive through onClick, which the view binding
     * wires up.
     */
    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void setContentView() {
        // The status bar is made translucent, and unlike the other screens here no top padding is
        // added to the content afterwards.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        setContentView(R.layout.activity_guide);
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
    public void onClick(View view) {

        // The three ids handled are the ones the view binding attaches click listeners to; any
        // other id falls to the default no-op.
        switch (view.getId()) {

            case R.id.llLoginPhone:
                // Phone login runs agreement first, then permissions, then config refresh, channel
                // report and LoginActivity; cancelling the agreement dialog stops the chain with
                // nothing started.
                checkAgreement(new IAgreementCallBack() {
                    @Override
                    public void onAgreement() {
                        requestPermissions(new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                XBHttpConfig.updateConfig();
                                // activeChannelAd only subscribes and returns, so LoginActivity
                                // starts without waiting for the channel report's response.
                                activeChannelAd();
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            }
                            @Override
                            public void permissionDenied() {
                                // On denial the user stays on this screen with instructions to
                                // enable the permissions in system settings; the chain runs again
                                // only on another tap.
                                ToastUtils.showLongToast(getActivity(), "在 设置->应用->雪兔社区->权限 中开启获取手机信息或读写手机存储的权限，以正常使用应用功能。");

                            }
                        });
                    }
                });
                break;

            case R.id.llLoginWechat:
                // The WeChat install check comes before the agreement and permission steps, so
                // neither the dialog nor the permission prompt appears when WeChat is missing.
                if (!UmengExt.isWechatInstall(getActivity())) {
                    ToastUtils.showLongToast(getActivity(), "您还没有安装微信，请先安装微信客户端");
                    return;
                }
                // Same gate as phone login, but the last step starts WeChat authorization instead
                // of opening a screen.
                checkAgreement(new IAgreementCallBack() {
                    @Override
                    public void onAgreement() {
                        requestPermissions(new PermissionListener() {
                            @Override
                            public void permissionGranted() {
                                XBHttpConfig.updateConfig();
                                activeChannelAd();
                                onClickWechat();
                            }
                            @Override
                            public void permissionDenied() {
                                ToastUtils.showLongToast(getActivity(), "在 设置->应用->雪兔社区->权限 中开启获取手机信息或读写手机存储的权限，以正常使用应用功能。");
                            }
                        });
                    }
                });

                break;

            case R.id.tvAgreement:
                showAgreement();
                break;

            default:
                break;
        }

    }

    /**
     * Requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE in one check; each array holds a single
     * entry and only index 0 is used. The library is told to offer a go-to-settings button and a
     * cancel button on denial, and it reports the outcome to the given listener.
     */
    private void requestPermissions(PermissionListener listener) {
        String[] storagePermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String[] phonePermission = new String[]{Manifest.permission.READ_PHONE_STATE};
        CheckPermission.from(this)
                .setPermissions(phonePermission[0], storagePermission[0])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启获取手机信息或读写手机存储的权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(listener)
                .check();
    }

    /**
     * The loading dialog is shown when authorization starts and dismissed on error, cancel or
     * completion. On completion the auth data goes to loginByWechat, which shows its own loading
     * dialog for the server call.
     */
    private void onClickWechat() {
        UmengExt.loginWechat(this, new UmengExt.SimpleUMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA media) {
                super.onStart(media);
                showLoadingDialog();
            }

            @Override
            public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                super.onError(media, i, throwable);
                dismissLoadingDialog();
            }


            @Override
            public void onCancel(SHARE_MEDIA media, int i) {
                super.onCancel(media, i);
                dismissLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA media, WechatAuthData wechatAuthData) {
                dismissLoadingDialog();
                loginByWechat(wechatAuthData);
            }
        });
    }

    /**
     * Sends the WeChat uid, access token, openid and refresh token to the server in exchange for
     * LoginData. bindToLifecycle ties the subscription to this activity's lifecycle.
     */
    private void loginByWechat(WechatAuthData data) {
        Api.sDefaultService
                .loginWechat(HttpParams.getWechatLoginParams(data.getUid(), data.getAccessToken(), data.getOpenid(), data.getRefreshToken()))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<LoginData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is hidden in onCompleted or onError; afterLogin runs from
                        // onNext, before onCompleted.
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        dismissLoadingDialog();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        afterLogin(loginData);
                    }
                });
    }

    /**
     * Records analytics and crash-report identity, then saves the login. It then picks the next
     * screen from hasSignup: signed-up users go to MainActivity and also log into the IM service,
     * others go to RegisterActivity.
     */
    private void afterLogin(LoginData data) {

        UmengManager.onEvent(getActivity(), "LoginApp");
        // Concatenating with an empty string turns the numeric uid into text, the same value
        // String.valueOf gives on the next line.
        CrashReport.setUserId(data.getUid() + "");
        UmengManager.onProfileSignIn("WECHAT", String.valueOf(data.getUid()));

        // The user is saved before the hasSignup check and loginTim, which read user state back
        // from UserManager.
        UserManager.ins().saveUserEntityToLocal(data);

        Class clz;
        if (UserManager.ins().hasSignup()) {
            clz = MainActivity.class;
            loginTim();
        } else {
            clz = RegisterActivity.class;
        }

        Intent intent = new Intent(this, clz);
        // NEW_TASK with CLEAR_TASK removes this guide screen and anything below it, so Back from
        // the next screen does not return here; finish() also ends this activity directly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }


    /**
     * Logs into TUIKit with the stored uid and its TLS user signature. On success the offline push
     * token is saved to the IM service; on failure only the error message is logged, and
     * navigation has already happened either way.
     */
    private void loginTim() {

        TUIKitManager.ins().login(UserManager.ins().getStringUid(), UserManager.ins().getUserEntity().getTls_usersig(),
                new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        Logger.d("success");
                        OfflinePushUtil.saveTokenToTIM(getApplicationContext());
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        Logger.d(errMsg);
                    }
                });
    }

    /**
     * Reports channel activation to the server; every callback just defers to RxSubscriber, and
     * the RealAuthData result is not used.
     */
    private void activeChannelAd() {

        Api.sDefaultService
                .activeChannelAd()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxSubscriber<RealAuthData>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(RealAuthData realAuthData) {
                        super.onNext(realAuthData);
                    }
                });

    }

    /**
     * Continuation that runs once the user agreement is known to be accepted.
     */
    private interface IAgreementCallBack {
        void onAgreement();
    }

    /**
     * Runs the callback at once when the stored flag is true. Otherwise it shows the agreement
     * dialog, where agreeing saves the flag and then runs the callback. Checking opens the
     * agreement page, and cancel only closes the dialog. A null callback is skipped on both paths.
     */
    private void checkAgreement(IAgreementCallBack callBack) {
        final SharedPreferences pref = getActivity().getSharedPreferences(PREFERENCES_AGREEMENT, MODE_PRIVATE);
        // 如果已经同意
        if (pref.getBoolean(KEY_AGREEMENT, false)) {
            // 继续操作
            if (null != callBack) {
                callBack.onAgreement();
            }
        } else {
            DialogUtil.showAgreementDialog(getActivity(), new AgreementDialog.OnDialogBtnClickListener() {
                @Override
                public void onCheck(AgreementDialog dialog) {
                    dialog.dismiss();
                    // The dialog is dismissed before the page opens, so after reading it the user
                    // must tap a login option again to get the dialog back.
                    showAgreement();
                }

                @Override
                public void onCancel(AgreementDialog dialog) {
                    dialog.dismiss();

                }

                @Override
                public void onAgreement(AgreementDialog dialog) {
                    dialog.dismiss();
                    // 记录已经同意
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean(KEY_AGREEMENT, true);
                    // commit writes synchronously, so the flag is stored before the callback moves
                    // on to permissions and login.
                    editor.commit();
                    if (null != callBack) {
                        callBack.onAgreement();
                    }
                }
            });
        }
    }

    private void showAgreement() {
        // Opens the agreement and privacy page under the API host in the shared web-view activity;
        // both the text link and the dialog's check button call this.
        MyWebViewActivity.startWebView(this, "用户协议及隐私策略", Api.URL_HOST + "/agreement_xuetu.html");
    }


}
