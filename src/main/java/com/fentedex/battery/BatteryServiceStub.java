/*
 * Receives IBatteryService calls over Android Binder and routes each one by its transaction code
 * to the abstract service methods that a subclass implements. A client gets an IBatteryService
 * from asInterface. If the caller shares this process with the service, that is the stub object
 * itself; otherwise it is a BatteryServiceProxy wrapped around the binder, whose calls arrive here
 * in onTransact. Each case checks the interface token, reads its arguments from the request parcel
 * in a fixed order, calls the method, and writes a no-exception header and then any result to the
 * reply parcel. For every code, the order of reads and writes must match what the calling side
 * writes and reads, or the values are misread.
 */
package com.fentedex.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.WhiteListBean;

import java.util.List;

/**
 * Abstract because it supplies only the Binder plumbing; a subclass provides every IBatteryService
 * method that onTransact dispatches to.
 */
public abstract class BatteryServiceStub extends Binder implements IBatteryService {
    public BatteryServiceStub() {
        // Registers this object under the descriptor string, so that queryLocalInterface on this
        // same binder returns it; asInterface relies on this to skip marshalling for in-process
        // callers.
        attachInterface(this, "com.fentedex.battery.IBatteryService");
    }

    public static IBatteryService asInterface(IBinder iBinder) {
        // A null binder gives a null service rather than a proxy, so callers must check the
        // result.
        if (iBinder == null) {
            return null;
        }
        // Looks up an object attached under the same descriptor; this only succeeds when the
        // binder lives in the calling process.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.fentedex.battery.IBatteryService");
        // A local object that implements IBatteryService is returned as is, so its calls are plain
        // method calls; any other binder is wrapped in a proxy, whose calls travel through
        // transact and arrive in onTransact below.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IBatteryService)) ? new BatteryServiceProxy(iBinder) : (IBatteryService) queryLocalInterface;
    }

