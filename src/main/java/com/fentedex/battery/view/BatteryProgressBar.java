/*
 * Draws a translucent pill-shaped track, and over it a green pill whose width is the clamped
 * progress share of the view width.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled from the left by progress out of 100.
 */
public class BatteryProgressBar extends View {
    private float maxProgress = 100;
    private float progress = 0;
    private int backColor = Color.argb(40, 255, 255, 255);
    private int normalColor = Color.argb(180, 110, 210, 20);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BatteryProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float newProgress) {
        // Clamps into 0 to maxProgress, e.g. 150 gives 100 and -5 gives 0.
        this.progress = Math.max(0, Math.min(newProgress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Using half the height as the radius rounds the ends fully.
        float corner = height / 2;

        paint.setColor(backColor);
        canvas.drawRoundRect(new RectF(0, 0, width, height), corner, corner, paint);

        paint.setColor(normalColor);
        // E.g. width 300 and progress 40 give a fill 120 px wide.
        canvas.drawRoundRect(new RectF(0, 0, width * progress / maxProgress, height), corner, corner, paint);
    }
}
