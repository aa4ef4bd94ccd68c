/*
 * Shows a small overlay window near the bottom centre of the screen and removes it after a delay.
 * A subclass first calls setTips to inflate contentView and set duration, may then call
 * opensProtect, and only after that calls show, which needs contentView. show and hide share the
 * main-thread handler and hideRunnable. Calling show again therefore restarts the countdown
 * instead of adding the view a second time.
 */
package com.fentedex.battery.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.PowerProtectActivity;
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
    /**
     * Bound to the main looper, so hideRunnable runs on the UI thread whichever thread calls show.
     */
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
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // take TYPE_TOAST.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        // The window takes no focus and lets touches outside it pass to the windows behind it;
        // while it is shown, it keeps the screen on.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // With BOTTOM gravity, y lifts the window 64dp above the bottom edge.
        layoutParams.y = CommonUtils.dpToPx(context, 64);
    }

    public void show() {
        // Adding a view that already has a parent throws, so a repeated show only re-arms the
        // timer.
        if (contentView.getParent() == null) {
            windowManager.addView(contentView, layoutParams);
        }
        handler.removeCallbacks(hideRunnable);
        // duration is in milliseconds; 0 hides the window on the next pass of the main loop.
        handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        // hide may come from the timer, the delete icon or a tap; the parent check turns a second
        // call into a no-op.
        if (contentView != null && contentView.getParent() != null) {
            windowManager.removeView(contentView);
        }
    }

    /** Shows tips in the toast layout of UninstallAppToast, whose delete icon hides it. */
    protected void setTips(Context context, String tips, int duration) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_uninstall_app_toast, null);
        ((TextView) contentView.findViewById(R.id.txt_uninstall_app_tips)).setText(tips);
        contentView.findViewById(R.id.img_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        this.duration = duration;
        // Set after init's defaults, so every toast built through setTips gets this animation
        // style.
        layoutParams.windowAnimations = R.style.custom_toast_anim_view;
    }

    /** A tap on the tips opens the power protect screen with the named app picked, as "protection" opens it. */
    protected void opensProtect(final Context context, final String packageName) {
        // hide runs first so the overlay does not stay over the new screen; FLAG_ACTIVITY_NEW_TASK
        // is needed when the context is not an Activity.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                context.startActivity(new Intent(context, PowerProtectActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("from", "protection").putExtra("ignorePkg", packageName));
            }
        });
    }
}
