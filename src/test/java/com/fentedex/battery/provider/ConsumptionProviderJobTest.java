/*
 * Writes rows straight into the battery_usage and battery_stat tables through the database helper,
 * then reads them back through the app's content provider. It checks that an empty table gives a
 * cursor with no rows. A projection plus a uid selection must narrow a usage query, and a sort
 * order must apply to stat rows.
 */
package com.fentedex.battery.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentedex.battery.AppHost;
import com.fentedex.battery.model.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** ConsumptionProvider answers the stored battery_usage and battery_stat rows to outside readers. */
public class ConsumptionProviderJobTest extends AppHost {

    @Test
    public void queriesAnswerStoredRows() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri usage = Uri.parse("content://com.fentedex.battery/battery_usage");
        // The empty table must answer with a cursor that has zero rows; the test calls getCount on
        // it directly.
        assertEquals(0, resolver.query(usage, null, null, null, null).getCount());

        SQLiteDatabase db = DatabaseManager.instance().getDBHelper().getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("uid", 10001);
        row.put("name", "Mail");
        row.put("package_name", "com.example.mail");
        row.put("total_energy", 420);
        db.insert("battery_usage", null, row);
        // The same ContentValues is reused for both stat rows. put replaces timestamp and
        // stat_content, so s1 is stored at 1000 and s2 at 2000.
        row = new ContentValues();
        row.put("timestamp", 1000L);
        row.put("stat_content", "s1");
        db.insert("battery_stat", null, row);
        row.put("timestamp", 2000L);
        row.put("stat_content", "s2");
        db.insert("battery_stat", null, row);

        // The projection fixes the column order, so package_name is index 0 and total_energy is
        // index 1.
        Cursor apps = resolver.query(usage, new String[]{"package_name", "total_energy"}, "uid=?", new String[]{"10001"}, null);
        apps.moveToFirst();
        assertEquals("com.example.mail", apps.getString(0));
        assertEquals(420, apps.getInt(1));
        // Sorting by "timestamp desc" puts 2000 before 1000, so the first row must be s2.
        Cursor stats = resolver.query(Uri.parse("content://com.fentedex.battery/battery_stat"), null, null, null, "timestamp desc");
        assertEquals(2, stats.getCount());
        stats.moveToFirst();
        assertEquals("s2", stats.getString(stats.getColumnIndex("stat_content")));
    }
}
