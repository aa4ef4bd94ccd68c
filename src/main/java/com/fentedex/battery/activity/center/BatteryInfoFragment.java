/*
 * Shows the battery's health, temperature, full capacity, current capacity, voltage and technology
 * as a six-row list. onCreate builds a BroadcastReceiver, onViewCreated finds the ListView, and
 * onActivityCreated attaches the adapter and registers the receiver, so the receiver and the list
 * exist before registration. Each battery broadcast parses its extras into this fragment's fields
 * and writes remaining capacity and voltage into the hosting DetailsActivity. It then posts a
 * BatteryInfoChangedEvent and rebuilds the rows through refreshItems. onDestroy unregisters the
 * receiver.
 */
package com.fentedex.battery.activity.center;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.bus.event.BatteryInfoChangedEvent;
import com.fentedex.battery.activity.DetailsActivity;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.model.adapter.DeviceItemAdapter;
import com.fentedex.battery.util.SystemSettings;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoFragment extends Fragment {

    PBApplication app;
    private ListView infoList;
    /**
     * refreshItems clears and refills this same list object, which was handed to the adapter, and
     * then notifies the adapter instead of creating a new one.
     */
    private List items = new ArrayList();
    private DeviceItemAdapter adapter;

    /**
     * Voltage in volts, derived in the receiver and copied into DetailsActivity.voltage on each
     * battery broadcast.
     */
    double voltage = 0;
    String voltageText = "";
    String temperatureText = "";
    /**
     * Remaining charge in mAh, rounded down to a multiple of 10 in the receiver.
     */
    double currentCapacity = 0;
    int healthStatus = 0;
    String technology = "";
    int batteryStatus = -1;
    int bluetoothState = -1;
    /**
     * Read once in onCreate and used by the receiver to turn the charge percentage into mAh.
     */
    double designCapacity = 0;
    /**
     * Actions are added in onActivityCreated, just before the receiver is registered with this
     * filter.
     */
    private IntentFilter filter = new IntentFilter();

    /**
     * Any code outside the listed constants, including the 0 used when the health extra is
     * missing, falls to the unknown text. getString needs the fragment to be attached to its
     * activity.
     */
    private String healthStatusText(int status) {
        String txt = "";

        switch (status) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                txt = getString(R.string.battery_health_status_unknown);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                txt = getString(R.string.battery_health_status_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                txt = getString(R.string.battery_health_status_over_heat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                txt = getString(R.string.battery_health_status_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                txt = getString(R.string.battery_health_status_over_voltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                txt = getString(R.string.battery_health_status_unspecified);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                txt = getString(R.string.battery_health_status_cold);
                break;

            default:
                txt = getString(R.string.battery_health_status_unknown);
                break;
        }
        return txt;
    }

    /**
     * Rows are always added in this order: health, temperature, full capacity, current capacity,
     * voltage, technology. Each row's value is a fixed id (0 to 5) that does not follow display
     * order; for example, temperature is 3 but is shown second. The full-capacity row re-reads
     * SystemSettings on each call rather than using designCapacity. The adapter is null until
     * onActivityCreated has run with a live activity, so the notify is skipped before then.
     */
    final void refreshItems() {
        items.clear();
        DetailItemBean e;

        e = new DetailItemBean();
        e.name = getString(R.string.activity_detail_item_info_status);
        e.description = healthStatusText(healthStatus);
        e.value = 0;
        e.iconResId = R.drawable.health;

        items.add(e);
        e = new DetailItemBean();

        e.name = getString(R.string.activity_detail_item_info_temperature);
        e.value = 3;
        e.description = temperatureText;
        e.iconResId = R.drawable.temperture;
        items.add(e);

        e = new DetailItemBean();
        e.name = getString(R.string.activity_detail_item_info_full);
        e.value = 1;
        // The long cast drops any fraction; for example, a capacity of 3000.7 is shown as
        // "3000mAh".
        e.description = (long) SystemSettings.getBatteryCapacity(app) + "mAh";
        e.iconResId = R.drawable.max_capacity;

        items.add(e);

        e = new DetailItemBean();
        e.name = getString(R.string.activity_detail_item_info_current);
        e.value = 2;
        e.description = (long) currentCapacity + "mAh";
        e.iconResId = com.facebook.ads.R.drawable.abc_scrubber_control_to_pressed_mtrl_000;

        items.add(e);

        e = new DetailItemBean();
        e.name = getString(R.string.activity_detail_item_info_voltage);
        e.value = 4;
        e.description = voltageText;
        e.iconResId = R.drawable.voltage;
        items.add(e);

        e = new DetailItemBean();
        e.name = getString(R.string.activity_detail_item_info_technology);
        e.value = 5;
        e.description = technology;
        e.iconResId = R.drawable.technology;
        items.add(e);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * The index is stored in the arguments bundle under "index", which Android keeps when it
     * recreates the fragment.
     */
    public static BatteryInfoFragment newInstance(int index) {
        BatteryInfoFragment f = new BatteryInfoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }

    /**
     * Built in onCreate, registered in onActivityCreated and unregistered in onDestroy; it stays
     * null if onCreate found no live activity.
     */
    private BroadcastReceiver receiver;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the battery action is added here, so the receiver's Bluetooth branches run only if
        // those actions are also added to this filter.
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // If the activity is missing or finishing, neither the adapter nor the receiver is set up,
        // and refreshItems then skips its notify.
        if (getActivity() != null && !getActivity().isFinishing()) {
            adapter = new DeviceItemAdapter(getActivity(), items);
            // infoList was found in onViewCreated, which runs before onActivityCreated.
            infoList.setAdapter(adapter);
            getActivity().registerReceiver(receiver, filter);
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && !getActivity().isFinishing()) {
            app = ((PBApplication) getActivity().getApplication());

            // The receiver below reads app and designCapacity, so both are set first.
            designCapacity = SystemSettings.getBatteryCapacity(app);
            // Receiver

            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);
                        int v = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                        // Raw values of 1000 or more are shown as volts, for example 4215 becomes
                        // "4.2V". Values from 10 to 999 are shown unscaled as millivolts, for
                        // example 420 becomes "420.0mV". Values below 10 are taken as volts, for
                        // example 4 becomes "4.0V". String.format uses the default locale, so the
                        // decimal mark may be a comma.
                        if (v < 1000) {
                            if (v < 10) {
                                voltageText = String.format("%.1fV", (double) v / 1.0);
                            } else {
                                voltageText = String.format("%.1fmV", (double) v / 1.0);
                            }

                        } else {
                            voltageText = String.format("%.1fV", (double) v / 1000.0);
                        }

                        // The numeric value scales the middle band differently from the text: 420
                        // gives 4.2 here but "420.0mV" above. Values of 1000 or more, such as
                        // 4215, give 4.215.
                        if (v < 1000) {

                            if (v < 10) {
                                voltage = (double) v / 1.0;
                            } else {
                                voltage = (double) v / 100.0;
                            }

                        } else {
                            voltage = (double) v / 1000.0;
                        }
                        // The temperature extra is in tenths of a degree Celsius. A missing extra,
                        // zero or any negative reading is shown as N/A.
                        int t = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                        // The loop divides by ten until the value is at most 100: 315 becomes 31,
                        // and 1234 becomes 123 and then 12. A value of 100 or below, such as 95,
                        // is kept as whole degrees.
                        if (t > 0) {
                            // Scale the reported value down to whole degrees
                            while (t > 100) {
                                t = (int) ((double) t / 10.0);
                            }
                            if (app.isCelsiusLocal()) {
                                temperatureText = t + "°C";
                            } else {
                                // The converted value is truncated to an int before the unit is
                                // appended.
                                temperatureText = (int) SystemSettings.temperatureConvert2Fahrenheit(t) + "°F";
                            }

                        } else {
                            temperatureText = getString(R.string.na);
                        }
                        // The arithmetic runs left to right, so level*100/scale is integer
                        // division. With level 57, scale 100 and designCapacity 3000, this gives
                        // 57, then 57*3000/100.0 = 1710. With scale 200 the percentage becomes 28.
                        int capacity = (int) (level * 100 / scale * designCapacity / 100.0);

                        // Integer division rounds down to a multiple of ten; for example, 1715
                        // becomes 1710.
                        currentCapacity = capacity / 10 * 10;

                        if (getActivity() != null) {
                            // The cast requires this fragment to be hosted by DetailsActivity; any
                            // other host throws ClassCastException.
                            DetailsActivity activity = (DetailsActivity) getActivity();
                            // PowerDetailFragment reads remainingCapacity when it estimates run
                            // times.
                            activity.remainingCapacity = currentCapacity;
                            activity.voltage = voltage;
                        }
                        // The post comes after remainingCapacity is set, so subscribers rebuild their
                        // estimates from the new capacity.
                        EventBus.getDefault().post(new BatteryInfoChangedEvent());

                        // Health and technology are read after the event is posted but before
                        // refreshItems, so the rows rebuilt below use them. A missing health extra
                        // gives 0, which is shown as unknown, and getStringExtra returns null when
                        // the technology extra is absent.
                        healthStatus = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);


                        // Battery technology
                        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                    } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                        bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                        if (batteryStatus != -1) {

                        }
                    } else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
                        bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                        if (batteryStatus != -1) {
                        }
                    }

                    // Runs for every action this receiver gets, after all fields for that
                    // broadcast are updated.
                    refreshItems();
                }
            };

        }

    }


    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        // The view is inflated without a parent, so layout parameters on the root element of the
        // XML are not applied against a container.
        View view = paramLayoutInflater.inflate(R.layout.fragment_center_layout, null);
        return view;
    }

    @Override
    public void onDestroy() {
        try {
            // The catch takes the IllegalArgumentException thrown when the receiver was never
            // registered, and a NullPointerException if the activity is already gone.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated relies on this lookup, so it must stay here or move somewhere that
        // runs earlier.
        infoList = (ListView) view.findViewById(R.id.info_center_list);
    }
}
