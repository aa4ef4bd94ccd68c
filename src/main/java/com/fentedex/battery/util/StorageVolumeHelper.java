/*
 * Lists storage volumes by calling StorageManager's getVolumeList through reflection. The
 * constructor looks the method up once and caches it with the manager, and getVolumeList invokes
 * it on each call. The returned elements are untyped; their paths can be read with
 * StorageVolumePathUtil.getStorageVolumePath.
 */
package com.fentedex.battery.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumeHelper {

    private StorageManager storageManager;

    private Method volumeListMethod;

    private Context context;

    public StorageVolumeHelper(Context context) {
        this.context = context;
        if (this.context != null) {
            storageManager = (StorageManager) this.context.getSystemService(Context.STORAGE_SERVICE);
            try {
                volumeListMethod = storageManager.getClass().getMethod("getVolumeList");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null on any failure, including a null context or a method lookup that failed in the
     * constructor, because the resulting NullPointerException is caught as well.
     */
    public Object[] getVolumeList() {
        Object[] objects = null;
        try {
            objects = (Object[]) volumeListMethod.invoke(storageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objects;
    }
}
