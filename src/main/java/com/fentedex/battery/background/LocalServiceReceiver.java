/*
 * Keeps a static instance slot with a receiver and its service; unregister empties the slot and
 * detaches the receiver, ignoring any exception raised.
 */
package com.fentedex.battery.background;

import android.content.BroadcastReceiver;

import com.fentedex.battery.service.LocalService;

public class LocalServiceReceiver {

    private static LocalServiceReceiver instance = null;

    private BroadcastReceiver receiver;

    private LocalService service = null;

    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
