/*
 * Builds the three type-matched task and component pairs from one shared power profile; the loop
 * runs over types 0 to 2, so index equals type.
 */
package com.fentedex.battery.util.stat;

import android.content.Context;

import com.android.internal.os.PowerProfile;

import java.util.Vector;

public class StatUtils {

    /**
     * Fills tasks and components with one stat task and its power component per type, at the same
     * index in both.
     */
    public static void generateComponents(Context context, Vector tasks, Vector components) {
        PowerProfile profile = null;
        try {
            // If the profile cannot be built, every component gets null and calculates 0.
            profile = new PowerProfile(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        for (int type = AsyncStatTask.TYPE_BATTERY; type <= AsyncStatTask.TYPE_NETWORK; type++) {
            tasks.add(new AsyncStatTask(context, type));
            components.add(new PowerComponent(context, type, profile));
        }
    }
}
