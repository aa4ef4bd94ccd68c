/*
 * Keeps two values: level, read from the sticky battery broadcast only when charging starts or
 * stops, and fill, the percent drawn. startCharging runs a repeating animation that pushes fill
 * from level to 100. stopCharging cancels it and sets fill to the level. onDraw paints either the
 * shared skin or a drawn battery outline up to fill, and the state changes only through these two
 * calls.
 */
package com.fentedex.battery.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Battery that fills from the bottom. While charging the fill rises again and again from the
 * current level to full; otherwise it shows the level. A skin draws the foreground image over the
 * background image up to the fill.
 */
public class BatteryChargeProgressBar extends View {
    private int level = 0;
    private float fill = 0;
    /**
     * Non-null exactly while a charging animation runs, which isStarted relies on.
     */
    private ValueAnimator animator = null;
    private Bitmap background = null;
    private Bitmap foreground = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryChargeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSkin(Bitmap background, Bitmap foreground) {
        this.background = background;
        this.foreground = foreground;
        invalidate();
    }

    public boolean isStarted() {
        return animator != null;
    }

    public void startCharging() {
        readLevel();
        animator = ValueAnimator.ofFloat(level, 100);
        // Lower levels animate longer, at 40 ms per percent, e.g. level 60 gives 1600 ms. There
        // are at least 10 steps, so level 98 still takes 400 ms.
        animator.setDuration(Math.max(100 - level, 10) * 40L);
        animator.setInterpolator(new LinearInterpolator());
        // Each repeat starts again from the level read at start, not from a fresh reading.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fill = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopCharging() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Reading the level again makes the still bar match the battery after charging.
        readLevel();
        fill = level;
        invalidate();
    }

    private void readLevel() {
        Intent intent = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Without a broadcast, or with a scale of 0 or less, the previous level is kept.
        if (intent != null && intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100) > 0) {
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation so it no longer invalidates a detached view.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (background != null && foreground != null) {
            BatteryBigProgressBar.drawSkin(canvas, width, height, background, foreground, fill, paint);
            return;
        }
        // The body is at most half as wide as it is tall, and centred. The cap is 1/12 of the
        // height and spans the middle 30% of the body.
        float bodyWidth = Math.min(width, height / 2f);
        float left = (width - bodyWidth) / 2;
        float stroke = bodyWidth / 20f;
        float cap = height / 12f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left + bodyWidth * 0.35f, 0, left + bodyWidth * 0.65f, cap, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRoundRect(new RectF(left + stroke / 2, cap + stroke / 2, left + bodyWidth - stroke / 2, height - stroke / 2), stroke * 2, stroke * 2, paint);
        // Fill area inside the outline, e.g. at 200×240: body 120, stroke 6, cap 20, so inside is
        // 202 and fill 50 reaches up to y 130.
        float inside = height - cap - stroke * 3;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(255, 110, 210, 20));
        canvas.drawRect(left + stroke * 1.5f, height - stroke * 1.5f - inside * fill / 100, left + bodyWidth - stroke * 1.5f, height - stroke * 1.5f, paint);
    }
}
