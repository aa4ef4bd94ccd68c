/*
 * Builds and shows an AlertDialog with three buttons over the given activity. Both rate and "no
 * thanks" clear AppRater's agree flag, so the prompt is not offered again. Later passes a null
 * listener, which only closes the dialog and leaves the flag true. Rate tries the store app's
 * scheme first and falls back to the web store page.
 */
package com.fentedex.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.eightytechnology.battery.R;

/**
 * The rate-us prompt: rate opens the store page, "no thanks" stops the prompt for good, later
 * just closes it.
 */
public class RateDialogBuilder {

    /**
     * Holds no state; each call returns a new builder.
     */
    public static RateDialogBuilder build() {
        return new RateDialogBuilder();
    }

    public void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before leaving, so the user is not asked again even
                        // if no store page opens.
                        AppRater.setIsAgreeShowDialog(activity, false);
                        String page = "details?id=" + activity.getPackageName();
                        try {
                            // Without an app that handles the store scheme, startActivity throws
                            // ActivityNotFoundException, and the catch opens the same details page
                            // in a browser.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
                        } catch (Exception e) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
                        }
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppRater.setIsAgreeShowDialog(activity, false);
                    }
                })
                .show();
    }
}
