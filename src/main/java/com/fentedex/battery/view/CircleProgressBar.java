/*
 * Draws a ring gauge centred in the view: a background disc, an optional inner disc, a track arc
 * and a progress arc on top of it. The constructor reads every colour, width and angle from XML
 * attributes and falls back to defaults. setProgress stores the value and calls invalidate, so
 * onDraw repaints with the new sweep. onDraw derives one radius from the smaller half-side, the
 * margin and the thicker stroke, so both arcs share one oval and neither stroke is clipped at the
 * view's edge.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentedex.battery.StyleableIds;
import com.fentedex.battery.util.CommonUtils;

/**
 * Arc progress ring: a track over sweepAngle from startAngle, the progress arc over it, and an
 * optional filled inside disc. "progress" is an int property for ObjectAnimator.
 */
public class CircleProgressBar extends View {
    /**
     * The value that fills the whole sweep; zero or less means onDraw draws no progress arc at
     * all.
     */
    private int maxProgress = 100;
    private int progress = 0;
    /**
     * Degrees as Canvas.drawArc takes them: 0 is three o'clock and positive angles run clockwise,
     * so -90 starts the arc at twelve o'clock.
     */
    private int startAngle = -90;
    private int sweepAngle = 360;
    private float progressStrokeWidth;
    private float progressBGStrokeWidth;
    private int circleBgColor;
    private int circlePaintColor;
    private int circleProgressBgColor;
    private int circleInsideBgColor;
    private boolean drawCircleInsideBG;
    private float circleMargin;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar);
        maxProgress = a.getInt(StyleableIds.CircleProgressBar_maxProgress, 100);
        progress = a.getInt(StyleableIds.CircleProgressBar_progress, 0);
        startAngle = a.getInt(StyleableIds.CircleProgressBar_startAngle, -90);
        sweepAngle = a.getInt(StyleableIds.CircleProgressBar_sweepAngle, 360);
        progressStrokeWidth = a.getDimension(StyleableIds.CircleProgressBar_progressStrokeWidth, CommonUtils.dpToPx(context, 8));
        // Defaults to the progress stroke width, so without this attribute the track and the
        // progress arc are equally thick.
        progressBGStrokeWidth = a.getDimension(StyleableIds.CircleProgressBar_progressBGStrokeWidth, progressStrokeWidth);
        circleBgColor = a.getColor(StyleableIds.CircleProgressBar_CircleBgColor, Color.TRANSPARENT);
        circlePaintColor = a.getColor(StyleableIds.CircleProgressBar_CirclePaintColor, Color.argb(255, 110, 210, 20));
        circleProgressBgColor = a.getColor(StyleableIds.CircleProgressBar_CircleProgressBgColor, Color.argb(60, 255, 255, 255));
        circleInsideBgColor = a.getColor(StyleableIds.CircleProgressBar_CircleInsideBgColor, Color.TRANSPARENT);
        drawCircleInsideBG = a.getBoolean(StyleableIds.CircleProgressBar_drawCircleInsideBG, false);
        circleMargin = a.getDimension(StyleableIds.CircleProgressBar_circleMargin, 0);
        a.recycle();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = Math.max(progressStrokeWidth, progressBGStrokeWidth);
        // Example: a 200x100 view with 8px strokes and no margin gives cx 100, cy 50 and radius 50
        // - 0 - 4 = 46, so the stroke's outer edge just reaches the top and bottom edges.
        float radius = Math.min(cx, cy) - circleMargin - stroke / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleBgColor);
        // This disc reaches out to the margin, under the stroke band, so it shows behind the
        // track.
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - circleMargin, paint);
        if (drawCircleInsideBG) {
            paint.setColor(circleInsideBgColor);
            // The inner disc ends at the inner edge of the stroke band, half a stroke inside the
            // arc radius.
            canvas.drawCircle(cx, cy, radius - stroke / 2, paint);
        }

        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(progressBGStrokeWidth);
        paint.setColor(circleProgressBgColor);
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);

        // Progress is clamped to maxProgress, and the float cast avoids integer division: with
        // sweep 360, progress 25 of 100 draws 90 degrees and progress 150 draws the full 360.
        if (maxProgress > 0 && progress > 0) {
            paint.setStrokeWidth(progressStrokeWidth);
            paint.setColor(circlePaintColor);
            canvas.drawArc(oval, startAngle, sweepAngle * Math.min(progress, maxProgress) / (float) maxProgress, false, paint);
        }
    }
}
