/*
 * Preference screen loaded from an XML resource, where each watched preference change is turned
 * into an event object posted on the greenrobot EventBus. The boost-charging change is also sent
 * as a broadcast. Because onPreferenceChange always returns true, the preference framework still
 * stores every new value itself. onCreate also shows an interstitial, sets the time-format box
 * from the application's 12-hour setting and fills the language summary from the current locale.
 * Back, either the key or the title view, reopens MainActivity with a "from" extra and closes this
 * screen.
 */
package com.fentedex.battery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.data.bean.FlagConfig;
import com.fentedex.battery.data.bean.OptionSwitch;
import com.fentedex.battery.data.bean.StateSwitch;
import com.fentedex.battery.data.bean.SwitchConfig;
import com.fentedex.battery.data.bean.ToggleConfig;
import com.fentedex.battery.data.bean.TypeBean;
import com.nativemob.client.NativeAPI;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	PBApplication app = null;
	private LinearLayout titleBackView;


	@Override
	public void onBackPressed() {
		// Does not call super; instead it starts MainActivity tagged with "from"="settings" and
		// finishes, so back always returns to the main screen.
		final Intent i = new Intent(SettingsActivity.this, MainActivity.class);
		i.putExtra("from", "settings");

		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (PBApplication) getApplication();

		// Set before the preferences are loaded so the shared preferences are opened in
		// multi-process mode.
		getPreferenceManager().setSharedPreferencesMode(MODE_MULTI_PROCESS);

		setContentView(R.layout.activity_main_setting);

		NativeAPI.showAdaptiveInterstitial(this);

		addPreferencesFromResource(R.xml.settings_preferences);

		CheckBoxPreference shockFrequencyPref = (CheckBoxPreference) findPreference("boost_charging");
		CheckBoxPreference notificationPref = (CheckBoxPreference) findPreference("notification");
		int version = Build.VERSION.SDK_INT;
		// On API 10 or lower the notification box is disabled, forced unchecked and given no
		// listener, so it never posts a FlagConfig.
		if (version > 10) {
			notificationPref
					.setLayoutResource(R.layout.customized_preference_layout);
			notificationPref.setOnPreferenceChangeListener(this);
		} else {
			notificationPref.setEnabled(false);
			notificationPref.setChecked(false);
		}

		shockFrequencyPref.setOnPreferenceChangeListener(this);

		titleBackView = (LinearLayout) findViewById(R.id.setting_title_back);
		titleBackView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findPreference("temperature_type").setOnPreferenceChangeListener(this);
		CheckBoxPreference timeFormatPref = (CheckBoxPreference) findPreference("time_format");
		// The checked state is overwritten on every create from the application's 12-hour setting,
		// not taken from the stored preference.
		if (((PBApplication) getApplication()).is12HourClockLocal()) {
			timeFormatPref.setChecked(true);
		} else {
			timeFormatPref.setChecked(false);
		}
		timeFormatPref.setOnPreferenceChangeListener(this);

		CheckBoxPreference changeChargelebilsPref = (CheckBoxPreference) findPreference("change_complete_notification_voice");
		changeChargelebilsPref.setOnPreferenceChangeListener(this);

		CheckBoxPreference checkBoxPreference = (CheckBoxPreference) findPreference("app_usage_notification");
		checkBoxPreference.setOnPreferenceChangeListener(this);

		// Maps the locale's language to an index in language_names: en 0, de 1, es 2, fr 3, pt 4,
		// ru 5, th 6, ja 7, zh 8, anything else 0. Only "en" is compared exactly; the rest use
		// contains(). Any exception, such as a missing preference or a shorter array, leaves the
		// summary unchanged.
		try {
			Preference languagePreference = findPreference("lion_language");
			Locale locale = this.getResources().getConfiguration().locale;
			if (locale.getLanguage().equals("en")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[0]);
			} else if (locale.getLanguage().contains("de")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[1]);
			} else if (locale.getLanguage().contains("es")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[2]);
			} else if (locale.getLanguage().contains("fr")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[3]);
			} else if (locale.getLanguage().contains("pt")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[4]);
			} else if (locale.getLanguage().contains("ru")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[5]);
			} else if (locale.getLanguage().contains("th")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[6]);
			} else if (locale.getLanguage().contains("ja")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[7]);
			} else if (locale.getLanguage().contains("zh")) {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[8]);
			} else {
				languagePreference
						.setSummary(getResources()
								.getStringArray(
										R.array.language_names)[0]);
			}

		} catch (Exception e) {
		}

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Dispatch is by key; checkbox keys cast newValue to Boolean and temperature_type casts it
		// to String, while keys not listed here post nothing.
		if (preference.getKey().equals("notification")) {
			boolean value = (Boolean) newValue;
			final FlagConfig config = new FlagConfig();
			config.setSwitcher(value);
			de.greenrobot.event.EventBus.getDefault().post(config);
		} else if (preference.getKey().equals("boost_charging")) {
			boolean value = (Boolean) newValue;
			// Boost charging is announced twice, as a broadcast with a boostChargingOpen extra and
			// as an OptionSwitch event.
			Intent intent = new Intent("com.fentedex.battery.boost_chargine_status");
			intent.putExtra("boostChargingOpen", value);
			sendBroadcast(intent);

			final OptionSwitch option = new OptionSwitch();
			option.setSwitcher(value);
			de.greenrobot.event.EventBus.getDefault().post(option);
		} else if (preference.getKey().equals("temperature_type")) {
			TypeBean typeBean = new TypeBean();
			typeBean.setType((String) newValue);
			de.greenrobot.event.EventBus.getDefault().post(typeBean);
		} else if (preference.getKey().equals("time_format")) {
			boolean value = (Boolean) newValue;
			StateSwitch switchState = new StateSwitch();
			switchState.setSwitcher(value);
			de.greenrobot.event.EventBus.getDefault().post(switchState);
		} else if (preference.getKey().equals("change_complete_notification_voice")) {
			boolean value = (Boolean) newValue;
			ToggleConfig switchState = new ToggleConfig();
			switchState.setSwitcher(value);
			de.greenrobot.event.EventBus.getDefault().post(switchState);
		}else if (preference.getKey().equals("app_usage_notification")) {
			boolean value = (Boolean) newValue;
			SwitchConfig switchState = new SwitchConfig();
			switchState.setSwitcher(value);
			de.greenrobot.event.EventBus.getDefault().post(switchState);
		}
		// Returning true accepts every change, so the preference is persisted even for keys not
		// handled above.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Disabled check of the activity label against the app name
		boolean isHideIcon = false;
		// With isHideIcon fixed at false, the label lookup and the RuntimeException wrap below
		// never run.
		if (isHideIcon) {
			try {
				PackageManager pm = getPackageManager();
				ComponentName cn = getComponentName();
				final String s = pm.getActivityInfo(cn, 0).loadLabel(pm)
						.toString();
				final String icon = getResources().getString(R.string.app_name);

				if (s != null && !"".equals(s)) {
					if (!icon.equals(s)) {
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new RuntimeException(e);
			}
		}

	}
}
