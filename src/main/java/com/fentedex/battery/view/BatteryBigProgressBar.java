/*
 * Keeps its own level by listening to battery broadcasts while attached, and redraws on each
 * change. onDraw takes the skin path only when both bitmaps are set; otherwise it draws a
 * translucent full ring under a green arc from the top. drawSkin is shared with
 * BatteryChargeProgressBar.
 */
package com.fentedex.battery.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

import com.fentedex.battery.util.CommonUtils;

/**
 * The home dial. It follows the battery level itself: a ring filled to the level, or with a skin,
 * the "open" image shown over the normal one from the bottom up to the level.
 */
public class BatteryBigProgressBar extends View {
    /**
     * Percent from the last broadcast; 0 until one arrives.
     */
    private int level = 0;
    private Bitmap openSkin = null;
    private Bitmap normalSkin = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // A scale of 0 or less is ignored to avoid dividing by zero. Integer division gives
            // the percent, e.g. 37 of 50 gives 74.
            if (scale > 0) {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
                invalidate();
            }
        }
    };

    public BatteryBigProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = CommonUtils.dpToPx(context, 10);
    }

    public void setSkin(Bitmap open, Bitmap normal) {
        this.openSkin = open;
        this.normalSkin = normal;
        invalidate();
    }

    public void clearSkin() {
        this.openSkin = null;
        this.normalSkin = null;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering returns the current sticky broadcast, which is passed on at once so the
        // first draw shows the real level instead of 0.
        Intent intent = getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null) {
            batteryReceiver.onReceive(getContext(), intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes the registration made on attach, so the view stops receiving once detached.
        getContext().unregisterReceiver(batteryReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (openSkin != null && normalSkin != null) {
            drawSkin(canvas, width, height, normalSkin, openSkin, level, paint);
            return;
        }
        // Half the stroke is taken off so the ring stays inside the view, e.g. 300×400 with a 30
        // px stroke gives radius 135.
        float radius = Math.min(width, height) / 2f - strokeWidth / 2;
        RectF oval = new RectF(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.argb(60, 255, 255, 255));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.argb(255, 110, 210, 20));
        // Starts at the top (-90°) and sweeps clockwise, e.g. level 25 gives 90°.
        canvas.drawArc(oval, -90, 360 * level / 100f, false, paint);
    }

    /** Draws the under image, and over it the over image from the bottom up to percent of the height. */
    static void drawSkin(Canvas canvas, int width, int height, Bitmap under, Bitmap over, float percent, Paint paint) {
        // A null source rectangle scales each whole bitmap to the view.
        Rect dst = new Rect(0, 0, width, height);
        canvas.drawBitmap(under, null, dst, paint);
        canvas.save();
        // The clip keeps only the bottom part, e.g. height 400 and percent 30 clip from y 280.
        // save and restore keep the clip from affecting later drawing.
        canvas.clipRect(0, height - height * percent / 100, width, height);
        canvas.drawBitmap(over, null, dst, paint);
        canvas.restore();
    }
}
