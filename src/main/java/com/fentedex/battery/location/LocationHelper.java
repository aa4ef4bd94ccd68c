/*
 * Singleton that fetches one usable location on request. getLocation stores the callback and
 * starts the client. The listener passes the first result with a city and an accepted type to that
 * callback, then stops the client. unregisterListener detaches the listener and stops the client.
 */
package com.fentedex.battery.location;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fentedex.battery.background.ResponseCallback;

public class LocationHelper
{
    private static LocationHelper instance = null;
    ResponseCallback callback;
    com.fentedex.battery.remote.LocationHelper client;
    private BDLocationListener listener = new BDLocationListener()
{
    @Override
    public void onReceiveLocation(BDLocation bdlocation)
    {
        // 167 is the location type reported when the fix failed
        if (bdlocation != null && bdlocation.getLocType() != 167 && !TextUtils.isEmpty(bdlocation.getCity()))
        {
            // The callback is whichever one the latest getLocation stored, so a second request
            // before any result replaces the first caller.
            callback.onSuccess(bdlocation);
            // Stopping here makes each getLocation call deliver at most one result.
            LocationHelper.this.client.stop();
        }
    }
};

    private LocationHelper(Context context)
    {
        client = new com.fentedex.battery.remote.LocationHelper(context);
        client.registerListener(listener);
        client.setLocationOption(client.getDefaultLocationClientOption());
    }

    /**
     * The first call's context builds the client, and later calls return that same instance
     * whatever context they pass.
     */
    public static LocationHelper initInstance(Context context)
    {
        return instance!=null ? instance : (instance=new LocationHelper(context));
    }

    public void getLocation(ResponseCallback responsecallback)
    {
        callback = responsecallback;
        client.start();
    }

    public void unregisterListener()
    {
        try
        {
            client.unregisterListener(listener);
            client.stop();
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
