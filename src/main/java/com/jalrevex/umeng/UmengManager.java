/*
 * Thin static wrappers over MobclickAgent for custom events, account sign-in and sign-out, and
 * page tracking; each method passes its arguments through unchanged.
 */
package com.jalrevex.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：自定义事件、账号登录登出、页面访问
 */
public class UmengManager {

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    /**
     * @param provider 账号来源，如 "WECHAT"、"PHONE"
     */
    public static void onProfileSignIn(String provider, String uid) {
        MobclickAgent.onProfileSignIn(provider, uid);
    }

    public static void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * Pair each call with onPageEnd using the same page name, so the page visit can be matched.
     */
    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }
}
