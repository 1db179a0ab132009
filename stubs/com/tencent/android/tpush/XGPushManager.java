/*
 * registerPush makes the token from the package name alone. It makes no network call and answers
 * on the calling thread, where the real SDK registers the device with Tencent's push service.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush.XGPushManager): registerPush answers with a
 * device token computed from the package; accounts are bound and unbound here.
 */
public class XGPushManager {
    public static final int ERR_ACCOUNT_EMPTY = 10001;
    private static String account;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        XGPushConfig.token = UUID.nameUUIDFromBytes(("xg:" + context.getPackageName()).getBytes())
                .toString().replace("-", "");
        log("registerPush " + XGPushConfig.token);
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onFail(account, ERR_ACCOUNT_EMPTY, "account is empty");
            return;
        }
        XGPushManager.account = account;
        log("bindAccount " + account);
        callback.onSuccess(XGPushConfig.token, 0);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        if (TextUtils.isEmpty(account)) {
            callback.onFail(account, ERR_ACCOUNT_EMPTY, "account is empty");
            return;
        }
        if (account.equals(XGPushManager.account)) {
            XGPushManager.account = null;
        }
        log("delAccount " + account);
        callback.onSuccess(XGPushConfig.token, 0);
    }

    /** Stand-in only: the account bound now, null when none. */
    public static String getAccount() {
        return account;
    }

    private static void log(String msg) {
        if (XGPushConfig.debug) {
            Log.d("XGPush", msg);
        }
    }
}
