/*
 * Counts down SwitchModeReminderActivity's countdownSeconds once per second. Each message 0
 * decrements the value, then either refreshes the countdown text and schedules the next tick, or
 * calls applyMode once the value drops below 0. While applying is true, a tick does nothing and
 * schedules nothing, so the countdown stops.
 */
package com.fentedex.battery.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class SwitchModeHandler extends Handler {
    private WeakReference activityRef = null;

    public SwitchModeHandler(SwitchModeReminderActivity switchModeReminderActivity) {
        this.activityRef = new WeakReference(switchModeReminderActivity);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.activityRef.get() != null && !((SwitchModeReminderActivity) this.activityRef.get()).applying) {
                    ((SwitchModeReminderActivity) this.activityRef.get()).countdownSeconds--;
                    // Starting at 3, the text shows 2, then 1, then 0, and the fourth tick reaches
                    // -1 and applies the mode.
                    if ((((SwitchModeReminderActivity) this.activityRef.get()).countdownSeconds < 0)) {
                        (((SwitchModeReminderActivity) this.activityRef.get())).applyMode();
                    } else {
                        (((SwitchModeReminderActivity) this.activityRef.get())).updateCountdownText();
                        sendEmptyMessageDelayed(0, 1000L);
                    }
                }
                break;
        }
    }
}
