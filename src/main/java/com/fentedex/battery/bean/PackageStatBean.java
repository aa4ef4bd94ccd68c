/*
 * Package identity record holding the name, version name and code, uid, flags and label.
 */
package com.fentedex.battery.bean;

public class PackageStatBean extends BaseBean {
    public String packageName;
    public String versionName;
    public int versionCode;

    public int uid;
    public int flags;
    public String label;
}
