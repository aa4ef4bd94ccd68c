/*
 * Deletes old rows on a background thread, first from the stat table with clear3DayBeforeData and
 * then from the power table with clear2DayBeforeData. cleanedToday is set before the deletes, so a
 * stop loop that arrives while they run does not start a second cleanup.
 */
package com.fentedex.battery.background;

import com.fentedex.battery.model.database.BatteryPowerDao;
import com.fentedex.battery.model.database.BatteryStatDao;
import com.fentedex.battery.model.database.ItemDaoFactory;

class StatCleanupTask
    implements Runnable
{
  final StatAlarmReceiver owner;

  StatCleanupTask(StatAlarmReceiver paramStatAlarmReceiver)
  {
    this.owner = paramStatAlarmReceiver;
  }

  public void run()
  {
    this.owner.owner.cleanedToday = true;
    BatteryStatDao batteryStatDao = (BatteryStatDao) ItemDaoFactory.getInstance().createItemDao(2);
    batteryStatDao.clear3DayBeforeData();
    BatteryPowerDao batteryPowerDao = (BatteryPowerDao) ItemDaoFactory.getInstance().createItemDao(9);
    batteryPowerDao.clear2DayBeforeData();
  }
}
