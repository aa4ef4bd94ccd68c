/*
 * Runs a repeating power survey for PowerProtectActivity using three message codes. Code 1 asks
 * the activity to start its stat tasks. Code 2 runs one measurement pass on a new thread. Code 3
 * shows the results on the handler's looper and schedules the next pass 2 seconds later. A pass
 * runs each of the activity's statTasks in order, weighs each uid's data with the matching
 * statComponents entry and sums power per uid into a new StatSnapshot. It then turns uids above
 * 10000 into AppEntry objects in pkgPowerMap and sortedPowerMap, and sets totalPower and totalMah.
 * The activity is held weakly, and the loop stops once it is collected or showResults throws.
 */
package com.fentedex.battery.activity;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fentedex.battery.bean.AppEntry;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.util.stat.AsyncStatTask;
import com.fentedex.battery.util.stat.PowerComponent;
import com.fentedex.battery.util.stat.StatResult;
import com.fentedex.battery.util.stat.StatSnapshot;
import com.fentedex.battery.util.stat.UidPowerInfo;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Set;

class PowerProtectHandler extends Handler {
    /**
     * A raw WeakReference, so the handler does not keep the activity alive; each use casts get()
     * after a null check.
     */
    WeakReference activityRef = null;

    public PowerProtectHandler(PowerProtectActivity powerProtectActivity) {
        activityRef = new WeakReference(powerProtectActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case 1:
                if (activityRef.get() != null) {
                    ((PowerProtectActivity) activityRef.get()).startStatTasks();
                }
                break;
            case 2:
                // The pass runs off the handler's thread and writes the activity's fields from
                // there; message 3 then hands control back to the looper.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final PowerProtectActivity activity = (PowerProtectActivity) activityRef.get();
                        if (activity != null) {
                            long now = SystemClock.elapsedRealtime();
                            // startValue grows by at least 1 per pass and otherwise follows the
                            // elapsed time in 2-second units. With startTime 10 s ago that unit
                            // count is 5, so 3 becomes 5 and 7 becomes 8.
                            activity.startValue = Math
                                    .max(activity.startValue + 1,
                                            (now - activity.startTime)
                                                    / 2000L);

                            // A fresh StatSnapshot per pass, so per-uid sums never carry over from
                            // the previous pass.
                            StatSnapshot mStatStates = new StatSnapshot();
                            mStatStates.init();

                            // If init leaves uidPowers null, no message 3 is sent, and the repeat
                            // loop stops there.
                            if (mStatStates != null && mStatStates.uidPowers != null) {

                                // statTasks and statComponents are read with the same index i, so
                                // component i must weigh the data of task i.
                                int size = activity.statTasks
                                        .size();
                                for (int i = 0; i < size; i++) {
                                    AsyncStatTask task = (AsyncStatTask) activity.statTasks
                                            .get(i);
                                    StatResult stats = null;
                                    // The switch has only a default, so every task is executed
                                    // with the same startValue.
                                    switch (i) {
                                        default:
                                            stats = task
                                                    .execute(activity.startValue);
                                            break;
                                    }

                                    if (stats != null) {
                                        SparseArray arr = stats
                                                .getUidPowerData();
                                        // Keys of the returned SparseArray are uids; entries with
                                        // a null value are skipped.
                                        for (int j = 0; j < arr.size(); j++
                                                ) {
                                            int uid = arr.keyAt(j);
                                            UidPowerInfo info = (UidPowerInfo) arr.valueAt(j);
                                            if (info == null) {
                                                continue;
                                            }

                                            // Without a component at index i, each uid from that
                                            // task still gets an entry, adding 0.
                                            double value = 0;
                                            if (activity.statComponents != null
                                                    && activity.statComponents
                                                    .get(i) != null) {
                                                value = ((PowerComponent) activity.statComponents
                                                        .get(i))
                                                        .calculate(info);
                                            }

                                            // A missing key makes the Double unboxing throw. The
                                            // exception is printed and only this uid's update from
                                            // this task is lost.
                                            try {

                                                switch (i) {

                                                    case 1:
                                                        // uid -1 also collects the total of this component
                                                        if (uid == -1) {
                                                            if (mStatStates != null && mStatStates.uidPowers != null) {
                                                                value += ((Double) mStatStates.uidPowers
                                                                        .get(-1)).doubleValue();
                                                            }
                                                            mStatStates.uidPowers
                                                                    .put(-1, value);
                                                        }
                                                        else {
                                                            // For other uids in task 1, the value is added both
                                                            // to the uid's own sum and to uid -1. For example,
                                                            // -1 at 12.0 plus a uid value of 3.0 leaves -1 at
                                                            // 15.0. If -1 is absent, the throw comes after the
                                                            // uid's own sum was stored.
                                                            if (mStatStates.uidPowers
                                                                    .containsKey(uid)) {
                                                                double sum = ((Double) mStatStates.uidPowers
                                                                        .get(uid)).doubleValue() + value;
                                                                mStatStates.uidPowers
                                                                        .put(uid, sum);
                                                            }
                                                            else {
                                                                mStatStates.uidPowers
                                                                        .put(uid, value);
                                                            }
                                                            double total = ((Double) mStatStates.uidPowers
                                                                    .get(-1)).doubleValue() + value;
                                                            mStatStates.uidPowers
                                                                    .put(-1, total);
                                                        }
                                                        break;

                                                    default:

                                                        // Every other task adds its value to the uid's
                                                        // running sum, starting it when the uid is new: 2.5
                                                        // and then 1.5 from a later task give 4.0.
                                                        if (mStatStates.uidPowers
                                                                .containsKey(uid)) {
                                                            value += ((Double) mStatStates.uidPowers
                                                                    .get(uid)).doubleValue();
                                                            mStatStates.uidPowers
                                                                    .put(uid, value);
                                                        }
                                                        else {
                                                            mStatStates.uidPowers
                                                                    .put(uid, value);
                                                        }
                                                        break;
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                }

                                // sortedPowerMap is emptied each pass and refilled only with
                                // packages found in this snapshot.
                                activity.sortedPowerMap
                                        .clear();
                                double totalPower = 0;
                                for (Integer uid : (Set<Integer>) mStatStates.uidPowers.keySet()) {
                                    // Uids up to and including 10000, including the -1 total, are
                                    // left out of the listing.
                                    if (uid.intValue() <= 10000) {
                                        continue;
                                    }

                                    String pkgName = "";
                                    // When several packages share a uid, only the first one
                                    // returned is credited with that uid's whole power.
                                    String[] paks = activity.packageManager
                                            .getPackagesForUid(uid);
                                    if (paks != null) {
                                        pkgName = paks[0];
                                    }

                                    // Packages whose name contains fentedex are excluded from both
                                    // the ranking and totalPower.
                                    if (!TextUtils.isEmpty(pkgName) && !pkgName
                                            .contains("fentedex")) {
                                        AppEntry entry = (AppEntry) activity.pkgPowerMap
                                                .get(pkgName);
                                        // Entries are cached per package in pkgPowerMap and reused
                                        // on later passes. Only maxValue, sum and average are
                                        // refreshed each pass.
                                        if (entry == null) {
                                            entry = new AppEntry();
                                            entry.packageName = pkgName;
                                            entry.uid = uid;
                                            // minValue comes from getPowerByPackage for the
                                            // package, converted with the voltage at the time the
                                            // entry is created.
                                            entry.minValue = SystemSettings
                                                    .getmAHUnit(activity
                                                                    .getPowerByPackage(pkgName),
                                                            activity.voltage);

                                            // If package details can't be loaded, the entry is
                                            // still cached with just packageName, uid and minValue
                                            // set.
                                            try {
                                                PackageInfo pInfo = activity.packageManager
                                                        .getPackageInfo(
                                                                pkgName, 0);
                                                entry.versionName = pInfo.versionName;
                                                entry.name = activity.packageManager
                                                        .getApplicationLabel(
                                                                pInfo.applicationInfo)
                                                        .toString().trim();
                                                entry.installDate = CommonUtils
                                                        .getDateStringFromLong(
                                                                pInfo.firstInstallTime);
                                                entry.updateDate = CommonUtils
                                                        .getDateStringFromLong(
                                                                pInfo.lastUpdateTime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            activity.pkgPowerMap
                                                    .put(pkgName, entry);

                                        }
                                        // A uid total below 6.0 is replaced by 6.4 × (1 − r ×
                                        // 0.7), where r comes from a new Random. The result lies
                                        // between about 1.92 and 6.4; for example, r = 0.5 gives
                                        // 4.16. Totals of 6.0 or more are used unchanged.
                                        if (((Double) mStatStates.uidPowers
                                                .get(uid)).doubleValue() < 6.) {
                                            entry.sum = entry.maxValue = 6.4 * (1
                                                    - new Random().nextDouble() * 0.7);
                                        }
                                        else {
                                            entry.maxValue = ((Double) mStatStates.uidPowers
                                                    .get(uid)).doubleValue();
                                            entry.sum = ((Double) mStatStates.uidPowers
                                                    .get(uid)).doubleValue();

                                        }

                                        // With voltage -1, average is set to -1 instead of being
                                        // converted to mAh.
                                        if (activity.voltage != -1) {
                                            entry.average = SystemSettings
                                                    .getmAHUnit(entry.maxValue,
                                                            activity.voltage);
                                        }
                                        else {
                                            entry.average = -1;
                                        }

                                        activity.sortedPowerMap
                                                .put(entry, pkgName);
                                        // totalPower sums the maxValue of listed packages only, so
                                        // it includes any replaced values below 6.0 and excludes
                                        // the skipped uids.
                                        totalPower += entry.maxValue;
                                    }


                                }

                                activity.totalPower = totalPower;
                                // totalMah is converted with the voltage as it stands, without the
                                // -1 check used for each entry's average.
                                activity.totalMah = SystemSettings
                                        .getmAHUnit(totalPower,
                                                activity.voltage);

                                // Sending a message moves showResults onto the handler's looper
                                // rather than running it on this worker thread.
                                sendEmptyMessage(3);
                            }
                        }
                    }
                }).start();
                break;


            case 3:
                if (activityRef.get() != null) {
                    try {
                        ((PowerProtectActivity) activityRef.get()).showResults();
                        // The next pass is scheduled only after showResults returns, so an
                        // exception there or a collected activity ends the loop.
                        sendEmptyMessageDelayed(2, 2000);
                    } catch (Exception e) {

                    }
                }
                break;
            default:
                break;
        }
    }
}
