/*
 * Runs on a new thread for each component alarm and holds the statQueue lock it shares with
 * StatAggregateTask. Task 0 supplies the charging flag, task 1 feeds the device total kept under
 * uid -1, and the calculator at the same index turns each uid's usage into power. Samples taken
 * while charging are collected in powerSamples, and setPendingPowerConsumer(0) is called when
 * sampleCount reaches 12.
 */
package com.fentedex.battery.background;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.fentedex.battery.model.database.BatteryStat;
import com.fentedex.battery.model.database.BatteryStatDao;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.stat.AsyncStatTask;
import com.fentedex.battery.util.stat.ChargingPowerInfo;
import com.fentedex.battery.util.stat.PowerComponent;
import com.fentedex.battery.util.stat.StatResult;
import com.fentedex.battery.util.stat.StatSnapshot;
import com.fentedex.battery.util.stat.UidPowerInfo;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One collection cycle. It runs each stat task, sums energy per uid into a snapshot, saves a JSON
 * row and queues the snapshot.
 */
class StatCollectTask
        implements Runnable {
    final StatAlarmReceiver owner;

    StatCollectTask(StatAlarmReceiver paramStatAlarmReceiver) {
        this.owner = paramStatAlarmReceiver;
    }

    public void run() {
        synchronized (this.owner.owner.statQueue) {
            long curTime = SystemClock.elapsedRealtime();
            // Advances by at least one and catches up with the 15 s steps elapsed since
            // startElapsedTime; for example 95 s elapsed with a previous count of 3 gives max(4,
            // 6) = 6.
            this.owner.owner.cycleCount = Math.max(1L + this.owner.owner.cycleCount, (curTime - this.owner.owner.startElapsedTime) / 15000L);

            StatSnapshot result = null;
            result = new StatSnapshot();
            result.init();
            // If init leaves no map, the cycle ends without saving or queueing anything.
            if (result == null || result.uidPowers == null) return;
            PowerSample sample = new PowerSample(owner.owner);
            boolean charging = false;
            // Tasks and calculators are matched by index, so both lists must hold the components
            // in the same order.
            for (int i = 0; i < this.owner.owner.statTasks.size(); i++) {
                AsyncStatTask task = (AsyncStatTask) this.owner.owner.statTasks.get(i);
                StatResult taskResult = null;
                if (i == 1) taskResult = task.execute(owner.owner.cycleCount);
                else {
                    taskResult = task.execute(owner.owner.cycleCount);
                }
                // A task with no result this cycle adds nothing.
                if (taskResult == null) continue;
                SparseArray<UidPowerInfo> uidPowerInfos = taskResult.getUidPowerData();
                for (int j = 0; j < uidPowerInfos.size(); j++) {
                    int uid = uidPowerInfos.keyAt(j);
                    UidPowerInfo powerInfo = uidPowerInfos.valueAt(j);
                    if (powerInfo == null) continue;
                    // Power is in mW and period in ms, so 120 mW over 30000 ms gives 120 × 30000 /
                    // 3600000 = 1 mWh below; without a matching calculator, power stays 0 and the
                    // uid is recorded with zero energy.
                    double power = 0;
                    if (owner.owner.calculators != null && owner.owner.calculators.get(i) != null) {
                        power = ((PowerComponent) owner.owner.calculators.get(i)).calculate(powerInfo);
                    }
                    // The uid's energy in mWh over the window; the sample keeps the power in mW.
                    double energy = power * powerInfo.period / 3600000.0;
                    if (i == 0) {
                        // Task 0 runs first, so the flag taken here is the one later tasks copy
                        // into the sample; when task 0 reports several uids, the last one wins.
                        charging = ((ChargingPowerInfo) powerInfo).charging;
                    }
                    try {
                        // For task 1, uid -1 holds the running total, and every other uid's energy
                        // is added to it as well. If -1 is absent, unboxing throws and the catch
                        // below skips the value.
                        if (i == 1) {
                            if (uid == -1) {
                                double total = energy;
                                if (result != null && result.uidPowers != null) {
                                    total = (Double) result.uidPowers.get(-1) + energy;
                                }
                                result.uidPowers.put(-1, total);
                                sample.totalPower += power;
                                sample.charging = charging;
                            } else {
                                if (result.uidPowers.containsKey(uid)) {
                                    double sum = (Double) result.uidPowers.get(uid) + energy;
                                    result.uidPowers.put(uid, sum);
                                } else {
                                    result.uidPowers.put(uid, energy);
                                }

                                double total = (Double) result.uidPowers.get(-1) + energy;
                                result.uidPowers.put(-1, total);
                                // For task 1 every uid's power also goes into the sample, while
                                // other tasks add only their uid -1 entry; the sample sums power
                                // in mW, not energy.
                                sample.totalPower += power;
                                sample.charging = charging;
                            }
                        } else {
                            if (result.uidPowers.containsKey(uid)) {
                                double sum = (Double) result.uidPowers.get(uid) + energy;
                                result.uidPowers.put(uid, sum);
                            } else {
                                result.uidPowers.put(uid, energy);
                            }
                            if (uid == -1) {
                                sample.totalPower += power;
                                sample.charging = charging;
                            }
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            }
            JSONObject json = new JSONObject();
            // Each uid maps to "package:energy", or to the bare energy when no package name
            // resolves.
            for (int id : (Set<Integer>) result.uidPowers.keySet()) {
                try {
                    String name = this.owner.owner.uidNameResolver.getUidPackageName(id, this.owner.owner.resolverContext);
                    if (TextUtils.isEmpty(name)) {
                        json.put(id + "", result.uidPowers.get(id) + "");
                    } else {
                        json.put(id + "", name + ":" + result.uidPowers.get(id));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The row stores the JSON text with the wall-clock end time; a failed save is logged
            // and the snapshot is still queued.
            BatteryStat batteryStat = new BatteryStat();
            batteryStat.statName = json.toString();
            batteryStat.endTime = System.currentTimeMillis();
            try {
                BatteryStatDao dao = (BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2);
                dao.saveItem(batteryStat);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // StatAggregateTask sums the queued snapshots and empties the queue on the database
            // alarm.
            this.owner.owner.statQueue.add(result);
            // Only samples taken while charging are kept, and sampleCount counts them.
            if (sample.charging) {
                this.owner.owner.powerSamples.add(sample);
                this.owner.owner.sampleCount += 1;
            }

        }

        // Checked after the lock is released; only the exact count 12 triggers the call, so it
        // fires on the cycle that stores the twelfth charging sample.
        if (this.owner.owner.sampleCount == 12) {
            owner.owner.setPendingPowerConsumer(0);
        }
        int pendingIndex = this.owner.owner.pendingIndex;
    }
}
