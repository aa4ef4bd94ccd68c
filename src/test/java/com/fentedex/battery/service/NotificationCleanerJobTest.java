/*
 * Drives the notification cleaner end to end under Robolectric. Two launcher apps are registered
 * with the shadow package manager, and the monitor service is listed as an enabled notification
 * listener and then created. The notifications page is reached from MainActivity through the
 * charging screen. Notifications posted through the service are listed, and one row is opened. One
 * notification is then deleted, and the filter dialog hides an app.
 */
package com.fentedex.battery.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.AppHost;
import com.fentedex.battery.activity.MainActivity;
import com.fentedex.battery.activity.QuickChargingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Notification cleaner: charging screen → notifications page; rows open, delete and filter. */
public class NotificationCleanerJobTest extends AppHost {
    private static final String MAIL = "com.example.mail", CHAT = "com.example.chat";

    @Test
    public void postedNotificationsAreListedOpenedDeletedAndFiltered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, MAIL, "Mail");
        install(app, CHAT, "Chat");
        // This secure setting lists the enabled notification listeners. Putting the service's
        // flattened component name there marks it as enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationMonitorService.class).flattenToString());
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();

        MainActivity main = start().get();
        main.findViewById(R.id.bt_charge).performClick();
        QuickChargingActivity charging = follow(main, QuickChargingActivity.class).get();
        charging.findViewById(R.id.messages).performClick();
        idle(500);
        post(service, MAIL, 7, "tag-m", "New mail");
        post(service, CHAT, 8, null, "New chat");
        idle(0);
        ListView list = (ListView) charging.findViewById(R.id.notification_list);
        // The adapter holds one more entry than there are notifications, and the mail notification
        // sits at position 1.
        assertEquals(3, list.getAdapter().getCount());
        View mailRow = row(list, 1);
        assertEquals("New mail", ((TextView) mailRow.findViewById(R.id.notification_title)).getText().toString());

        mailRow.findViewById(R.id.notification_item).performClick();
        // Clicking the row starts an activity in the mail package, the launcher entry that install
        // registered.
        assertEquals(MAIL, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // The mail StatusBarNotification is captured before the delete, because the removal
        // callback below needs it.
        StatusBarNotification mail = service.getActiveNotifications()[0];
        mailRow.findViewById(R.id.delete_btn).performClick();
        idle(0);
        // The delete click leaves one active notification in the service. The list shrinks only
        // once onNotificationRemoved is delivered, which the test does by hand.
        assertEquals(1, service.getActiveNotifications().length);
        service.onNotificationRemoved(mail);
        idle(0);
        assertEquals(2, list.getAdapter().getCount());
        // After the removal, position 1 holds the remaining chat notification.
        assertEquals("New chat", ((TextView) row(list, 1).findViewById(R.id.notification_title)).getText().toString());

        // The filter grid's cells are built from its adapter and matched by label. Picking Chat
        // and confirming hides its notification, which leaves one adapter entry.
        charging.findViewById(R.id.notification_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.apps);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("Chat".equals(((TextView) cell.findViewById(R.id.app_name)).getText().toString())) {
                grid.performItemClick(cell, i, 0);
            }
        }
        dialog.findViewById(R.id.ok_button).performClick();
        idle(0);
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Returns a new row view built by the adapter, rather than a child of the ListView.
     */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static void post(NotificationMonitorService service, String pkg, int id, String tag, String title) {
        // The notification is added to the shadow's active list before onNotificationPosted. That
        // way getActiveNotifications already includes it when the callback runs.
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setContentTitle(title).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, tag, 10001, 0, 0, n,
                android.os.Process.myUserHandle(), System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
    }

    private static void install(Application app, String pkg, String label) throws Exception {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // nonLocalizedLabel gives the app the name the filter grid displays, which the test
        // matches against "Chat".
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).applicationInfo.nonLocalizedLabel = label;
        // A MAIN/LAUNCHER filter is registered for the activity, so the package counts as a
        // launchable app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }
}
