/*
 * Flag, set once at construction, that UpdateHelper reads to choose the store page.
 */
package com.fentedex.battery.util.update;

/**
 * Where a new version of the app comes from.
 */
public class UpdateInfo {
    boolean googlePlay;

    public UpdateInfo(boolean googlePlay) {
        this.googlePlay = googlePlay;
    }

    public boolean isGooglePlay() {
        return googlePlay;
    }
}