    @Override
    public IBinder asBinder() {
        // The stub is itself the binder, so it returns itself.
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // Shared boolean scratch value that starts true on each call. Argument cases set it false
        // when the int they read is 0, and result cases set it false when the method returned
        // false; it is then passed on or written as 1 or 0.
        boolean z = true;
        long addWhiteList;
        long insertedId;
        ScheduleTimeMode createFromParcel;
        ScheduleTimeMode findScheduleTimeMode;
        long addScheduleTimeMode;
        BatteryBean findBatteryBeanByPkgName;
        boolean updated;
        BatteryBean findBatteryBeanByUid;
        WhiteListBean findWhiteListByID;
        switch (i) {
            case 1:
                // enforceInterface reads the token that the caller wrote ahead of the arguments
                // and throws SecurityException on a mismatch. It must run before any argument is
                // read, because the token comes first in the parcel.
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                double usableTime = getUsableTime();
                // The reply layout is an exception header followed by the value, so the
                // no-exception marker must be written before the double. A reader calls
                // readException first.
                parcel2.writeNoException();
                parcel2.writeDouble(usableTime);
                return true;
            case 2:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                double averMilliPower = getAverMilliPower();
                parcel2.writeNoException();
                parcel2.writeDouble(averMilliPower);
                return true;
            case 3:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Booleans travel as ints, and any nonzero value counts as true: 1 or -1 gives
                // true, 0 gives false.
                setNotificationSwitcher(parcel.readInt() != 0);
                parcel2.writeNoException();
                return true;
            case 4:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                notificationRefresh();
                parcel2.writeNoException();
                return true;
            case 5:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                setTemperatureUnit(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 6:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                sendMainData();
                parcel2.writeNoException();
                return true;
            case 7:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                sendBaseData();
                parcel2.writeNoException();
                return true;
            case 8:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                updateLanguage(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 9:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The boolean result goes out as an int, via z: true becomes 1 and false becomes
                // 0.
                boolean isPromotionOpen = isPromotionOpen();
                parcel2.writeNoException();
                if (!isPromotionOpen) {
                    z = false;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 10:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Same int-to-boolean decoding as case 3, routed through z; a 0 turns z false and
                // anything else leaves it true.
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setTimeFormat(z);
                parcel2.writeNoException();
                return true;
            case 11:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setBoostChargingSwitcher(z);
                parcel2.writeNoException();
                return true;
            case 12:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The three strings are read in parameter order; Java evaluates the arguments left
                // to right, so the first string read becomes the first argument.
                setReferrerPramas(parcel.readString(), parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                return true;
            case 13:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The capacity arrives as a string, not a number, so parsing it is left to the
                // implementation.
                setBatteryCapacity(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 14:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Nullable results use a presence flag: a found bean is written as 1 followed by
                // its fields, and a missing one as a lone 0. The reader checks the flag before
                // building the object.
                findBatteryBeanByPkgName = findBatteryBeanByPkgName(parcel.readString());
                parcel2.writeNoException();
                if (findBatteryBeanByPkgName != null) {
                    parcel2.writeInt(1);
                    // Flag 1 is the Parcelable return-value flag, which tells writeToParcel that
                    // it is writing a method result.
                    findBatteryBeanByPkgName.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 15:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Lookup by an int uid, reported with the same 1-or-0 presence flag as the
                // package-name lookup.
                findBatteryBeanByUid = findBatteryBeanByUid(parcel.readInt());
                parcel2.writeNoException();
                if (findBatteryBeanByUid != null) {
                    parcel2.writeInt(1);
                    findBatteryBeanByUid.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 16:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // writeTypedList writes the list size and then each element through its own
                // writeToParcel, with no per-method presence flag.
                List findAllBatteryBeans = findAllBatteryBeans();
                parcel2.writeNoException();
                parcel2.writeTypedList(findAllBatteryBeans);
                return true;
            case 17:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Saver modes are keyed by a long id, read as eight bytes; reading it as an int
                // would shift every later value.
                SaverModeBean findSaverModeById = findSaverModeById(parcel.readLong());
                parcel2.writeNoException();
                if (findSaverModeById != null) {
                    parcel2.writeInt(1);
                    findSaverModeById.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 18:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                List findAllSaverMode = findAllSaverMode();
                parcel2.writeNoException();
                parcel2.writeTypedList(findAllSaverMode);
                return true;
            case 19:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Nullable arguments mirror the result format: a leading 0 passes null to the
                // method, and any other int makes SaverModeBean.CREATOR build the bean from the
                // bytes that follow. For example, a caller sending only 0 yields
                // updateSaverMode(null).
                updated = updateSaverMode(parcel.readInt() != 0 ? (SaverModeBean) SaverModeBean.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                // Reuses z so that a false update result is written as 0 and a true one as 1.
                if (!updated) {
                    z = false;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 20:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The long returned by addSaverMode goes back unchanged; what it means, such as a
                // new row id or a failure value, is decided by the implementation.
                insertedId = addSaverMode(parcel.readInt() != 0 ? (SaverModeBean) SaverModeBean.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeLong(insertedId);
                return true;
            case 21:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Delete takes the whole nullable bean rather than an id and writes no result,
                // only the exception header.
                deleteSaverMode(parcel.readInt() != 0 ? (SaverModeBean) SaverModeBean.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                return true;
            case 22:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                List findAllWhiteList = findAllWhiteList();
                parcel2.writeNoException();
                parcel2.writeTypedList(findAllWhiteList);
                return true;
            case 23:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                List findAllWhiteListPkgName = findAllWhiteListPkgName();
                parcel2.writeNoException();
                // Package names go out as a plain string list, not a typed Parcelable list, so the
                // reader must use the matching string-list read.
                parcel2.writeStringList(findAllWhiteListPkgName);
                return true;
            case 24:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // White-list entries are found by a long id, but case 26 deletes them by a string,
                // so the two calls key on different values.
                findWhiteListByID = findWhiteListByID(parcel.readLong());
                parcel2.writeNoException();
                if (findWhiteListByID != null) {
                    parcel2.writeInt(1);
                    findWhiteListByID.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 25:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Same nullable-bean decoding as the saver-mode cases, here with
                // WhiteListBean.CREATOR; the returned long is written as is.
                addWhiteList = addWhiteList(parcel.readInt() != 0 ? (WhiteListBean) WhiteListBean.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeLong(addWhiteList);
                return true;
            case 26:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                deleteWhiteList(parcel.readString());
                parcel2.writeNoException();
                return true;
            case 27:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Schedule power modes support only find and update here; no add or delete code
                // exists for them in this switch.
                SchedulePowerMode findSchedulePowerMode = findSchedulePowerMode(parcel.readLong());
                parcel2.writeNoException();
                if (findSchedulePowerMode != null) {
                    parcel2.writeInt(1);
                    findSchedulePowerMode.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 28:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // A false result clears z and becomes 0 in the reply; a true result leaves z true
                // and becomes 1.
                updated = updateSchedulePowerMode(parcel.readInt() != 0 ? (SchedulePowerMode) SchedulePowerMode.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                if (!updated) {
                    z = false;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 29:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                findScheduleTimeMode = findScheduleTimeMode(parcel.readLong());
                parcel2.writeNoException();
                if (findScheduleTimeMode != null) {
                    parcel2.writeInt(1);
                    findScheduleTimeMode.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            case 30:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                List findAllScheduleTimeModes = findAllScheduleTimeModes();
                parcel2.writeNoException();
                parcel2.writeTypedList(findAllScheduleTimeModes);
                return true;
            case 31:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Adds a schedule time mode from the nullable-bean form and returns the long from
                // addScheduleTimeMode.
                addScheduleTimeMode = addScheduleTimeMode(parcel.readInt() != 0 ? (ScheduleTimeMode) ScheduleTimeMode.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeLong(addScheduleTimeMode);
                return true;
            case 32:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                updated = updateScheduleTimeMode(parcel.readInt() != 0 ? (ScheduleTimeMode) ScheduleTimeMode.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                if (!updated) {
                    z = false;
                }
                parcel2.writeInt(z ? 1 : 0);
                return true;
            case 33:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The same nullable-bean decoding as the other cases, written as an if/else: 0
                // gives null, and anything else builds the bean through CREATOR.
                if (parcel.readInt() != 0) {
                    createFromParcel = (ScheduleTimeMode) ScheduleTimeMode.CREATOR.createFromParcel(parcel);
                } else {
                    createFromParcel = null;
                }
                deleteScheduleTimeMode(createFromParcel);
                parcel2.writeNoException();
                return true;
            case 34:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // getPower's list is written with writeTypedList, so its elements must be
                // Parcelable for the reply to be built.
                List power = getPower();
                parcel2.writeNoException();
                parcel2.writeTypedList(power);
                return true;
            case 35:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setChargeCompleteNotificationVoice(z);
                parcel2.writeNoException();
                return true;
            case 36:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setAPPUargeNotification(z);
                parcel2.writeNoException();
                return true;
            case 37:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Today's per-app power list uses the same typed-list layout as case 34.
                List findTodayAppPower = findTodayAppPower();
                parcel2.writeNoException();
                parcel2.writeTypedList(findTodayAppPower);
                return true;
            case 38:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                if (parcel.readInt() == 0) {
                    z = false;
                }
                synScreenOffModeSwitch(z);
                parcel2.writeNoException();
                return true;
            case 39:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The time travels as a raw int; its unit is decided by the implementation.
                synScreenOffModeTime(parcel.readInt());
                parcel2.writeNoException();
                return true;
            case 40:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // The mode id is a long, matching the ids used by findSaverModeById.
                synScreenOffModeModeID(parcel.readLong());
                parcel2.writeNoException();
                return true;
            case 41:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                boolean protectStatus = getProtectStatus();
                parcel2.writeNoException();
                // Writes protectStatus as 1 or 0 directly, without going through z, which stays
                // true here.
                parcel2.writeInt(protectStatus ? 1 : 0);
                return true;
            case 42:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                if (parcel.readInt() == 0) {
                    z = false;
                }
                setProtectStatus(z);
                parcel2.writeNoException();
                return true;
            case 43:
                parcel.enforceInterface("com.fentedex.battery.IBatteryService");
                // Saves a nullable BatterySaverResultBean and returns the long produced by
                // saveBatterySaverResult.
                insertedId = saveBatterySaverResult(parcel.readInt() != 0 ? (BatterySaverResultBean) BatterySaverResultBean.CREATOR.createFromParcel(parcel) : null);
                parcel2.writeNoException();
                parcel2.writeLong(insertedId);
                return true;
            // IBinder.INTERFACE_TRANSACTION, the framework's query for which interface a binder
            // implements. Its reply is only the descriptor string, with no enforceInterface check
            // and no exception header.
            case 1598968902:
                parcel2.writeString("com.fentedex.battery.IBatteryService");
                return true;
            default:
                // Codes not listed here go to Binder.onTransact, which handles the framework's own
                // codes and returns false for unknown ones.
                return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
