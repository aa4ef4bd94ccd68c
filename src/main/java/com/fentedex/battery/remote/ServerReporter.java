package com.fentedex.battery.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.bean.UsageRecord;
import com.fentedex.battery.usagedata.TodayUsage;
import com.fentedex.battery.util.SharedPrefsProvider;
import com.fentedex.battery.util.update.AndroidVersion;
import com.fentedex.battery.util.update.HttpUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerReporter {


	public static void initApiResponse(JSONObject json, ListItemBean bean) {
		try {
			JSONObject status = json.getJSONObject("status");
			bean.type = status.getInt("code");
			bean.title = status.getString("msg");
			bean.subtitle = status.getString("redirect_url");
		} catch (JSONException e) {
			bean.type=999;
			bean.title="connection error";
		}
	}
	
	public static boolean sendAverPowerToServer(Context mContext,double average,SharedPreferences shared){
		boolean result = false;
		try {
			Map<String, Object> baseParam = AndroidVersion.getBaseParam(mContext, shared);
			baseParam.put("action", "avg_power_static");
			baseParam.put("avg_power", average);
			JSONObject response = HttpUtils.doPost("http://api.example/view/portal/api.php", baseParam);
			if(response.getJSONObject("status").getInt("code")==0)result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	public static ListItemBean sendDailyDataToServer(Context mContext,TodayUsage dayConsume) {
		ListItemBean listItemBean= new ListItemBean();
		try {
			SharedPreferences remoteShare = SharedPrefsProvider.getRemoteStatShared(mContext);
			Map<String, Object> baseParam = AndroidVersion.getBaseParam(mContext, remoteShare);
			baseParam.put("action", "daily_app_consume");
			baseParam.put("date", dayConsume.date);
			baseParam.put("consume_data", dayConsume.usageContent);
			baseParam.put("total_consume", dayConsume.totalUsage);
			baseParam.put("city", dayConsume.city);
			baseParam.put("city_code", dayConsume.cityCode);
			baseParam.put("country", dayConsume.country);
			baseParam.put("country_code", dayConsume.countryCode);
			JSONObject response = HttpUtils.doPost("http://api.example/view/portal/api.php", baseParam);
			initApiResponse(response, listItemBean);
			if(listItemBean.type==0){
				listItemBean.payload=true;
			}else{
				listItemBean.payload=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			listItemBean.type=999;
			listItemBean.title="connection error";
			listItemBean.payload=false;
		}
		return listItemBean;
	}
	
	
	
	public static void sendSaveTimeInfoToServer(Context mContext,UsageRecord usageInfo,SharedPreferences shared) {
		try {
			Map<String, Object> baseParam = AndroidVersion.getBaseParam(mContext, shared);
			baseParam.put("action", "power_static");			
			baseParam.put("local_time", usageInfo.localTime);
			baseParam.put("total_time", usageInfo.totalTime);
			baseParam.put("seconds", usageInfo.seconds);
			baseParam.put("city", usageInfo.city);
			baseParam.put("city_code", usageInfo.cityCode);
			baseParam.put("country", usageInfo.country);
			baseParam.put("country_code", usageInfo.countryCode);
			HttpUtils.doPost("http://api.example/view/portal/api.php", baseParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void sendTodayDataToServer(Context mContext, TodayUsage usageInfo) {
		try {
			SharedPreferences remoteShare = SharedPrefsProvider.getRemoteStatShared(mContext);
			Map<String, Object> baseParam = AndroidVersion.getBaseParam(mContext, remoteShare);
			baseParam.put("action", "device_consume_static");			
			baseParam.put("local_time", usageInfo.time);
			baseParam.put("consume", usageInfo.totalUsage);
			baseParam.put("city", usageInfo.city);
			baseParam.put("city_code", usageInfo.cityCode);
			baseParam.put("country", usageInfo.country);
			baseParam.put("country_code", usageInfo.countryCode);

			HttpUtils.doPost("http://api.example/view/portal/api.php", baseParam);
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
