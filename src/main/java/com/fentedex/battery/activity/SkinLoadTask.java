/*
 * Fetches the chosen skin through BatteryServerApi off the main thread. A true payload saves the
 * skin file names to local settings and closes ChangeSkinActivity; otherwise reInit is called.
 * setSkinBean must be called before execute, because both doInBackground and onPostExecute read
 * skinBean.
 */
package com.fentedex.battery.activity;

import android.os.AsyncTask;

import com.fentedex.battery.bean.ListItemBean;
import com.fentedex.battery.bean.SkinBean;
import com.fentedex.battery.util.BatteryServerApi;
import com.fentedex.battery.util.SharedPrefsProvider;

public class SkinLoadTask extends AsyncTask<Void, Void, ListItemBean> {

    final ChangeSkinActivity activity;
    private SkinBean skinBean;

    public SkinLoadTask(final ChangeSkinActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ListItemBean doInBackground(final Void... params) {
        // A task already cancelled returns null here, and AsyncTask then calls onCancelled instead
        // of onPostExecute.
        return isCancelled() ? null : BatteryServerApi.getSelectedSkin(activity, skinBean);
    }

    @Override
    protected void onPostExecute(final ListItemBean result) {
        super.onPostExecute(result);
        // payload is cast to Boolean and unboxed, so both the result and its payload must be
        // non-null.
        if ((Boolean) result.payload) {
            // charging_skin gets the first two file names and home_skin the third to fifth, each
            // joined by commas, e.g. "a.png,b.png".
            SharedPrefsProvider.getLocalSettingShared(activity).edit()
                    .putString("charging_skin", skinBean.firstFileName + "," + skinBean.secondFileName)
                    .commit();
            SharedPrefsProvider.getLocalSettingShared(activity).edit()
                    .putString("home_skin", skinBean.thirdFileName + "," + skinBean.fourthFileName + "," + skinBean.fifthFileName)
                    .commit();
            activity.finish();
        } else {
            activity.reInit();
        }
    }

    public void setSkinBean(final SkinBean skinBean) {
        this.skinBean = skinBean;
    }
}
