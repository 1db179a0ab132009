/*
 * OkHttp interceptor that adds shared headers to every request: a cached map of platform, app
 * version and device info, plus Uid and Token when a user is logged in. The map is built lazily on
 * first use and rebuilt by updateConfig(). getVersionCode() shares that same load, so the form
 * builders see the version matching the headers.
 */
package com.jalrevex.xb.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalrevex.xb.XBApplication;
import com.jalrevex.xb.manager.UserManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求公共头：每个请求带上应用版本与设备信息，已登录时再带上用户的 uid 与 token。
 * 应用与设备信息在第一次请求时读取，updateConfig() 重新读取（用户授权读取手机信息后调用）。
 */
public class XBHttpConfig implements Interceptor {

    public static final String HEADER_UID = "Uid";
    public static final String HEADER_TOKEN = "Token";

    /**
     * Always replaced whole and never edited in place, so a map already returned by getHeaders()
     * stays complete while intercept iterates it.
     */
    private static Map<String, String> sHeaders;
    private static int sVersionCode;

    /**
     * 重新读取应用版本与设备信息
     */
    public static synchronized void updateConfig() {
        Context context = XBApplication.getInstance();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Platform", "android");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the lookup fails, sVersionCode keeps its previous value and no Version header is
            // added.
            sVersionCode = info.versionCode;
            headers.put("Version", info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // 自己的包总能查到
        }
        headers.put("Os-Version", Build.VERSION.RELEASE);
        headers.put("Model", Build.MODEL);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId != null) {
            headers.put("Device-Id", deviceId);
        }
        sHeaders = headers;
    }

    private static synchronized Map<String, String> getHeaders() {
        if (sHeaders == null) {
            updateConfig();
        }
        return sHeaders;
    }

    /**
     * 应用版本号（清单中的 versionCode）
     */
    public static int getVersionCode() {
        // Called only to trigger the first load; without it sVersionCode would still be 0.
        getHeaders();
        return sVersionCode;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : getHeaders().entrySet()) {
            // header() replaces any header of the same name rather than adding a second one.
            builder.header(header.getKey(), header.getValue());
        }
        UserManager userManager = UserManager.ins();
        String token = userManager.getLoginToken();
        // A uid of 0 or an empty token sends neither header, so Uid and Token are always sent as a
        // pair.
        if (userManager.getUid() > 0 && !TextUtils.isEmpty(token)) {
            builder.header(HEADER_UID, userManager.getStringUid());
            builder.header(HEADER_TOKEN, token);
        }
        return chain.proceed(builder.build());
    }
}
