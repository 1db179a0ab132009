/*
 * Draws expanding, fading rings from the view's center. While running, a self-reposting runnable
 * adds a creation timestamp to a list every speed ms. onDraw turns each timestamp's age into a
 * radius and an alpha, drops expired ones, and keeps redrawing every 16ms while any remain.
 * Detaching stops the runnable and empties the list.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 说话水波纹：start 后每隔 speed 毫秒从中心放出一个圆，圆在 duration 毫秒内从 initialRadius
 * 扩到 maxRadius 并渐隐；stop 后不再放出新圆，已有的圆播完为止
 */
public class WaveView extends View {

    private long duration = 2000;
    private int speed = 500;
    private float initialRadius;
    private float maxRadius;
    /**
     * Once setMaxRadius is called, onSizeChanged no longer overwrites the radius.
     */
    private boolean maxRadiusSet;
    private Interpolator interpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean running;
    private long lastCreateTime;
    /**
     * Creation times in ms, oldest first; a ring's age is its only state.
     */
    private final List<Long> circles = new ArrayList<>();

    /**
     * Reposts itself every speed ms, and stops reposting as soon as running turns false.
     */
    private final Runnable createCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                newCircle();
                postDelayed(createCircle, speed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setInitialRadius(float radius) {
        initialRadius = radius;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    public void setCircleWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        if (!running) {
            running = true;
            // Runs at once, so the first ring appears without waiting speed ms.
            createCircle.run();
        }
    }

    public void stop() {
        running = false;
        // Drops the pending repost; rings already in the list keep animating until they expire.
        removeCallbacks(createCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // A call within speed ms of the last ring adds nothing, e.g. stop then start 100ms later
        // with speed 500.
        if (now - lastCreateTime < speed) {
            return;
        }
        circles.add(now);
        lastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!maxRadiusSet) {
            // By default the rings fill the view: a 40x30 view gets a max radius of 15.
            maxRadius = Math.min(w, h) / 2f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        // Saved here and restored below, because the loop overwrites the alpha for each ring.
        int alpha = paint.getAlpha();
        Iterator<Long> iterator = circles.iterator();
        while (iterator.hasNext()) {
            long createTime = iterator.next();
            // Example: duration 1000 and age 250ms give 0.25; with a linear interpolator the alpha
            // is 191 and the radius is a quarter of the way to maxRadius.
            float percent = (now - createTime) * 1f / duration;
            if (percent >= 1f) {
                iterator.remove();
                continue;
            }
            float value = interpolator.getInterpolation(percent);
            paint.setAlpha((int) (255 * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
                    initialRadius + (maxRadius - initialRadius) * value, paint);
        }
        paint.setAlpha(alpha);
        if (!circles.isEmpty()) {
            // About 60 frames per second, and it ends by itself once every ring has expired.
            postInvalidateDelayed(16);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        circles.clear();
    }
}
