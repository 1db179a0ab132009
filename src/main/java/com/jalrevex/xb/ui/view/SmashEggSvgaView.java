package com.jalrevex.xb.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalrevex.xb.R;

/**
 * 砸蛋动画：金蛋或钻石蛋，play 时先左右摇晃，再换成碎蛋放大淡出，结束后复原并回调
 */
public class SmashEggSvgaView extends FrameLayout {

    private ImageView ivEgg;
    private boolean diamond;
    private AnimatorSet animator;

    public SmashEggSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ivEgg = new ImageView(context);
        addView(ivEgg, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showEgg();
    }

    public void setDiamond(boolean diamond) {
        this.diamond = diamond;
        if (!isPlaying()) {
            showEgg();
        }
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    private void showEgg() {
        ivEgg.setImageResource(diamond ? R.drawable.ic_smash_egg_diamond : R.drawable.ic_smash_egg);
        ivEgg.setRotation(0);
        ivEgg.setScaleX(1);
        ivEgg.setScaleY(1);
        ivEgg.setAlpha(1f);
    }

    public void play(final Runnable onEnd) {
        if (isPlaying()) {
            return;
        }
        ObjectAnimator shake = ObjectAnimator.ofFloat(ivEgg, "rotation", 0, -15, 15, -15, 15, 0).setDuration(600);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ivEgg.setImageResource(R.drawable.ic_smash_egg_broken);
            }
        });
        AnimatorSet broken = new AnimatorSet();
        broken.playTogether(ObjectAnimator.ofFloat(ivEgg, "scaleX", 1f, 1.3f),
                ObjectAnimator.ofFloat(ivEgg, "scaleY", 1f, 1.3f),
                ObjectAnimator.ofFloat(ivEgg, "alpha", 1f, 0f));
        broken.setDuration(500);
        animator = new AnimatorSet();
        animator.playSequentially(shake, broken);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showEgg();
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
