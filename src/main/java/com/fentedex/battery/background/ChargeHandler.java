/*
 * Receives the delayed messages that ChargeMonitor.broadcastWithRetry posts when sendBroadcast
 * throws, and sends the intent again; messages with codes other than 400 go straight to the base
 * handler.
 */
package com.fentedex.battery.background;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class ChargeHandler extends Handler {
    final ChargeMonitor owner;

    ChargeHandler(ChargeMonitor paramChargeMonitor) {
        owner = paramChargeMonitor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            // retry a broadcast that failed to send
            case 400:
                this.owner.broadcastWithRetry((Intent) msg.obj);
                break;
        }
        super.handleMessage(msg);
    }
}
