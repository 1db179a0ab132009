/*
 * Static helpers that load an image URL or resource into an ImageView with Glide, using the same
 * resource as placeholder and error image. The rounded variant chains CenterCrop with a private
 * transformation that draws the cropped bitmap through a shader into a rounded rectangle.
 */
package com.biaoqing.lib.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide 加载图片。placeholderRes 为 0 时不显示占位图；加载失败时显示占位图。
 */
public class GlideImageLoader {

    public static void loadImage(String url, int placeholderRes, ImageView imageView) {
        // The request is tied to the view's context, so Glide follows that context's lifecycle.
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(imageView);
    }

    public static void loadImage(int resId, int placeholderRes, ImageView imageView) {
        Glide.with(imageView.getContext())
                .load(resId)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .into(imageView);
    }

    /**
     * 居中裁剪并切成圆角，radius 单位 dp
     */
    public static void loadRoundRectImage(String url, int radius, int placeholderRes, ImageView imageView) {
        Context context = imageView.getContext();
        // The radius is converted from dp to pixels, e.g. 8 dp at density 3 gives 24 px;
        // CenterCrop runs first, so the rounding applies to the already cropped bitmap.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .bitmapTransform(new CenterCrop(context),
                        new RoundRectTransformation(context, radius * context.getResources().getDisplayMetrics().density))
                .into(imageView);
    }

    private static class RoundRectTransformation extends BitmapTransformation {

        private final float radius;

        RoundRectTransformation(Context context, float radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The output takes the size of the incoming bitmap, which after CenterCrop already
            // matches the target.
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // A bitmap from the pool is preferred; the pool can return null, and a new bitmap is
            // created in that case.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The rectangle matches the bitmap bounds exactly, so the shader covers it without
            // tiling and only the corners are left out.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The id is part of Glide's cache key, so each radius gets its own cached result.
            return "RoundRectTransformation" + radius;
        }
    }
}
