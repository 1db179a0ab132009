/*
 * Signs a user in by phone verification code or by WeChat, then moves on to the main or
 * registration screen. Tapping the send button reads the phone number and calls sendCode, whose
 * reply supplies requestId; the login button then sends phone, requestId and the typed code
 * through login. The WeChat icon checks that the app is installed, runs the authorisation, and
 * hands its tokens to loginByWechat. Both paths end in afterLogin, which saves the returned user
 * data and picks the next screen; phoneNum and requestId are the state shared across these steps.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.widget.NavigationBar;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.entity.response.SendCodeData;
import com.jalrevex.umeng.UmengExt;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.umeng.WechatAuthData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.TUIKitManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.ui.view.VerifyButton;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xgr.utils.ToastUtils;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.nbLogin)
    NavigationBar nbLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.btnVerify)
    VerifyButton btnVerify;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.ivLoginWechat)
    ImageView ivLoginWechat;
    @BindView(R.id.tvAgreement)
    TextView tvAgreement;

    /**
     * Number last read from the phone field; set by the send click and again by login.
     */
    String phoneNum;
    /**
     * Server id for the last code sent; empty until a sendCode reply arrives, and login sends
     * whatever it holds at that moment.
     */
    String requestId = "";

    @Override
    protected boolean needAssistActivity() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Translucency is set before super.onCreate and the content padded by the status bar
        // height after it, so the layout starts below the status bar instead of under it.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        findViewById(android.R.id.content).setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void onViewClick(View view) {
    }

    @Override
    protected void setListener() {
        // The send button's clicks are checked here rather than in onClick: an empty or all-space
        // number shows a toast and makes no request.
        btnVerify.setOnSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showLongToast(getActivity(), "手机号码不能为空");
                } else {
                    sendCode();
                }
            }
        });
    }

    @Override
    protected void updateUI() {

    }

    /**
     * 手机登陆
     */
    private void login(String verifyCode) {
        // The number is read again at login time, so an edit made after the code was sent goes out
        // with the earlier requestId.
        phoneNum = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showLongToast(getActivity(), "手机号码不能为空");
            return;
        }

        // bindToLifecycle ties the request to this activity's lifecycle; the loading dialog opens
        // on start and is closed in onNext or onError.
        Api.sDefaultService.login(HttpParams.getLoginParams(phoneNum, requestId, verifyCode))
                .compose(Transformer.<LoginData>serverTransformer())
                .compose(Transformer.<LoginData>switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<LoginData>() {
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
                        ToastUtils.showLongToast(LoginActivity.this, e.message);
                    }

                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        dismissLoadingDialog();
                        //统计Id
                        UmengManager.onProfileSignIn("PHONE", String.valueOf(loginData.getUid()));
                        afterLogin(loginData);
                    }
                });
    }

    /**
     * 登录后统一操作
     */
    private void afterLogin(LoginData loginData) {
        Class targetClass;

        UmengManager.onEvent(getActivity(), "LoginApp");
        CrashReport.setUserId(String.valueOf(loginData.getUid()));
        // Saved before hasSignup is asked and before loginTim, which takes the uid and signature
        // from UserManager.
        UserManager.ins().saveUserEntityToLocal(loginData);
        // A user who has finished sign-up goes to MainActivity and is also logged in to TIM;
        // otherwise RegisterActivity opens.
        if (UserManager.ins().hasSignup()) {
            targetClass = MainActivity.class;
            //登录TIM
            loginTim();
        } else {
            targetClass = RegisterActivity.class;
        }
        Intent intent = new Intent(LoginActivity.this, targetClass);
        // NEW_TASK with CLEAR_TASK empties the task, so Back from the next screen does not return
        // here; finish() closes this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        LoginActivity.this.finish();

    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // Called only from the send click, after phoneNum has been read and checked non-empty.
        Api.sDefaultService.sendCode(HttpParams.getSendPhoneParams(phoneNum, 2))
                .compose(Transformer.<SendCodeData>serverTransformer())
                .compose(Transformer.<SendCodeData>switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<SendCodeData>() {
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
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                        ToastUtils.showLongToast(LoginActivity.this, e.message);
                    }

                    @Override
                    public void onNext(SendCodeData sendCodeData) {
                        super.onNext(sendCodeData);
                        // Stored for the next login call, which sends it together with the typed
                        // code.
                        requestId = sendCodeData.getRequest_id();
                        btnVerify.updateCounter();
                        ToastUtils.showLongToast(LoginActivity.this, "发送成功");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Taps from the login button, WeChat icon and agreement text arrive here through the view
        // binding; any other id is ignored.
        switch (v.getId()) {
            case R.id.btnLogin:
                // An empty or all-space code stops here with a toast; the phone number is checked
                // inside login.
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showLongToast(this, "请输入验证码");
                } else {
                    login(verifyCode);
                }
                break;
            case R.id.ivLoginWechat:
                onClickWechat();
                break;
            case R.id.tvAgreement:
                // Opens the agreement page on the API host in the in-app web view, under the given
                // title.
                MyWebViewActivity.startWebView(LoginActivity.this, "用户协议及隐私策略", Api.URL_HOST + "/agreement_xuetu.html");
                break;
            default:
                break;
        }
    }

    /**
     * 微信登陆
     */
    private void onClickWechat() {
        // Without WeChat installed, no authorisation is attempted and a toast asks the user to
        // install it.
        if (!UmengExt.isWechatInstall(getActivity())) {
            ToastUtils.showLongToast(getActivity(), "您还没有安装微信，请先安装微信客户端");
            return;
        }
        // The dialog shown on start is closed on error, cancel and completion alike; only
        // completion goes on, handing the auth data to loginByWechat, which opens its own dialog.
        UmengExt.loginWechat(this, new UmengExt.SimpleUMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                super.onStart(share_media);
                showLoadingDialog();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                super.onError(share_media, i, throwable);
                dismissLoadingDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                super.onCancel(share_media, i);
                dismissLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, WechatAuthData wechatAuthData) {
                dismissLoadingDialog();
                loginByWechat(wechatAuthData);
            }
        });
    }

    /**
     * 微信API登陆
     */
    private void loginByWechat(WechatAuthData wechatAuthData) {
        // Sends the uid, access token, openid and refresh token from the WeChat authorisation; on
        // success it reports a WeChat sign-in and goes through afterLogin like a phone login.
        Api.sDefaultService.loginWechat(HttpParams.getWechatLoginParams(
                wechatAuthData.getUid(),
                wechatAuthData.getAccessToken(),
                wechatAuthData.getOpenid(),
                wechatAuthData.getRefreshToken()))
                .compose(Transformer.<LoginData>serverTransformer())
                .compose(Transformer.<LoginData>switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<LoginData>() {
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
                    protected void onError(ApiException e) {
                        super.onError(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(LoginData loginData) {
                        super.onNext(loginData);
                        //统计Id
                        UmengManager.onProfileSignIn("WECHAT", String.valueOf(loginData.getUid()));
                        afterLogin(loginData);
                    }
                });
    }

    /**
     * 登录TIM
     */
    private void loginTim() {
        // Uses the uid and tls_usersig from the user data, so afterLogin has to save loginData
        // before calling this.
        TUIKitManager.ins().login(UserManager.ins().getStringUid(), UserManager.ins().getUserEntity().getTls_usersig(), new IUIKitCallBack() {

            @Override
            public void onSuccess(Object data) {
                Logger.d("success");
                //登录TIM成功后，保存Token
                OfflinePushUtil.saveTokenToTIM(getApplicationContext());
            }

            @Override
            public void onError(String module, final int errCode, final String errMsg) {
                // A TIM failure is only logged and shown as a toast; afterLogin starts the next
                // screen whatever this result is.
                Logger.d(errMsg);
                ToastUtils.showShortToast(LoginActivity.this, errMsg);
            }
        });
    }
}
