/*
 * Posts low-battery notifications for the service as one shared instance. It registers a
 * BatteryStateReceiver, which writes the level, charging state, preferences and notification
 * objects into this object's package-private fields and calls its methods. notification_centre and
 * notification_low only fill the current builder and report the event to the server; updateState
 * must follow to build and post it. Both notices use notification id 10003, so the later one
 * replaces the earlier, and closeNotification cancels either.
 */
package com.fentedex.battery.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import com.eightytechnology.battery.R;
import com.fentedex.battery.activity.BatterySaverActivity;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.model.database.SchedulePowerDao;
import com.fentedex.battery.service.PowerBatteryRemoteService;

public class LowBatteryNotifier {

    private static LowBatteryNotifier instance = null;
    boolean lowBatteryNotifyEnabled;
    boolean lowBatteryTickerEnabled;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    int batteryLevel;
    private Notification notification;
    /**
     * Created in a field initializer, so the receiver already holds this owner when the
     * constructor registers it.
     */
    private BatteryStateReceiver batteryStateReceiver = new BatteryStateReceiver(this);
    PowerBatteryRemoteService service;
    SharedPreferences preferences;
    SchedulePowerDao schedulePowerModeDao = null;
    boolean charging = false;


    private LowBatteryNotifier(PowerBatteryRemoteService service) {
        this.service = service;

        schedulePowerModeDao = (SchedulePowerDao) ItemDaoFactory.getInstance().createItemDao(8);

        IntentFilter ifi = new IntentFilter();
        ifi.addAction(Intent.ACTION_BATTERY_CHANGED);
        ifi.addAction(Intent.ACTION_BATTERY_LOW);
        // This action has no case in BatteryStateReceiver, so it reaches the default branch and is
        // ignored.
        ifi.addAction("com.lowBatteryNotifiManager.intent.action.ButtonClick");
        this.service.registerReceiver(batteryStateReceiver, ifi);
    }

    public static LowBatteryNotifier initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new LowBatteryNotifier(service);
            return instance;
        }
    }

    /**
     * The manager is set only after the first battery-changed broadcast, hence the null check.
     */
    public void closeNotification() {
        if (this.notificationManager != null) {
            this.notificationManager.cancel(10003);
        }
    }

    /**
     * Builds the custom-threshold notice: a yellow icon, the level shown in red through an HTML
     * font tag, and a tap that opens BatterySaverActivity with "from" set to "low_battery_custom".
     * It also reports "notification_low_battery_custom" to the server.
     */
    public void notification_centre() {
        new ServerReporter(service).sendNotificationInfoToServer("notification_low_battery_custom", "1");
        RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.low_battery);
        rv.setTextViewText(
                R.id.tv_remind,
                Html.fromHtml(new String(service.getString(R.string.low_battery_remain) + " <font color='red'>"
                        + batteryLevel + "%</font>")));
        rv.setTextViewText(R.id.tv_click, service.getString(R.string.low_battery_content2));
        rv.setTextViewText(R.id.tv_save, service.getText(R.string.consumption_save));


        rv.setImageViewResource(R.id.tv_image, R.drawable.low_power_yellow);

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            intent = new Intent(service, BatterySaverActivity.class);
        } else {
            intent = new Intent(service, BatterySaverActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "low_battery_custom");

        // Request codes 4 and 5 keep the two PendingIntents separate. Without them,
        // FLAG_UPDATE_CURRENT would overwrite one intent's "from" extra with the other's.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContent(rv);
        notificationBuilder.setSmallIcon(com.facebook.ads.R.drawable.abc_ab_share_pack_mtrl_alpha);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
    }

    /**
     * The system-low counterpart of notification_centre: it uses the low_battery_ticker text, a
     * red icon, request code 5, and reports "notification_low_battery_system".
     */
    public void notification_low() {
        new ServerReporter(service).sendNotificationInfoToServer("notification_low_battery_system", "1");
        RemoteViews rv = new RemoteViews(service.getPackageName(), R.layout.low_battery);
        rv.setTextViewText(
                R.id.tv_remind,
                Html.fromHtml(new String(service.getString(R.string.low_battery_ticker) + " <font color='red'>"
                        + batteryLevel + "%</font>")));
        rv.setTextViewText(R.id.tv_click, service.getString(R.string.low_battery_content2));
        rv.setTextViewText(R.id.tv_save, service.getText(R.string.consumption_save));


        rv.setImageViewResource(R.id.tv_image, R.drawable.low_power_red);

        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            intent = new Intent(service, BatterySaverActivity.class);
        } else {
            intent = new Intent(service, BatterySaverActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "low_battery_system");

        PendingIntent contentIntent = PendingIntent.getActivity(service, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContent(rv);
        notificationBuilder.setSmallIcon(com.facebook.ads.R.drawable.abc_ab_share_pack_mtrl_alpha);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(contentIntent);
    }

    public void unregister() {
        instance = null;
        try {
            service.unregisterReceiver(batteryStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a builder already filled by one of the two notification methods. The flags are
     * replaced with only FLAG_AUTO_CANCEL before the notice is posted under id 10003.
     */
    public void updateState() {
        notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notificationManager.notify(10003, notification);
    }

}
