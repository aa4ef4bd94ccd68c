/*
 * Declares the calls a client can make on the battery service: adding, finding, updating and
 * deleting saver modes, scheduled time and power modes and white-list entries, reading battery and
 * per-app power figures, and pushing settings such as units, time format, referrer and
 * notification switches. The interface extends IInterface and every method declares
 * RemoteException, so any call can fail as a remote call and callers must handle that.
 */
package com.fentedex.battery;

import android.os.IInterface;
import android.os.RemoteException;

import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.WhiteListBean;

import java.util.List;

public interface IBatteryService extends IInterface {

    abstract long addSaverMode(SaverModeBean saverMode) throws RemoteException;

    abstract long addScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException;

    /**
     * White-list entries are added as a whole bean but deleted by package name through
     * deleteWhiteList, and read back either as beans or as bare package names.
     */
    abstract long addWhiteList(WhiteListBean whiteList) throws RemoteException;

    abstract void deleteSaverMode(SaverModeBean saverMode) throws RemoteException;

    abstract void deleteScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException;

    abstract void deleteWhiteList(String pkgName) throws RemoteException;

    /**
     * Every find-all and list method returns a raw List, so the element type is not checked here
     * and callers cast each element themselves.
     */
    abstract List findAllBatteryBeans() throws RemoteException;

    abstract List findAllSaverMode() throws RemoteException;

    abstract List findAllScheduleTimeModes() throws RemoteException;

    abstract List findAllWhiteList() throws RemoteException;

    abstract List findAllWhiteListPkgName() throws RemoteException;

    /**
     * Battery data can be looked up either by package name or by uid through the next method.
     */
    abstract BatteryBean findBatteryBeanByPkgName(String pkgName) throws RemoteException;

	abstract BatteryBean findBatteryBeanByUid(int uid) throws RemoteException;

    abstract SaverModeBean findSaverModeById(long id) throws RemoteException;

    /**
     * Scheduled power modes have no add or delete call here, only this lookup by id and
     * updateSchedulePowerMode.
     */
    abstract SchedulePowerMode findSchedulePowerMode(long id) throws RemoteException;

    abstract ScheduleTimeMode findScheduleTimeMode(long id) throws RemoteException;

    abstract List findTodayAppPower() throws RemoteException;

    abstract WhiteListBean findWhiteListByID(long id) throws RemoteException;

    abstract double getAverMilliPower() throws RemoteException;

    abstract List getPower() throws RemoteException;

    abstract boolean getProtectStatus() throws RemoteException;

    abstract double getUsableTime() throws RemoteException;

    abstract boolean isPromotionOpen() throws RemoteException;

    abstract void notificationRefresh() throws RemoteException;

    abstract long saveBatterySaverResult(BatterySaverResultBean result) throws RemoteException;

    abstract void sendBaseData() throws RemoteException;

    abstract void sendMainData() throws RemoteException;

    abstract void setAPPUargeNotification(boolean enabled) throws RemoteException;

    /**
     * Capacity travels as a String, not a number, so any numeric check falls to the caller or the
     * service.
     */
    abstract void setBatteryCapacity(String capacity) throws RemoteException;

    abstract void setBoostChargingSwitcher(boolean on) throws RemoteException;

    abstract void setChargeCompleteNotificationVoice(boolean enabled) throws RemoteException;

    abstract void setNotificationSwitcher(boolean on) throws RemoteException;

    /**
     * Argument order is channel, then referrer, then sub channel. All three are plain strings, so
     * swapped arguments still compile.
     */
    abstract void setReferrerPramas(String channel, String referrer, String subChannel) throws RemoteException;

    abstract void setProtectStatus(boolean status) throws RemoteException;

    abstract void setTemperatureUnit(String unit) throws RemoteException;

    abstract void setTimeFormat(boolean use12Hour) throws RemoteException;

    /**
     * Screen-off mode is set through three separate calls, one each for mode id, on/off switch and
     * time.
     */
    abstract void synScreenOffModeModeID(long modeId) throws RemoteException;

    abstract void synScreenOffModeSwitch(boolean on) throws RemoteException;

    abstract void synScreenOffModeTime(int time) throws RemoteException;

    abstract void updateLanguage(String language) throws RemoteException;

    /**
     * The update methods report their outcome as a boolean, while the add methods return a long
     * and the delete methods return nothing.
     */
    abstract boolean updateSaverMode(SaverModeBean saverMode) throws RemoteException;

    abstract boolean updateSchedulePowerMode(SchedulePowerMode powerMode) throws RemoteException;

    abstract boolean updateScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException;

}
