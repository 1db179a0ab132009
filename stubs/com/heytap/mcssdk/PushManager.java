package com.heytap.mcssdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.callback.PushAdapter;

import java.util.UUID;

/**
 * Stand-in for the OPPO/heytap push SDK (com.heytap.mcssdk.PushManager): supported on OPPO-family phones; register
 * answers through the adapter with a register id computed from the app key, secret and package.
 */
public class PushManager {
    public static final int CODE_INVALID_KEY = -2;
    private static final PushManager sInstance = new PushManager();

    private String registerID;

    public static PushManager getInstance() {
        return sInstance;
    }

    public static boolean isSupportPush(Context context) {
        for (String brand : new String[]{"oppo", "realme", "oneplus"}) {
            if (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushAdapter callback) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(CODE_INVALID_KEY, null);
            return;
        }
        registerID = UUID.nameUUIDFromBytes(("oppo:" + appKey + ":" + appSecret + ":" + context.getPackageName())
                .getBytes()).toString().replace("-", "");
        callback.onRegister(0, registerID);
    }

    /** 注册成功前为 null */
    public String getRegisterID() {
        return registerID;
    }
}
