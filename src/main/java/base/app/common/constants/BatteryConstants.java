package base.app.common.constants;

/**
 * Broadcast actions, the permission that the app's own broadcasts to its receivers carry, and
 * preferences file names shared by the screens and the background service.
 */
public class BatteryConstants {
    public static final String ACTION_SCHEDULE_POWER_ON = "com.fentedex.battery.ACTION_SCHEDULE_POWER_ON";
    public static final String ACTION_SCHEDULE_POWER_OFF = "com.fentedex.battery.ACTION_SCHEDULE_POWER_OFF";
    public static final String ACTION_SCHEDULE_TIME_ON = "com.fentedex.battery.ACTION_SCHEDULE_TIME_ON";
    public static final String ACTION_SCHEDULE_TIME_OFF = "com.fentedex.battery.ACTION_SCHEDULE_TIME_OFF";
    public static final String ACTION_SCHEDULE_REFRESH = "com.fentedex.battery.ACTION_SCHEDULE_REFRESH";
    public static final String ACTION_MODE_CHANGED = "com.fentedex.battery.ACTION_MODE_CHANGED";
    public static final String ACTION_SAVER_MODE_CHANGED = "com.fentedex.battery.ACTION_SAVER_MODE_CHANGED";
    public static final String PERMISSION_BROADCAST = "com.fentedex.battery.permission.BROADCAST";
    public static final String IF_OPEN_MAIN_ACTIVITY = "if_open_main_activity";
    public static final String SETTINGS_PREFS_NAME = "settings";
}
