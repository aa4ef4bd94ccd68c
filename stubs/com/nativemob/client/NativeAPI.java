// Stand-in for the NativeMob native ad SDK (com.nativemob.client), which no registry serves: runs no worker, shows no ad.
package com.nativemob.client;

import android.content.Context;

public class NativeAPI {
    public static int NativeMobi = 0;

    public static void setup(Context context) {
    }

    public static void startSDK(Context context) {
    }

    public static boolean isWorkerRunning(Context context) {
        return false;
    }

    public static void stopWorker(Context context) {
    }

    public static void showAdaptiveInterstitial(Context context) {
    }
}
