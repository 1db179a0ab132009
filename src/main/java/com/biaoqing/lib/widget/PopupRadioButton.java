/*
 * Draws a red rounded badge with a white count over a tab RadioButton, on top of the normal button
 * drawing. setDigit stores the count and invalidates. onDraw rebuilds the badge on each pass from
 * that count, the screen density and the bounds of the top compound drawable.
 */
package com.biaoqing.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部 tab 按钮：图标在上、文字在下，图标右上角显示未读数字角标（0 不显示，超过 99 显示 99+）。
 */
public class PopupRadioButton extends RadioButton {

    private int digit;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PopupRadioButton(Context context) {
        this(context, null);
    }

    public PopupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDigit(int digit) {
        this.digit = digit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative count draws no badge.
        if (digit <= 0) {
            return;
        }
        String text = digit > 99 ? "99+" : String.valueOf(digit);
        float density = getResources().getDisplayMetrics().density;
        float radius = 8 * density;
        // The badge is at least a 16dp circle. Wider text stretches it into a pill with 4dp
        // padding on each side: half the text width plus 4dp, if that is more than 8dp.
        float halfWidth = Math.max(radius, textPaint.measureText(text) / 2 + 4 * density);
        Drawable icon = getCompoundDrawables()[1];
        float iconHalf = icon == null ? 0 : icon.getBounds().width() / 2f;
        // Centres the badge on the right edge of the top icon, at half the view width plus half
        // the icon width. With no top icon it sits at the view's centre.
        float cx = getWidth() / 2f + iconHalf;
        float cy = getPaddingTop() + radius;
        canvas.drawRoundRect(new RectF(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius), radius, radius, badgePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Lowers the baseline by half of (ascent + descent) so the text is vertically centred on
        // cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
