/*
 * Keeps a background link to PowerBatteryRemoteService and forwards settings and stat requests to
 * it, while copying values from permission-guarded broadcasts into local shared preferences.
 * onCreate binds the remote service, registers the broadcast receiver and subscribes to EventBus,
 * and onDestroy undoes these steps. The shared remoteService field is set when the connection
 * comes up and cleared when it drops. Each forwarding path checks it for null and does nothing
 * while it is null. To make up for events missed while unbound, onServiceConnected replays the
 * language, any pending stat uploads, the stored battery capacity and the referrer parameters.
 */
package com.fentedex.battery.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;

import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.data.bean.ToggleConfig;
import com.fentedex.battery.data.bean.LanguageCode;
import com.fentedex.battery.event.bean.NotificationRefreshEvent;
import com.fentedex.battery.data.bean.FlagConfig;
import com.fentedex.battery.event.bean.BaseStatEvent;
import com.fentedex.battery.event.bean.MainStatEvent;
import com.fentedex.battery.event.bean.ReferrerEvent;
import com.fentedex.battery.data.bean.OptionSwitch;
import com.fentedex.battery.data.bean.TypeBean;
import com.fentedex.battery.data.bean.StateSwitch;
import com.fentedex.battery.data.bean.SwitchConfig;
import com.fentedex.battery.data.bean.TextBean;
import com.fentedex.battery.background.ActionMonitor;
import com.fentedex.battery.background.BatteryReceiverManager;
import com.fentedex.battery.background.LocalServiceReceiver;
import com.fentedex.battery.util.SharedPrefsProvider;

