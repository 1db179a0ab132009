/*
 * Runs the launch sequence: it registers offline push, reports a channel-ad activation, fetches a
 * domain and then the global config. Each config request shows a loading dialog. On failure it
 * offers a retry dialog that sends the same request again. getGlobalConfig is called only from
 * getConfig's success path, after Api.reCreateService has been given the returned domain name.
 * Once config arrives, the code decides whether to show the guide pages, stores the config, starts
 * the speed service, picks the next screen from the signup state, and then either shows an upgrade
 * dialog or navigates. The guide field tells the config callback and the dialog callbacks whether
 * the guide pages, rather than this activity, handle navigation.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.jalrevex.entity.ConfigData;
import com.jalrevex.entity.DomainData;
import com.jalrevex.entity.Upgrade;
import com.jalrevex.entity.response.RealAuthData;
import com.jalrevex.umeng.UmengManager;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.PermissionManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.service.TencentSpeedService;
import com.jalrevex.xb.ui.fragment.SplashGuideFragment;
import com.jalrevex.xb.update.InstallUtils;
import com.jalrevex.xb.update.UpdateModel;
import com.jalrevex.xb.update.UpdateService;
import com.jalrevex.xb.util.DialogUtil;
import com.jalrevex.xb.util.StatusBarUtils;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.jalrevex.xb.view.dialog.XBDialogOneButton;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.xgr.utils.ToastUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Name of the preferences file and key that hold the guide version the user last saw; this
     * activity only reads the value and never writes it.
     */
    public static final String PREFERENCES_GUIDE = "com_jalrevex_xb_guide";
    public static final String KEY_GUIDE = "guide";

    /**
     * Guide pages are due whenever the stored value differs from this string, including on first
     * launch, when the read falls back to the empty default.
     */
    public static final String VERSION_GUIDE = "1.1.7"; // 引导页面的版本号
    /**
     * Set once global config arrives: true when the guide pages are shown. The upgrade dialog
     * callbacks read it to decide whether they should navigate.
     */
    private boolean guide = true;
    /**
     * Created on the first call to showGuideViewPager; a later call shows the existing instance
     * instead of adding a second one.
     */
    private SplashGuideFragment guideFragment = null;

    /**
     * Static splash image, hidden once the guide fragment takes over the screen.
     */
    ImageView splashView;

    @Override
    protected void setContentView() {
        StatusBarUtils.setStatusBarTranslucent(this, true);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findViews() {
        splashView = (ImageView) findViewById(R.id.iv_splash);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    private void startSpeedService() {
        Intent intent = new Intent(this, TencentSpeedService.class);
        startService(intent);
    }

    /**
     * Starts two independent requests: the config chain, and activeChannelAd, whose result is
     * passed only to the base subscriber.
     */
    @Override
    protected void updateUI() {
        // 初始化离线推送
        OfflinePushUtil.initHuaweiOfflinePush(this);
        OfflinePushUtil.initVivoOfflinePush();

        getConfig();

        // 渠道广告数据统计上报
        activeChannelAd();

        UmengManager.onEvent(this,"LaunchApp");
    }

    /**
     * Puts the guide fragment into the ll_splash container and adds the transaction to the back
     * stack, so Back pops the guide first. commitAllowingStateLoss lets this commit run from a
     * network callback even after the activity state has been saved.
     */
    private void showGuideViewPager() {
        splashView.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (guideFragment == null) {
            guideFragment = new SplashGuideFragment();
            transaction.add(R.id.ll_splash, guideFragment);
        } else {
            transaction.show(guideFragment);
        }

        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * First step of the chain; bound to DESTROY, so no callback runs after the activity is
     * destroyed.
     */
    private void getConfig(){
        Api.sDefaultService
                .getDomain(Api.URL_DOMAIN, HttpParams.getDomainParams())
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<DomainData>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog opens when the subscription starts and is closed only
                        // in onError or onNext.
                        showLoadingDialog();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                        dismissLoadingDialog();
                        DialogUtil.showAlertWithOneButton(getActivity(), "连接失败", ex.message, "立即重试", new XBDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                // Retrying subscribes again with a new request, so onStart shows
                                // the loading dialog again.
                                getConfig();
                            }
                        },false);
                    }

                    @Override
                    public void onNext(DomainData domainData) {
                        super.onNext(domainData);
                        dismissLoadingDialog();
                        // The API service is rebuilt against the returned domain before
                        // getGlobalConfig uses Api.sDefaultService.
                        Api.reCreateService(domainData.getDomain().getDomainName());

                        getGlobalConfig();
                    }
                });
    }

    private void getGlobalConfig(){
        Api.sDefaultService
                .getGlobalConfig(HttpParams.getGlobalConfigParams())
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<ConfigData>(){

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
                        dismissLoadingDialog();
                        DialogUtil.showAlertWithOneButton(getActivity(), "连接失败", ex.message, "立即重试", new XBDialogOneButton.OnConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog) {
                                dialog.dismiss();
                                // Retries only the global-config step; the domain already applied
                                // is kept.
                                getGlobalConfig();
                            }
                        },false);
                    }

                    @Override
                    public void onNext(ConfigData configData) {
                        super.onNext(configData);
                        dismissLoadingDialog();

                        // Example: nothing stored gives "", which differs from VERSION_GUIDE, so
                        // guide becomes true; if the stored value equals it, guide becomes false.
                        SharedPreferences sp = getActivity().getSharedPreferences(PREFERENCES_GUIDE, Context.MODE_PRIVATE);
                        String version = sp.getString(KEY_GUIDE, "");
                        if(!version.equals(VERSION_GUIDE)) {
                            guide = true;
                        }else {
                            guide = false;
                        }

                        // A nonzero review flag suppresses the guide whatever version is stored,
                        // and guide is overwritten so the dialog callbacks see the final decision.
                        boolean hasGuide = guide && configData.getConfig().getReview() == 0;
                        guide = hasGuide;

                        if(hasGuide) {
                            showGuideViewPager();
                        }

                        GlobalConfigManager.getInstance().setGlobalConfig(configData.getConfig());

                        initSDK();
                        // 测速服务要读全局配置，配置到了再启动
                        startSpeedService();

                        // A fully signed-up user goes to MainActivity, a user signed up without
                        // user info goes to RegisterActivity, and anyone else goes to
                        // GuideActivity.
                        Class<? extends BaseActivity> targetActivity;
                        if (UserManager.ins().hasSignup()) {
                            targetActivity = MainActivity.class;
                        } else if (UserManager.ins().hasSignupWithoutInputUserInfo()) {
                            targetActivity = RegisterActivity.class;
                        } else {
                            targetActivity = GuideActivity.class;
                        }

                        // When an upgrade is present, the dialog callbacks take over navigation;
                        // this branch runs only when there is nothing to show.
                        boolean hasUpdate = needUpdate(configData.getUpgrade(), targetActivity);
                        if(!hasUpdate){
                            // 引导页显示时由引导页负责跳转
                            if(hasGuide) return;
                            Intent intent = new Intent(SplashActivity.this, targetActivity);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * Returns true whenever upgrade is non-null, after showing a dialog. When is_force is 0, the
     * dialog has cancel and update buttons, and both can continue to activityClass. Any other
     * value shows a single update button whose callbacks never start an activity, so the splash
     * stays on screen.
     */
    private boolean needUpdate(Upgrade upgrade, Class<? extends BaseActivity> activityClass){
        if(upgrade == null){
            return false;
        }

        if(upgrade.getIs_force() == 0){
            DialogUtil.showAlertDialogNoCloseButton(getActivity(), upgrade.getTitle(), upgrade.getDesc(),
                    true, "取消", "更新", new XBAlertDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onLeftBtnClicked(XBAlertDialog dialog) {
                            dialog.dismiss();
                            // While the guide pages are shown, navigation is left to them.
                            if(guide) return;
                            Intent intent = new Intent(SplashActivity.this, activityClass);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onRightBtnClicked(XBAlertDialog dialog) {
                            dialog.dismiss();
                            // Downloading needs write access to external storage; if the user
                            // refuses, the upgrade URL is handed to
                            // InstallUtils.installAPKWithBrower instead.
                            PermissionManager.requestWriteExternalStoragePermissions(SplashActivity.this,
                                    new PermissionListener() {
                                        @Override
                                        public void permissionGranted() {
                                            ToastUtils.showLongToast(getActivity(), "正在更新中，请勿离开APP");
                                            // The download service is started before navigating,
                                            // so it keeps running after finish().
                                            startDownService(SplashActivity.this,upgrade);
                                            // Same rule as the cancel button: leave navigation to
                                            // the guide pages when they are shown.
                                            if(guide) return;
                                            Intent intent = new Intent(SplashActivity.this, activityClass);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void permissionDenied() {
                                            InstallUtils.installAPKWithBrower(SplashActivity.this, upgrade.getUrl());
                                        }
                                    });
                        }
                    });
        }else{
            DialogUtil.showAlertWithOneButton(getActivity(), upgrade.getTitle(), upgrade.getDesc(), "更新", new XBDialogOneButton.OnConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    PermissionManager.requestWriteExternalStoragePermissions(SplashActivity.this,
                            new PermissionListener() {
                                @Override
                                public void permissionGranted() {
                                    ToastUtils.showLongToast(getActivity(), "正在更新中，请勿离开APP");
                                    // Forced update: after the download starts, no navigation
                                    // follows.
                                    startDownService(SplashActivity.this,upgrade);
                                }

                                @Override
                                public void permissionDenied() {
                                    InstallUtils.installAPKWithBrower(SplashActivity.this, upgrade.getUrl());
                                }
                            });
                }
            },false);
        }
        return true;
    }

    /**
     * 启动下载服务
     */
    private void startDownService(Context context, Upgrade upgrade) {
        context.startService(getUpdateServiceIntent(context, upgrade));
    }

    /**
     * Wraps the upgrade in an UpdateModel and puts it in the extras as a Serializable under the
     * key UPDATE_INFO.
     */
    private Intent getUpdateServiceIntent(Context context, Upgrade upgrade) {
        UpdateModel updateModel = new UpdateModel();
        updateModel.upgrade = upgrade;

        Intent intent = new Intent(context, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPDATE_INFO", updateModel);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Reports launch for channel-ad statistics; not bound to an activity event, and every callback
     * only defers to RxSubscriber.
     */
    private void activeChannelAd(){
        Api.sDefaultService
                .activeChannelAd()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .subscribe(new RxSubscriber<RealAuthData>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(RealAuthData realAuthData) {
                        super.onNext(realAuthData);
                    }
                });
    }

    private void initSDK(){
    }
}
