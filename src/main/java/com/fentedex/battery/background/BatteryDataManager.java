/*
 * Manages the app's battery data as one shared instance over several DAOs that ItemDaoFactory
 * supplies. initInstance must run before anything else, and only the first service it receives is
 * kept. Most public methods pass straight through to one DAO. The per-app power figures follow one
 * path: findXdayAgoAppPower loads the stat rows for one day, and aggregateAppPowers parses each
 * row's JSON and sums the energy per package. getTodatAppPower then filters that result with
 * filterIgnoredApps and orders it with sortAppPowersByPower.
 */
package com.fentedex.battery.background;

import com.fentedex.battery.bean.AppPowerBean;
import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.SchedulePowerMode;
import com.fentedex.battery.bean.ScheduleTimeMode;
import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.BatterySaverResultBean;
import com.fentedex.battery.model.database.BatterySaverResultDao;
import com.fentedex.battery.model.database.BatteryStat;
import com.fentedex.battery.model.database.BatteryStatDao;
import com.fentedex.battery.model.database.BatteryUsageDatabase;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.model.database.SaverModeDao;
import com.fentedex.battery.model.database.SchedulePowerDao;
import com.fentedex.battery.model.database.ScheduleTimeDao;
import com.fentedex.battery.model.database.WhiteListBean;
import com.fentedex.battery.model.database.WhiteListDao;
import com.fentedex.battery.service.PowerBatteryRemoteService;
import com.fentedex.battery.util.CommonUtils;
import com.fentedex.battery.util.IgnoredAppList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BatteryDataManager {

    /**
     * Set by the first initInstance call; later calls return it unchanged, whatever service they
     * pass.
     */
    private static BatteryDataManager instance = null;
    private BatteryUsageDatabase batteryDao = null;
    private SaverModeDao saverModeDao = null;
    private SchedulePowerDao schedulePowerModeDao = null;
    private ScheduleTimeDao scheduleTimeModeDao = null;
    private WhiteListDao whiteListDao = null;
    private BatteryPowerDao batteryPowerDao = null;
    private BatteryStatDao appPowerDao = null;
    private BatterySaverResultDao batterySaverResultDao = null;
    private PowerBatteryRemoteService service;

    /**
     * Each DAO is requested from the factory by a numeric type code and then cast, so a code that
     * maps to another class fails here with a ClassCastException.
     */
    private BatteryDataManager(PowerBatteryRemoteService service) {
        this.service = service;
        this.batteryDao = (BatteryUsageDatabase) ItemDaoFactory.getInstance().createItemDao(1);
        this.saverModeDao = (SaverModeDao) ItemDaoFactory.getInstance().createItemDao(6);
        this.schedulePowerModeDao = (SchedulePowerDao) ItemDaoFactory.getInstance().createItemDao(8);
        this.scheduleTimeModeDao = (ScheduleTimeDao) ItemDaoFactory.getInstance().createItemDao(7);
        this.whiteListDao = (WhiteListDao) ItemDaoFactory.getInstance().createItemDao(5);
        this.batteryPowerDao = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
        this.appPowerDao = (BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2);
        this.batterySaverResultDao = (BatterySaverResultDao) ItemDaoFactory.getInstance().createItemDao(15);

    }

    /**
     * Reads one stored row whose statName holds a JSON object mapping a uid key to a
     * "packageName:energy" string, the mWh of one stat window.
     */
    private List parseAppPowers(BatteryStat item) {
        // Entries whose value does not split into exactly two parts, such as "a:b:c", are skipped.
        // An exception from bad JSON, a non-numeric energy or a non-numeric uid ends the loop, and
        // the beans collected up to that point are still returned.
        List result = new ArrayList();
        String jsonStr = item.statName;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            for (Iterator iter = jsonObj.keys(); iter.hasNext(); ) {
                AppPowerBean appPowerBean = new AppPowerBean();
                String key = (String) iter.next();
                // each value is stored as "packageName:energy", keyed by uid
                String[] parts = jsonObj.getString(key).split(":");
                if (parts.length == 2) {
                    appPowerBean.packageName = parts[0];
                    appPowerBean.power = Double.valueOf(parts[1]);
                    appPowerBean.uid = Integer.valueOf(key);
                    result.add(appPowerBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Bubble sort that reorders the given list in place, largest totalPower first, and returns
     * that same list. For example, totals 2, 9, 5 become 9, 5, 2. A null list returns null. It
     * compares totalPower, not power, so it expects beans that were aggregated first.
     */
    private List sortAppPowersByPower(List appPowers) {

        List result = null;
        if (appPowers != null) {
            for (int j = 0; j < appPowers.size(); j++) {
                for (int i = 0; i < appPowers.size() - j - 1; i++) {
                    if (((AppPowerBean) appPowers.get(i)).totalPower < ((AppPowerBean) appPowers.get(i + 1)).totalPower) {
                        AppPowerBean appPowerTemp = ((AppPowerBean) appPowers.get(i + 1));
                        appPowers.set(i + 1, appPowers.get(i));
                        appPowers.set(i, appPowerTemp);
                    }
                }
            }
            result = appPowers;
        }
        return result;
    }

    private List filterIgnoredApps(List appPowers) {
        List result = null;
        if (appPowers != null) {
            result = new ArrayList();
            for (int i = 0; i < appPowers.size(); i++) {
                // A bean passes only if its uid is above 10000 and its totalPower is at least 10.
                // With an empty ignore list the inner loop never runs, so no bean is kept.
                if (((AppPowerBean) appPowers.get(i)).uid > 10000 && !(((AppPowerBean) appPowers.get(i)).totalPower < 10) && !(((AppPowerBean) appPowers.get(i)).totalPower == 0)) {
                    // added only once the whole ignore list was passed without a match
                    for (int j = 0; j < IgnoredAppList.packageNames.size(); j++) {
                        String pkgName = (String) IgnoredAppList.packageNames.get(j);
                        if (pkgName.equals(((AppPowerBean) appPowers.get(i)).packageName)) {
                            break;
                        }
                        if (j == IgnoredAppList.packageNames.size() - 1) {
                            result.add(appPowers.get(i));
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Sums energy per package name over every row in the range. Two rows giving com.a 3.0 and 4.5
     * produce a single bean with totalPower 7.5.
     */
    private List aggregateAppPowers(List batteryStats) {
        // A null list gives null. Because the map is keyed by package name, the uid kept for a
        // package comes from the first row in which that package appears.
        List result = null;
        if (batteryStats != null) {
            result = new ArrayList();
            HashMap map = new HashMap();
            for (int i = 0; i < batteryStats.size(); i++) {
                List appPowers = parseAppPowers((BatteryStat) batteryStats.get(i));
                for (int j = 0; j < appPowers.size(); j++) {
                    if (map.containsKey(((AppPowerBean) appPowers.get(j)).packageName)) {
                        double oldPower = ((AppPowerBean) map.get(((AppPowerBean) appPowers.get(j)).packageName)).totalPower;
                        ((AppPowerBean) map.get(((AppPowerBean) appPowers.get(j)).packageName)).totalPower = oldPower + ((AppPowerBean) appPowers.get(j)).power;
                    } else {
                        AppPowerBean t = new AppPowerBean();
                        t.totalPower = ((AppPowerBean) appPowers.get(j)).power;
                        t.packageName = ((AppPowerBean) appPowers.get(j)).packageName;
                        t.uid = ((AppPowerBean) appPowers.get(j)).uid;
                        map.put(((AppPowerBean) appPowers.get(j)).packageName, t);
                    }
                }
            }
            // The output follows HashMap iteration order, so it is unsorted; callers that need an
            // order sort it afterwards.
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                AppPowerBean p = (AppPowerBean) entry.getValue();
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Once an instance exists, the service argument is ignored.
     */
    public static BatteryDataManager initInstance(PowerBatteryRemoteService service) {
        if (instance != null) {
            return instance;
        } else {
            instance = new BatteryDataManager(service);
            return instance;
        }
    }

    /**
     * Returns whatever recordId the bean holds after saveItem has run.
     */
    public long addSaverMode(SaverModeBean smb) {
        saverModeDao.saveItem(smb);
        return smb.recordId;
    }

    public long addScheduleTimeMode(ScheduleTimeMode stm) {
        scheduleTimeModeDao.saveItem(stm);
        return stm.getId();
    }

    public long addWhiteList(WhiteListBean wl) {
        whiteListDao.saveItem(wl);
        return wl.getId();
    }

    public void deleteSaverMode(SaverModeBean smb) {
        saverModeDao.deleteItem(smb);
    }

    public void deleteScheduleTimeMode(ScheduleTimeMode stm) {
        scheduleTimeModeDao.deleteItem(stm);
    }

    /**
     * Deletes by package name, unlike the other delete methods, which take a bean.
     */
    public void deleteWhiteList(String packageName) {
        whiteListDao.deleteItem(packageName);
    }

    public List findAllBatteryBeans() {
        return batteryDao.findAllItems();
    }

    public List findAllSaverMode() {
        return saverModeDao.findAllItems();
    }

    public List findAllScheduleTimeModes() {
        return scheduleTimeModeDao.findAllItems();
    }

    public List findAllWhiteList() {
        return whiteListDao.findAllItems();
    }

    public List findAllWhiteListPkgName() {
        return whiteListDao.findAllItemPkgName();
    }

    public BatteryBean findBatteryBeanByPkgName(String pkgName) {
        return batteryDao.findByPkgName(pkgName);
    }

    public BatteryBean findBatteryBeanByUid(int uid) {
        return batteryDao.findItemByUid(uid);
    }

    public SaverModeBean findSaverModeById(long id) {
        return saverModeDao.findItemById(id);
    }

    public SchedulePowerMode findSchedulePowerMode(long id) {
        return schedulePowerModeDao.findItemById(id);
    }

    public ScheduleTimeMode findScheduleTimeMode(long id) {
        return scheduleTimeModeDao.findItemById(id);
    }

    public WhiteListBean findWhiteListByID(long id) {
        return whiteListDao.findItemById(id);
    }

    /**
     * The day's start and end times come from CommonUtils using the same offset; getTodatAppPower
     * passes 0. The result is one bean per package with its summed totalPower.
     */
    public List findXdayAgoAppPower(int daysAgoDays) {
        long start = CommonUtils.getDayStartTime(daysAgoDays);
        long end = CommonUtils.getDayEndTime(daysAgoDays);
        List batteryStats = appPowerDao.getRangeItemData(start, end);
        return aggregateAppPowers(batteryStats);
    }

    public List getBatteryPower() {
        List t = batteryPowerDao.findAllItems();
        return t;
    }

    /**
     * Sorts the caller's list in place, then keeps entries with totalPower of at least 10 and uid
     * above 10000, dropping the app's own package. This method does not consult IgnoredAppList. A
     * null or empty input gives an empty list, not null.
     */
    public List getDailyReportIgnoreList(List appPowers) {
        List result = new ArrayList();
        List sortedAppPowers = sortAppPowersByPower(appPowers);

        if (sortedAppPowers != null && sortedAppPowers.size() > 0) {
            for (int i = 0; i < sortedAppPowers.size(); i++) {
                if (!(((AppPowerBean) sortedAppPowers.get(i)).totalPower < 10)
                        && ((AppPowerBean) sortedAppPowers.get(i)).uid > 10000
                        && !"com.fentedex.battery".equals((((AppPowerBean) sortedAppPowers.get(i)).packageName))) {
                    result.add(sortedAppPowers.get(i));
                }

            }
        }
        return result;
    }

    /**
     * Aggregate, then filter, then sort, so the result is ordered from the highest totalPower
     * down.
     */
    public List getTodatAppPower() {
        List appPowers = findXdayAgoAppPower(0);
        return sortAppPowersByPower(filterIgnoredApps(appPowers));
    }

    public void saveBatterySaverResult(BatterySaverResultBean item) {
        batterySaverResultDao.saveItem(item);
    }

    /**
     * Returns true when the DAO reports at least one changed row; the other update methods use the
     * same rule.
     */
    public boolean updateSaverMode(SaverModeBean t) {
        int result = saverModeDao.updateSaveMode(t);
        if (result > 0) {
            return true;
        }
        return false;
    }

    public boolean updateSchedulePowerMode(SchedulePowerMode t) {
        int result = schedulePowerModeDao.updateSaveMode(t);
        if (result > 0) {
            return true;
        }
        return false;
    }

    public boolean updateScheduleTimeMode(ScheduleTimeMode t) {
        int result = scheduleTimeModeDao.updateSaveMode(t);
        if (result > 0) {
            return true;
        }
        return false;
    }

}
