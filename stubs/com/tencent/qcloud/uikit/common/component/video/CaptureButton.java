package com.tencent.qcloud.uikit.common.component.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qcloud.uikit.common.component.video.listener.CaptureListener;

/**
 * Stand-in for TUIKit's CaptureButton (com.tencent.qcloud.uikit.common.component.video): a round shutter button.
 * Recording: pressing starts it, releasing ends it (recordShort below the minimum duration, else recordEnd), and it
 * ends by itself at the full duration; a ring shows the progress. Taking a picture: a tap (with both features, a
 * press shorter than {@link #LONG_PRESS_MS}).
 */
public class CaptureButton extends View {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;
    private static final long LONG_PRESS_MS = 500;

    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int buttonState = BUTTON_STATE_BOTH;
    private int minDuration = 1500;
    private int duration = 10 * 1000;
    private CaptureListener captureListener;
    private boolean recording;
    private long recordStartTime;

    private final Runnable startRecord = new Runnable() {
        @Override
        public void run() {
            recording = true;
            recordStartTime = SystemClock.uptimeMillis();
            postDelayed(endRecord, duration);
            if (captureListener != null) {
                captureListener.recordStart();
            }
            invalidate();
        }
    };

    private final Runnable endRecord = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public CaptureButton(Context context, int size) {
        super(context);
        this.size = size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves are ignored, so recordZoom and recordError are never called here. TUIKit's button
        // reports an up or down drag during recording through recordZoom.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (buttonState == BUTTON_STATE_ONLY_RECORDER) {
                    startRecord.run();
                } else if (buttonState == BUTTON_STATE_BOTH) {
                    postDelayed(startRecord, LONG_PRESS_MS);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecord);
                if (recording) {
                    stopRecord();
                } else if (buttonState != BUTTON_STATE_ONLY_RECORDER && captureListener != null) {
                    captureListener.takePictures();
                }
                return true;
            default:
                return true;
        }
    }

    private void stopRecord() {
        removeCallbacks(endRecord);
        recording = false;
        long time = Math.min(SystemClock.uptimeMillis() - recordStartTime, duration);
        invalidate();
        if (captureListener == null) {
            return;
        }
        if (time < minDuration) {
            captureListener.recordShort(time);
        } else {
            captureListener.recordEnd(time);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = size / 2f;
        float stroke = size / 15f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xEEDDDDDD);
        canvas.drawCircle(center, center, center, paint);
        paint.setColor(recording ? Color.RED : Color.WHITE);
        canvas.drawCircle(center, center, center * (recording ? 0.5f : 0.75f), paint);
        if (recording) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFF00C853);
            arcRect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
            float progress = (SystemClock.uptimeMillis() - recordStartTime) / (float) duration;
            canvas.drawArc(arcRect, -90, 360 * Math.min(progress, 1f), false, paint);
            postInvalidateDelayed(50);
        }
    }

    /** 最短录制时长，毫秒 */
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** 最长录制时长，毫秒 */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** 0x101 仅拍照，0x102 仅录像，0x103 两者 */
    public void setButtonFeatures(int state) {
        this.buttonState = state;
    }

    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }
}
