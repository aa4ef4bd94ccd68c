/*
 * Fragment that lists the notifications NotificationMonitorService holds, with a settings row
 * always first, and talks to the service only by broadcasts. ACTION_LIST_NOTIFICATION asks for a
 * fresh list, the completion broadcast reaches RefreshReceiver, and ACTION_DELETE_ALL_NOTIFICATION
 * clears them. The adapter and refresh share one items list, which refresh rebuilds in place. init
 * must run before onCreate, because onCreate registers the receiver on the context init stores.
 * The filter dialog gets this fragment as its SortListener.
 */
package com.fentedex.battery.activity.center;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.IconItemBean;
import com.fentedex.battery.bean.NotificationInfo;
import com.fentedex.battery.model.adapter.NotificationAdapter;
import com.fentedex.battery.service.NotificationMonitorService;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.view.dialog.NotificationSettingDialog;
import com.fentedex.battery.view.dialog.SortListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The notifications page of the charging screen: the notification-access row, then the
 * notifications NotificationMonitorService collected. It asks the service for the list when
 * shown and reloads whenever the service reports a new one; the filter opens
 * NotificationSettingDialog, clear all removes every clearable notification.
 */
public class NotificationAccessHelper extends Fragment implements SortListener {
    private Context context;
    private BackNavigator backNavigator;
    private NotificationAdapter adapter;
    /**
     * Backing list shared with the adapter; refresh clears and refills this same object rather
     * than replacing it, so the adapter keeps seeing it.
     */
    private List items = new ArrayList();
    private final RefreshReceiver refreshReceiver = new RefreshReceiver(this);

    /**
     * True when the user has granted this app notification access.
     */
    public static boolean isEnabled(Context context) {
        // The secure setting holds flattened component names joined by ':', and null means no
        // listener is enabled. Each entry is unflattened and compared with this app's service
        // component, so only an exact component match counts.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (listeners == null) {
            return false;
        }
        ComponentName self = new ComponentName(context, NotificationMonitorService.class);
        for (String name : listeners.split(":")) {
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public void init(Context context, BackNavigator backNavigator) {
        this.context = context;
        this.backNavigator = backNavigator;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver spans the whole fragment
        // life, not only the time the view exists.
        context.registerReceiver(refreshReceiver, new IntentFilter("com.fentedex.battery.ACTION_GET_NOTIFICATION_COMPLETE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_access, null);
        adapter = new NotificationAdapter(context, items);
        ((ListView) rootView.findViewById(R.id.notification_list)).setAdapter(adapter);
        rootView.findViewById(R.id.notification_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backNavigator.goBack();
            }
        });
        rootView.findViewById(R.id.notification_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
        rootView.findViewById(R.id.notification_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent("com.fentedex.battery.ACTION_DELETE_ALL_NOTIFICATION"));
            }
        });
        // Fills the list at once from the service's current notifications, before any reply to a
        // request arrives.
        refresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        // refresh first shows what the service already holds; the broadcast then asks it for a new
        // list, which arrives later through the completion broadcast.
        context.sendBroadcast(new Intent("com.fentedex.battery.ACTION_LIST_NOTIFICATION"));
    }

    @Override
    public void onDestroy() {
        cancelBroadcastReceiver();
        super.onDestroy();
    }

    /**
     * A second unregister throws, and that is caught here, so calling this before onDestroy leaves
     * onDestroy's own call silent.
     */
    public void cancelBroadcastReceiver() {
        try {
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * No ad is loaded on this page.
     */
    public void updateAD() {
    }

    public void animationSettingsIcon() {
        // The adapter exists only after onCreateView, so a call before that does nothing.
        if (adapter != null) {
            adapter.iconAnimation();
        }
    }

    final void refresh() {
        // Before onCreateView there is no adapter; the list is then built when the view is first
        // created.
        if (adapter == null) {
            return;
        }
        items.clear();
        // Row 0 is always the notification-access settings entry, so the list is never empty even
        // with no notifications; two notifications give three items.
        NotificationInfo settings = new NotificationInfo();
        settings.setIsSettings(true);
        items.add(settings);
        for (Object o : NotificationMonitorService.notifications) {
            StatusBarNotification sbn = (StatusBarNotification) o;
            Bundle extras = sbn.getNotification().extras;
            NotificationInfo info = new NotificationInfo();
            info.setNotification(sbn);
            info.setPackageName(sbn.getPackageName());
            info.setNotificationTitle(extras.getString("android.title"));
            info.setNotificationContent(String.valueOf(extras.getCharSequence("android.text")));
            info.setNotificationIcon(sbn.getNotification().largeIcon);
            info.setPendingIntent(sbn.getNotification().contentIntent);
            info.setIsClearable(sbn.isClearable());
            items.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Launcher apps, with those in "notification_filter_app" selected.
     */
    private void showFilterDialog() {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Filtered packages are kept as one comma-separated string, e.g. "a.b,c.d" gives two
        // entries, matched by exact package name.
        List filtered = Arrays.asList(SharedPrefsProvider.getLocalSettingShared(context).getString("notification_filter_app", "").split(","));
        List apps = new ArrayList();
        List selectedApps = new ArrayList();
        Set<String> seen = new HashSet<String>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            // A package with several launcher activities appears once per activity in the query;
            // the set keeps only its first entry.
            if (!seen.add(packageName)) {
                continue;
            }
            IconItemBean item = new IconItemBean();
            item.packageName = packageName;
            item.label = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
            item.icon = resolveInfo.loadIcon(pm);
            item.selected = filtered.contains(packageName);
            apps.add(item);
            if (item.selected) {
                // selectedApps holds the same objects as apps, not copies, for the dialog's
                // preselection.
                selectedApps.add(item);
            }
        }
        new NotificationSettingDialog(context, apps, selectedApps, this).show();
    }

    /**
     * The filter changed: the service filters its notifications again and reports the new list.
     */
    @Override
    public void sortApp() {
        context.sendBroadcast(new Intent("com.fentedex.battery.ACTION_LIST_NOTIFICATION"));
    }
}
