package com.meizu.cloud.pushsdk;

import android.content.Context;

import java.util.UUID;

/** Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk.PushManager): the push id is computed from the app id, key and package. */
public class PushManager {
    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        pushId = UUID.nameUUIDFromBytes(("meizu:" + appId + ":" + appKey + ":" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
    }

    /** 未注册时为 null */
    public static String getPushId(Context context) {
        return pushId;
    }
}
