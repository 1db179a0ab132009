package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): counts the events, keeps the signed-in account
 * and the pages being viewed, here in memory instead of reporting them.
 */
public class MobclickAgent {
    private static final Map<String, Integer> sEvents = new HashMap<>();
    private static final Set<String> sPages = new LinkedHashSet<>();
    private static String sProfile;

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = sEvents.get(eventId);
        sEvents.put(eventId, count == null ? 1 : count + 1);
    }

    /** provider 为账号来源，如 "WECHAT"、"PHONE" */
    public static synchronized void onProfileSignIn(String provider, String puid) {
        sProfile = provider + ":" + puid;
    }

    public static synchronized void onProfileSignOff() {
        sProfile = null;
    }

    public static synchronized void onPageStart(String viewName) {
        sPages.add(viewName);
    }

    public static synchronized void onPageEnd(String viewName) {
        sPages.remove(viewName);
    }

    /** Stand-in only: how often the event was reported. */
    public static synchronized int getEventCount(String eventId) {
        Integer count = sEvents.get(eventId);
        return count == null ? 0 : count;
    }

    /** Stand-in only: "provider:uid" of the signed-in account, null when signed off. */
    public static synchronized String getProfile() {
        return sProfile;
    }

    /** Stand-in only: is the page being viewed now. */
    public static synchronized boolean isPageShown(String viewName) {
        return sPages.contains(viewName);
    }
}
