/*
 * Exercises three DAOs from ItemDaoFactory, each on the database opened before the test. Battery
 * stat rows are read by an inclusive time range and purged by age. Power samples are read newest
 * first within 30- and 15-minute windows and purged by age. Usage rows keep per-uid totals across
 * updates. The stats and powers helpers turn a result list into one string of names or
 * percentages, so each assert compares a single string.
 */
package com.fentedex.battery.model.database;

import static org.junit.Assert.assertEquals;

import com.fentedex.battery.AppHost;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.util.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The stat database's rules that the service jobs rest on: day ranges, time windows, clean-ups, per-uid totals. */
public class StatDatabaseJobTest extends AppHost {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    static final long DAY = 86400000L;

    /** As the service opens it; BaseDao keeps the helper of the class's first test. */
    @Before
    public void database() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        BaseDao.dbHelper = DatabaseManager.instance().getDBHelper();
    }

    /**
     * As the casts below show, type 2 gives the battery stat DAO, 9 the power DAO and 1 the usage
     * DAO.
     */
    static Object dao(int type) {
        return ItemDaoFactory.getInstance().createItemDao(type);
    }

    static String stats(List rows) {
        StringBuilder sb = new StringBuilder();
        for (Object o : rows) sb.append(((BatteryStat) o).statName).append(' ');
        return sb.toString();
    }

    static String powers(List rows) {
        StringBuilder sb = new StringBuilder();
        for (Object o : rows) sb.append(((BatteryPowerBean) o).percentage).append(' ');
        return sb.toString();
    }

    @Test
    public void statRowsAreReadByInclusiveDayBoundsAndDroppedAfterFourDays() {
        BatteryStatDao stats = (BatteryStatDao) dao(2);
        long start = CommonUtils.getDayStartTime(-1), end = CommonUtils.getDayEndTime(-1), now = System.currentTimeMillis();
        // Rows r0 to r5 sit one millisecond before yesterday's start, on its start, on its end,
        // and one millisecond after it. The last two are one minute older and one minute newer
        // than four days ago.
        long[] times = {start - 1, start, end, end + 1, now - 4 * DAY - 60000, now - 4 * DAY + 60000};
        for (int i = 0; i < times.length; i++) {
            BatteryStat row = new BatteryStat();
            row.endTime = times[i];
            row.statName = "r" + i;
            stats.saveItem(row);
        }
        List day = stats.getRangeItemData(start, end);
        // Only r1 and r2 are returned, so both bounds are inclusive. Their ids show the rows are
        // numbered from 1 in insert order.
        assertEquals("r1 r2 ", stats(day));
        assertEquals(2L, ((BatteryStat) day.get(0)).id);
        assertEquals(start, ((BatteryStat) day.get(0)).endTime);
        stats.clear3DayBeforeData();
        // The clean-up removes only r4, the row more than four days old. r5, a minute newer,
        // stays, and so do the rows around yesterday.
        assertEquals("r0 r1 r2 r3 r5 ", stats(stats.getRangeItemData(0, Long.MAX_VALUE)));
    }

    @Test
    public void powerSamplesAreReadNewestFirstInTheirWindowAndDroppedAfterThreeDays() {
        BatteryPowerDao power = (BatteryPowerDao) dao(9);
        long now = System.currentTimeMillis();
        // Each sample is {timestamp, charging flag, percentage}. The last two are three days and a
        // minute old, and exactly two days old.
        long[][] samples = {{now - 40 * 60000, 1, 80}, {now - 50 * 60000, 0, 79}, {now - 20 * 60000, 1, 82},
                {now - 5 * 60000, 1, 85}, {now - 3 * DAY - 60000, 0, 50}, {now - 2 * DAY, 0, 60}};
        for (int i = 0; i < samples.length; i++) {
            BatteryPowerBean bean = new BatteryPowerBean();
            bean.timestamp = samples[i][0];
            bean.chargingStatus = (int) samples[i][1];
            bean.percentage = (int) samples[i][2];
            power.saveItem(bean);
            // With no sample inside 30 minutes, the charging row from 40 minutes ago is returned.
            // Once the uncharged 50-minute-old row is saved, the same query returns nothing.
            if (i == 0) assertEquals("nothing in 30 min: the newest row while charging", "80 ", powers(power.getLast30minItems()));
            if (i == 1) assertEquals("", powers(power.getLast30minItems()));
        }
        // When samples exist within 30 minutes, only they are returned, newest first: 85 from 5
        // minutes ago, then 82 from 20. The 15-minute window keeps only 85.
        assertEquals("85 82 ", powers(power.getLast30minItems()));
        assertEquals("85 ", powers(power.getLast15minItems()));
        power.clear2DayBeforeData();
        // Only the 50 sample, older than three days, is dropped. The two-day-old 60 stays, and
        // findAllItems lists rows in insert order.
        assertEquals("80 79 82 85 60 ", powers(power.findAllItems()));
    }

    @Test
    public void usageTotalsAddUpPerUidAndAbsentAppsDropToZero() {
        BatteryUsageDatabase usage = (BatteryUsageDatabase) dao(1);
        // uid 10050 gets 120 and then 50, so its current energy is the latest 50 and its total is
        // 170. It keeps the package name from its first update. uid 10060 is missing from the
        // second update, so its current energy drops to 0 but it keeps its total of 30.
        usage.updateByUid(Arrays.asList(bean(10050, "com.example.mail", 120), bean(10060, "com.example.maps", 30)));
        usage.updateByUid(Arrays.asList(bean(10050, "com.example.other", 50)));
        BatteryBean mail = usage.findItemByUid(10050);
        assertEquals("com.example.mail 50 170", mail.packageName + " " + mail.currentEnergy + " " + mail.totalEnergy);
        BatteryBean maps = usage.findByPkgName("com.example.maps");
        assertEquals("10060 0 30", maps.uid + " " + maps.currentEnergy + " " + maps.totalEnergy);
        assertEquals(2, usage.findAllItems().size());
    }

    static BatteryBean bean(int uid, String pkg, long energy) {
        BatteryBean b = new BatteryBean();
        b.uid = uid;
        b.packageName = pkg;
        b.name = pkg;
        b.currentEnergy = energy;
        return b;
    }
}
