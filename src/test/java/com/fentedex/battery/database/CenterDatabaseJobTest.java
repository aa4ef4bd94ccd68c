/*
 * Saves two daily usage rows through the DAO for item type 11. It checks that a lookup by date
 * finds stored rows and that getSendToServerData hands out the earliest unsent row.
 * updateSendStatus then takes that row out of the queue without deleting it, so the queue ends at
 * null while isExistData still finds the date.
 */
package com.fentedex.battery.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentedex.battery.AppHost;
import com.fentedex.battery.usagedata.TodayUsage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


/** The center database's daily rows, which the heartbeat stores once per day and uploads until sent. */
public class CenterDatabaseJobTest extends AppHost {

    /** As the service opens it; BaseDao keeps the helper of the class's first test. */
    @Before
    public void database() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        BaseDao.dbHelper = DatabaseManager.instance().getDBHelper();
    }

    @Test
    public void dailyRowsAreFoundByDateAndOfferedUntilMarkedSent() {
        DailyUsageDao usage = (DailyUsageDao) DaoFactory.getInstance().createItemDao(11);
        for (String date : new String[]{"12-13-2026", "12-14-2026"}) {
            TodayUsage day = new TodayUsage();
            day.date = date;
            day.time = "09-30";
            // totalUsage is built from the day digits of the date: "12-13-2026".substring(3, 5) is
            // 13, giving 13.00. This lets the asserts tell the two rows apart.
            day.totalUsage = date.substring(3, 5) + ".00";
            day.usageContent = "[]";
            usage.saveItem(day);
        }
        assertTrue(usage.isExistData("12-14-2026"));
        assertFalse(usage.isExistData("12-15-2026"));
        // The row saved first, 12-13-2026, must come out first, with all four fields intact.
        TodayUsage first = usage.getSendToServerData();
        assertEquals("12-13-2026 09-30 13.00 []", first.date + " " + first.time + " " + first.totalUsage + " " + first.usageContent);
        usage.updateSendStatus(first);
        TodayUsage second = usage.getSendToServerData();
        assertEquals("12-14-2026 14.00", second.date + " " + second.totalUsage);
        usage.updateSendStatus(second);
        assertNull(usage.getSendToServerData());
        assertTrue("sent rows still count as stored", usage.isExistData("12-13-2026"));
    }
}
