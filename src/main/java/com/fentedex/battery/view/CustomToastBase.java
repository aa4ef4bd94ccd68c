package com.fentedex.battery.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.fentedex.battery.util.CommonUtils;

/**
 * Toast-like overlay window: show() adds contentView to the window manager and removes it again
 * after duration milliseconds, or at hide().
 */
public class CustomToastBase {
    protected View contentView;
    protected int duration;
    protected WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CustomToastBase(Context context) {
        init(context);
    }

    protected void init(Context context) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = CommonUtils.dpToPx(context, 64);
    }

    public void show() {
        if (contentView.getParent() == null) {
            windowManager.addView(contentView, layoutParams);
        }
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        if (contentView != null && contentView.getParent() != null) {
            windowManager.removeView(contentView);
        }
    }
}
