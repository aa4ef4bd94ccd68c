/*
 * Shows an image over a filled circle and a faint ring of the same colour; ImageView draws the
 * image last. onSizeChanged fixes the centre and radii, and setColor updates both paints.
 * setAnimationProgress pushes the ring outward by the given number of pixels and redraws each
 * time.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentedex.battery.StyleableIds;
import com.fentedex.battery.util.CommonUtils;

public class CircleButton extends ImageView
{
    private float animationProgress;
    private Paint fillPaint;
    private int centerX;
    private int centerY;
    private int color;
    private int outerRadius;
    private int ringRadius;
    private Paint ringPaint;
    private int shadedColor;
    private int strokeWidth;

    /**
     * Adds amount to each colour channel, capped at 255, and keeps alpha; red 250 plus 10 gives
     * 255.
     */
    private int brighten( int baseColor, int amount )
    {
        int alpha = Color.alpha( baseColor );
        int red = Math.min( 255, amount + Color.red( baseColor ) );
        int green = Math.min( 255, amount + Color.green( baseColor ) );
        int blue = Math.min( 255, amount + Color.blue( baseColor ) );
        return Color.argb( alpha, red, green, blue );
    }

    public float getAnimationProgress()
    {
        return this.animationProgress;
    }

    /**
     * Draws the ring, then the fill, then the image. At progress 0 the ring band lies entirely
     * under the fill. With size 100 by 80 and stroke 8, the outer radius is 40, the ring radius is
     * 28 with its band from 24 to 32, and the fill radius is 32. Progress 8 moves the band to 32
     * to 40, just outside the fill and out to the view edge.
     */
    protected void onDraw( Canvas canvas )
    {
        canvas.drawCircle( this.centerX, this.centerY, this.ringRadius + this.animationProgress, this.ringPaint );
        canvas.drawCircle( this.centerX, this.centerY, this.outerRadius - this.strokeWidth, this.fillPaint );
        super.onDraw( canvas );
    }

    protected void onSizeChanged( int w, int h, int oldw, int oldh )
    {
        super.onSizeChanged( w, h, oldw, oldh );
        this.centerX = ( w / 2 );
        this.centerY = ( h / 2 );
        // The smaller side sets the radius so the circle fits. strokeWidth / 2 is integer
        // division, so a width of 5 subtracts 2 there.
        this.outerRadius = ( Math.min( w, h ) / 2 );
        this.ringRadius = ( this.outerRadius - this.strokeWidth - this.strokeWidth / 2 );
    }

    public void setAnimationProgress( float progress )
    {
        this.animationProgress = progress;
        invalidate();
    }

    public void setColor( int newColor )
    {
        this.color = newColor;
        this.shadedColor = brighten( this.color, 10 );
        this.fillPaint.setColor( this.color );
        this.ringPaint.setColor( this.color );
        // Alpha must be set after setColor, which replaces it, so only the ring is translucent.
        this.ringPaint.setAlpha( 75 );
        invalidate();
    }

    protected CircleButton()
    {
        super( null );
    }

    public CircleButton( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        this.fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        this.fillPaint.setStyle( Paint.Style.FILL );
        this.ringPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        this.ringPaint.setStyle( Paint.Style.STROKE );
        // Both paints must exist before setColor, which writes to each. Colour defaults to black
        // and ring width to 4 dp. The TypedArray is recycled only after its last read.
        TypedArray a = context.obtainStyledAttributes( attrs, StyleableIds.CircleButton );
        int newColor = a.getColor( StyleableIds.CircleButton_cb_color, Color.BLACK );
        this.strokeWidth = a.getDimensionPixelSize( StyleableIds.CircleButton_cb_pressedRingWidth, CommonUtils.dpToPx( context, 4 ) );
        a.recycle();
        this.ringPaint.setStrokeWidth( this.strokeWidth );
        setColor( newColor );
    }
}
