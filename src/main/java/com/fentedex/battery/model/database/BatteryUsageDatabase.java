/*
 * Stores per-app energy use in a battery_usage table, one row per uid, through the dbHelper
 * inherited from BaseDao. Readers turn each cursor row into a BatteryBean. updateByUid merges a
 * fresh batch into the table: it inserts new uids, adds each app's current energy into its running
 * total, and zeroes the current energy of apps missing from the batch. The two list readers and
 * updateByUid lock on dbHelper; the single-row helpers don't lock themselves, so they run under
 * that lock only when updateByUid calls them.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BatteryUsageDatabase extends BaseDao {

    static private final String TAG = BatteryUsageDatabase.class.getSimpleName();

    public BatteryUsageDatabase() {
        super();
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // id is an integer primary key, so SQLite fills it in when an insert leaves it out, as
        // saveItem does.
        db.execSQL("create table battery_usage(id integer primary key not null, uid integer not null," +
                        "name text not null, package_name text, current_energy integer, total_energy integer)");
    }

    /**
     * On an empty table the cursor starts after the last row, so the loop doesn't run and an empty
     * list is returned.
     */
    public List findAllItems() {
        synchronized (dbHelper) {
            List list = new ArrayList<BatteryBean>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor res = db.query("battery_usage", null, null, null, null, null, null, null);
            for (res.moveToFirst(); !res.isAfterLast(); res.moveToNext()) {

                BatteryBean item = new BatteryBean();
                item.id = res.getLong(res.getColumnIndex("id"));
                item.uid = res.getInt(res.getColumnIndex("uid"));
                item.name = res.getString(res.getColumnIndex("name"));
                item.packageName = res.getString(res.getColumnIndex("package_name"));
                item.currentEnergy = res.getLong(res.getColumnIndex("current_energy"));
                item.totalEnergy = res.getLong(res.getColumnIndex("total_energy"));

                list.add(item);
            }
            res.close();
            return list;
        }
    }

    /** 以uid为键返回全部记录 */
    public SparseArray findAllItemsBySparseArray() {
        synchronized (dbHelper) {
            // If two rows share a uid, the one read later replaces the earlier one in the array.
            SparseArray list = new SparseArray();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor res = db.query("battery_usage", null, null, null, null, null, null, null);
            for (res.moveToFirst(); !res.isAfterLast(); res.moveToNext()) {

                BatteryBean item = new BatteryBean();
                item.id = res.getLong(res.getColumnIndex("id"));
                item.uid = res.getInt(res.getColumnIndex("uid"));
                item.name = res.getString(res.getColumnIndex("name"));
                item.packageName = res.getString(res.getColumnIndex("package_name"));
                item.currentEnergy = res.getLong(res.getColumnIndex("current_energy"));
                item.totalEnergy = res.getLong(res.getColumnIndex("total_energy"));
                list.put(item.uid,item);
            }
            res.close();
            return list;
        }
    }

    /**
     * Returns the first row whose package_name matches, or null when none does.
     */
    public BatteryBean findByPkgName(String pkgName) {
        BatteryBean item = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        Cursor res = db.query("battery_usage", null, "package_name=?", new String[]{pkgName}, null,
                null, null, null);

        res.moveToFirst();
        if (!res.isAfterLast()) {
            item = new BatteryBean();
            item.id = res.getLong(res.getColumnIndex("id"));
            item.uid = res.getInt(res.getColumnIndex("uid"));

            item.name = res.getString(res.getColumnIndex("name"));
            item.packageName = res.getString(res.getColumnIndex("package_name"));
            item.currentEnergy = res.getLong(res.getColumnIndex("current_energy"));
            item.totalEnergy = res.getLong(res.getColumnIndex("total_energy"));
        }
        res.close();
        return item;
    }

    public BatteryBean findItemByUid(int uid) {
        BatteryBean item = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // uid is an int, so it goes straight into the where clause.
            String where = "uid=" + uid;
            Cursor res = db.query("battery_usage", null, where, null, null, null, null, null);

            res.moveToFirst();
            if (!res.isAfterLast()) {
                item = new BatteryBean();
                item.id = res.getLong(res.getColumnIndex("id"));
                item.uid = res.getInt(res.getColumnIndex("uid"));
                item.name = res.getString(res.getColumnIndex("name"));
                item.packageName = res.getString(res.getColumnIndex("package_name"));
                item.currentEnergy = res.getLong(res.getColumnIndex("current_energy"));
                item.totalEnergy = res.getLong(res.getColumnIndex("total_energy"));
            }
            res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public void saveItem(BatteryBean bean) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("uid", bean.uid);
            cv.put("name", bean.name);
            cv.put("package_name", bean.packageName);
            cv.put("current_energy", bean.currentEnergy);
            // A new row's total starts equal to its current energy, for example 120 and 120.
            cv.put("total_energy", bean.currentEnergy);
            // Insert errors are printed and not rethrown, so the caller gets no signal.
            db.insert("battery_usage", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call once per batch, because each call adds the batch's current energy into the totals
     * again.
     */
    public void updateByUid(List todayList) {
        synchronized (dbHelper) {
            BatteryBean todayItem;
            BatteryBean dbItem;
            Iterator todayIt;
            ContentValues cv;
            SQLiteDatabase db;
            for (todayIt = todayList.iterator(); todayIt.hasNext(); ) {
                todayItem = (BatteryBean) todayIt.next();
                // Rows are matched by uid; the batch bean's own id is ignored.
                dbItem = findItemByUid(todayItem.uid);
                if (dbItem == null) {
                    saveItem(todayItem);
                } else {
                    db = dbHelper.getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("uid", todayItem.uid);
                    // Name and package come from the stored row, so only the energy columns
                    // change. For example, a stored total of 500 and a current of 120 today give
                    // current 120 and total 620.
                    cv.put("name", dbItem.name);
                    cv.put("package_name", dbItem.packageName);
                    cv.put("current_energy", todayItem.currentEnergy);
                    cv.put("total_energy", todayItem.currentEnergy + dbItem.totalEnergy);
                    db.update("battery_usage", cv, "id=" + dbItem.id, null);
                }
            }

            // 不在今日列表中的记录，当前耗电清零
            List dbList = findAllItems();
            // The table is read again after the first pass, so newly inserted rows are included.
            // Their uids are in the batch, so they are left alone.
            for (Iterator dbIt = dbList.iterator(); dbIt.hasNext(); ) {
                dbItem = (BatteryBean) dbIt.next();
                todayItem = null;
                // Each stored row is matched by a linear scan of the batch.
                for (Iterator it = todayList.iterator(); it.hasNext(); ) {
                    BatteryBean temp = (BatteryBean) it.next();
                    if (temp.uid == dbItem.uid) {
                        todayItem = temp;
                        break;
                    }
                }
                if (todayItem == null) {
                    db = dbHelper.getWritableDatabase();
                    cv = new ContentValues();
                    cv.put("uid", dbItem.uid);
                    cv.put("name", dbItem.name);
                    cv.put("package_name", dbItem.packageName);
                    cv.put("current_energy", 0);
                    // The running total is kept unchanged.
                    cv.put("total_energy", dbItem.totalEnergy);
                    db.update("battery_usage", cv, "id=" + dbItem.id, null);
                }
            }
        }
    }
}
