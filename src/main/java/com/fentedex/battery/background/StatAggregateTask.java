/*
 * Runs on its own thread when the database alarm fires. It holds the statQueue lock that
 * StatCollectTask also takes, so no snapshot is added between the summing and the clearing.
 * Package and display names come from the monitor's uid resolver.
 */
package com.fentedex.battery.background;

import com.fentedex.battery.model.database.BatteryBean;
import com.fentedex.battery.model.database.BatteryUsageDatabase;
import com.fentedex.battery.model.database.ItemDaoFactory;
import com.fentedex.battery.util.stat.StatSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sums energy (mWh) per uid across all queued snapshots, writes one BatteryBean per uid, then
 * empties the queue.
 */
class StatAggregateTask
    implements Runnable
{
  final StatAlarmReceiver owner;

  StatAggregateTask(StatAlarmReceiver paramStatAlarmReceiver)
  {
    this.owner = paramStatAlarmReceiver;
  }

  public void run()
  {
    synchronized (this.owner.owner.statQueue)
    {
      Map localMap = new HashMap();
      for (StatSnapshot result : (List<StatSnapshot>)this.owner.owner.statQueue.getData()) {
    	for(int key : (Set<Integer>) result.uidPowers.keySet()){
    		Double v=(Double) result.uidPowers.get(key);
    		// Merges one uid's energy across snapshots, for example 4.2 and 8.3 mWh in two
    		// snapshots give 12.5; uid -1, the per-snapshot total, is merged the same way.
    		if (localMap.containsKey(key)) {
 	    		v = (Double)localMap.get(key)+v;
 	    		localMap.put(key, v);
    		}else{
    			localMap.put(key, v);
    		}
    	}
      }
      List<BatteryBean> batteryList = new ArrayList<BatteryBean>();
      for(int key : (Set<Integer>) localMap.keySet()){
    	  BatteryBean battery = new BatteryBean();
    	  battery.uid=key;
          battery.packageName =this.owner.owner.uidNameResolver.getUidPackageName(key, this.owner.owner.resolverContext);
          battery.name=this.owner.owner.uidNameResolver.getUidName(key, this.owner.owner.resolverContext);
          // Rounded to whole mWh, so 12.5 becomes 13.
          battery.currentEnergy=Math.round((Double)localMap.get(key));
          batteryList.add(battery);
      }
      // The whole list is written before the queue is emptied, so an exception from updateByUid
      // ends the run with the queued snapshots still in place.
      BatteryUsageDatabase batteryUsageDatabase = (BatteryUsageDatabase) ItemDaoFactory.getInstance().createItemDao(1);
      batteryUsageDatabase.updateByUid(batteryList);
      this.owner.owner.statQueue.clear();
    }
  }
}
