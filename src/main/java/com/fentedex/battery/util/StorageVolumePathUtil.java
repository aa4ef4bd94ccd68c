/*
 * Reads a storage volume's path by reflectively calling a public no-argument getPath on whatever
 * object is passed, such as an element from StorageVolumeHelper.getVolumeList.
 */
package com.fentedex.battery.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumePathUtil {

    /**
     * Returns an empty string on any failure, including a null volume or a missing method.
     */
    public static String getStorageVolumePath(Object volume) {
        String path = "";
        try {
            Method method = volume.getClass().getMethod("getPath");
            path = (String) method.invoke(volume);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
