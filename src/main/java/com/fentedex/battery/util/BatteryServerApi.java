/*
 * POSTs form maps to remote portal endpoints; each map is built from base device parameters, the
 * locale, the time zone and an action name. Every response carries a status object that
 * initApiResponse copies into a ListItemBean, where type 0 means success and 999 marks a local or
 * parse failure. Rank data is mapped into AppGroup and AppDetail beans. Skin data is cached in
 * shared preferences, and its image files are downloaded into a skin folder under the files
 * directory, which isFileExist and isSkinIsExist then check.
 */
package com.fentedex.battery.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eightytechnology.battery.R;
import com.fentedex.battery.bean.ApkInfoBean;
import com.fentedex.battery.bean.AppDetail;
import com.fentedex.battery.bean.AppGroup;
import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.bean.PackageStatBean;
import com.fentedex.battery.bean.SkinBean;
import com.fentedex.battery.util.update.AndroidVersion;
import com.fentedex.battery.util.update.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatteryServerApi {
	/**
	 * Maps the rank JSON onto AppDetail fields whose names differ from the JSON keys; for example,
	 * the minute value integer-divided by 60 goes into rank, so 150 gives 2. A missing field stops
	 * the mapping at that point, and the partly filled item is still returned with its remaining
	 * fields at their defaults.
	 */
	private static AppDetail parseRankItem(Context context, JSONObject item) {
		AppDetail rankItem = new AppDetail();
		try {
			rankItem.key = item.getInt("rank");
			rankItem.rank = item.getInt("minute")/60;
			rankItem.name = item.getString("model_name");
			rankItem.count = item.getInt("dpi_x");
			rankItem.level = item.getInt("dpi_y");
			rankItem.status=item.getInt("battery");
			rankItem.percent = item.getDouble("avg_power");
			rankItem.description = item.getString("fid");
			rankItem.enabled = false;
			rankItem.title = item.getString("nickname");
			rankItem.order = item.getInt("level");
			// All three strings run the same getCERs computation from minutes and average power,
			// and differ only in the fixed factor passed in.
			rankItem.appName = getCERs(context,item.getInt("minute"),rankItem.percent,0.909);
			rankItem.packageName = getCERs(context,item.getInt("minute"),rankItem.percent,0.272);
			rankItem.subtitle = getCERs(context,item.getInt("minute"),rankItem.percent,1.181);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return rankItem;
	}
	
	public static Map getBaseParamMap(Context context) {
		Map params = AndroidVersion.getBaseParam(context);
    	// Adds the locale and the time-zone id to the map returned by AndroidVersion.getBaseParam,
    	// changing that map itself instead of building a new one.
    	params.put("language", context.getResources().getConfiguration().locale.toString());
    	params.put("time_zone", Calendar.getInstance().getTimeZone().getID());
    	return params;
    }
	/**
	 * Computes frequency * avg_power * factor / 3600000 and picks the unit by size. Below 1, the
	 * value is multiplied by 1000 and rounded half-up with the mg unit. Up to 1000 it is rounded
	 * with the g unit. Above 1000 it is rounded, divided by 1000 and rounded again with the kg
	 * unit. Example: 3600000 * 2 * 0.5 / 3600000 = 1 gives "1" plus the g unit, and a factor of
	 * 0.25 gives 0.5, which becomes "500" plus the mg unit.
	 */
	public static String getCERs(Context pContext, long frequency,double avg_power,double factor ){
		StringBuffer sb=new StringBuffer("");
        BigDecimal cers = new BigDecimal(String.valueOf(frequency*avg_power*factor/3600000));
        if(cers.doubleValue()<1){
            sb.append(String.valueOf(cers.multiply(new BigDecimal("1000")).divide(new BigDecimal("1"),0, BigDecimal.ROUND_HALF_UP))).append(pContext.getString(R.string.unit_mg));
        }else{
            BigDecimal a=cers.divide(new BigDecimal("1"),0, BigDecimal.ROUND_HALF_UP);
            if(a.intValue()>1000){
                sb.append(String.valueOf(a.divide(new BigDecimal("1000"),0,BigDecimal.ROUND_HALF_UP))).append(pContext.getString(R.string.unit_kg));
            }else{
                sb.append(String.valueOf(a)).append(pContext.getString(R.string.unit_g));
            }
        }
        String str = sb.toString();
		return str;
	}

	public static ListItemBean getRankListInfo(Context pContext) {
		ListItemBean ret = new ListItemBean();

		try {
			Map params = BatteryServerApi.getBaseParamMap(pContext);
			params.put("action", "rank_list");

			JSONObject jsonObject = HttpUtils.doPost("http://ranking.app.example/view/portal/api.php",params);
			initApiResponse(jsonObject, ret);

			// Data is parsed only when the status code is 0. Otherwise ret keeps the server's code
			// and message and has no payload.
			if (isSuccess(ret)) {
				AppGroup rankList = new AppGroup();

				List items = new ArrayList();
				JSONObject dataObj = jsonObject.getJSONObject("data");
				rankList.title = dataObj.getString("static");

				// parse topData
				JSONArray topDataObj = dataObj.getJSONArray("topData");
				for (int i = 0; i < topDataObj.length(); ++i) {
					items.add(parseRankItem(pContext, topDataObj.getJSONObject(i)));
				}
				rankList.items = items;

				// parse preData
				JSONObject preDataObj = dataObj.getJSONObject("preData");
				// An empty object leaves the slot unset. A missing key has already thrown from
				// getJSONObject and moved the call to the catch block, which sets type 999.
				if (preDataObj != null && preDataObj.length() > 0) {
					rankList.first = parseRankItem(pContext, preDataObj);
				}

				// parse curData
				JSONObject curDataObj = dataObj.getJSONObject("curData");
				if (curDataObj != null && curDataObj.length() > 0) {
					AppDetail curData = parseRankItem(pContext, curDataObj);
					// Only the curData entry is marked enabled, because parseRankItem sets enabled
					// to false for every item.
					curData.enabled = true;
					rankList.second = curData;
				}

				// parse nextData
				JSONObject nextDataObj = dataObj.getJSONObject("nextData");
				if (nextDataObj != null && nextDataObj.length() > 0) {
					rankList.third = parseRankItem(pContext, nextDataObj);
				}

				ret.payload = rankList;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ret.type = 999;
			ret.title = "connection error";
		}
		return ret;
	}



	/**
	 * On a status code of 0 with a non-empty array, stores the raw skin array as JSON text under
	 * "skin" in the local settings and returns that text as the payload. It then downloads every
	 * list icon that is not already on disk. Any later failure, including a failed download,
	 * clears the payload, but the cached preference remains.
	 */
	public static ListItemBean getSkin(Context pContext) {
		ListItemBean ret = new ListItemBean();

		try {
			Map params = BatteryServerApi.getBaseParamMap(pContext);
			params.put("action", "skin_list");

			JSONObject jsonObject = HttpUtils.doPost("http://consume.app.example/view/portal/api.php",params);
			initApiResponse(jsonObject, ret);
			if(ret.type==0) {
				JSONArray dataArr = jsonObject.getJSONArray("data");

				if (dataArr.length()>0){
					JSONArray needCacheSkinList = dataArr;
					SharedPreferences sharedPrefs= SharedPrefsProvider.getLocalSettingShared(pContext);
					// commit writes the preference synchronously on the calling thread before any
					// icon download starts.
					sharedPrefs.edit().putString("skin",needCacheSkinList.toString()).commit();
					ret.payload = dataArr.toString();
				}

				for (int i = 0; i < dataArr.length(); ++i) {
					JSONObject needCacheSkinList = dataArr.getJSONObject(i);
					String list_icon = needCacheSkinList.getString("list_icon");
					String list_icon_url = needCacheSkinList.getString("list_icon_url");
					if (!isFileExist(pContext, list_icon)){
						saveSkin(pContext,list_icon,list_icon_url);
					}

				}
			}
		} catch (Exception ex) {
			ret.payload =null;
		}
		return ret;
	}

	/**
	 * Downloads each of the five skin files that is not yet present. The payload is true when
	 * every check and download finishes without an exception. A name that saveSkin rejects returns
	 * false there, but this does not change the payload.
	 */
	public static ListItemBean getSelectedSkin(Context pContext,SkinBean skinBean) {
		ListItemBean ret = new ListItemBean();

		try {
			if (!isFileExist(pContext, skinBean.firstFileName)){
				saveSkin(pContext,skinBean.firstFileName,skinBean.firstFileUrl);
			}
			if (!isFileExist(pContext, skinBean.secondFileName)){
				saveSkin(pContext,skinBean.secondFileName,skinBean.secondFileUrl);
			}
			if (!isFileExist(pContext, skinBean.thirdFileName)){
				saveSkin(pContext,skinBean.thirdFileName,skinBean.thirdFileUrl);
			}
			if (!isFileExist(pContext, skinBean.fourthFileName)){
				saveSkin(pContext,skinBean.fourthFileName,skinBean.fourthFileUrl);
			}
			if (!isFileExist(pContext, skinBean.fifthFileName)){
				saveSkin(pContext,skinBean.fifthFileName,skinBean.fifthFileUrl);
			}
			ret.payload = true;
		} catch (Exception ex) {
			ret.payload =false;
		}
		return ret;
	}

	/**
	 * A missing status, code, msg or redirect_url field sets type 999 and puts the parse message
	 * in title. Fields read before the failure keep their values, so a response with code 0 but no
	 * redirect_url is still reported as type 999. A null jsonObj throws a NullPointerException,
	 * which the callers' broad catch blocks handle.
	 */
	public static void initApiResponse(JSONObject jsonObj, ListItemBean ret) {
        try {
            JSONObject statusObj = jsonObj.getJSONObject("status");
            ret.type = statusObj.getInt("code");
            ret.title = statusObj.getString("msg");
            ret.subtitle = statusObj.getString("redirect_url");
        } catch (JSONException e) {
            e.printStackTrace();
            ret.type = 999;
            ret.title = e.getMessage();
        }
	}
	
	public static boolean isFileExist(Context pContext, String filename) {
		// Builds the path the same way as saveSkin, from the files directory plus "skin/", so the
		// two must stay in step.
		String path = pContext.getFilesDir().getAbsolutePath() + "skin/" + filename;
		boolean bResult = false;
		
		try {
			File file = new File(path);
			if (file.exists()){
				bResult = true;
			}else {
				bResult = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return bResult;
	}

	public static boolean isSuccess(ListItemBean resopnse) {
		return resopnse.type == 0;
	}

	/**
	 * True only when all five of the skin's files exist. The checks stop at the first missing one.
	 */
	public static boolean isSkinIsExist(Context pContext,SkinBean skinBean) {
		boolean flag = false;
		if (isFileExist(pContext,skinBean.thirdFileName) && isFileExist(pContext,skinBean.fourthFileName) && isFileExist(pContext,skinBean.fifthFileName)
				&& isFileExist(pContext,skinBean.firstFileName) && isFileExist(pContext,skinBean.secondFileName) ) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Creates the skin folder when needed. It then rejects any name whose canonical path falls
	 * outside that folder, for example one containing "../", and returns false without
	 * downloading. Otherwise the downloaded bytes replace any existing file. Download and write
	 * errors propagate to the caller.
	 */
	public static boolean saveSkin(Context pContext,String fileName,String fileUrl) throws IOException {
		String path = pContext.getFilesDir().getAbsolutePath() + "skin/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File filePath = new File(path + fileName);
		if (!filePath.getCanonicalPath().startsWith(dirFile.getCanonicalPath() + File.separator)) {
			return false;
		}
		byte[] bFile = HttpUtils.getFileByte(fileUrl);
		FileOutputStream outputStream = new FileOutputStream(filePath);
		outputStream.write(bFile);
		outputStream.close();
		return true;
	}

	/**
	 * Posts user profile values carried in PackageStatBean fields, whose names differ from the
	 * parameter keys. The response is discarded, and failures are only printed.
	 */
	public static void sendFacebookUserInfoToServer(Context pContext, PackageStatBean paramStatItem  ) {
		ListItemBean ret = new ListItemBean();
		try {
			Map params = BatteryServerApi.getBaseParamMap(pContext);
			params.put("action", "fb_user_info");
			params.put("fid", paramStatItem.packageName);
			params.put( "email", paramStatItem.label);
			params.put( "age_from", paramStatItem.flags);
			params.put("age_to", paramStatItem.uid);
			params.put("gender", paramStatItem.versionCode);
			params.put("nickname",paramStatItem.name);
			JSONObject jsonObject = HttpUtils.doPost("http://ranking.app.example/view/portal/api.php",params);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Maps device details from ApkInfoBean fields to the upload parameters and sets payload to
	 * whether the status code was 0. Any exception produces type 999 with payload false.
	 */
	public static ListItemBean sendDeviceInfoToServer(Context pContext, ApkInfoBean hardWareInfo) {
		ListItemBean ret = new ListItemBean();
		JSONObject jsonObject = null;
		try {
			Map params = BatteryServerApi.getBaseParamMap(pContext);
			params.put("action", "upload_device_info");
			params.put("model_code", hardWareInfo.name);
			params.put("cpu", hardWareInfo.path);
			params.put("screen_size", hardWareInfo.version);
			params.put("battery", hardWareInfo.percent);
			params.put("memory", hardWareInfo.label);
			params.put("init_minute", hardWareInfo.summary);
			
			jsonObject = HttpUtils.doPost("http://ranking.app.example/view/portal/api.php",params);
			initApiResponse(jsonObject, ret);
			
			ret.payload = isSuccess(ret);
		} catch (Exception e) {
			e.printStackTrace();
			ret.type = 999;
			ret.title = "connection error";
			ret.payload=false;
		}
		return ret;
	}
	
	/**
	 * Starts from AndroidVersion.getBaseParam directly, so unlike the other requests it adds no
	 * locale and sends the caller's time-zone string. The response is ignored.
	 */
	public static void sendNotificationInfoToServer(Context pContext,String notificationType,String timeZone,String actionType) {
		try {
			Map params = AndroidVersion.getBaseParam(pContext);
			params.put("action", "notification_static");
			params.put("notification_type",notificationType);
            params.put("time_zone",timeZone);
            params.put("action_type",actionType);
            HttpUtils.doPost("http://analysis.app.example/view/portal/api.php",params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
