/*
 * Converts dp to pixels and dp to sp using the context's display metrics.
 */
package com.xgr.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 尺寸单位换算。
 */
public class DensityUtils {

    /** dp 换成 px */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number. For
        // example, 11dp at density 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** dp 换成 sp */
    public static int dp2sp(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by scaledDensity removes the font scale. At the default font scale both
        // densities match, so the dp value comes back unchanged.
        return (int) (dpValue * metrics.density / metrics.scaledDensity + 0.5f);
    }
}
