/*
 * A screen with no layout of its own that sends the user to the system content picker. It then
 * decodes the chosen image, can centre-crop it to a width-to-height ratio, scales it down so the
 * longest side is at most 1080 px, and saves it as JPEG in the app cache. The saved path is posted
 * to EventBus as a PickImageEvent and also returned to the caller in a one-element list. A failure
 * or a cancel returns RESULT_CANCELED and finishes.
 */
package com.jalrevex.xb.util.imageselect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.jalrevex.xb.util.crop.event.PickImageEvent;
import com.xgr.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 无界面的选图页：打开系统图片选择器，把选中的图片存到缓存目录（需要时居中裁剪），
 * 再以PickImageEvent发出并返回"select_result"
 */
public class ImageSelectorActivity extends Activity {

    /**
     * Extras read in onActivityResult. The crop flag defaults to false and the ratio defaults to
     * 1.0.
     */
    public static final String KEY_CROP = "crop";
    public static final String KEY_CROP_RATIO = "crop_ratio";
    public static final String KEY_SELECT_RESULT = "select_result";

    private static final int REQUEST_PICK = 1;
    /**
     * 保存的图片最长边
     */
    private static final int MAX_SIZE = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the picker only on a fresh start. After recreation the earlier request is still
        // pending and its result arrives here.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancel, or a result without a URI all end as RESULT_CANCELED.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String savePath = saveImage(data.getData(),
                getIntent().getBooleanExtra(KEY_CROP, false),
                getIntent().getFloatExtra(KEY_CROP_RATIO, 1.0f));
        if (savePath == null) {
            ToastUtils.showLongToast(this, "图片读取失败，请重试");
            setResult(RESULT_CANCELED);
        } else {
            // The event is posted before finishing, so subscribers learn about the image even if
            // the caller never reads the result intent.
            EventBus.getDefault().post(new PickImageEvent(savePath));
            ArrayList<String> result = new ArrayList<>();
            result.add(savePath);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECT_RESULT, result));
        }
        finish();
    }

    private String saveImage(Uri uri, boolean crop, float ratio) {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // A ratio of zero or less skips cropping, even when crop is requested.
        if (crop && ratio > 0) {
            bitmap = centerCrop(bitmap, ratio);
        }
        // Scale is capped at 1, so small images are never enlarged. A 4000x3000 image gives
        // 1080/4000 = 0.27 and is saved as 1080x810.
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 按宽高比居中裁剪
     */
    private static Bitmap centerCrop(Bitmap src, float ratio) {
        int width = src.getWidth();
        int height = src.getHeight();
        int targetWidth = width;
        // Keeps the full width first and cuts the height. If that height would exceed the bitmap,
        // it keeps the full height and cuts the width instead. At ratio 1.0 a 1000x800 image gives
        // height 1000 > 800, so the crop is 800x800 starting at x 100, y 0.
        int targetHeight = Math.round(width / ratio);
        if (targetHeight > height) {
            targetHeight = height;
            targetWidth = Math.round(height * ratio);
        }
        return Bitmap.createBitmap(src, (width - targetWidth) / 2, (height - targetHeight) / 2,
                targetWidth, targetHeight);
    }
}
