/*
 * Counts down the trickle-charge window for ChargeMonitor. On each tick it broadcasts the
 * remaining whole minutes and saves them as "trickle_TIME", so a later timer can resume from them.
 * When the count ends it broadcasts the stop action, marks the trickle finished, saves and
 * broadcasts that state with the finish time, and posts the charge-complete notification.
 */
package com.fentedex.battery.background;

import android.content.Intent;
import android.os.CountDownTimer;

import com.fentedex.battery.util.SharedPrefsProvider;

class TrickleTimer extends CountDownTimer {
    final ChargeMonitor owner;

    public TrickleTimer(ChargeMonitor paramChargeMonitor, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        owner = paramChargeMonitor;
    }

    public void onFinish() {
        Intent localIntent = new Intent("stop_trickle_action");
        owner.broadcastWithRetry(localIntent);
        owner.trickleFinished = true;
        SharedPrefsProvider.getRemoteStatShared(owner.service).edit().putBoolean("trickle_is_finish", owner.trickleFinished).commit();
        localIntent = new Intent("syn_isfinish_action");
        localIntent.putExtra("isfinish_extra", owner.trickleFinished);
        localIntent.putExtra("finish_time_extra", System.currentTimeMillis());
        owner.broadcastWithRetry(localIntent);
        owner.notificationChargingComplete();
    }

    public void onTick(long millisUntilFinished) {
        Intent localIntent = new Intent("update_countdown_action");
        int time = 0;
        // Rounds up to whole minutes, so 61000 ms left shows 2 and exactly 60000 shows 1.
        if (millisUntilFinished % 60000 != 0)
            time = (int) (millisUntilFinished / 60000 + 1);
        else
            time = (int) (millisUntilFinished / 60000);
        localIntent.putExtra("countdown_extra", time);
        owner.broadcastWithRetry(localIntent);
        SharedPrefsProvider.getRemoteStatShared(owner.service).edit().putInt("trickle_TIME", time).commit();
    }
}
