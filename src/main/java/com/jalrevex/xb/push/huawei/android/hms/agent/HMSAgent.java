/*
 * Keeps two static values: the Application recorded by init, and whether the last connect
 * succeeded. connect checks, in order, that init ran, that the activity is non-null and that the
 * HMS Core package is installed. It reports the first failing code, or success, synchronously to
 * the handler and records the outcome. Push.getToken reports success or not-connected. When
 * connected, it stores a token derived from the package name in ThirdPushTokenMgr and asks that
 * manager to pass it to IM.
 */
package com.jalrevex.xb.push.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.jalrevex.xb.push.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.jalrevex.xb.push.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.jalrevex.xb.push.thirdpush.ThirdPushTokenMgr;

import java.util.UUID;

/**
 * 华为 HMS 代理（应用自带的精简版）：init 记下应用；connect 查看手机上是否有 HMS Core（华为移动服务），
 * 结果通过 ConnectHandler 报告；连接后 Push.getToken 申请推送 token，结果码通过 GetTokenHandler 报告，
 * token（由应用包名算出）交给 ThirdPushTokenMgr，如同 HMS 的推送接收器所做。
 */
public final class HMSAgent {

    /**
     * Result codes passed to ConnectHandler and GetTokenHandler, where 0 means success.
     */
    public static final class AgentResultCode {
        public static final int HMSAGENT_SUCCESS = 0;
        /** HMS Core 未安装 */
        public static final int SERVICE_MISSING = 1;
        public static final int HMSAGENT_NO_INIT = -1000;
        public static final int NO_ACTIVITY = -1001;
        public static final int APICLIENT_NOT_CONNECTED = -1002;
    }

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private static Application sApplication;
    private static boolean sConnected;

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        sApplication = application;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        int rst;
        if (sApplication == null) {
            rst = AgentResultCode.HMSAGENT_NO_INIT;
        } else if (activity == null) {
            rst = AgentResultCode.NO_ACTIVITY;
        } else if (!isHmsCoreInstalled()) {
            rst = AgentResultCode.SERVICE_MISSING;
        } else {
            rst = AgentResultCode.HMSAGENT_SUCCESS;
        }
        // A failed connect clears the flag, so getToken reports APICLIENT_NOT_CONNECTED until a
        // later connect succeeds.
        sConnected = rst == AgentResultCode.HMSAGENT_SUCCESS;
        handler.onConnect(rst);
    }

    private static boolean isHmsCoreInstalled() {
        try {
            // The lookup by package name throws NameNotFoundException when the package is absent,
            // which is read as not installed.
            sApplication.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static final class Push {

        public static void getToken(GetTokenHandler handler) {
            handler.onResult(sConnected ? AgentResultCode.HMSAGENT_SUCCESS : AgentResultCode.APICLIENT_NOT_CONNECTED);
            if (sConnected) {
                // HMS Core 把 token 交给应用的推送接收器，接收器交给 IM（登录后才真正设置）
                ThirdPushTokenMgr.getInstance().setThirdPushToken(UUID.nameUUIDFromBytes(
                        ("hms:" + sApplication.getPackageName()).getBytes()).toString().replace("-", ""));
                // The stored value is a name-based UUID of "hms:" plus the package name, with
                // dashes removed. It depends only on the package name, so repeated calls store the
                // same 32 hex characters.
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }
        }
    }
}
