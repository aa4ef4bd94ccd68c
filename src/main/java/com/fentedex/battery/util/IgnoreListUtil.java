/*
 * Holds one fixed list of system package and process names and returns that same instance to every
 * caller.
 */
package com.fentedex.battery.util;

import java.util.Arrays;
import java.util.List;

/**
 * System processes that are never offered for stopping: the phone would misbehave without them.
 */
public class IgnoreListUtil {
    private static final List<String> MUST_IGNORE_SYS_PKG = Arrays.asList(
            "system", "android", "com.android.systemui", "com.android.phone", "com.android.settings",
            "com.android.launcher", "com.android.launcher3", "com.google.android.apps.nexuslauncher",
            "com.android.inputmethod.latin", "com.android.bluetooth", "com.android.nfc",
            "com.android.providers.media", "com.android.providers.telephony", "com.android.server.telecom",
            "android.process.acore", "android.process.media", "com.google.android.gms",
            "com.google.android.gms.persistent", "com.google.process.gapps", "com.android.vending");

    public static List<String> getMustIgnoreSysPkg() {
        // Arrays.asList gives a fixed-size list: add or remove throws, and set would change it for
        // every holder, including IgnoredAppList.packageNames.
        return MUST_IGNORE_SYS_PKG;
    }
}
