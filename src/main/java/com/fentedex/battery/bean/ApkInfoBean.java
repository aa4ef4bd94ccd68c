/*
 * Public-field holder for one APK's package name, label, version, path, percent and summary.
 */
package com.fentedex.battery.bean;

public class ApkInfoBean extends BaseBean {

    public String packageName;
    public String label;

    public String version;

    public String path;

    public double percent;

    public String summary;
}
