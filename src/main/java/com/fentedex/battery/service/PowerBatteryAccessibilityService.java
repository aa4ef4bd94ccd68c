/*
 * Clicks through the force-stop flow with a static step counter: 0 to 1 when an enabled Force stop
 * button is clicked, 1 to 2 when the confirm dialog's positive button is clicked, or 0 straight to
 * 2 when the button found is already disabled. Every move to 2 broadcasts to the receivers added
 * with addCallback. setCando gates all event handling and resets step, so nothing is clicked until
 * it is called with true.
 */
package com.fentedex.battery.service;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * While a boost may act (setCando), presses "Force stop" and then the dialog's OK on the system
 * App-info screen that PowerBoostWindow opens, and tells the receivers added with addCallback
 * that the app is done. An app already stopped (button disabled) counts as done when it is the
 * first one; later ones are left to the window's timeout.
 */
public class PowerBatteryAccessibilityService extends AccessibilityService {
    private static final String ACTION_APP_STOPPED = "com.fentedex.battery.ACTION_ACCESSIBILITY_APP_STOPPED";
    /**
     * Static so setCando can reach the running service without a reference to it.
     */
    private static boolean cando = false;
    // 0 nothing pressed yet, 1 force stop pressed, 2 done with the current app
    private static int step = 0;

    public static boolean isEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names; an entry that fails
        // to unflatten gives null and never matches.
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName self = new ComponentName(context, PowerBatteryAccessibilityService.class);
        for (String name : services.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system accessibility settings; false if they cannot be opened.
     */
    public static boolean showAccessibilitySettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setCando(Context context, boolean can) {
        cando = can;
        step = 0;
    }

    public static void addCallback(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_APP_STOPPED));
    }

    public static void removeCallback(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!cando) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        if (step == 1) {
            // button1 is the system dialog's positive button; while it is absent or the click
            // fails, step stays 1 and a later event tries again.
            List<AccessibilityNodeInfo> ok = root.findAccessibilityNodeInfosByViewId("android:id/button1");
            if (!ok.isEmpty() && ok.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                step = 2;
                sendBroadcast(new Intent(ACTION_APP_STOPPED));
            }
            return;
        }
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(getSettingsString("force_stop", "Force stop"));
        for (AccessibilityNodeInfo node : nodes) {
            // The matching node may be a label inside the button, so this climbs to the nearest
            // clickable ancestor; a node with none is skipped.
            while (node != null && !node.isClickable()) {
                node = node.getParent();
            }
            if (node == null) {
                continue;
            }
            if (node.isEnabled()) {
                if (node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                    step = 1;
                }
            } else if (step == 0) {
                step = 2;
                sendBroadcast(new Intent(ACTION_APP_STOPPED));
            }
            // Only the first node with a clickable ancestor is acted on for each event.
            return;
        }
    }

    /**
     * The Settings app's own text for name, so the button is found in the device's language.
     */
    private String getSettingsString(String name, String fallback) {
        try {
            Resources res = getPackageManager().getResourcesForApplication("com.android.settings");
            // getIdentifier gives 0 when Settings has no such string; that, and any failure to
            // load its resources, falls back to the given text.
            int id = res.getIdentifier(name, "string", "com.android.settings");
            if (id != 0) {
                return res.getString(id);
            }
        } catch (Exception e) {
        }
        return fallback;
    }

    @Override
    public void onInterrupt() {
    }
}
