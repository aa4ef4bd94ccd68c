/*
 * A vertical fill bar: setProgress stores a value no greater than maxProgress and requests a
 * redraw, and onDraw fills the lower part of the view in proportion to progress / maxProgress. It
 * then lays a translucent white horizontal gradient band over it. The band starts at
 * gradientStart, which the constructor fixes at minus 32 dp. setMaxProgress does not redraw, so
 * call it before setProgress.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fentedex.battery.StyleableIds;
import com.fentedex.battery.util.CommonUtils;

public class PowerBoostProgressBar
        extends View {
    /**
     * The defaults draw a half-full bar until setProgress is called.
     */
    private float maxProgress = 100;
    private float progress = 50;
    private int warningColor = Color.argb(120, 230, 30, 35);
    private int normalColor = Color.argb(180, 110, 210, 20);
    private float strokeWidth = 4;
    private float gradientStart = 0;

    public PowerBoostProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = getContext()
                .obtainStyledAttributes(attrs, StyleableIds.CircleProgressBar);

        a.recycle();
        // With a 32 dp band width this puts the band's start off the left edge and its end at 0,
        // before any capping in onDraw.
        gradientStart = -CommonUtils.dpToPx(getContext(), 32);
    }

    /**
     * @return the maxProgress
     */
    public float getMaxProgress() {
        return maxProgress;
    }

    /**
     * @return the progress
     */
    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();

        // draw frame
        RectF rect = new RectF(0, 0, height, width);
        Paint backPaint = new Paint();
        backPaint.setColor(getResources().getColor(android.R.color.transparent));
        canvas.drawRoundRect(rect, CommonUtils.dpToPx(getContext(),8), CommonUtils.dpToPx(getContext(),8), backPaint);

        // draw progress.
        Paint paint = new Paint();
        paint.setColor(normalColor);
        // The top edge is (max - progress) * height / max; with max 100, progress 50 and height
        // 200 the top is 100, so the lower half fills, and progress 0 gives an empty rect at the
        // bottom.
        rect = new RectF(0, (maxProgress - progress) * height / maxProgress, width, height);
        canvas.drawRect(rect, paint);

        // draw a gradient rect.
        float gradientWidth = CommonUtils.dpToPx(getContext(),32);
        float gradientEndPos = gradientStart + gradientWidth;
        // Caps the band's end at progress * height / maxProgress, so progress 0 moves the end to
        // 0.
        if (gradientEndPos >= progress * height / maxProgress) {
            gradientEndPos = height * progress / maxProgress;
        }

        int[] gradientColors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(102, 255, 255, 255)};
        // Alpha runs from 0 to 102 along x from gradientStart to gradientEndPos, and CLAMP keeps
        // the end colours beyond that span.
        LinearGradient myGradient = new LinearGradient(gradientStart, width, gradientEndPos, width, gradientColors[0],
                gradientColors[1], Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setShader(myGradient);
        rect = new RectF(gradientStart, 0, gradientEndPos, width);
        canvas.drawRect(rect, paint);

    }


    /**
     * Neither redraws nor re-checks the current progress against the new maximum.
     */
    public void setMaxProgress(float totalProgress) {
        this.maxProgress = totalProgress;
    }

    public void setProgress(float newProgress) {
        // A value above maxProgress is dropped without a redraw, and the old progress stays; a
        // value equal to it is accepted, and there is no lower bound.
        if (newProgress <= maxProgress) {
            this.progress = newProgress;
            invalidate();

        }
    }

}
