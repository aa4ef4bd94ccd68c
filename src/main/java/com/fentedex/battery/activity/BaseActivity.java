/*
 * Shared base for the app's screens. On creation it picks a UI locale from a stored language code,
 * and on the first run it writes a code derived from the device language. On every resume it posts
 * a FinishFullAdsEvent and may start the daily statistics upload. sendBaseData gates that upload
 * on a stored day-of-year and a posting flag, then runs postBaseStats on a new thread.
 * postBaseStats records today only when the server replies with the body "0", and it always clears
 * the flag at the end. Subclasses call setTitleBar to wire a title that also acts as a back
 * button.
 */
package com.fentedex.battery.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eightytechnology.battery.R;
import com.fentedex.battery.PBApplication;
import com.fentedex.battery.model.event.FinishFullAdsEvent;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.CryptoUtil;
import com.fentedex.battery.util.DeviceUtil;
import com.fentedex.battery.util.SharedPrefsProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Base activity: applies the stored UI language and sends the daily base
 * statistics once per day.
 */
public class BaseActivity extends Activity {

	/**
	 * Only the first run has no stored code. It maps the device language to one of nine codes,
	 * stores that code with a blocking commit and applies it, so later launches keep this choice
	 * even if the device language changes. Any exception is printed and the current locale is left
	 * as it was.
	 */
	@SuppressWarnings("deprecation")
	private void applyStoredLanguage() {
		try {
			SharedPreferences shared = SharedPrefsProvider
					.getLocalSettingShared(this);
			if (!shared.contains("lion_language")) {
				Locale locale = new Locale(Locale.getDefault().getLanguage());
				// Matching uses contains on the language code, so "zh" selects the Taiwan locale
				// whatever the device region is. Languages that match nothing fall back to
				// English.
				if (locale.getLanguage().contains("zh")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"zh_TW").commit();
					setLocale(Locale.TAIWAN);
				} else if (locale.getLanguage().contains("de")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"de").commit();
					setLocale(Locale.GERMAN);
				} else if (locale.getLanguage().contains("pt")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"pt").commit();
					setLocale(new Locale("pt"));
				} else if (locale.getLanguage().contains("ru")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"ru").commit();
					setLocale(new Locale("ru"));
				} else if (locale.getLanguage().contains("ja")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"ja").commit();
					setLocale(Locale.JAPANESE);
				} else if (locale.getLanguage().contains("th")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"th").commit();
					setLocale(new Locale("th"));
				} else if (locale.getLanguage().contains("es")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"es").commit();
					setLocale(new Locale("es"));
				} else if (locale.getLanguage().contains("fr")) {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"fr").commit();
					setLocale(new Locale("fr"));
				} else {
					SharedPrefsProvider
							.getLocalSettingShared(this)
							.edit()
							.putString(
									"lion_language",
									"en").commit();
					setLocale(Locale.ENGLISH);
				}

			} else {
				// A stored code is matched with contains in a slightly different order than the
				// first-run branch (ja before ru). The "DEFAULT" fallback contains none of the
				// lowercase codes, so it yields English.
				String str = shared.getString(
						"lion_language", "DEFAULT");
				if (str.contains("zh")) {
					setLocale(Locale.TAIWAN);
				} else if (str.contains("de")) {
					setLocale(Locale.GERMAN);
				} else if (str.contains("pt")) {
					setLocale(new Locale("pt"));
				} else if (str.contains("ja")) {
					setLocale(Locale.JAPANESE);
				} else if (str.contains("ru")) {
					setLocale(new Locale("ru"));
				} else if (str.contains("th")) {
					setLocale(new Locale("th"));
				} else if (str.contains("es")) {
					setLocale(new Locale("es"));
				} else if (str.contains("fr")) {
					setLocale(new Locale("fr"));
				} else {
					setLocale(Locale.ENGLISH);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the locale into the Configuration held by the app's Resources and pushes it back with
	 * updateConfiguration, so later resource lookups resolve in that language.
	 */
	private void setLocale(Locale locale) {
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	/**
	 * Runs on the worker thread started by sendBaseData. It builds a JSON payload from the device
	 * ID, the stored channel values and device details, signs it, and posts it as the form fields
	 * "data" and "sig".
	 */
	private void postBaseStats() {

		JSONObject jo = new JSONObject();
		String aid = Settings.Secure.getString(getContentResolver(), "android_id");
		SharedPreferences shared = SharedPrefsProvider
				.getLocalStatShared(this);

		try {
			jo.put("aid", aid);

			String ch = shared.getString("channel", "");
			String from = shared.getString("from", "");
			String sub_ch = shared.getString("sub_ch", "");
			jo.put("sub_ch", sub_ch);
			String referrer = shared.getString(
					"referrer", "");
			// With no stored channel, the manifest meta-data "channel" is used. If that lookup
			// throws, ch stays empty.
			if ("".equals(ch)) {
				try {
					ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
					ch = ai.metaData.getString("channel", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// An empty channel is reported as "googleplay".
			if (!ch.equals("")) {
				jo.put("ch", ch);
			} else {
				jo.put("ch", "googleplay");
			}

			// The first computed "from" value is persisted, so later uploads report the same
			// source even if the channel changes.
			if (TextUtils.isEmpty(from)) {
				if (TextUtils.isEmpty(ch)) {
					from = "googleplay";
				} else {
					from = ch;
				}
				shared.edit().putString("from", from)
						.commit();
			}

			jo.put("from", from);
			if(!"".equals(referrer)){
				jo.put("referrer", referrer);
			}
			jo.put("type", "aid_sig_base");

			jo.put("client", 11);

			try{
				jo.put("ver", getPackageManager().getPackageInfo(getApplication().getPackageName(),0).versionCode);
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}

			jo.put("model", DeviceUtil.getDeviceModel());

			// The IMEI passes through CryptoUtil.encrypt before it enters the payload.
			jo.put("imei", CryptoUtil.encrypt(DeviceUtil.getIMEI(getBaseContext())));

			jo.put("osver", DeviceUtil.getOSVersion());

			HttpPost httppost = new HttpPost("http://stats.example/analysis/api.php");


			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", jo.toString()));

			// The signature is the MD5 of the exact JSON string being sent, wrapped in a fixed
			// prefix and suffix. The payload must therefore not be changed or re-serialized after
			// this point.
			String sig = CommonUtils.MD5Encode("SIG_PREFIX_PLACEHOLDER"
					+ jo.toString() + "SIG_SUFFIX_PLACEHOLDER");
			nameValuePairs.add(new BasicNameValuePair("sig", sig));

			try {
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				HttpResponse respond = new DefaultHttpClient()
						.execute(httppost);

				// Only an HTTP 200 whose body is exactly "0" marks today as done. Any other reply
				// leaves the stored day unchanged, so a later resume tries again.
				if (respond.getStatusLine().getStatusCode() == 200) {
					String ret = EntityUtils.toString(respond.getEntity());
					if (ret.equals("0")) {
						shared.edit()
								.putInt("used_day_base_no15",
										CommonUtils.getTodayDayInYear())
								.commit();
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every exception above is caught, so this line runs on success and failure alike. The
		// posting flag is therefore always cleared when this method returns.
		shared.edit().putBoolean("isPostingBaseData_no15", false).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		PBApplication app = (PBApplication) this.getApplication();
		applyStoredLanguage();
	}

	@Override
	protected void onDestroy() {
		// The content view is replaced with view_null before super.onDestroy runs.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {

		super.onResume();
		if (false) {
			try {
				PackageManager mPackageManager = getPackageManager();
				ActivityInfo mActivityInfo = mPackageManager.getActivityInfo(
						getComponentName(), 0);
				String mName = mActivityInfo.loadLabel(mPackageManager)
						.toString();
				String mAppName = getResources().getString(R.string.app_name);
				if (mName == null || "".equals(mName) || mAppName.equals(mName)) {
					mName = mActivityInfo.name.substring(mActivityInfo.name
							.lastIndexOf(".") + 1);
				}
			} catch (Exception e) {
			}
		}
		try {
			PackageManager mPackageManager = getPackageManager();
			ActivityInfo mActivityInfo = mPackageManager.getActivityInfo(
					getComponentName(), 0);
			String mName = mActivityInfo.loadLabel(mPackageManager).toString();
			String mAppName = getResources().getString(R.string.app_name);
			if (mName == null || "".equals(mName) || mAppName.equals(mName)) {
				mName = mActivityInfo.name.substring(mActivityInfo.name
						.lastIndexOf(".") + 1);
			}

		} catch (Exception e) {
		}

		// Every resume of any subclass posts FinishFullAdsEvent on the default EventBus and then
		// checks the daily upload.
		de.greenrobot.event.EventBus.getDefault().post(new FinishFullAdsEvent());
		sendBaseData();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Set once this process starts an upload; a stored posting flag from an earlier process is ignored.
	static boolean sPostStarted;

	/**
	 * Starts an upload only when the stored day differs from today's day-of-year and sPostStarted
	 * and the stored posting flag are not both set. After a process restart, sPostStarted is
	 * false, so a flag left true by an interrupted upload does not block a new one. Within one
	 * process, a resume that happens while an upload runs is skipped.
	 */
	public void sendBaseData() {
		final SharedPreferences shared = SharedPrefsProvider
				.getLocalStatShared(this);
		if (shared.getInt("used_day_base_no15", 0) != CommonUtils
				.getTodayDayInYear()
				&& !(sPostStarted && shared.getBoolean("isPostingBaseData_no15", false))) {
			sPostStarted = true;
			// The flag is committed before the thread starts, so any later resume in this process
			// sees it until the worker clears it.
			shared.edit().putBoolean("isPostingBaseData_no15", true).commit();
			new Thread(new Runnable() {
				@Override
				public void run() {
					postBaseStats();
				}
			}).start();
		}
	}

	/** Shows the screen's title in its action_title bar; a tap on the bar goes back. */
	protected void setTitleBar(int titleId) {
		// A layout containing an action_title TextView must already be set, because findViewById
		// looks the title up in the current content view.
		TextView titleView = (TextView) findViewById(R.id.action_title);
		titleView.setText(titleId);
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
