/*
 * Wraps one UpdateInfo. update acts only for Google Play sources, opening the store page for this
 * package, and cancelUpdate only records a flag.
 */
package com.fentedex.battery.util.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts an update of the app: from the store page when it comes from Google Play; otherwise the
 * caller downloads it and may cancel.
 */
public class UpdateHelper {
    Context context;
    UpdateInfo updateInfo;
    boolean cancelled;

    public UpdateHelper(Context context, UpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void update() {
        cancelled = false;
        if (updateInfo.isGooglePlay()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            // Needed because context may not be an Activity, and starting an activity from another
            // context without a new task throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void cancelUpdate() {
        cancelled = true;
    }
}
