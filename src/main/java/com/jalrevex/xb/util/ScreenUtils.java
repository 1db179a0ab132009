/*
 * Reads the status bar height and the screen width in pixels from a Context's resources.
 */
package com.jalrevex.xb.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The framework dimen is looked up by name. If it is not found the id is 0 and the height
        // is reported as 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
