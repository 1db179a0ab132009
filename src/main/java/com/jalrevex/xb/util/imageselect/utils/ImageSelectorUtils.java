/*
 * Starts the image selection screen for a result, passing on the crop flag and the crop ratio.
 */
package com.jalrevex.xb.util.imageselect.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalrevex.xb.util.imageselect.ImageSelectorActivity;

/**
 * 打开图片选择
 */
public class ImageSelectorUtils {

    /**
     * 选择结果以PickImageEvent发出，同时以"select_result"返回给onActivityResult
     *
     * @param isSingle       单选
     * @param maxSelectCount 最多张数（系统选择器一次选一张）
     * @param cropRatio      裁剪宽高比
     * @param isCrop         是否按比例裁剪
     */
    public static void openPhoto(Activity activity, int requestCode, boolean isSingle,
                                 int maxSelectCount, float cropRatio, boolean isCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.KEY_CROP, isCrop);
        // cropRatio is width divided by height. 1.0 gives a square crop, and values of zero or
        // less leave the image uncropped.
        intent.putExtra(ImageSelectorActivity.KEY_CROP_RATIO, cropRatio);
        activity.startActivityForResult(intent, requestCode);
    }
}
