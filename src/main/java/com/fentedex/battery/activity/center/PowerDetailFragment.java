/*
 * onCreate subscribes to EventBus. onViewCreated sets up the list, copies PowerProfile averages
 * into powerMap by reflection, starts the signal-strength and Bluetooth listeners, then builds the
 * rows. Each row sends one PowerModeBean, powerMap, the activity's remaining capacity, the signal
 * strength and the Bluetooth state to PowerCalculator, and shows the hours and minutes it returns.
 * Rows are rebuilt on each BatteryInfoChangedEvent. Signal and Bluetooth changes rebuild them only
 * after both values have been reported once. onDestroy stops all three sources.
 */
package com.fentedex.battery.activity.center;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.internal.os.PowerProfile;
import com.eightytechnology.battery.R;
import com.fentedex.battery.bus.event.BatteryInfoChangedEvent;
import com.fentedex.battery.activity.DetailsActivity;
import com.fentedex.battery.bean.DetailItemBean;
import com.fentedex.battery.bean.PowerCalculator;
import com.fentedex.battery.bean.PowerModeBean;
import com.fentedex.battery.model.adapter.DeviceTimeAdapter;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists estimated run times per usage mode. The estimates use the PowerProfile averages, the
 * capacity held in DetailsActivity.remainingCapacity, the signal strength and the Bluetooth state.
 */
public class PowerDetailFragment extends Fragment {

