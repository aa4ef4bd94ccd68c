/*
 * Animates its text from 0 to the number given to withNumber over duration milliseconds, then
 * calls the listener given to setOnEnd. withNumber and setDuration only store values that start
 * reads, so they must be called before start.
 */
package com.fentedex.battery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts up from 0 to the given number over the duration, then calls the FinishListener.
 */
public class RiseNumberTextView extends TextView {
    private int number;
    private long duration = 1000;
    private FinishListener finishListener = null;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void withNumber(int number) {
        this.number = number;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEnd(FinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        // Each call builds a new animator from 0; a negative number counts down instead.
        ValueAnimator animator = ValueAnimator.ofInt(0, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the animation ends, so a setOnEnd made after start
                // still takes effect.
                if (finishListener != null) {
                    finishListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
