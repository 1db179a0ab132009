/*
 * Shows a send-code label that a started countdown turns into a per-second countdown text and
 * back. A click reaches the listener from setOnSendClickListener only while no countdown runs. The
 * caller starts the countdown with updateCounter, and either reset or the timer's finish restores
 * the idle label and color. The timer callbacks, the attach hooks and reset all share isCounting
 * and currentSecond, and a detach cancels the timer without clearing either one.
 */
package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalrevex.xb.R;

import java.util.Locale;

public class VerifyButton extends FrameLayout {

    TextView btnSendVerif;

    /**
     * onTick fills this with the seconds left, using Locale.US so the digits stay ASCII whatever
     * the device locale.
     */
    String countFormat = "%d秒后重新发送";

    CountDownTimer timer;
    View.OnClickListener onClickListener;

    boolean isCounting = false;
    /**
     * Seconds the next timer runs for; onTick lowers it, and onFinish and reset set it back to 60.
     */
    int currentSecond = 60;

    public VerifyButton(Context context) {
        this(context, null);
    }

    public VerifyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.btn_verify, this);
        ButterKnife.bind(this);
    }

    public void setOnSendClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void onClick() {
        if(isCounting) {
            return;
        }

        if(onClickListener != null) {
            onClickListener.onClick(btnSendVerif);
        }
    }

    public void updateCounter() {
        if(isCounting) {
            return;
        }

        startCounter();
    }

    private void startCounter() {
        // The timer runs for currentSecond seconds with one tick per second, e.g. 60 gives 60000
        // ms; a restart after a detach uses the smaller value left.
        timer = new CountDownTimer(1000 * currentSecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                // Integer division truncates, so 59400 ms left shows 59.
                currentSecond = (int) (millisUntilFinished / 1000);
                btnSendVerif.setText(String.format(Locale.US, countFormat, currentSecond));
                updateTextColor();
            }

            @Override
            public void onFinish() {
                isCounting = false;
                currentSecond = 60;
                btnSendVerif.setText("发送验证码");
                updateTextColor();
            }
        }.start();
    }

    /**
     * A countdown stopped by a detach goes on from the seconds left.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isCounting) {
            startCounter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(timer != null) {
            timer.cancel();
        }
    }

    public void reset() {
        if(timer != null) {
            timer.cancel();
        }

        isCounting = false;
        currentSecond = 60;
        btnSendVerif.setText("发送验证码");
        updateTextColor();
    }

    private void updateTextColor() {
        if(isCounting) {
            btnSendVerif.setTextColor(ContextCompat.getColor(getContext(), R.color.login_hint));
        }
        else {
            btnSendVerif.setTextColor(ContextCompat.getColor(getContext(), R.color.login_title));
        }
    }
}