	/**
	 * Receives callbacks only after registerListeners calls listen, which it skips when no usable
	 * SIM was found.
	 */
	PhoneStateListener phoneListener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// The refresh waits until Bluetooth has reported as well, so rebuilds from this
			// callback always have both inputs.
			PowerDetailFragment.this.signalStrength = signalStrength.getGsmSignalStrength();
			if (PowerDetailFragment.this.bluetoothState != -1) {
				PowerDetailFragment.this.refreshDetails();
			}
		}
	};
	/**
	 * -1 means "not reported yet"; both listeners test for it before refreshing.
	 */
	int signalStrength = -1;
	int bluetoothState = -1;

	BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Both actions write the same field, so the estimate uses whichever state arrived
			// last, whether adapter state or connection state.
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
				if (signalStrength != -1) {

					refreshDetails();
				}
			} else if (action.equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
				bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);

				if (signalStrength != -1) {
					refreshDetails();
				}
			}

		}

	};
	private ListView listView;
	private List items;
	private DeviceTimeAdapter adapter;
	/**
	 * Keys are the PowerProfile key strings. The cpu.speeds key gets one entry per speed step,
	 * with the step appended, for example "cpu.speeds0".
	 */
	private HashMap powerMap;
	/**
	 * Once set to false in registerListeners, the phone listener is not started and the two call
	 * rows are left out.
	 */
	private boolean simReady = true;
	private PowerProfile powerProfile = null;
	private TelephonyManager telephonyManager;

	/**
	 * Needs getView, so it can only run after onCreateView; onViewCreated calls it first.
	 */
	private void initListView() {
		listView = (ListView) getView().findViewById(R.id.info_center_list);
		items = new ArrayList();
		adapter = new DeviceTimeAdapter(getActivity(), items);
		listView.setAdapter(adapter);
	}

	/**
	 * The row's value code selects a fixed PowerModeBean; for example, the standby row (10) uses
	 * PowerModeBean(1, 1, 2, 1, 1, 4, 1). A code with no case gets N/A.
	 */
	private void fillEstimate(DetailItemBean details) {
		if (getActivity() != null) {
			PowerCalculator calc = null;
			switch (details.value) {
				case 10:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(1, 1, 2, 1, 1, 4, 1));
					break;
				case 11:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(2, 2, 2, 0, 1, 4, 1));
					break;
				case 13:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(4, 1, 2, 1, 1, 4, 1));
					break;
				case 18:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(9, 0, 2, 1, 1, 4, 3));
					break;
				case 12:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(3, 0, 2, 1, 0, 4, 1));
					break;
				case 14:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(5, 0, 2, 1, 1, 4, 1));
					break;
				case 16:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(7, 1, 2, 1, 1, 0, 1));
					break;
				case 17:
					calc = new PowerCalculator(getActivity(), powerMap, powerProfile, new PowerModeBean(8, 0, 2, 1, 1, 2, 1));
					break;
			}
			if (calc != null) {
				// remainingCapacity is read fresh on each call, so it reflects the last battery
				// broadcast that BatteryInfoFragment handled.
				String[] time = calc.getAvaiableTimeInHH(((DetailsActivity) getActivity()).remainingCapacity, signalStrength, bluetoothState);
				// A one-element array means no estimate and shows N/A. Otherwise element 0 is
				// hours and element 1 is minutes, and Integer.valueOf throws NumberFormatException
				// if either is not a number.
				if (time.length == 1) {
					details.description = getString(R.string.na);
				} else {
					details.description = "";

					details.hours = Integer.valueOf(time[0]);
					details.minutes = Integer.valueOf(time[1]);
				}
			} else {
				details.description = getString(R.string.na);
			}
		}
	}

	private void registerListeners() {
		// "phone" is the value of Context.TELEPHONY_SERVICE.
		telephonyManager = ((TelephonyManager) getActivity().getSystemService("phone"));

		// In either of these two SIM states, the signal listener and the call rows are skipped.
		if ((this.telephonyManager.getSimState() == 1) || (this.telephonyManager.getSimState() == 0)) {
			this.simReady = false;
		}
		if (this.simReady) {
			this.telephonyManager.listen(this.phoneListener, 256);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

		// Paired with the unregisterReceiver call in onDestroy.
		getActivity().registerReceiver(bluetoothReceiver, filter);
	}

	private void loadPowerProfile() {
		powerMap = new HashMap();
		// If powerProfile is null, every field is skipped and powerMap stays empty.
		Field[] fields = PowerProfile.class.getDeclaredFields();

		// A mask test, since a host may drop final from these constants.
		for (Field field : fields) {
			// public static constants only
			if ((field.getModifiers() & 9) == 9) {
				String name = field.getName();
				if ((name.startsWith("POWER")) && (powerProfile != null)) {
					try {
						// For a static field the object passed to get is ignored; the result is
						// the profile key string stored in the constant.
						String value = (String) field.get(name);

						if ("cpu.speeds".equals(value)) {
							int count = 1;
							try {
								// NoSuchMethodError is an Error, not an Exception, so this inner
								// catch does not take it. It reaches the outer handler, and no
								// cpu.speeds entries are stored.
								count = powerProfile.getNumSpeedStepsInCpuCluster(0);
							} catch (Exception e) {
							}
							// For example, with 3 speed steps this stores cpu.speeds0, cpu.speeds1
							// and cpu.speeds2, each from getAveragePower with that step index.
							for (int j = 0; j < count; j++)
								powerMap.put(value + j, powerProfile.getAveragePower(value, j));
						} else {
							powerMap.put(value, powerProfile.getAveragePower(value));
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						// also a key this platform's profile holds as an empty array
						e.printStackTrace();
					} catch (NoSuchMethodError e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The adapter is null until initListView runs, so events or callbacks that arrive earlier are
	 * ignored.
	 */
	final void refreshDetails() {
		if (this.adapter != null)
			buildItems();
	}

	/**
	 * Rows are built in this order: standby (10), Wi-Fi (18), GPS (12), audio (13) and video (14),
	 * then voice call (16) and video call (17) only when simReady.
	 */
	private void buildItems() {
		if (getActivity() != null) {
			this.items.clear();
			DetailItemBean details = new DetailItemBean();

			details.name = getString(R.string.activity_detail_item_time_standby);
			details.value = 10;
			details.iconResId = R.drawable.standby;
			fillEstimate(details);
			this.items.add(details);

			details = new DetailItemBean();
			details.name = getString(R.string.activity_detail_item_time_wifi);
			details.value = 18;
			details.iconResId = R.drawable.wifi_icon;
			fillEstimate(details);
			this.items.add(details);
			details = new DetailItemBean();
			details.name = getString(R.string.activity_detail_item_time_gps);
			details.value = 12;
			details.iconResId = R.drawable.gps_icon;
			fillEstimate(details);

			this.items.add(details);
			details = new DetailItemBean();
			details.name = getString(R.string.activity_detail_item_time_audio);
			details.value = 13;
			details.iconResId = com.facebook.ads.R.drawable.abc_btn_radio_to_on_mtrl_000;
			fillEstimate(details);

			this.items.add(details);
			details = new DetailItemBean();
			details.name = getString(R.string.activity_detail_item_time_video);
			details.value = 14;
			details.iconResId = R.drawable.video_icon;
			fillEstimate(details);

			this.items.add(details);
			if (this.simReady) {
				details = new DetailItemBean();
				details.name = getString(R.string.activity_detail_item_time_voicecall);
				details.value = 16;
				details.iconResId = R.drawable.voice_call;
				fillEstimate(details);
				this.items.add(details);

				details = new DetailItemBean();
				details.name = getString(R.string.activity_detail_item_time_videocall);
				details.value = 17;
				details.iconResId = R.drawable.video_call;
				fillEstimate(details);
				this.items.add(details);
			}
			// The adapter is notified only after the whole list is refilled.
			this.adapter.notifyDataSetChanged();
		}
	}

	public static PowerDetailFragment newInstance(int index) {
		PowerDetailFragment f = new PowerDetailFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The check keeps the fragment from registering with EventBus twice if onCreate runs
		// again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		View view = paramLayoutInflater.inflate(R.layout.fragment_center_layout, null);
		return view;
	}

	@Override
	public void onDestroy() {
		try {
			if (telephonyManager != null) {
				// Nulling the manager makes a repeated onDestroy skip this step.
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				telephonyManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		try {
			// The catch covers a missing activity and a receiver that was never registered.
			getActivity().unregisterReceiver(bluetoothReceiver);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Raised by BatteryInfoFragment after it updates remainingCapacity. EventBus delivers it on the main
	 * thread.
	 */
	public void onEventMainThread(BatteryInfoChangedEvent event) {
		refreshDetails();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListView();
		// loadPowerProfile reads powerProfile, so the profile must be created first.
		powerProfile = new PowerProfile(getActivity());
		loadPowerProfile();
		// registerListeners settles simReady before buildItems decides whether to add the call
		// rows.
		registerListeners();

		buildItems();
	}
}
