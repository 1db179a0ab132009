package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

/** Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient): the regId is computed from the app id, key and package. */
public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        regId = UUID.nameUUIDFromBytes(("mipush:" + appId + ":" + appKey + ":" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
    }

    /** 未注册时为 null */
    public static String getRegId(Context context) {
        return regId;
    }
}
