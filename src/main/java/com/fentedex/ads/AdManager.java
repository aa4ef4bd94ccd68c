/*
 * Keeps a per-location list of ad offers, filled from a server or a SharedPreferences cache, and
 * hands them out one at a time. initAdData chooses between cache, memory and network. fetchAdList
 * posts on a background thread, parses the reply through parseAdList and reports through AdHandler
 * messages. getAd skips offers whose package is already installed, and the show and click methods
 * report events back to the server. adLists is shared by caller and fetch threads, so it and its
 * lists are concurrent collections.
 */
package com.fentedex.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully built instance
	 * to other threads.
	 */
	private static volatile AdManager instance = null;
	Context context;
	/**
	 * For each location, holds the last raw ad JSON under the location key and the time of the
	 * last successful server reply under location + "_Time".
	 */
	SharedPreferences prefs;
	String androidId = "";
	String packageName = "";
	int versionCode;
	int clientId;
	/**
	 * Built with no Looper argument, so it binds to the thread that first calls getInstance, and
	 * listener callbacks arrive on that thread.
	 */
	AdHandler handler;
	private AdListener listener = null;
	/**
	 * Maps a location to a CopyOnWriteArrayList of AdItem. parseAdList replaces an entry whole;
	 * getAd and onAdShowBegin remove items from it.
	 */
	public Map adLists = new ConcurrentHashMap<String, List<AdItem>>();
	/**
	 * In-memory time of the last parse per location, which ends with the process, unlike the _Time
	 * preference.
	 */
	private Map lastLoadTimes = new ConcurrentHashMap<String, Long>();

	private AdManager(Context ctx) {
		this.context = ctx;
		prefs = ctx.getSharedPreferences("ADMANAGER", Context.MODE_PRIVATE);

		try {

			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			PackageInfo pkg = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pkg.versionCode;
			// A missing key gives 0. If metaData is null, the exception skips the rest, leaving
			// packageName and androidId empty.
			clientId = appInfo.metaData.getInt("FenteDexClientID");
			packageName = ctx.getPackageName();
			androidId = Settings.Secure
					.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

			e.printStackTrace();
		}

		handler = new AdHandler();
	}

	/**
	 * Runs one POST on a new thread and returns at once. The outcome arrives only as handler
	 * messages: what 1 when the list changed, what 2 on a non-200 reply or any exception.
	 */
	private void fetchAdList(final String adLocation) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpURLConnection conn = null;
				OutputStream os = null;

				try {

					URL url = new URL("http://api.adserver.example/api.php");
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					conn.setReadTimeout(10000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					conn.connect();

					JSONObject postData = new JSONObject();
					postData.put("action", "exchange_ad_list");
					postData.put("android_id", androidId);
					postData.put("pkg_name", packageName);
					postData.put("client_id", clientId);
					postData.put("ad_position", adLocation);
					postData.put("api_level", android.os.Build.VERSION.SDK_INT);
					postData.put("ver", versionCode);
					postData.put("language", context.getResources().getConfiguration().locale.toString());

					// The whole request is one form field, data, holding the URL-encoded JSON, so
					// the bytes written are plain ASCII.
					String strPost = "data=" + URLEncoder.encode(postData.toString(), "UTF-8");
					os = conn.getOutputStream();
					os.write(strPost.getBytes());
					os.flush();
					os.close();

					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {

						InputStream is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int read;

						// Collects the full body in 1024-byte chunks until -1 before decoding it
						// as UTF-8, so a character split across chunks still decodes.
						read = is.read(buffer, 0, buffer.length);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while (read != -1) {
							baos.write(buffer, 0, read);
							read = is.read(buffer, 0, buffer.length);
						}

						byte[] array = baos.toByteArray();
						String jsonData = new String(array, "UTF-8");
						baos.close();

						JSONObject jsonAdListData = new JSONObject(jsonData);
						if (jsonAdListData != null) {
							// A missing code becomes -1. Any non-zero code parses nothing, sends
							// no message and leaves the _Time stamp unchanged.
							int code = jsonAdListData.optInt("code", -1);
							if (code == 0) {
								String adData = jsonAdListData.optString("data", "");

								String lastSavedData = prefs.getString(adLocation, "");
								Logger.info("AdManager", "load data from server " + adData);
								// An unchanged string is not reparsed, so show counts already
								// decremented in memory survive and no what 1 is sent.
								if (!lastSavedData.equals(adData)) {
									Logger.info("AdManager", "server data changed, refresh");
									parseAdList(adLocation, adData);
									// Sent after parseAdList has stored the new list, so
									// onAdLoaded can call getAd and see it.
									handler.obtainMessage(1, adLocation).sendToTarget();
									// save last loaded data
									prefs.edit().putString(adLocation, adData).commit();
								} else {
									Logger.info("AdManager", "data not changed");
								}

								// Stamped on every successful reply, whether changed or not. This
								// is the time getAd and initAdData measure four hours from.
								prefs.edit().putLong(adLocation + "_Time", new Date().getTime()).commit();
							}
						} else {
							handler.obtainMessage(2, "No data returned from server").sendToTarget();
						}
					} else {
						handler.obtainMessage(2, "Server returns fail").sendToTarget();
					}

				} catch (Exception e) {

					handler.obtainMessage(2, "Exception: " + e.getMessage()).sendToTarget();

				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});

		t.start();

	}

	/**
	 * Builds a fresh list from AD_LIST and swaps it in whole, so iterators over the old list are
	 * unaffected. An empty argument returns at once; malformed JSON or a missing AD_LIST is only
	 * printed, and the previous list stays.
	 */
	final void parseAdList(String adLocation, String adJson) {
		if (TextUtils.isEmpty(adLocation) || TextUtils.isEmpty(adJson)) {
			return;
		}
		try {
			JSONObject jsonAd = new JSONObject(adJson);
			JSONArray jsonArray = jsonAd.getJSONArray("AD_LIST");
			List<AdItem> adLists = new CopyOnWriteArrayList<AdItem>();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj != null) {
					AdItem item = new AdItem();
					item.id = jsonObj.optInt("id");
					item.packageName = jsonObj.optString("packageName");
					item.title = jsonObj.optString("title");
					item.description = jsonObj.optString("description");
					item.url = jsonObj.optString("url");
					item.logo = jsonObj.optString("logo");
					item.banner = jsonObj.optString("banner");
					item.showCount = jsonObj.optInt("showingCount");
					item.isLionProduct = jsonObj.optBoolean("isLionProduct", false);
					item.rating = jsonObj.optString("rating");
					item.reviewCount = jsonObj.optInt("reviewCount");
					item.download = jsonObj.optString("download");
					item.category = jsonObj.optString("category");
					adLists.add(item);
				}
			}

			this.adLists.put(adLocation, adLists);
			this.lastLoadTimes.put(adLocation, new Date().getTime());

			List<AdItem> lst = (List<AdItem>) this.adLists.get(adLocation);
			Logger.info("AdManager", "Get Ad =========");
			for (AdItem ad : lst) {
				Logger.info("AdManager", "packageName : " + ad.packageName + " showcount: " + ad.showCount + " id : " + ad.id);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * getPackageInfo throws for an absent package, which leaves pkgInfo null; any failed lookup
	 * therefore counts as not installed.
	 */
	private boolean isInstalled(String pkg) {
		PackageInfo pkgInfo = null;

		try {

			PackageManager pm = context.getPackageManager();
			pkgInfo = pm.getPackageInfo(pkg, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkgInfo != null;
	}

	/**
	 * The Context from the first call is the one kept; later arguments are ignored.
	 */
	public static AdManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager(context);
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the first offer whose package is not installed, removing installed ones on the way.
	 * If none is left, it calls initAdData and scans again. Because a network fetch is
	 * asynchronous, the second pass finds data only when the cache was parsed synchronously.
	 */
	public AdItem getAd(String location) {
		if (TextUtils.isEmpty(location)) {
			Logger.info("AdManager", "get ad, bad parameter");
			return null;
		}

		List<AdItem> locationAds = (List<AdItem>) this.adLists.get(location);
		AdItem item = null;

		if (locationAds == null) {
			Logger.info("AdManager", "get ad, not location ads");
			return item;
		}

		try {

			// Removing during iteration is allowed, because the CopyOnWriteArrayList iterator
			// walks a snapshot. Example: [A installed, B not] removes A and returns B.
			for (Iterator<AdItem> iterator = locationAds.iterator(); iterator.hasNext(); ) {
				item = iterator.next();
				if (item != null) {
					if (isInstalled(item.packageName)) {
						locationAds.remove(item);
						Logger.info("AdManager", "offer installed and no need to launch, remove from list");
						item = null;
					} else {
						break;
					}
				}
			}

			// an offer whose count ran out is dropped from the list but still returned
			if (item != null && item.showCount == 0) {
				Logger.info("AdManager", "offer show count expired, remove from list");
				locationAds.remove(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (item == null) {
			Logger.info("AdManager", "get ad, no more ads, load again");
			// initAdData may replace the list on this thread, so the map is read again instead of
			// reusing locationAds.
			initAdData(location);
			locationAds = (List<AdItem>) this.adLists.get(location);
			if (locationAds == null) {
				Logger.info("AdManager", "get ad, not location ads");
				return item;
			}

			try {

				for (Iterator<AdItem> iterator = locationAds.iterator(); iterator.hasNext(); ) {
					item = iterator.next();
					if (item != null) {
						if (isInstalled(item.packageName)) {
							locationAds.remove(item);
							Logger.info("AdManager", "offer installed and no need to launch, remove from list");
							item = null;
						} else {
							break;
						}
					}
				}

				if (item != null && item.showCount == 0) {
					Logger.info("AdManager", "offer show count expired, remove from list");
					locationAds.remove(item);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (item != null) {
			Logger.info("AdManager", "get ad, return ad " + item.packageName + " showcount: " + item.showCount);
		} else {
			Logger.info("AdManager", "get ad, return null ad ");
		}

		long curTime = new Date().getTime();
		long lastTime = prefs.getLong(location + "_Time", 0);

		// Refreshes in the background only if a reply was ever stamped and more than four hours
		// have passed. Example: lastTime 1,000 and now 14,401,001 give a gap of 14,400,001, so a
		// fetch starts. The chosen item is returned either way.
		if (curTime - lastTime > 14400000L && lastTime > 0) {
			fetchAdList(location);
		}

		return item;
	}

	public void initAdData(String adLocation) {
		initAdData(adLocation, false);
	}

	/**
	 * Never blocks on the network. With forceRefresh it goes straight to a fetch. Otherwise it may
	 * parse the cache synchronously, or only repeat the loaded callback, or start a fetch.
	 */
	public void initAdData(String adLocation, boolean forceRefresh) {
		if (TextUtils.isEmpty(adLocation)) {
			handler.obtainMessage(2, "Bad parameter").sendToTarget();
			return;
		}

		long curTime = 0;
		long lastTime = 0;

		if (!forceRefresh) {
			curTime = new Date().getTime();
			lastTime = prefs.getLong(adLocation + "_Time", 0);
			// The cache is used when the _Time stamp is under four hours old, or when memory holds
			// no list or an empty list for this location. Example: after a cold start adLists is
			// empty, so cached JSON is parsed and what 1 is sent without network.
			if ((curTime - lastTime < 14400000L && lastTime > 0)
					|| this.adLists.size() == 0 || this.adLists.get(adLocation) == null
					|| (this.adLists.get(adLocation) != null && ((List<AdItem>) this.adLists.get(adLocation)).size() == 0)) {

				String lastSavedData = prefs.getString(adLocation, "");
				if (!TextUtils.isEmpty(lastSavedData)) {
					Logger.info("AdManager", "load data from cache");
					parseAdList(adLocation, lastSavedData);
					handler.obtainMessage(1, adLocation).sendToTarget();
					return;
				}
			}

			// Switches lastTime to the in-memory parse time. A parse within four hours just
			// repeats the loaded callback.
			if (this.lastLoadTimes.get(adLocation) != null) {
				lastTime = (Long) this.lastLoadTimes.get(adLocation);
			}
			if (curTime - lastTime < 14400000L && lastTime > 0 && !forceRefresh) {
				handler.obtainMessage(1, adLocation).sendToTarget();
				Logger.info("AdManager", "last refresh less than 4 hours, return");
				return;
			}
		}

		fetchAdList(adLocation);
	}

	/**
	 * Records showTime for onAdShowSuccess and takes one show off the first item with this id,
	 * dropping it at 0. Example: showCount 1 becomes 0 and the item leaves the list, though
	 * callers holding it can still use it.
	 */
	public void onAdShowBegin(String adLocation, int adId) {
		if (TextUtils.isEmpty(adLocation)) {
			Logger.info("AdManager", "onAdShowBegin, bad parameter");
			return;
		}

		List<AdItem> locationAds = (List<AdItem>) this.adLists.get(adLocation);
		if (locationAds != null) {

			for (Iterator<AdItem> localIterator = locationAds.iterator(); localIterator
					.hasNext(); ) {

				AdItem item = (AdItem) localIterator.next();
				if ((item != null) && (item.id == adId)) {
					item.showTime = new Date().getTime();
					item.showCount--;

					if (item.showCount == 0) {
						locationAds.remove(item);
					}

					Logger.info("AdManager", "onAdShowBegin, packageName: " + item.packageName + " showCount: " + item.showCount);
					return;
				}
			}
		} else {
			Logger.info("AdManager", "onAdShowBegin, no ad for location");
		}
	}

	/**
	 * Reports only if onAdShowBegin set showTime more than 1000 ms ago, then moves showTime to
	 * now. Example: begin at t, success at t+800 sends nothing, and success at t+1500 sends.
	 */
	public void onAdShowSuccess(String adLocation, AdItem ad) {
		if (TextUtils.isEmpty(adLocation) || ad == null) {
			Logger.info("AdManager", "onAdShowSuccess, bad parameter");
			return;
		}

		long currentTime = new Date().getTime();
		if (ad.showTime > 0 && currentTime - ad.showTime > 1000) {
			Logger.info("AdManager", "onAdShowSuccess, send valid ad show " + ad.packageName + " id " + ad.id);
			ad.showTime = currentTime;
			onValidAd(adLocation, ad);
		}
	}

	/**
	 * Posts a click for ad.id on a new thread. The reply is read but unused, and exceptions
	 * produce no message or callback.
	 */
	public void onClickAd(final String adLocation, final AdItem ad) {
		if (TextUtils.isEmpty(adLocation) || ad == null) {
			Logger.info("AdManager", "onClickAd, bad parameter");
			return;
		}

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection conn = null;
				OutputStream os = null;

				try {

					URL url = new URL("http://api.adserver.example/api.php");
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					conn.setReadTimeout(10000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					conn.connect();

					JSONObject postData = new JSONObject();
					postData.put("action", "exchange_ad_clicked");
					postData.put("android_id", androidId);
					postData.put("pkg_name", packageName);
					postData.put("client_id", clientId);
					postData.put("ad_position", adLocation);
					postData.put("api_level", android.os.Build.VERSION.SDK_INT);
					postData.put("ver", versionCode);
					postData.put("ad_id", ad.id);

					String strPost = "data="
							+ URLEncoder.encode(postData.toString(), "UTF-8");
					os = conn.getOutputStream();
					os.write(strPost.getBytes());
					os.flush();
					os.close();

					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {

						InputStream is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int read;

						read = is.read(buffer, 0, buffer.length);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while (read != -1) {
							baos.write(buffer, 0, read);
							read = is.read(buffer, 0, buffer.length);
						}

						byte[] array = baos.toByteArray();
						String jsonData = new String(array, "UTF-8");
						baos.close();

						Logger.info("AdManager", "onClickAd, sent adclick to server " + ad.packageName);
					}
				} catch (Exception e) {

				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});

		t.start();

	}

	/**
	 * Posts a shown event for ad.id on a new thread. The reply code is only logged and never
	 * reaches the listener.
	 */
	public void onValidAd(final String adLocation, final AdItem ad) {
		if (TextUtils.isEmpty(adLocation) || ad == null) {
			Logger.info("AdManager", "onValidAd, bad parameter");
			return;
		}

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				HttpURLConnection conn = null;
				OutputStream os = null;

				try {

					URL url = new URL("http://api.adserver.example/api.php");
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					conn.setReadTimeout(10000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					conn.connect();

					JSONObject postData = new JSONObject();
					postData.put("action", "exchange_ad_shown");
					postData.put("android_id", androidId);
					postData.put("pkg_name", packageName);
					postData.put("client_id", clientId);
					postData.put("ad_position", adLocation);
					postData.put("api_level", android.os.Build.VERSION.SDK_INT);
					postData.put("ver", versionCode);
					postData.put("ad_id", ad.id);

					String strPost = "data=" + URLEncoder.encode(postData.toString(), "UTF-8");
					os = conn.getOutputStream();
					os.write(strPost.getBytes());
					os.flush();
					os.close();

					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {

						InputStream is = conn.getInputStream();
						byte[] buffer = new byte[1024];
						int read;

						read = is.read(buffer, 0, buffer.length);

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while (read != -1) {
							baos.write(buffer, 0, read);
							read = is.read(buffer, 0, buffer.length);
						}

						byte[] array = baos.toByteArray();
						String jsonData = new String(array, "UTF-8");
						baos.close();

						JSONObject jsonObj = new JSONObject(jsonData.toString());
						Logger.info("AdManager", "onValidAd, sent ad success show : " + ad.packageName);
						if (jsonObj != null) {
							int code = jsonObj.optInt("code", -1);
							if (code == 0) {
								Log.d("AdManager", "Show Ad Successfully!");
							}
						}
					}

				} catch (Exception e) {

				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});

		t.start();

	}

}
