package com.fentedex.battery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.model.database.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SaverModesJobTest extends AppHost {

    static <T extends android.app.Activity> T openFromSaver(int row, Class<T> cls) throws Exception {
        return open(row, cls).get();
    }

    static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> open(int row, Class<T> cls) throws Exception {
        MainActivity main = start().get();
        main.findViewById(R.id.bt_SaveMode).performClick();
        SaverActivity saver = follow(main, SaverActivity.class).get();
        ListView list = (ListView) saver.findViewById(R.id.list);
        list.performItemClick(null, row, 0);
        org.robolectric.android.controller.ActivityController<T> t = follow(saver, cls);
        idle(0);
        return t;
    }

    static String one(String sql) {
        SQLiteDatabase db = DatabaseManager.instance().getDBHelper().getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void applyModeSetsSettings() throws Exception {
        SaveModeActivity act = openFromSaver(0, SaveModeActivity.class);
        ListView list = (ListView) act.findViewById(R.id.list);
        System.out.println("COUNT " + list.getAdapter().getCount());
        System.out.println("DB " + one("select id,name,selected,brightness,screen_timeout from save_mode"));
        list.performItemClick(null, 0, 0);
        idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        idle(0);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("DB " + one("select id,name,selected,brightness,screen_timeout from save_mode"));
        System.out.println("TO " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        System.out.println("BR " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void powerReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScheduleByPowerActivity act = openFromSaver(2, ScheduleByPowerActivity.class);
        act.findViewById(R.id.power_relat_off_on).performClick();
        idle(0);
        System.out.println("DB " + one("select * from schedulepower"));
        app.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 41).putExtra("scale", 100));
        idle(0);
        app.sendStickyBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40).putExtra("scale", 100));
        idle(0);
        android.content.Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("STARTED " + next + " " + next.getExtras());
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("SwitchModeReminderActivity")) break;
        }
        SwitchModeReminderActivity r = org.robolectric.Robolectric.buildActivity(SwitchModeReminderActivity.class, next).setup().get();
        idle(0);
        System.out.println("TEXT " + ((android.widget.TextView) r.findViewById(R.id.mode_text)).getText() + " cur=" + r.currentModeId + " " + r.currentMode);
        r.findViewById(R.id.tv_apply).performClick();
        idle(600);
        System.out.println("DB " + one("select id,name,selected from save_mode"));
        System.out.println("TO " + Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1) + " fin=" + r.isFinishing());
    }

    @Test
    public void timeSchedule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        java.util.TimeZone def = java.util.TimeZone.getDefault();
        try {
            setClock(22, 59);
            org.robolectric.android.controller.ActivityController<ScheduleByTimeActivity> c = open(1, ScheduleByTimeActivity.class);
            ScheduleByTimeActivity act = c.get();
            act.findViewById(R.id.linear_add).performClick();
            AddScheduleByTimeActivity add = follow(act, AddScheduleByTimeActivity.class).get();
            idle(0);
            add.findViewById(R.id.add_Save).performClick();
            idle(0);
            System.out.println("DB " + one("select * from scheduletime"));
            c.pause().resume();
            idle(0);
            ListView list = (ListView) act.findViewById(R.id.list);
            System.out.println("COUNT " + list.getAdapter().getCount());
            list.performItemClick(null, 1, 0);
            idle(0);
            System.out.println("DB " + one("select * from scheduletime"));
            setClock(23, 0);
            app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_TIME_TICK));
            idle(500);
            android.content.Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("STARTED " + next + " " + next.getExtras());
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith("SwitchModeReminderActivity")) break;
            }
            SwitchModeReminderActivity r = org.robolectric.Robolectric.buildActivity(SwitchModeReminderActivity.class, next).setup().get();
            idle(12000);
            System.out.println("DB " + one("select id,name,selected from save_mode"));
            android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            System.out.println("NOTIF " + shadowOf(nm).getNotification(104));
        } finally {
            java.util.TimeZone.setDefault(def);
        }
    }

    static void setClock(int h, int m) {
        long now = System.currentTimeMillis() % 86400000L;
        long off = ((h * 60 + m) * 60 + 30) * 1000L - now;
        off = ((off % 86400000L) + 86400000L + 43200000L) % 86400000L - 43200000L;
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) off, "T"));
    }
}
