/*
 * Lists power-saving modes held by a bound remote service and lets the user add, edit, delete and
 * apply them. onCreate registers a change receiver, seeds the custom-mode counter in the
 * "SaverModel" preferences and binds the service. Once connected, showModes loads the modes and
 * builds the adapter, so the dialogs and listeners only exist after the service does. Each change
 * is written through the service before the shared modes list is refreshed, and an enabled mode
 * also pushes its settings to the system through SystemSettings. The receiver copies enabled flags
 * back when the service announces a change.
 */
package com.fentedex.battery.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.BatteryServiceStub;
import com.fentedex.battery.IBatteryService;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.model.adapter.SaveModeAdapter;
import com.fentedex.battery.model.adapter.SaverModeDeleter;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.SystemSettings;
import com.fentedex.battery.view.dialog.SaverModeAddDialog;
import com.fentedex.battery.view.dialog.SaverModeAddListener;
import com.fentedex.battery.view.dialog.SaverModeApplyDialog;
import com.fentedex.battery.view.dialog.SaverModeApplyListener;
import com.fentedex.battery.view.dialog.SaverModeDialog;
import com.fentedex.battery.view.dialog.SaverModeEditListener;

import java.util.ArrayList;
import java.util.List;

import base.app.common.constants.BatteryConstants;

