package com.fentedex.battery.remote;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
	private LocationClient locationClient = null;
	private Object lock = new Object();

	private LocationClientOption currentOption;

	private LocationClientOption defaultOption;

	public LocationHelper(Context context) {
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				locationClient.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
			defaultOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			defaultOption.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			defaultOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			defaultOption.setIsNeedLocationDescribe(true);// 返回的定位结果包含地址描述
			defaultOption.setNeedDeviceDirect(false);// 返回的定位结果不包含手机机头方向
			defaultOption.setLocationNotify(false);
			defaultOption.setIgnoreKillProcess(true);
			defaultOption.setIsNeedLocationDescribe(true);
			defaultOption.setIsNeedLocationPoiList(true);
			defaultOption.SetIgnoreCacheException(false);
		}
		return defaultOption;
	}

	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			if (locationClient.isStarted())
				locationClient.stop();
			currentOption = option;
			locationClient.setLocOption(option);
		}
		return isSuccess;
	}

	public void start() {
		synchronized (lock) {
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}
}
