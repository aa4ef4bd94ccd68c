/*
 * Keeps one process-wide monitor that, once built by initInstance, listens on the given service
 * for the "action_system3" broadcast and calls onAction for it unless paused is set. Later
 * initInstance calls reuse the static instance until unregister clears it and detaches the
 * receiver.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentedex.battery.service.LocalService;

public class ActionMonitor {

    private static ActionMonitor instance = null;
    /**
     * Checked on each matching broadcast; while true, the broadcast is ignored.
     */
    boolean paused = false;
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();

            if (intentAction.equals("action_system3")) {
                if (!paused) {
                    onAction();
                }
            }

        }
    };
    private LocalService service = null;

    private ActionMonitor(LocalService service) {
        this.service = service;

        String INTENT_ACTION_3SECDELAY = "action_system3";

        IntentFilter actionFilter2 = new IntentFilter();

        actionFilter2.addAction(INTENT_ACTION_3SECDELAY);

        // The receiver is tied to this service, so unregister removes it through the same service
        // object.
        this.service.registerReceiver(actionReceiver, actionFilter2);
    }

    final void onAction() {
    }

    public static ActionMonitor initInstance(LocalService service) {
        if (instance != null) {
            return instance;
        }

        instance = new ActionMonitor(service);
        return instance;
    }

    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
        }
    }

}
