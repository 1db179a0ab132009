/*
 * Sets up offline push for Tencent IM. setupTIMPush runs once at start: it registers the vendor
 * channel matching the device brand, then JPush and XG push on every device. initHuaweiOfflinePush
 * and initVivoOfflinePush finish those two vendors later, and OPPO and vivo tokens go through
 * ThirdPushTokenMgr to TIM. After login, saveTokenToTIM binds the user's uid as JPush alias and XG
 * account; deleteAlias undoes that using the same uid, so it must run while the user is still
 * loaded.
 */
package com.jalrevex.xb.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.utils.image.AppManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.jalrevex.xb.XBApplication;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.huawei.android.hms.agent.HMSAgent;
import com.jalrevex.xb.push.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.jalrevex.xb.push.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.jalrevex.xb.push.thirdpush.ThirdPushTokenMgr;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.orhanobut.logger.Logger;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.utils.IMFunc;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

public class OfflinePushUtil {

    /**
     * 该函数在启动时配置，只需要初始化一次即可
     */
    public static void setupTIMPush(Application appContext) {

        // Each brand check is its own if, so only blocks whose check matches run, while the JPush
        // and XG setup below runs on every device.
        if (IMFunc.isBrandXiaoMi()) {
            // 小米离线推送
            MiPushClient.registerPush(appContext.getApplicationContext(),
                    "YOUR_MIPUSH_APP_ID",
                    "YOUR_MIPUSH_APP_KEY");
            // XG is given the same MiPush id and key used in the registration above.
            XGPushConfig.setMiPushAppId(appContext, "YOUR_MIPUSH_APP_ID");
            XGPushConfig.setMiPushAppKey(appContext, "YOUR_MIPUSH_APP_KEY");
        }
        if (IMFunc.isBrandHuawei()) {
            // This only initialises HMS; connecting and fetching the token happen in
            // initHuaweiOfflinePush, which needs an Activity.
            HMSAgent.init(appContext);
        }

        if (MzSystemUtils.isBrandMeizu(appContext.getApplicationContext())) {
            PushManager.register(appContext.getApplicationContext(), "YOUR_MEIZU_APP_ID",
                    "YOUR_MEIZU_APP_KEY");
        }

        if (IMFunc.isBrandVivo()) { // vivo 离线推送
            // This only initialises the client; push is turned on in initVivoOfflinePush.
            PushClient.getInstance(appContext.getApplicationContext()).initialize();
        }

        if (IMFunc.isBrandOppo()) {
            // Registration is skipped on OPPO devices where the SDK reports push as unsupported.
            if (com.heytap.mcssdk.PushManager.isSupportPush(appContext.getApplicationContext())) {
                // 注册接口
                PushAdapter pushAdapter= new PushAdapter() {
                    @Override
                    public void onRegister(int responseCode, String registerID) {
                        super.onRegister(responseCode, registerID);
                        // Code 0 counts as success; the id is read back from PushManager and
                        // stored in ThirdPushTokenMgr before setPushTokenToTIM forwards it.
                        if (responseCode == 0) {
                            String regId = com.heytap.mcssdk.PushManager.getInstance().getRegisterID();
                            Logger.i("oppopush", "open oppo push success regId = " + regId);
                            ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                            ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        } else {
                            Logger.i("oppopush","open oppo push fail code = " +responseCode);
                        }
                    }
                };
                com.heytap.mcssdk.PushManager.getInstance().register(appContext.getApplicationContext(), "YOUR_OPPO_APP_KEY","YOUR_OPPO_APP_SECRET",pushAdapter);

                // XG is given the same OPPO key and secret used for registration.
                XGPushConfig.setOppoPushAppId(appContext, "YOUR_OPPO_APP_KEY");
                XGPushConfig.setOppoPushAppKey(appContext, "YOUR_OPPO_APP_SECRET");
                XGPushConfig.enableOppoNotification(appContext, true);
            }
        }

        JPushInterface.init(appContext);

        // 关闭logcat调试输出
        XGPushConfig.enableDebug(appContext, false);

        // 辅助通道可以在这里开启
        XGPushConfig.enableOtherPush(appContext, true);

        // The result is only logged; no token is kept here.
        XGPushManager.registerPush(appContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    public static void initHuaweiOfflinePush(Activity activity) {
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    // Only result 0 goes on to request the push token.
                    if (rst == 0) {
                        getHuaWeiPushToken();
                    }
                }
            });
        }
    }

    public static void initVivoOfflinePush() {
        if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(XBApplication.getInstance().getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // Only state 0 reads the registration id and forwards it to TIM through
                    // ThirdPushTokenMgr; other states are just logged.
                    if (state == 0) {
                        String regId = PushClient.getInstance(XBApplication.getInstance().getApplicationContext()).getRegId();
                        Logger.i("vivopush", "open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                    } else {
                        Logger.i("vivopush","open vivo push fail state = " +state);
                    }
                }
            });
        }
    }

    public static void saveTokenToTIM(Context context) {
        // Marks the user as logged in within ThirdPushTokenMgr, then forwards whatever third-party
        // token it holds to TIM.
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

        // Without a loaded uid, getStringUid would be "", so no alias or account is bound.
        if (UserManager.ins().getUid() > 0) {
            JPushInterface.setAlias(context, 0, UserManager.ins().getStringUid());

            String uidStr = UserManager.ins().getStringUid();
            XGPushManager.bindAccount(context, uidStr, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.d("TPush", "绑定账号成功：" + uidStr);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.d("TPush", "绑定账号" + uidStr + "失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
    }

    /**
     * UserManager.logout calls this before clearing the user; after that getStringUid is "" and XG
     * would be asked to delete an empty account.
     */
    public static void deleteAlias() {
        BaseActivity activity = AppManager.getInstance().currentActivity();

        JPushInterface.deleteAlias(activity.getApplication().getApplicationContext(), 0);

        String uidStr = UserManager.ins().getStringUid();
        XGPushManager.delAccount(activity.getApplication().getApplicationContext(), uidStr, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "删除账号成功：" + uidStr);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "删除账号" + uidStr + "失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    private static void getHuaWeiPushToken() {
        // The result code is only logged.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Logger.i("huaweipush","get token: end" + rtnCode);
            }
        });
    }
}
