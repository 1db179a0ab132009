package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Umeng share SDK (com.umeng.socialize.UMShareAPI): a platform counts as installed when its app's
 * package is on the phone (so WeChat is absent unless a test installs "com.tencent.mm"). getPlatformInfo answers
 * through the listener: an error when the app is absent, otherwise the user's ids, the same for this phone and app
 * every time, with fresh tokens.
 */
public class UMShareAPI {
    public static final int ACTION_GET_INFO = 2;
    private static UMShareAPI sInstance;

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, ACTION_GET_INFO, new Throwable("没有安装应用"));
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = platform.getAppPackage() + ":" + context.getPackageName() + ":" + device;
        Map<String, String> data = new HashMap<>();
        data.put("uid", id("union:" + seed));
        data.put("unionid", id("union:" + seed));
        data.put("openid", id("open:" + seed));
        data.put("accessToken", UUID.randomUUID().toString().replace("-", ""));
        data.put("refreshToken", UUID.randomUUID().toString().replace("-", ""));
        listener.onComplete(platform, ACTION_GET_INFO, data);
    }

    private static String id(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }
}
