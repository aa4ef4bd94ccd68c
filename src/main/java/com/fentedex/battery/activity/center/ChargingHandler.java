/*
 * Finishes the drifter load on the main thread: a what-3 message carries the results
 * DataLoadThread built. They are written to the local stat preferences and to the fragment, and
 * then the drifter becomes visible.
 */
package com.fentedex.battery.activity.center;

import android.os.Handler;
import android.os.Message;

import com.fentedex.battery.util.SharedPrefsProvider;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * what 3 comes from DataLoadThread with [app count, reminder key, drifter type]: the reminder is
 * marked as shown today, the count kept for the low-battery dialog, and the drifter shown.
 */
class ChargingHandler extends Handler {
    final ChargingFragment fragment;

    ChargingHandler(ChargingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 3) {
            return;
        }
        // Cleared before the activity check, so the finished task is released even when the
        // fragment has already left its activity.
        fragment.drifterTask = null;
        if (fragment.getActivity() == null) {
            return;
        }
        List params = (List) msg.obj;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        // The key at index 1 gets today's date as yyyy-MM-dd. commit writes synchronously, so
        // DrifterClickListener reads the new drifter_type at once.
        SharedPrefsProvider.getLocalStatShared(fragment.getActivity()).edit()
                .putString((String) params.get(1), today)
                .putLong("last_time_drifter", System.currentTimeMillis())
                .putInt("drifter_type", (Integer) params.get(2)).commit();
        fragment.pendingCount = (Integer) params.get(0);
        fragment.setDrifterVisible(true);
    }
}
