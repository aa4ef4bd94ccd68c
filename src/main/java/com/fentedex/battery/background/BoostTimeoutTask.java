/*
 * Timed fallback: if the boost window is still on this package, fires its foreground receiver with
 * null arguments so the boost moves on.
 */
package com.fentedex.battery.background;

class BoostTimeoutTask implements Runnable {
    final PowerBoostWindow owner;
    String packageName = null;

    public BoostTimeoutTask(PowerBoostWindow pb, String pkgName) {
        owner = pb;
        packageName = pkgName;
    }

    @Override
    public void run() {
        if (owner.currentItem != null && packageName.equals(owner.currentItem.packageName))
            owner.foregroundReceiver.onReceive(null, null);
    }
}
