/*
 * Exposes the battery_usage and battery_stat SQLite tables to clients through a query-only content
 * provider under the authority com.fentedex.battery. onCreate initializes the shared
 * DatabaseManager, starts PowerBatteryRemoteService and caches the DatabaseHelper that query later
 * opens, so query depends on onCreate having run first. getType and query both switch on the codes
 * the UriMatcher assigns, so adding a table means adding a path here and a case in both methods.
 * Insert, update and delete leave the data unchanged.
 */
package com.fentedex.battery.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fentedex.battery.model.database.DatabaseHelper;
import com.fentedex.battery.model.database.DatabaseManager;
import com.fentedex.battery.service.PowerBatteryRemoteService;

public class ConsumptionProvider extends ContentProvider {

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Codes 1 and 2 are the only match results; any other path yields NO_MATCH and reaches the
        // IllegalArgumentException in getType and query.
        uriMatcher.addURI("com.fentedex.battery", "battery_usage", 1);
        uriMatcher.addURI("com.fentedex.battery", "battery_stat", 2);
    }

    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                return "vnd.android.cursor.dir/battery";
            default:
                throw new IllegalArgumentException("Unkown Uri:" + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {

        // DatabaseManager must be initialized before instance() is called a few lines below.
        DatabaseManager.init(this.getContext());
        // start remote service
        Intent intent = new Intent(getContext(), PowerBatteryRemoteService.class);
        getContext().startService(intent);
        dbHelper = DatabaseManager.instance().getDBHelper();


        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // The table name is chosen from the matched code and never taken from the caller;
                // projection, selection, arguments and sort order pass straight through, and no
                // grouping is applied.
                return database.query("battery_usage", projection, selection, selectionArgs, null, null, sortOrder);
            case 2:
                return database.query("battery_stat", projection, selection, selectionArgs, null, null, sortOrder);
        }
        throw new IllegalArgumentException("Unkown Uri:" + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
