/*
 * Carries one app's power figures between components as a Parcelable; the Parcel constructor and
 * writeToParcel must read and write the four fields in the same order.
 */
package com.fentedex.battery.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app's power use: power is a single sample, totalPower the sum over a period.
 */
public class AppPowerBean implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public AppPowerBean createFromParcel(Parcel in) {
            return new AppPowerBean(in);
        }

        public AppPowerBean[] newArray(int size) {
            return new AppPowerBean[size];
        }
    };

    public int uid;
    public String packageName;
    public double power;
    public double totalPower;

    public AppPowerBean() {
    }

    protected AppPowerBean(Parcel in) {
        uid = in.readInt();
        packageName = in.readString();
        power = in.readDouble();
        totalPower = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is uid, packageName, power, totalPower, matching the Parcel constructor;
        // reordering either side shifts every later field.
        dest.writeInt(uid);
        dest.writeString(packageName);
        dest.writeDouble(power);
        dest.writeDouble(totalPower);
    }
}
