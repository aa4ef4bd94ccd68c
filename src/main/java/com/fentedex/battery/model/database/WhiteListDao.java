/*
 * Keeps a list of package names, each with a timestamp, type and description, in the white_list
 * table. saveItem inserts an entry, deleteItem removes entries by package name, and the two
 * finders return either just the names or full WhiteListBean objects.
 */
package com.fentedex.battery.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDao extends BaseDao {

    @Override
    public void createTable(SQLiteDatabase db) {
        // packagenames has no unique constraint, so the same name can be stored more than once.
        db.execSQL("create table white_list(id integer primary key not null, " + "timestamp integer not null,"
                + "type integer not null, " + "packagenames text, " + "description text)");
    }

    public void deleteItem(String name) {
        // Removes every row whose packagenames equals name exactly, which removes all copies if
        // the name was saved twice.
        dbHelper.getWritableDatabase().delete("white_list", "packagenames=?", new String[] { name });
    }

    /**
     * Returns a raw list of package-name strings in query order; entries saved with a null name
     * appear as empty strings.
     */
    public List findAllItemPkgName() {
        synchronized (dbHelper) {
            List items = new ArrayList();
            Cursor cursor = dbHelper.getReadableDatabase().query("white_list", null, null, null, null, null, null, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                items.add(cursor.getString(cursor.getColumnIndex("packagenames")));

            cursor.close();
            return items;
        }
    }

    public List findAllItems() {
        synchronized (dbHelper) {
            List items = new ArrayList();
            Cursor cursor = dbHelper.getReadableDatabase().query("white_list", null, null, null, null, null, null, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                WhiteListBean power = new WhiteListBean();
                power.setId(cursor.getLong(cursor.getColumnIndex("id")));
                power.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                power.setType(cursor.getInt(cursor.getColumnIndex("type")));
                power.setPackageinfo(cursor.getString(cursor.getColumnIndex("packagenames")));
                power.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                items.add(power);
            }

            cursor.close();
            return items;
        }
    }

    public WhiteListBean findItemById(long recordId) {
        return null;
    }

    public void saveItem(WhiteListBean action) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("timestamp", action.getTimestamp());
        cv.put("type", action.getType());
        // A null name is stored as an empty string, so such rows come back as "" from the finders
        // and deleteItem("") removes them.
        if (action.getPackageinfo() == null) {
            cv.put("packagenames", "");
        } else {
            cv.put("packagenames", action.getPackageinfo());
        }
        cv.put("description", action.getDescription());

        // The new id from insert is discarded, so the bean's id is not set here.
        database.insert("white_list", null, cv);
    }
}
