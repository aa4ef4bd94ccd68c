/*
 * Draws a filled circle that pulses between full and dim alpha while start's animator runs, and
 * shows a flat dim colour after stop. The animator field also works as the running flag, because
 * onDraw picks the colour by whether it is null. Detaching from the window calls stop, so the
 * endless animator does not keep invalidating a view that is gone.
 */
package com.fentedex.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round marker of a charging stage: it twinkles while its stage is active and stays dim when
 * stopped.
 */
public class TwinkleRoundView extends View {
    private int activeColor = Color.argb(255, 110, 210, 20);
    private int idleColor = Color.argb(80, 255, 255, 255);
    /**
     * Current pulse alpha, from 60 to 255, written by the animator and read by onDraw.
     */
    private int alpha = 255;
    private ValueAnimator animator = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TwinkleRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // A second start while the animator is running does nothing, so two animators never fight
        // over alpha.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofInt(255, 60);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE goes 255 to 60 in 600 ms and back again, so one full pulse takes
        // 1200 ms.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null) {
            paint.setColor(activeColor);
            // setColor also replaces the alpha, so the pulse alpha must be applied after it.
            paint.setAlpha(alpha);
        } else {
            paint.setColor(idleColor);
        }
        // The radius is half the smaller side, so the circle touches the view's shorter edges.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
