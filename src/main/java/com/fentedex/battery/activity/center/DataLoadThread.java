/*
 * Counts, off the main thread, the apps a ChargingFragment reports through getRunningAppsToClean,
 * then posts the result to that fragment's handler. The fragment is held through a WeakReference,
 * so the thread does not keep it reachable; if it has been collected, no message is sent. The
 * message has what 3, and its obj is a list of count, label and index, in that order.
 */
package com.fentedex.battery.activity.center;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DataLoadThread extends Thread {

    private int index = 0;

    WeakReference parentRef = null;
    private String label="";

    public DataLoadThread(ChargingFragment p, int index, String label) {
        super();
        this.parentRef = new WeakReference(p);
        this.index = index;
        this.label=label;
    }

    @Override
    public void run() {
        final ChargingFragment parent = (ChargingFragment) parentRef.get();
        if (parent != null) {
            Message msg = new Message();
            msg.what = 3;
            // A null result is reported as a count of 0, so the handler always receives a
            // three-element list.
            List runningApps = parent.getRunningAppsToClean();
            List params = new ArrayList();
            if (runningApps != null) {
                params.add(runningApps.size());
                params.add(this.label);
                params.add(this.index);
                msg.obj = params;
            } else {
                params.add(0);
                params.add(this.label);
                params.add(this.index);
                msg.obj = params;
            }
            parent.handler.sendMessage(msg);
        }
    }

}
