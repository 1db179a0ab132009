/*
 * Hosts the app's bottom-tab screen and, for a signed-up user, starts the session work: IM login,
 * profile and account fetches, and the location permission with its upload. getFragments and
 * getTabInfos both drop one tab when the global config's review flag is 1, so updateUnread shifts
 * the message badge index to match. Unread counts reach the badge two ways: SessionManager pushes
 * them through the watcher registered in onCreate, and getUnreadMessageCount pulls them after IM
 * login and on each resume. The activity also installs the static beauty-model store, starts the
 * float view timer and may open the coupon screen.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.biaoqing.lib.activity.TabActivity;
import com.biaoqing.lib.bean.TabInfo;
import com.biaoqing.lib.network.ApiException;
import com.biaoqing.lib.network.RxSubscriber;
import com.biaoqing.lib.network.Transformer;
import com.biaoqing.lib.widget.PopupRadioButton;
import com.example.captain_miao.grantap.CheckPermission;
import com.example.captain_miao.grantap.listeners.PermissionListener;
import com.faceunity.BeautyParameterModel;
import com.google.gson.reflect.TypeToken;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.CouponData;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.response.AccountData;
import com.jalrevex.entity.response.UserInfoData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.http.HttpParams;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.TUIKitManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.ui.floatview.FloatViewManager;
import com.jalrevex.xb.ui.fragment.DiscoverFragment;
import com.jalrevex.xb.ui.fragment.MessageFragment;
import com.jalrevex.xb.ui.fragment.MineFragment;
import com.jalrevex.xb.ui.fragment.MultiRoomListFragment;
import com.jalrevex.xb.ui.fragment.VideoChatFragment;
import com.jalrevex.xb.util.LocationUtil;
import com.jalrevex.xb.util.Pickles;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;
import com.orhanobut.logger.Logger;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.business.session.model.UserInfosManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends TabActivity implements SessionManager.MessageUnreadWatcher {

    //消息tab对应的index
    public static final int POS_MESSAGE = 3;

    /**
     * Created in onCreate and handed out through getFloatViewManager, so it is null until onCreate
     * has run.
     */
    FloatViewManager floatViewManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent before super.onCreate. The padding set just after
        // moves the content down by the status bar height so the tabs do not sit under the bar.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        // From here on until onDestroy, updateUnread may be called with the total unread count,
        // which goes straight into the message tab badge.
        SessionManager.getInstance().addUnreadWatcher(this);

        // Only a signed-up user gets the IM login, the profile and account fetches, the location
        // request and the cache entry for their own uid. A user who has not signed up still gets
        // the float view, the beauty store and the coupon check below.
        if (UserManager.ins().hasSignup()) {
            loginTim();
            getMyUserInfo();
            getAccountInfo();

            //用户登录成功后才开启定位
            requestPermissions();

            //缓存当前用户信息
            UserInfosManager.getInstnace().put(UserManager.ins().getStringUid(), UserManager.ins().getUserEntity());
        }

        //悬浮窗
        floatViewManager = new FloatViewManager(getActivity());
        // The float view timer starts for every user, signed up or not, and uses this activity as
        // its context.
        floatViewManager.startInterval(getActivity());

        //初始化美颜
        BeautyParameterModel.sBeautyModelHandler = new BeautyParameterModel.IBeautyModelHandler() {
            @Override
            public BeautyParameterModel onGetModel() {
                // The handler is a static field, so each creation of this activity replaces it.
                // Loading and saving both use the key BeautyParameterModel in the default pickle,
                // so a saved model is what the next onGetModel returns.
                return Pickles.getDefaultPickle().get("BeautyParameterModel",
                        new TypeToken<BeautyParameterModel>() {
                        }.getType());
            }

            @Override
            public void onSaveModel(BeautyParameterModel model) {
                Pickles.getDefaultPickle().put("BeautyParameterModel", model);
            }
        };
        // Runs whether or not the user has signed up; getCouponList decides whether a screen
        // opens.
        getCouponList();
    }

    /**
     * Logs into the IM SDK with the current uid and its TLS user signature. The push token save,
     * the profile upload and the first unread read run only in the success callback. An error is
     * only logged, which leaves the badge to whatever the watcher reports.
     */
    private void loginTim() {
        TUIKitManager.ins().login(UserManager.ins().getStringUid(),
                UserManager.ins().getUserEntity().getTls_usersig(), new IUIKitCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        //上报离线推送token
                        OfflinePushUtil.saveTokenToTIM(getApplicationContext());

                        //登录成功后，应该能拿到用户信息。如果登录失败了，设置用户信息就没有用
                        TUIKitManager.ins().uploadUserInfoToTCloud();

                        Logger.d("success");

                        //获取未读消息数
                        getUnreadMessageCount();
                    }

                    @Override
                    public void onError(String module, final int errcode, final String errmsg) {
                        Logger.d(errmsg);
                    }
                });
    }

    /**
     * Fetches the current user's profile and stores it in UserManager. The stream goes through
     * serverTransformer, switchSchedulers and bindToLifecycle in that order, the same chain used
     * by every request in this class.
     */
    private void getMyUserInfo() {
        Api.sDefaultService
                .getUserInfo()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<UserInfoData>() {

                    // The onStart, onCompleted and onError overrides here only pass through to
                    // RxSubscriber, so an error gets no handling beyond the base class; the result
                    // is handled in onNext.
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
                    public void onNext(UserInfoData data) {
                        super.onNext(data);
                        UserManager.ins().setUserInfoDetail(data);
                    }
                });
    }

    /**
     * Fetches the account data. When the response or its account_info part is null, UserManager
     * keeps the account info it already had.
     */
    private void getAccountInfo() {
        Api.sDefaultService
                .getAccount()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AccountData>() {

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
                    public void onNext(AccountData data) {
                        super.onNext(data);
                        if (data != null && data.getAccount_info() != null) {
                            UserManager.ins().setAccountInfo(data.getAccount_info());
                        }
                    }
                });
    }

    /**
     * Reads the SessionManager unread number on a new thread and delivers the result on the main
     * thread to the message tab badge.
     */
    private void getUnreadMessageCount() {
        // Callers are the IM login success callback and onResume, so the badge is re-read each
        // time the screen comes back to the front once IM is logged in.
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return SessionManager.getInstance().getUnReadNumber();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        updateUnread(count);
                    }
                });
    }

    /**
     * Opens CouponActivity with the count of the first room coupon. This happens only outside
     * review mode (config missing or review flag not 1) and only when the room list exists and is
     * non-empty. Example: review flag 0 with rooms [count 3, count 1] starts CouponActivity with
     * 3, while review flag 1 or an empty room list opens nothing.
     */
    private void getCouponList() {
        Api.sDefaultService
                .getCouponList()
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<CouponData>() {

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
                    public void onNext(CouponData data) {
                        super.onNext(data);
                        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
                        if ((config == null || config.getReview() != 1)
                                && data.getPackageX() != null && data.getPackageX().getRoom() != null
                                && data.getPackageX().getRoom().size() > 0) {
                            CouponActivity.start(getActivity(), data.getPackageX().getRoom().get(0).getCount());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read only when the user has signed up and the IM SDK reports a non-empty
        // login user. A resume before login finishes therefore skips the read, and the login
        // success callback does the first one instead.
        if (UserManager.ins().hasSignup() && !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            getUnreadMessageCount();
        }
    }

    @Override
    protected void onDestroy() {
        // The watcher is removed before super.onDestroy, so SessionManager no longer calls
        // updateUnread on this activity's tab views once it is being destroyed.
        SessionManager.getInstance().removeUnreadWatcher(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest intent rather
        // than the one the activity was created with.
        setIntent(intent);
    }

    @Override
    protected Fragment[] getFragments() {
        // Review flag 1 gives four pages without DiscoverFragment; otherwise there are five. The
        // order must line up with getTabInfos and POS_MESSAGE: the message page is index 3 of
        // five, or index 2 of four.
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        if (config != null && config.getReview() == 1) {
            return new Fragment[]{new VideoChatFragment(), new MultiRoomListFragment(), new MessageFragment(), new MineFragment()};
        }
        return new Fragment[]{new VideoChatFragment(), new DiscoverFragment(), new MultiRoomListFragment(), new MessageFragment(), new MineFragment()};
    }

    @Override
    protected TabInfo[] getTabInfos() {
        // Must stay parallel to getFragments, with the same review test, the same count and the
        // message tab at the same index, because updateUnread finds the badge by that index.
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        if (config != null && config.getReview() == 1) {
            return new TabInfo[]{
                    new TabInfo(R.id.multi, R.drawable.tab_main_index, "首页", R.color.color_bottom_text),
                    new TabInfo(R.id.video, R.drawable.tab_main_video, "直播", R.color.color_bottom_text),
                    new TabInfo(R.id.mall, R.drawable.tab_mail_message, "消息", R.color.color_bottom_text),
                    new TabInfo(R.id.mine, R.drawable.tab_main_mine, "我的", R.color.color_bottom_text)
            };
        }
        return new TabInfo[]{
                new TabInfo(R.id.multi, R.drawable.tab_main_index, "首页", R.color.color_bottom_text),
                new TabInfo(R.id.discover, R.drawable.tab_main_discover, "动态", R.color.color_bottom_text),
                new TabInfo(R.id.video, R.drawable.tab_main_video, "直播", R.color.color_bottom_text),
                new TabInfo(R.id.mall, R.drawable.tab_mail_message, "消息", R.color.color_bottom_text),
                new TabInfo(R.id.mine, R.drawable.tab_main_mine, "我的", R.color.color_bottom_text)
        };
    }

    //双击退出系统
    @Override
    public void onBackPressed() {
        // Back is passed entirely to the base activity's doubleClickExitApp instead of the default
        // finish.
        doubleClickExitApp();
    }

    @Override
    public void updateUnread(int count) {
        // Finds the badge by child index in mainMenu and casts that child to PopupRadioButton.
        // Example: a normal config gives index POS_MESSAGE = 3, the fourth of five tabs. Review
        // flag 1 gives 3 - 1 = 2, the third of four, because the discover tab is absent.
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        int index = POS_MESSAGE;
        if (config != null && config.getReview() == 1) {
            index = POS_MESSAGE - 1;
        }
        PopupRadioButton messageRb = ((PopupRadioButton) mainMenu.getChildAt(index));
        messageRb.setDigit(count);
    }

    //定位
    private LocationUtil locationUtil = new LocationUtil();

    /**
     * Asks for coarse and fine location together. Once they are granted, LocationUtil starts
     * locating and each usable fix updates UserManager and the server. On denial only a toast is
     * shown and no location is requested.
     */
    private void requestPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        CheckPermission.from(this)
                .setPermissions(permissions[0], permissions[1])
                .setRationaleConfirmText("申请权限")
                .setDeniedMsg("在 设置->应用->雪兔社区->权限 中开启定位等权限，以正常使用应用功能。")
                .setGotoSettingButton(true)
                .setDeniedCloseButtonText("取消")
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void permissionGranted() {
                        locationUtil.startLocation(new LocationUtil.ILocationListener() {
                            @Override
                            public void onLocation(LocationUtil.LocationResult locationResult, int locationCode, String errorDetail) {
                                // A fix is used only when CODE_SUCCESS comes with a result. The city and
                                // position are first stored locally, then uploaded. Any other
                                // code, or a null result, is silently ignored.
                                if (locationCode == LocationUtil.CODE_SUCCESS && locationResult != null) {
                                    // 赋值用户位置信息
                                    UserManager.ins().setLocation(locationResult.getCity(),
                                            locationResult.getLongitude(),
                                            locationResult.getLatitude());
                                    //上传自己位置
                                    updateLocation(locationResult);
                                }
                            }
                        });
                    }

                    @Override
                    public void permissionDenied() {
                        Toast.makeText(getActivity(), "拒绝授权将无法正常使用雪兔社区功能。", Toast.LENGTH_SHORT).show();
                    }
                }).check();
    }

    /**
     * Sends uid, city, latitude and longitude to updateUserInfo. HttpParams takes latitude before
     * longitude, while UserManager.setLocation takes longitude first, so keep the argument order
     * per call. The returned AnchorEntity gets no use beyond RxSubscriber's own handling.
     */
    private void updateLocation(LocationUtil.LocationResult locationResult) {
        Api.sDefaultService
                .updateUserInfo(HttpParams.getLocationParams(
                        UserManager.ins().getUid(),
                        locationResult.getCity(),
                        locationResult.getLatitude(),
                        locationResult.getLongitude()))
                .compose(Transformer.serverTransformer())
                .compose(Transformer.switchSchedulers())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<AnchorEntity>() {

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
                    public void onNext(AnchorEntity data) {
                        super.onNext(data);
                    }
                });
    }

    public FloatViewManager getFloatViewManager() {
        return floatViewManager;
    }
}
