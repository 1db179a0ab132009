package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): init gives a registration id computed from the
 * package; the alias set for this device is kept until deleted.
 */
public class JPushInterface {
    private static String registrationId = "";
    private static String alias = "";

    public static void init(Context context) {
        registrationId = UUID.nameUUIDFromBytes(("jpush:" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
    }

    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = "";
    }

    /** Stand-in only: the alias now bound (empty when none). */
    public static String getAlias() {
        return alias;
    }
}
