/*
 * Turns a link into a QR code image or a View into a bitmap, writes the picture to a cache file or
 * to the shared image store, and shares images or web links to WeChat through the Umeng share SDK.
 * The QR and screenshot helpers return a file path or null, and shareImage takes that path
 * directly and shows an error toast when it is null. drawView and saveBitmap are the shared
 * rendering and saving steps. ShareResultListener turns the SDK's outcome into a toast.
 */
package com.jalrevex.xb.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrevex.xb.XBApplication;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xgr.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 分享：生成二维码图片、截取View、保存到相册、通过友盟分享到微信
 */
public class ShareHelper {

    /**
     * 把链接生成二维码图片
     *
     * @param size 边长（px）
     * @return 图片文件路径，失败返回null
     */
    public static String getQRCodeImage(String url, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 keeps non-ASCII characters in the URL intact, and a margin of one module keeps a
        // thin quiet zone around the code.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        // QRCodeWriter may return a matrix larger than the requested size when the code needs more
        // modules, so the bitmap is sized from the matrix rather than from size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so point (x, y) sits at index y * width + x. At
                // width 300, point (5, 2) is index 605.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // The millisecond timestamp in the name keeps calls made at different times from
        // overwriting each other's files.
        return saveBitmap(bitmap, "share_qrcode_" + System.currentTimeMillis() + ".png", Bitmap.CompressFormat.PNG);
    }

    /**
     * 把View当前的样子截成图片
     *
     * @return 图片文件路径，失败返回null
     */
    public static String takeViewShot(View view) {
        return saveBitmap(drawView(view), "share_view_shot_" + System.currentTimeMillis() + ".jpg", Bitmap.CompressFormat.JPEG);
    }

    /**
     * 截取View保存到系统相册
     */
    public static void saveViewShotToGallery(View view, String title) {
        Context context = view.getContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // insert first creates an empty image entry. It returns null when it cannot, and then
        // nothing is written and the failure toast shows.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        boolean saved = false;
        if (uri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // saved stays false when the stream could not be opened or compress reports
                // failure.
                saved = out != null && drawView(view).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException | RuntimeException e) {
                // On an error the entry created above is removed, so no empty or partial image is
                // left in the gallery.
                context.getContentResolver().delete(uri, null, null);
            }
        }
        ToastUtils.showLongToast(context, saved ? "已保存到相册" : "保存失败，请检查存储权限");
    }

    /**
     * 分享图片
     *
     * @param shareType 1微信好友，其它为朋友圈
     */
    public static void shareImage(Activity activity, String imagePath, int shareType) {
        if (imagePath == null) {
            ToastUtils.showLongToast(activity, "分享图片生成失败");
            return;
        }
        // Any shareType other than 1, including 0, goes to WeChat Moments.
        new ShareAction(activity)
                .setPlatform(shareType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(new UMImage(activity, new File(imagePath)))
                .setCallback(new ShareResultListener(activity))
                .share();
    }

    /**
     * 分享网页链接
     */
    public static void shareWebPage(Activity activity, SHARE_MEDIA media, int thumbRes, String url,
                                    String title, String description) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        // thumbRes is a drawable resource id, used as the link card's thumbnail.
        web.setThumb(new UMImage(activity, thumbRes));
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new ShareResultListener(activity))
                .share();
    }

    private static Bitmap drawView(View view) {
        // A view not yet laid out has width or height 0, which createBitmap rejects, so each side
        // is held to at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first so transparent parts of the view come out white, which matters
        // for JPEG because it has no alpha channel.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static String saveBitmap(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
        // Prefers the app-specific external cache and falls back to the internal cache when
        // external storage is not available.
        File dir = XBApplication.getInstance().getExternalCacheDir();
        if (dir == null) {
            dir = XBApplication.getInstance().getCacheDir();
        }
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static class ShareResultListener implements UMShareListener {
        private final Context context;

        ShareResultListener(Context context) {
            // Keeps the application context, so a pending callback does not hold on to the
            // activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onResult(SHARE_MEDIA media) {
            ToastUtils.showLongToast(context, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable throwable) {
            ToastUtils.showLongToast(context, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            ToastUtils.showLongToast(context, "分享已取消");
        }
    }
}