public class SaveModeActivity extends BaseActivity {
    private ListView listView = null;
    SaveModeAdapter adapter = null;
    /**
     * The same list object is handed to the adapter, so adding to or removing from it here and
     * then calling notifyDataSetChanged is what updates the screen; it is replaced on each
     * loadModes.
     */
    List modes = null;
    /**
     * The mode currently treated as enabled; set by loadModes, applyMode and the receiver, and
     * read by applyMode to switch the previous mode off.
     */
    SaverModeBean activeMode = null;
    /**
     * Stays null until onServiceConnected; every path that calls it runs after showModes, which
     * itself waits for the connection.
     */
    public IBatteryService service = null;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder b) {
            service = BatteryServiceStub.asInterface(b);
            // Runs on every connection, so a reconnect rebuilds the list and adapter from scratch.
            showModes();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("onServiceDisconnected", "onServiceDisconnected");
        }
    };

    /**
     * Must run after service is set, because loadModes queries it and the adapter receives it; the
     * add button is wired here for the same reason.
     */
    final void showModes() {
        loadModes();
        adapter = new SaveModeAdapter(SaveModeActivity.this, modes, service);
        adapter.setSaveModeDeleteListener(deleteListener);
        adapter.setSaveModeEditListener(editListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.notifyDataSetChanged();
        bindAddButton();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView adapter, View view, int location, long id) {
            SaverModeBean mode = (SaverModeBean) SaveModeActivity.this.adapter.getItem(location);
            // Rows whose recordId is -2 open no dialog. A disabled mode gets the apply dialog and
            // an enabled one gets SaverModeDialog, but both report back through applyListener with
            // the row position.
            if (mode.recordId != -2) {
                if (!mode.enabled) {
                    SaverModeApplyDialog applyDialog = new SaverModeApplyDialog(SaveModeActivity.this, mode, location);
                    applyDialog.setListener(applyListener);
                    applyDialog.show();
                } else {
                    SaverModeDialog modeDialog = new SaverModeDialog(SaveModeActivity.this, mode, location);
                    modeDialog.setListener(applyListener);
                    modeDialog.show();
                }
            }
        }
    };
    private SaverModeEditListener editListener = new SaverModeEditListener() {
        @Override
        public void editMode(SaverModeBean mode) {
            updateMode(mode);
        }
    };
    SaverModeAddListener addListener = new SaverModeAddListener() {

        @Override
        public void addMode(SaverModeBean mode) {
            SaveModeActivity.this.addMode(mode);
        }
    };

    SaverModeApplyListener applyListener = new SaverModeApplyListener() {

        @Override
        public void applyMode(SaverModeBean mode, int position) {
            SaveModeActivity.this.applyMode(mode, position);
        }
    };

    /**
     * If the service call throws, the exception is only printed and the mode is still shown,
     * keeping whatever recordId it already had.
     */
    final void addMode(SaverModeBean mode) {
        try {
            mode.recordId = service.addSaverMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modes.add(mode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Enables one mode and disables the rest in memory, persists the old and new active modes,
     * then pushes the mode's settings to the system.
     */
    final void applyMode(SaverModeBean mode, int position) {
        mode.enabled = true;
        // Matching is by recordId, so any entry with the same id as mode keeps its flag.
        for (int i = 0; i < modes.size(); i++) {
            if (((SaverModeBean) modes.get(i)).recordId == mode.recordId) {
                continue;
            }
            ((SaverModeBean) modes.get(i)).enabled = false;
        }
        // Only the previous activeMode is written back as disabled; other entries cleared by the
        // loop change in memory only.
        if (activeMode != null && activeMode != mode) {
            activeMode.enabled = false;
            updateMode(activeMode);
        }
        activeMode = mode;
        updateMode(activeMode);
        adapter.notifyDataSetChanged();
        // A brightness of 0 selects automatic brightness; otherwise the percentage is scaled to
        // 0..255 with integer division, e.g. 40 gives 40*255/100 = 102.
        if (mode.screenBrightness == 0) {
            SystemSettings.startAutoBrightness(SaveModeActivity.this);
        } else {
            SystemSettings.stopAutoBrightness(SaveModeActivity.this);
            SystemSettings.GetLightness(SaveModeActivity.this);
            SystemSettings.SetLightness(SaveModeActivity.this, mode.screenBrightness * 255 / 100);
        }
        // 30 seconds becomes 30000 ms.
        SystemSettings.setScreenOffTimeout(SaveModeActivity.this, mode.screenTimeoutSec * 1000);
        // The second flag passed is the inverse of the current ring status.
        SystemSettings.setVibrate(SaveModeActivity.this, mode.vibrateOn, !SystemSettings.getRingStatus(SaveModeActivity.this));
        SystemSettings.setWifiData(SaveModeActivity.this, mode.wifiOn);
        // Mobile data is only switched on SDK 19 and below; on newer versions dataOn is stored but
        // not applied.
        if (Build.VERSION.SDK_INT <= 19) {
            SystemSettings.setMobileData(SaveModeActivity.this, mode.dataOn);
        }
        SystemSettings.setBluetooth(mode.bluetoothOn);
        SystemSettings.setAutoSync(mode.syncOn);
        SystemSettings.setHapticFeedback(SaveModeActivity.this, mode.hapticOn);
    }

    private void bindAddButton() {
        // 添加新的模式
        findViewById(R.id.add_mode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter defaults to 1 and is appended to the customize_mode text, so a count
                // of 3 names the mode with that text followed by 3.
                SharedPreferences sharedPreferences = getSharedPreferences("SaverModel", Context.MODE_PRIVATE);
                int num = sharedPreferences.getInt("num", 1);
                SaverModeBean newMode = new SaverModeBean();
                newMode.name = getString(R.string.customize_mode) + num;
                // Brightness 0 means automatic under applyMode; sortOrder 2 differs from the
                // default mode's 1, and the mode starts disabled. It is only stored if the dialog
                // calls addListener.
                newMode.screenBrightness = 0;
                newMode.sortOrder = 2;
                newMode.screenTimeoutSec = 30;
                newMode.vibrateOn = false;
                newMode.wifiOn = true;
                newMode.dataOn = false;
                newMode.bluetoothOn = false;
                newMode.syncOn = false;
                newMode.hapticOn = false;
                newMode.enabled = false;
                SaverModeAddDialog addDialog = new SaverModeAddDialog(SaveModeActivity.this, newMode);
                addDialog.setListener(addListener);
                addDialog.show();
            }
        });
    }

    /**
     * Deletes through the service, then removes the mode from the shared list by equality.
     * Dropping to exactly four modes resets the naming counter to 1. Every delete also clears
     * "under_position" and "exceed_position" from the settings preferences.
     */
    final void deleteMode(SaverModeBean mode) {
        try {
            service.deleteSaverMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        modes.remove(mode);
        adapter.notifyDataSetChanged();
        if (modes.size() == 4) {
            SharedPreferences sharedPreferences = getSharedPreferences("SaverModel", Context.MODE_PRIVATE);
            int num = sharedPreferences.getInt("num", 1);
            Editor editor = getSharedPreferences("SaverModel", Context.MODE_PRIVATE).edit();
            editor.putInt("num", 1);
            editor.commit();
        }
        Editor editor = getSharedPreferences(BatteryConstants.SETTINGS_PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        editor.remove("under_position");
        editor.remove("exceed_position");
        editor.commit();
    }

    private SaverModeDeleter deleteListener = new SaverModeDeleter() {

        @Override
        public void deleteMode(SaverModeBean mode) {
            SaveModeActivity.this.deleteMode(mode);
        }
    };

    /**
     * A null service result leaves modes empty and adds no default. Otherwise the first enabled
     * stored mode becomes activeMode, and fewer than four stored modes adds an enabled default
     * mode that replaces it as activeMode.
     */
    private void loadModes() {
        modes = new ArrayList<SaverModeBean>();
        List previousModes = queryAllModes();
        if (previousModes != null) {
            modes.addAll(previousModes);
            for (SaverModeBean mode : (List<SaverModeBean>) previousModes) {
                if (mode.enabled) {
                    activeMode = mode;
                    break;
                }
            }
            if (previousModes.size() < 4) {
                SaverModeBean defaultMode = new SaverModeBean();
                defaultMode.recordId = -1;
                defaultMode.sortOrder = 1;
                defaultMode.name = "Default Mode";
                defaultMode.description = "";
                // Converts the timeout from milliseconds, e.g. 60000 becomes 60.
                defaultMode.screenTimeoutSec = SystemSettings.getScreenOffTimeout(this) / 1000;
                // Maps the system level to a percentage: automatic or at most 0 gives 0, at least
                // 255 gives 100, otherwise value*100/255, e.g. 128 gives 50.
                if (SystemSettings.isAutoBrightness(this)) {
                    defaultMode.screenBrightness = 0;
                } else if (SystemSettings.GetLightness(this) >= 255) {
                    defaultMode.screenBrightness = 100;
                } else if (SystemSettings.GetLightness(this) <= 0) {
                    defaultMode.screenBrightness = 0;
                } else {
                    defaultMode.screenBrightness = SystemSettings.GetLightness(this) * 100 / 255;
                }
                defaultMode.bluetoothOn = SystemSettings.getBluetoothStatus();
                // Wi-Fi counts as on only when the state value is 3, and haptic feedback only when
                // the setting reads 1.
                defaultMode.wifiOn = SystemSettings.getWifiState(this) == 3;
                defaultMode.dataOn = SystemSettings.getMobileDataState(this, null);
                defaultMode.hapticOn = SystemSettings.getHapticFeedback(this) == 1;
                defaultMode.syncOn = SystemSettings.getAutoSync();
                defaultMode.vibrateOn = SystemSettings.getVibrate(this);
                defaultMode.enabled = true;
                try {
                    // A failed insert leaves the default mode with recordId -1.
                    defaultMode.recordId = service.addSaverMode(defaultMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activeMode = defaultMode;
                modes.add(defaultMode);
            }
            // modes is a separate ArrayList holding the same beans, so clearing the returned list
            // leaves the screen data intact.
            previousModes.clear();
        }

    }

    /**
     * Persists the mode and refreshes the list. Only an enabled mode re-applies the same system
     * settings as applyMode; a disabled one is just saved.
     */
    final void updateMode(SaverModeBean mode) {
        try {
            service.updateSaverMode(mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        if (mode.enabled) {
            if (mode.screenBrightness == 0) {
                SystemSettings.startAutoBrightness(SaveModeActivity.this);
            } else {
                SystemSettings.stopAutoBrightness(SaveModeActivity.this);
                SystemSettings.SetLightness(SaveModeActivity.this, mode.screenBrightness * 255 / 100);
            }
            SystemSettings.setScreenOffTimeout(SaveModeActivity.this, mode.screenTimeoutSec * 1000);
            SystemSettings.setVibrate(SaveModeActivity.this, mode.vibrateOn, !SystemSettings.getRingStatus(this));
            SystemSettings.setWifiData(SaveModeActivity.this, mode.wifiOn);
            if (Build.VERSION.SDK_INT <= 19) {
                SystemSettings.setMobileData(SaveModeActivity.this, mode.dataOn);
            }
            SystemSettings.setBluetooth(mode.bluetoothOn);
            SystemSettings.setAutoSync(mode.syncOn);
            SystemSettings.setHapticFeedback(SaveModeActivity.this, mode.hapticOn);
        }
    }

    /**
     * Returns null when the remote call fails, and callers must check for it. Only RemoteException
     * is caught, so other exceptions reach the caller.
     */
    final List queryAllModes() {
        List results = null;
        try {
            results = service.findAllSaverMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return results;
        }
        return results;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver_mode);
        findViewById(R.id.saver_mode_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listView = (ListView) findViewById(R.id.list);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BatteryConstants.ACTION_SAVER_MODE_CHANGED);
        // Registered before the service is bound, so a broadcast can arrive before the adapter
        // exists; the receiver guards against that.
        registerReceiver(modeReceiver, intentFilter);
        // 首次使用时初始化自定义模式编号
        SharedPreferences sharedPreferences = getSharedPreferences("SaverModel", Context.MODE_PRIVATE);
        // The "boolean" flag is false only before the first launch, when the counter is seeded to
        // 1 and the flag is set, so later launches keep the stored counter.
        boolean isFirstuse = sharedPreferences.getBoolean("boolean", false);
        if (!isFirstuse) {
            Editor editor = sharedPreferences.edit();
            editor.putInt("num", 1);
            editor.putBoolean("boolean", true);
            editor.commit();
        }
        // Binding completes asynchronously in onServiceConnected, which is where loading starts.
        bindService(new Intent(this, PowerBatteryRemoteService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private BroadcastReceiver modeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action delivered to this receiver is ignored.
            if (intent.getAction().equals(BatteryConstants.ACTION_SAVER_MODE_CHANGED)) {
                // The adapter is built last, after the service and the modes list.
                if (adapter == null) {
                    return;
                }
                List newModes = queryAllModes();
                if (newModes == null) {
                    return;
                }
                // Flags are copied by position, so the service must return modes in the same order
                // as the list; entries past its end are ignored. The last enabled entry becomes activeMode.
                for (int i = 0; i < newModes.size() && i < modes.size(); i++) {
                    ((SaverModeBean) modes.get(i)).enabled = ((SaverModeBean) newModes.get(i)).enabled;
                    if (((SaverModeBean) modes.get(i)).enabled) {
                        activeMode = (SaverModeBean) modes.get(i);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Unbinds and unregisters to pair with the calls made in onCreate. Clearing modes also empties
     * the list the adapter was using.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        adapter = null;
        if (modes != null) {
            modes.clear();
        }
        unbindService(serviceConnection);
        unregisterReceiver(modeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