import base.app.common.constants.BatteryConstants;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LocalService extends Service {
    private LocalServiceReceiver appObserver = null;
    private BatteryReceiverManager batteryObserver = null;
    private ActionMonitor monitor = null;

    /**
     * Proxy to the remote service; it is null until onServiceConnected runs and again after
     * onServiceDisconnected, and every caller skips its remote call while it is null.
     */
    IBatteryService remoteService;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The replay block below runs only when a proxy was obtained from the binder.
            remoteService = BatteryServiceStub.asInterface(service);
            if (remoteService != null) {
                try {
                    // The language is resolved through getLanguageCode, which may also persist a
                    // language choice the first time it runs.
                    String lang = getLanguageCode();
                    remoteService.updateLanguage(lang);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // This tests whether the key exists, not its value. The BaseStatEvent handler
                // writes the key and the base_stat broadcast removes it, so every reconnect
                // between those two points sends the base data again.
                if (SharedPrefsProvider.getLocalStatShared(LocalService.this).contains("base_has_send")) {
                    try {
                        remoteService.sendBaseData();
                    } catch (RemoteException e) {

                        e.printStackTrace();
                    }
                }
                // The same presence test applies to main data. The key is written by the
                // MainStatEvent handler and removed by the main_stat broadcast.
                if (SharedPrefsProvider.getLocalStatShared(LocalService.this).contains("main_has_send")) {
                    try {
                        remoteService.sendMainData();
                    } catch (RemoteException e) {

                        e.printStackTrace();
                    }
                }

                // The catch is broad, so a failure here, such as a ClassCastException from
                // getString on a non-String value, does not stop the referrer step that follows.
                try {
                    SharedPreferences settingPrefs = SharedPrefsProvider.getLocalStatShared(LocalService.this);
                    if (settingPrefs.contains("battery_capacity")) {
                        String battreyParam = settingPrefs.getString("battery_capacity", "");
                        remoteService.setBatteryCapacity(battreyParam);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    SharedPreferences settingPrefs = SharedPrefsProvider.getLocalStatShared(LocalService.this);
                    // Only the presence of channel gates this step; a missing referrer or sub_ch
                    // is sent as an empty string.
                    if (settingPrefs.contains("channel")) {
                        String channel = settingPrefs.getString("channel", "");
                        String referrer = settingPrefs.getString("referrer", "");
                        String sub_ch = settingPrefs.getString("sub_ch", "");
                        remoteService.setReferrerPramas(channel, referrer, sub_ch);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After disconnect every forwarding method becomes a no-op. Because the binding used
            // BIND_AUTO_CREATE, the system reconnects when the remote service comes back, and the
            // replay in onServiceConnected then runs again.
            remoteService = null;
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The average power is fetched over IPC and stored as text. For example, 850.0 is
            // stored as "850.0".
            if ("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED".equals(action)) {
                if (remoteService != null) {
                    try {
                        double averPower = remoteService.getAverMilliPower();
                        SharedPrefsProvider.getLocalStatShared(LocalService.this).edit().putString("last_power", String.valueOf(averPower)).commit();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // Ends the whole process at once; no further lifecycle callbacks run.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if ("com.fentedex.battery.base_stat".equals(action)) {
                // Removing the key stops base data from being re-sent on later connections.
                SharedPrefsProvider.getLocalStatShared(LocalService.this).edit().remove("base_has_send").commit();
            } else if ("com.fentedex.battery.main_stat".equals(action)) {
                SharedPrefsProvider.getLocalStatShared(LocalService.this).edit().remove("main_has_send").commit();
            } else if ("syn_isfinish_action".equals(action)) {
                // These are two separate commits. If the extras are missing, false and 0 are
                // stored.
                SharedPrefsProvider.getLocalStatShared(context).edit().putBoolean("trickle_is_finish", intent.getBooleanExtra("isfinish_extra", false)).commit();
                SharedPrefsProvider.getLocalStatShared(context).edit().putLong("trickle_finish_time", intent.getLongExtra("finish_time_extra", 0)).commit();
            } else if ("update_countdown_action".equals(action)) {
                // The value 15 is stored when the intent carries no countdown extra.
                SharedPrefsProvider.getLocalStatShared(context).edit().putInt("trickle_TIME", intent.getIntExtra("countdown_extra", 15)).commit();
            } else if ("get_ad_list_complement".equals(action)) {
                String adList = intent.getStringExtra("ad_list");
                // A missing extra gives null, and putString with null removes the key instead of
                // storing a value.
                SharedPrefsProvider.getLocalStatShared(context).edit().putString("ad_list", adList).commit();
            } else if ("sync_location".equals(action)) {
                String locationAddress = intent.getStringExtra("location_address");
                SharedPrefsProvider.getLocalStatShared(context).edit().putString("location_address", locationAddress).commit();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused. Other components reach this service only through broadcasts and
        // EventBus.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        monitor = ActionMonitor.initInstance(this);
        // The connection arrives asynchronously, so the receiver and EventBus handlers below can
        // run before remoteService is set.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, BIND_AUTO_CREATE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fentedex.battery.ACTION_BATTERY_POWER_CHANGED");
        intentFilter.addAction("com.fentedex.battery.base_stat");
        intentFilter.addAction("com.fentedex.battery.main_stat");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction("syn_isfinish_action");
        intentFilter.addAction("update_countdown_action");
        intentFilter.addAction("get_ad_list_complement");
        intentFilter.addAction("sync_location");
        // Only broadcasters holding BatteryConstants.PERMISSION_BROADCAST are delivered to this
        // receiver.
        registerReceiver(receiver, intentFilter, BatteryConstants.PERMISSION_BROADCAST, null);

        // The guard is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ((PBApplication) getApplication()).getBatteryCapacityAsync();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops new async events from reaching a service that is being torn
        // down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        unregisterReceiver(receiver);
        // Unbinding releases this service's binding to the remote service.
        unbindService(serviceConnection);
        if (appObserver != null) {
            appObserver.unregister();
        }
        if (batteryObserver != null) {
            batteryObserver.unregister();
        }
        if (monitor != null) {
            monitor.unregister();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls onEventAsync methods on a background thread and picks the one whose parameter
     * type matches the posted event, so remote calls here do not block the poster.
     */
    public void onEventAsync(ToggleConfig event) {
        try {
            if (remoteService != null) {
                remoteService.setChargeCompleteNotificationVoice(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(OptionSwitch event) {
        try {
            if (remoteService != null) {
                remoteService.setBoostChargingSwitcher(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored lion_language value is matched by substring in a fixed order, and the first hit
     * wins. For example, "zh_TW" gives "zh-TW", and "es_AR" gives "es" because "es" is tested
     * before "ar". A stored value that matches nothing gives "en".
     */
    final String getLanguageCode() {
        SharedPreferences settingShar = SharedPrefsProvider.getLocalSettingShared(this);
        String languageCode = "en";
        if (settingShar.contains("lion_language")) {
            String lio_la = settingShar.getString("lion_language", "DEFAULT");
            if (lio_la.contains("zh")) {
                languageCode = "zh-TW";
            } else if (lio_la.contains("de")) {
                languageCode = "de";
            } else if (lio_la.contains("pt")) {
                languageCode = "pt";
            } else if (lio_la.contains("ja")) {
                languageCode = "ja";
            } else if (lio_la.contains("ru")) {
                languageCode = "ru";
            } else if (lio_la.contains("th")) {
                languageCode = "th";
            } else if (lio_la.contains("es")) {
                languageCode = "es";
            } else if (lio_la.contains("fr")) {
                languageCode = "fr";
            } else if (lio_la.contains("ar")) {
                languageCode = "ar";
            }
        } else {
            // Only the language part of the default locale is used. The result is saved to
            // lion_language, so later calls take the stored-value branch. For example, a device
            // language of "zh" returns "zh-TW" and stores "zh_TW".
            Locale locale = new Locale(Locale.getDefault().getLanguage());
            if (locale.getLanguage().contains("zh")) {
                languageCode = "zh-TW";
                settingShar.edit().putString("lion_language", "zh_TW").commit();
            } else if (locale.getLanguage().contains("de")) {
                languageCode = "de";
                settingShar.edit().putString("lion_language", "de").commit();
            } else if (locale.getLanguage().contains("pt")) {
                languageCode = "pt";
                settingShar.edit().putString("lion_language", "pt").commit();
            } else if (locale.getLanguage().contains("ja")) {
                languageCode = "ja";
                settingShar.edit().putString("lion_language", "ja").commit();
            } else if (locale.getLanguage().contains("ru")) {
                languageCode = "ru";
                settingShar.edit().putString("lion_language", "ru").commit();
            } else if (locale.getLanguage().contains("th")) {
                languageCode = "th";
                settingShar.edit().putString("lion_language", "th").commit();
            } else if (locale.getLanguage().contains("es")) {
                languageCode = "es";
                settingShar.edit().putString("lion_language", "es").commit();
            } else if (locale.getLanguage().contains("fr")) {
                languageCode = "fr";
                settingShar.edit().putString("lion_language", "fr").commit();
            } else if (locale.getLanguage().contains("ar")) {
                languageCode = "ar";
                settingShar.edit().putString("lion_language", "ar").commit();
            } else {
                languageCode = "en";
                settingShar.edit().putString("lion_language", "en").commit();
            }
        }
        return languageCode;
    }

    /**
     * The event's code goes to the remote service unchanged, without the mapping in
     * getLanguageCode.
     */
    public void onEventAsync(LanguageCode event) {
        try {
            if (remoteService != null) {
                remoteService.updateLanguage(event.code);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(SwitchConfig event) {
        try {
            if (remoteService != null) {
                remoteService.setAPPUargeNotification(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(FlagConfig event) {
        try {
            if (remoteService != null) {
                remoteService.setNotificationSwitcher(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void onEventAsync(StateSwitch event) {
        try {
            if (remoteService != null) {
                remoteService.setTimeFormat(event.isSwitcher());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * This is the live counterpart of the battery_capacity replay in onServiceConnected.
     */
    public void onEventAsync(TextBean event) {
        try {
            if (remoteService != null) {
                remoteService.setBatteryCapacity(event.text);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void onEventAsync(TypeBean event) {
        try {
            if (remoteService != null) {
                remoteService.setTemperatureUnit(event.getType());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * No payload is sent; the event only asks the remote service to refresh its notification.
     */
    public void onEventAsync(NotificationRefreshEvent event) {
        try {
            if (remoteService != null) {
                remoteService.notificationRefresh();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public void onEventAsync(BaseStatEvent event) {
        // The value written is false, but onServiceConnected tests only whether the key exists.
        // Base data is therefore still re-sent on reconnect until the base_stat broadcast removes
        // the key.
        SharedPrefsProvider.getLocalStatShared(this).edit().putBoolean("base_has_send", false).commit();
        try {
            if (remoteService != null) {
                remoteService.sendBaseData();
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }


    public void onEventAsync(MainStatEvent event) {
        // The flag is written before the send, so it persists even if the remote call fails or is
        // skipped. The next connection then retries.
        SharedPrefsProvider.getLocalStatShared(this).edit().putBoolean("main_has_send", true).commit();
        try {
            if (remoteService != null) {
                remoteService.sendMainData();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * The event's contents are ignored; the parameters are re-read from preferences, with a
     * missing key sent as an empty string.
     */
    public void onEventAsync(ReferrerEvent event) {
        try {
            if (remoteService != null) {
                SharedPreferences settingPrefs = SharedPrefsProvider.getLocalStatShared(this);
                String channel = settingPrefs.getString("channel", "");
                String referrer = settingPrefs.getString("referrer", "");
                String sub_ch = settingPrefs.getString("sub_ch", "");
                remoteService.setReferrerPramas(channel, referrer, sub_ch);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
