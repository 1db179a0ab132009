/*
 * Converts dp to pixels from the system-wide display density, without needing a Context.
 */
package com.jalrevex.xb.util;

import android.content.res.Resources;

/**
 * 不需要Context的尺寸换算（按系统屏幕密度）
 */
public class DisplayUtil {

    public static int dip2px(int dip) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5, which casts to 28.
        return (int) (dip * density + 0.5f);
    }
}
