/*
 * Each setter only stores its value in a static field for this process; the real SDK uses these
 * settings to start the phone makers' push channels, which nothing here does.
 */
package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent XG/TPNS push SDK settings (com.tencent.android.tpush.XGPushConfig): holds the settings and
 * the device token registerPush obtained.
 */
public class XGPushConfig {
    static boolean debug;
    static boolean otherPush;
    static boolean oppoNotification;
    static String miPushAppId;
    static String miPushAppKey;
    static String oppoPushAppId;
    static String oppoPushAppKey;
    static String token;

    public static void enableDebug(Context context, boolean debug) {
        XGPushConfig.debug = debug;
    }

    /** 辅助通道（厂商推送） */
    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void setOppoPushAppId(Context context, String appId) {
        oppoPushAppId = appId;
    }

    public static void setOppoPushAppKey(Context context, String appKey) {
        oppoPushAppKey = appKey;
    }

    public static void enableOppoNotification(Context context, boolean enable) {
        oppoNotification = enable;
    }

    /** registerPush 成功前为 null */
    public static String getToken(Context context) {
        return token;
    }
}
