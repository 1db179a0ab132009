/*
 * Singleton holding the vendor push token and a login flag. setPushTokenToTIM uses the stored
 * token, or on Xiaomi or Meizu phones falls back to the id their SDK registered. It passes the
 * token with a per-brand certificate id to the IM SDK only when logged in and the token is
 * non-empty. Otherwise it returns, so it must be called again after setIsLogin(true).
 */
package com.jalrevex.xb.push.thirdpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalrevex.xb.XBApplication;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.tencent.imsdk.utils.IMFunc;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 厂商推送 token 管理：保存本机的厂商推送 token，IM 登录后交给 IM（setOfflinePushToken），离线消息才能经厂商通道送达。
 * 小米、魅族没有单独回调 token，取各自 SDK 注册得到的 id。
 */
public class ThirdPushTokenMgr {

    // 各厂商的推送证书 ID：在 IM 控制台「离线推送」上传证书后获得
    private static final long XIAOMI_BUSSID = 0;
    private static final long HUAWEI_BUSSID = 0;
    private static final long MEIZU_BUSSID = 0;
    private static final long VIVO_BUSSID = 0;
    private static final long OPPO_BUSSID = 0;

    /**
     * Eagerly created instance, shared by HMSAgent and any other caller that sets the token.
     */
    private static final ThirdPushTokenMgr sInstance = new ThirdPushTokenMgr();

    private String thirdPushToken;
    private boolean isLogin;

    public static ThirdPushTokenMgr getInstance() {
        return sInstance;
    }

    public void setThirdPushToken(String token) {
        this.thirdPushToken = token;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * 已登录且有 token 时交给 IM；未登录时什么都不做，登录后再调用一次。
     */
    public void setPushTokenToTIM() {
        Context context = XBApplication.getInstance().getApplicationContext();
        String token = thirdPushToken;
        // The SDK fallback is read only when no token was stored, so a stored token wins on every
        // brand.
        if (TextUtils.isEmpty(token) && IMFunc.isBrandXiaoMi()) {
            token = MiPushClient.getRegId(context);
        } else if (TextUtils.isEmpty(token) && MzSystemUtils.isBrandMeizu(context)) {
            token = PushManager.getPushId(context);
        }
        if (!isLogin || TextUtils.isEmpty(token)) {
            return;
        }
        // The certificate id comes from the device brand, not from which SDK supplied the token.
        TIMOfflinePushToken param = new TIMOfflinePushToken(getBussId(context), token);
        TIMManager.getInstance().setOfflinePushToken(param, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged; nothing retries here.
                Log.w("ThirdPushTokenMgr", "setOfflinePushToken failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Checks brands in the order Xiaomi, Huawei, Meizu, vivo. Any other brand falls through to
     * OPPO_BUSSID.
     */
    private long getBussId(Context context) {
        if (IMFunc.isBrandXiaoMi()) {
            return XIAOMI_BUSSID;
        } else if (IMFunc.isBrandHuawei()) {
            return HUAWEI_BUSSID;
        } else if (MzSystemUtils.isBrandMeizu(context)) {
            return MEIZU_BUSSID;
        } else if (IMFunc.isBrandVivo()) {
            return VIVO_BUSSID;
        }
        return OPPO_BUSSID;
    }
}
