/*
 * Singleton that maps integer type codes to DAO objects, used by DatabaseHelper to create each
 * table. createItemDao first looks the code up in daoCache, and on a miss picks one creator method
 * per code. The instance is built eagerly when the class loads, so getInstance never returns null.
 */
package com.fentedex.battery.model.database;

import java.util.HashMap;
import java.util.Map;

public class ItemDaoFactory {
    private static ItemDaoFactory instance = new ItemDaoFactory();

    private ItemDaoFactory(){

    }

    private Map daoCache = new HashMap();
    private BatteryUsageDatabase createDao1(){
        return new BatteryUsageDatabase(){};
    }
    private BatteryStatDao createBatteryStatDao(){
        return new BatteryStatDao(){};
    }

    private WhiteListDao createDao5(){
    	return new WhiteListDao(){};
    }
    
    private SaverModeDao createDao6(){
    	return new SaverModeDao();
    }
    
    private ScheduleTimeDao createDao7(){
    	return new ScheduleTimeDao();
    }
    
    private SchedulePowerDao createDao8(){
    	return new SchedulePowerDao();
    }
    private BatteryPowerDao createBatteryPowerDao(){
    	return new BatteryPowerDao();
    }

    public static ItemDaoFactory getInstance(){
        return instance;
    }

    public ItemDao createItemDao(int id){
        // The int key is boxed to an Integer for the map lookup.
        ItemDao ity = (ItemDao) daoCache.get(id);
        if(null == ity){
            // Codes with no case, such as 3 or 4, leave ity null, and null is returned; the valid
            // codes are 1, 2, 5, 6, 7, 8, 9 and 15.
            switch (id){
                case 1:
                    ity = createDao1();
                    break ;
                case 2:
                    ity = createBatteryStatDao();
                    break ;
                case 5:
                	ity = createDao5();
                	break ;
                case 6:
                	ity = createDao6();
                	break ;
                case 7:
                	ity = createDao7();
                	break ;
                case 8:
                	ity = createDao8();
                	break ;
                case 9:
                	ity = createBatteryPowerDao();
                	break ;
				case 15:
					ity = new BatterySaverResultDao();
					break;
            }
        }

        return ity;
    }
}
