/*
 * Draws a filled line chart of OffsetPair points over a fixed axis frame. onDraw returns early
 * until a point list is set and maxX and maxY are nonzero. It then marks five Y ticks (four
 * labelled 25% to 100%) and seven X ticks labelled 00:00 to 24:00 inside the padding. One Path
 * traces the points and drops to the baseline at both ends, so it fills as a polygon. Points scale
 * linearly, so x = maxX lands on the right padding edge and y = maxY on the top one. Only the
 * two-argument constructor reads attributes; the others leave maxX and maxY at 0, so nothing
 * beyond the background is drawn.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fentedex.battery.StyleableIds;
import com.fentedex.battery.bean.OffsetPair;

import java.util.ArrayList;
import java.util.List;

public class PowerGraph
        extends View {

    private Context context;
    private float strokeWidth;
    private int lineColor;
    private int gridColor;
    private int pointColor;
    private float maxX;
    private float maxY;
    /**
     * Elements are cast to OffsetPair while drawing; setPointList assigns this list.
     */
    private ArrayList points;
    private float viewWidth;
    private float viewHeight;
    private int gradientStartColor;
    private int gradientEndColor;

    public PowerGraph(Context context) {
        super(context);
        this.context = context;
    }

    public PowerGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray a = context
                .obtainStyledAttributes(attrs, StyleableIds.PowerGraph);

        // Each colour falls back to opaque black, while maxX and maxY fall back to 0, which keeps
        // onDraw from plotting until the layout supplies both.
        gridColor = a.getColor(2, Color.argb(255, 0, 0, 0));
        lineColor = a.getColor(1, Color.argb(255, 0, 0, 0));
        pointColor = a.getColor(0, Color.argb(255, 0, 0, 0));
        strokeWidth = a.getFloat(3, 4);

        maxX = a.getFloat(4, 0);
        maxY = a.getFloat(5, 0);

        gradientStartColor = a.getColor(6, Color.argb(255, 0, 0, 0));
        gradientEndColor = a.getColor(7, Color.argb(255, 0, 0, 0));

        a.recycle();
    }

    public PowerGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; 12 dp at density 2.625 gives 31.5
     * + 0.5 = 32.
     */
    public int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(points==null||maxX==0||maxY==0) return;

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        // 折线和折线填充区域
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        // The fill shades vertically from gradientStartColor at the top to gradientEndColor at the
        // view's bottom.
        linePaint.setShader(new LinearGradient(0, 0, 0, viewHeight, new int[]{gradientStartColor, gradientEndColor}, null, Shader.TileMode.MIRROR));

        // 标注
        Paint labelPaint = new Paint();
        labelPaint.setColor(Color.argb(130, 255, 255, 255));
        labelPaint.setTextSize(dip2px(12));
        labelPaint.setDither(true); // 防抖动
        labelPaint.setAntiAlias(true); // 防锯齿


        // Quarters of the content height, so four steps from the baseline reach the top padding
        // edge; a height of 400 with 20 px top and bottom padding gives yStep 90.
        float yStep = (viewHeight - this.getPaddingBottom() - this.getPaddingTop()) / 4;
        canvas.drawCircle(this.getPaddingLeft(), viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft(), viewHeight - this.getPaddingBottom() - 1 * yStep, 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft(), viewHeight - this.getPaddingBottom() - 4 * yStep, 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft(), viewHeight - this.getPaddingBottom() - 3 * yStep, 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft(), viewHeight - this.getPaddingBottom() - 2 * yStep, 2, labelPaint);
        // Labels sit at fixed pixel x offsets, with baselines 10 px below their tick.
        canvas.drawText("25%", 10, viewHeight - this.getPaddingBottom() - 1 * yStep + 10, labelPaint);
        canvas.drawText("50%", 10, viewHeight - this.getPaddingBottom() - 2 * yStep + 10, labelPaint);
        canvas.drawText("75%", 10, viewHeight - this.getPaddingBottom() - 3 * yStep + 10, labelPaint);
        canvas.drawText("100%", 0, viewHeight - this.getPaddingBottom() - 4 * yStep + 10, labelPaint);

        // Sixths of the content width, so tick 6 lands on the right padding edge and tick 0 is the
        // origin dot already drawn above.
        float xStep = (viewWidth - this.getPaddingLeft() - this.getPaddingRight()) / 6;
        canvas.drawCircle(this.getPaddingLeft() + 1 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft() + 2 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft() + 3 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft() + 4 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft() + 5 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        canvas.drawCircle(this.getPaddingLeft() + 6 * xStep, viewHeight - this.getPaddingBottom(), 2, labelPaint);
        // Each time label starts 30 px left of its tick, with a baseline 16 px above the view's
        // bottom regardless of padding.
        canvas.drawText("00:00", this.getPaddingLeft() + 0 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("04:00", this.getPaddingLeft() + 1 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("08:00", this.getPaddingLeft() + 2 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("12:00", this.getPaddingLeft() + 3 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("16:00", this.getPaddingLeft() + 4 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("20:00", this.getPaddingLeft() + 5 * xStep - 30,
                viewHeight - 16, labelPaint);
        canvas.drawText("24:00", this.getPaddingLeft() + 6 * xStep - 30,
                viewHeight - 16, labelPaint);


        // 开始画折线图
        Path path = new Path();
        // Scale factors from data units to pixels: a content width of 600 with maxX 24 gives stepX
        // 25, so x = 6 maps to 150 plus the left padding.
        float stepX = ((viewWidth - this.getPaddingLeft() - this.getPaddingRight()) / (float) maxX);
        float stepY = ((viewHeight - this.getPaddingBottom() - this.getPaddingTop()) / (float) maxY);
        // Walks consecutive pairs; a list of fewer than two points runs no iterations and leaves
        // the path empty.
        for (int i = 0; i <= this.points.size() - 2; i++) {
            float x1 = (float) (((OffsetPair) points.get(i)).offsetX);
            float _y1 = (float) (((OffsetPair) points.get(i)).offsetY);

            float x2 = (float) (((OffsetPair) points.get(i + 1)).offsetX);
            float _y2 = (float) (((OffsetPair) points.get(i + 1)).offsetY);

            // For the first pair only, the path starts on the baseline under the first point and
            // rises to it, giving the fill a vertical left edge.
            if (i == 0) {
                path.moveTo(
                        (float) (x1 * stepX) + this.getPaddingLeft(),
                        viewHeight - this.getPaddingBottom()
                );
                path.lineTo(
                        (float) (x1 * stepX) + this.getPaddingLeft(),
                        viewHeight - (float) (_y1 * stepY) - this.getPaddingBottom()
                );
            }

            path.lineTo((float) (x2 * stepX) + this.getPaddingLeft(), viewHeight -
                    (float) (_y2 * stepY) - this.getPaddingBottom());

            // 最后一点：落回底边，回到起点，形成填充区域
            if (i == this.points.size() - 2) {
                path.lineTo((float) (x2 * stepX) + this.getPaddingLeft(),
                        viewHeight - this.getPaddingBottom());
                path.lineTo((float) (((OffsetPair) points.get(0)).offsetX * stepX) + this.getPaddingLeft(),
                        viewHeight - this.getPaddingBottom());
                canvas.drawCircle((float) (x2 * stepX) + this.getPaddingLeft(), viewHeight - this.getPaddingBottom(), 2, labelPaint);
                canvas.drawCircle((float) (((OffsetPair) points.get(0)).offsetX * stepX) + this.getPaddingLeft(), viewHeight - this.getPaddingBottom(), 2, labelPaint);
            }
        }
        // FILL_AND_STROKE both fills the enclosed area and strokes its outline with the gradient
        // shader.
        canvas.drawPath(path, linePaint);
        path.close(); // 使这些点构成封闭的多边形
    }

    public void setPointList(List p) {
        // The cast throws ClassCastException for any List that is not an ArrayList; the reference
        // itself is stored, so later changes to the caller's list appear on the next redraw.
        this.points = (ArrayList) p;
        invalidate();
    }
}
