package com.tencent.qcloud.uikit.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Stand-in for TUIKit's com.tencent.qcloud.uikit.common.utils.ScreenUtil: the screen size in pixels. */
public class ScreenUtil {

    /** {宽, 高}，像素 */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
