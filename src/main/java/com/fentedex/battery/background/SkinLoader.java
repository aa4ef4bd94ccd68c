/*
 * Fetches a skin from the server for a callback. With no network it fails at once with code 999
 * and "connection error". Otherwise an AsyncTask calls BatteryServerApi.getSkin off the main
 * thread and reports the result back.
 */
package com.fentedex.battery.background;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.update.AndroidVersion;

public class SkinLoader {

    Context context;

    public SkinLoader(Context context) {
        this.context = context;
    }

    public void getSkinFromServer(final ResponseCallback callback) {
        boolean hasInternet = AndroidVersion.isNetworkConnected(context);

        if (!hasInternet) {
            callback.onFailure(999, "connection error");
        } else {
            AsyncTask<Void, Void, ListItemBean> serverSkinTask = new AsyncTask<Void, Void, ListItemBean>() {
                @Override
                protected ListItemBean doInBackground(Void... params) {
                    return BatteryServerApi.getSkin(context);
                }

                @Override
                protected void onPostExecute(ListItemBean item) {
                    // onPostExecute runs on the main thread. An empty or null payload counts as
                    // failure and passes the item's type and title as the code and message.
                    if (!TextUtils.isEmpty((CharSequence) item.payload)) {
                        callback.onSuccess(item.payload);
                    } else {
                        callback.onFailure(item.type, item.title);
                    }
                }
            };
            serverSkinTask.execute();
        }
    }
}
