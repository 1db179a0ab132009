/*
 * Converts dp to pixels with the screen density, rounding positive results by adding 0.5 before
 * truncating.
 */
package com.xgr.video;

import android.content.Context;

/**
 * 尺寸单位换算。
 */
public class DensityUtil {

    /** dp 换成 px */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
