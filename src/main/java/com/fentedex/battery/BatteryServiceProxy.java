/*
 * Turns every IBatteryService call into a binder transaction with its own code, 1 to 43, and
 * decodes the reply. A method builds a request with obtain, adds its arguments, sends it through
 * call, and then passes the reply to one read helper. That helper decodes exactly one value and
 * recycles the reply. call always recycles the request. Each reply is recycled by the helper that
 * reads it, or at once by the void methods, so no parcel is left unrecycled even when a
 * RemoteException is thrown.
 */
package com.fentedex.battery;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.fentedex.battery.bean.AppPowerBean;
import com.fentedex.battery.bean.BatteryPowerBean;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.WhiteListBean;

import java.util.List;

/**
 * Client half of IBatteryService for a binder in another process. Each call writes the interface
 * token and its arguments in the order BatteryServiceStub.onTransact reads them, and reads the
 * reply in the order the stub writes it.
 */
class BatteryServiceProxy implements IBatteryService {
    /**
     * The token at the head of every request. It has to equal the descriptor the stub side uses
     * for IBatteryService.
     */
    private static final String DESCRIPTOR = "com.fentedex.battery.IBatteryService";
    /**
     * The service's binder. Every transaction goes through it, and asBinder returns it unchanged.
     */
    private IBinder remote;

    BatteryServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Every request starts here so the token comes before the arguments. Arguments written before
     * this call would shift every read the stub makes.
     */
    private Parcel obtain() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Sends the request and recycles it; the caller reads and recycles the reply.
     */
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        // done tells the finally block whether the reply is being handed to the caller. If
        // transact or readException throws, the reply is recycled here instead of leaking.
        boolean done = false;
        try {
            // Flag 0 makes this a blocking two-way call, so reply is filled before transact
            // returns.
            remote.transact(code, data, reply, 0);
            // Rethrows, as a local exception, any exception the service wrote into the reply,
            // before any value is read from it.
            reply.readException();
            done = true;
            return reply;
        } finally {
            // The request is not needed once transact returns or throws, so it is recycled on
            // every path.
            data.recycle();
            if (!done) {
                reply.recycle();
            }
        }
    }

    /**
     * Layout for a parcelable that may be null: the int 1 followed by the bean's fields, or the
     * int 0 alone. readObject decodes the same layout from replies. For example, a null
     * SaverModeBean is sent as the single int 0.
     */
    private Parcel write(Parcel data, Parcelable bean) {
        if (bean != null) {
            data.writeInt(1);
            bean.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        return data;
    }

    /**
     * A boolean travels as an int, 1 for true and 0 for false, which is what readBoolean expects.
     */
    private Parcel write(Parcel data, boolean b) {
        data.writeInt(b ? 1 : 0);
        return data;
    }

    /**
     * Reads the 1/0 presence flag that comes before a returned bean. A 0 gives null without
     * calling the creator. The reply is recycled even if the creator throws.
     */
    private Object readObject(Parcel reply, Parcelable.Creator creator) {
        try {
            return reply.readInt() != 0 ? creator.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    /**
     * createTypedArrayList reads a length and then each element. A length of -1 yields null, so
     * the list methods can return null instead of an empty list.
     */
    private List readList(Parcel reply, Parcelable.Creator creator) {
        try {
            return reply.createTypedArrayList(creator);
        } finally {
            reply.recycle();
        }
    }

    /**
     * Each single-value reader takes exactly one value and recycles the reply, so it must be the
     * last use of that reply.
     */
    private double readDouble(Parcel reply) {
        try {
            return reply.readDouble();
        } finally {
            reply.recycle();
        }
    }

    private long readLong(Parcel reply) {
        try {
            return reply.readLong();
        } finally {
            reply.recycle();
        }
    }

    private boolean readBoolean(Parcel reply) {
        try {
            // Any nonzero int counts as true.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public double getUsableTime() throws RemoteException {
        return readDouble(call(1, obtain()));
    }

    @Override
    public double getAverMilliPower() throws RemoteException {
        return readDouble(call(2, obtain()));
    }

    @Override
    public void setNotificationSwitcher(boolean on) throws RemoteException {
        // Void methods still wait for the reply, so exceptions raised by the service surface here.
        // The reply carries nothing else and is recycled at once.
        call(3, write(obtain(), on)).recycle();
    }

    @Override
    public void notificationRefresh() throws RemoteException {
        call(4, obtain()).recycle();
    }

    @Override
    public void setTemperatureUnit(String unit) throws RemoteException {
        Parcel data = obtain();
        // writeString accepts null, and the stub then reads null.
        data.writeString(unit);
        call(5, data).recycle();
    }

    @Override
    public void sendMainData() throws RemoteException {
        call(6, obtain()).recycle();
    }

    @Override
    public void sendBaseData() throws RemoteException {
        call(7, obtain()).recycle();
    }

    @Override
    public void updateLanguage(String language) throws RemoteException {
        Parcel data = obtain();
        data.writeString(language);
        call(8, data).recycle();
    }

    @Override
    public boolean isPromotionOpen() throws RemoteException {
        return readBoolean(call(9, obtain()));
    }

    @Override
    public void setTimeFormat(boolean use12Hour) throws RemoteException {
        call(10, write(obtain(), use12Hour)).recycle();
    }

    @Override
    public void setBoostChargingSwitcher(boolean on) throws RemoteException {
        call(11, write(obtain(), on)).recycle();
    }

    @Override
    public void setReferrerPramas(String channel, String referrer, String subChannel) throws RemoteException {
        // Parcels carry no field names, so the stub must read channel, referrer and subChannel in
        // this exact order.
        Parcel data = obtain();
        data.writeString(channel);
        data.writeString(referrer);
        data.writeString(subChannel);
        call(12, data).recycle();
    }

    @Override
    public void setBatteryCapacity(String capacity) throws RemoteException {
        Parcel data = obtain();
        data.writeString(capacity);
        call(13, data).recycle();
    }

    @Override
    public BatteryBean findBatteryBeanByPkgName(String pkgName) throws RemoteException {
        Parcel data = obtain();
        data.writeString(pkgName);
        // A bean that was not found comes back as null, not as an exception.
        return (BatteryBean) readObject(call(14, data), BatteryBean.CREATOR);
    }

    @Override
    public BatteryBean findBatteryBeanByUid(int uid) throws RemoteException {
        Parcel data = obtain();
        // A lookup by uid instead of package name. It has its own code, 15, so the stub can tell
        // the two lookups apart.
        data.writeInt(uid);
        return (BatteryBean) readObject(call(15, data), BatteryBean.CREATOR);
    }

    @Override
    public List findAllBatteryBeans() throws RemoteException {
        // A raw List. Only the creator passed here fixes its element type, BatteryBean.
        return readList(call(16, obtain()), BatteryBean.CREATOR);
    }

    @Override
    public SaverModeBean findSaverModeById(long id) throws RemoteException {
        Parcel data = obtain();
        data.writeLong(id);
        return (SaverModeBean) readObject(call(17, data), SaverModeBean.CREATOR);
    }

    @Override
    public List findAllSaverMode() throws RemoteException {
        return readList(call(18, obtain()), SaverModeBean.CREATOR);
    }

    @Override
    public boolean updateSaverMode(SaverModeBean saverMode) throws RemoteException {
        // The bean is sent behind its presence flag, so passing null sends just 0 and the stub
        // decides the result.
        return readBoolean(call(19, write(obtain(), saverMode)));
    }

    @Override
    public long addSaverMode(SaverModeBean saverMode) throws RemoteException {
        return readLong(call(20, write(obtain(), saverMode)));
    }

    @Override
    public void deleteSaverMode(SaverModeBean saverMode) throws RemoteException {
        call(21, write(obtain(), saverMode)).recycle();
    }

    @Override
    public List findAllWhiteList() throws RemoteException {
        return readList(call(22, obtain()), WhiteListBean.CREATOR);
    }

    @Override
    public List findAllWhiteListPkgName() throws RemoteException {
        // There is no helper for string lists, so this reply is read with createStringArrayList
        // and recycled here.
        Parcel reply = call(23, obtain());
        try {
            return reply.createStringArrayList();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public WhiteListBean findWhiteListByID(long id) throws RemoteException {
        Parcel data = obtain();
        data.writeLong(id);
        return (WhiteListBean) readObject(call(24, data), WhiteListBean.CREATOR);
    }

    @Override
    public long addWhiteList(WhiteListBean whiteList) throws RemoteException {
        return readLong(call(25, write(obtain(), whiteList)));
    }

    @Override
    public void deleteWhiteList(String pkgName) throws RemoteException {
        // Deletes by package name, unlike the saver-mode and time-mode deletes, which send the
        // whole bean.
        Parcel data = obtain();
        data.writeString(pkgName);
        call(26, data).recycle();
    }

    @Override
    public SchedulePowerMode findSchedulePowerMode(long id) throws RemoteException {
        Parcel data = obtain();
        data.writeLong(id);
        return (SchedulePowerMode) readObject(call(27, data), SchedulePowerMode.CREATOR);
    }

    @Override
    public boolean updateSchedulePowerMode(SchedulePowerMode powerMode) throws RemoteException {
        return readBoolean(call(28, write(obtain(), powerMode)));
    }

    @Override
    public ScheduleTimeMode findScheduleTimeMode(long id) throws RemoteException {
        Parcel data = obtain();
        data.writeLong(id);
        return (ScheduleTimeMode) readObject(call(29, data), ScheduleTimeMode.CREATOR);
    }

    @Override
    public List findAllScheduleTimeModes() throws RemoteException {
        return readList(call(30, obtain()), ScheduleTimeMode.CREATOR);
    }

    @Override
    public long addScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException {
        return readLong(call(31, write(obtain(), timeMode)));
    }

    @Override
    public boolean updateScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException {
        return readBoolean(call(32, write(obtain(), timeMode)));
    }

    @Override
    public void deleteScheduleTimeMode(ScheduleTimeMode timeMode) throws RemoteException {
        call(33, write(obtain(), timeMode)).recycle();
    }

    @Override
    public List getPower() throws RemoteException {
        // BatteryPowerBean entries, decoded the same way as the other typed lists.
        return readList(call(34, obtain()), BatteryPowerBean.CREATOR);
    }

    @Override
    public void setChargeCompleteNotificationVoice(boolean enabled) throws RemoteException {
        call(35, write(obtain(), enabled)).recycle();
    }

    @Override
    public void setAPPUargeNotification(boolean enabled) throws RemoteException {
        call(36, write(obtain(), enabled)).recycle();
    }

    @Override
    public List findTodayAppPower() throws RemoteException {
        return readList(call(37, obtain()), AppPowerBean.CREATOR);
    }

    @Override
    public void synScreenOffModeSwitch(boolean on) throws RemoteException {
        call(38, write(obtain(), on)).recycle();
    }

    @Override
    public void synScreenOffModeTime(int time) throws RemoteException {
        Parcel data = obtain();
        // time goes out as an int and the mode id below as a long. The stub must read the same
        // widths, or every later field shifts.
        data.writeInt(time);
        call(39, data).recycle();
    }

    @Override
    public void synScreenOffModeModeID(long modeId) throws RemoteException {
        Parcel data = obtain();
        data.writeLong(modeId);
        call(40, data).recycle();
    }

    @Override
    public boolean getProtectStatus() throws RemoteException {
        return readBoolean(call(41, obtain()));
    }

    @Override
    public void setProtectStatus(boolean status) throws RemoteException {
        call(42, write(obtain(), status)).recycle();
    }

    @Override
    public long saveBatterySaverResult(BatterySaverResultBean result) throws RemoteException {
        // The highest code, 43. A new method needs the next code here and a matching case in the
        // stub.
        return readLong(call(43, write(obtain(), result)));
    }
}
