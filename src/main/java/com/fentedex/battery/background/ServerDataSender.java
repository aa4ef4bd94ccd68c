/*
 * Sends app data to the server through BatteryServerApi off the main thread and, where a caller
 * waits, returns the outcome on the main thread through a callback. Nothing is sent without a
 * network connection, and only getRankListInfo tells its caller in that case.
 */
package com.fentedex.battery.background;

import android.content.Context;
import android.os.AsyncTask;

import com.fentedex.battery.bean.ApkInfoBean;
import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.bean.PackageStatBean;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.update.AndroidVersion;

public class ServerDataSender {
    Context context;

    /** Gets the reply code as text: "0" on success. */
    public interface FinishCallback {
        void onFinish(String result);
    }

    public ServerDataSender(Context context) {
        this.context = context;
    }

    /**
     * Type 0 means success; any other type is passed on as the failure code.
     */
    public static boolean isSuccess(ListItemBean item) {
        if (item.type == 0) {
            return true;
        }
        return false;
    }

    /**
     * When offline, the callback is never called. On success it is called with "0" only if the
     * payload is true; on failure it gets the reply type.
     */
    public void deviceInfoToServer(final ApkInfoBean deviceInfo, final FinishCallback callback) {
        if (AndroidVersion.isNetworkConnected(context)) {
            new AsyncTask<Void, Void, ListItemBean>() {

                @Override
                protected ListItemBean doInBackground(Void... arg0) {
                    return BatteryServerApi.sendDeviceInfoToServer(context, deviceInfo);
                }

                @Override
                protected void onPostExecute(ListItemBean result) {
                    if (isSuccess(result)) {
                        // The payload must be a Boolean here; unboxing a null payload throws.
                        final boolean success = (Boolean) result.payload;
                        if (success) {
                            callback.onFinish(String.valueOf(result.type));
                        }
                    } else {
                        callback.onFinish(String.valueOf(result.type));
                    }
                }
            }.execute();
        }
    }

    /**
     * Fire-and-forget on a new thread; the call's result is not used.
     */
    public void facebookUserInfoToServer(final PackageStatBean facebookInfo) {
        if (AndroidVersion.isNetworkConnected(context)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    BatteryServerApi.sendFacebookUserInfoToServer(context, facebookInfo);
                }
            }).start();
        }
    }


    public void getRankListInfo(final ResponseCallback callback) {
        if (!AndroidVersion.isNetworkConnected(context)) {
            // An offline failure is reported at once on the caller's thread with code 999.
            callback.onFailure(999, "connection error");
            return;
        }
        new AsyncTask<Void, Void, ListItemBean>() {

            @Override
            protected ListItemBean doInBackground(Void... arg0) {
                return BatteryServerApi.getRankListInfo(context);
            }

            @Override
            protected void onPostExecute(ListItemBean result) {
                // onPostExecute runs on the main thread, so both callbacks run there too.
                if (isSuccess(result)) {
                    callback.onSuccess(result.payload);
                } else {
                    callback.onFailure(result.type, result.title);
                }
            }
        }.execute();
    }
}
