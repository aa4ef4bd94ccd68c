/*
 * Carries one app's energy figures, keyed by uid and package name, and moves them across a Parcel.
 * writeToParcel and readFromParcel must keep the same field order (id, uid, name, packageName,
 * currentEnergy, totalEnergy), or values land in the wrong fields.
 */
package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryBean implements Parcelable{
    public long   id;
    public int    uid;
    public String name;
    public String packageName;
    public long   currentEnergy;
    public long   totalEnergy;

    public BatteryBean() {
        // The defaults are -1 for id and uid, empty strings rather than null, and zero energy,
        // until the fields are set.
        id = -1;
        uid = -1;
        name = "";
        packageName = "";
        currentEnergy = 0;
        totalEnergy = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeLong(currentEnergy);
        dest.writeLong(totalEnergy);
    }

    BatteryBean(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel, which overwrites all six
     * fields.
     */
    public void readFromParcel(Parcel in) {

        id = in.readLong();
        uid = in.readInt();
        name = in.readString();
        packageName = in.readString();
        currentEnergy = in.readLong();
        totalEnergy = in.readLong();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BatteryBean createFromParcel(Parcel source) {
            return new BatteryBean(source);
        }

        @Override
        public BatteryBean[] newArray(int size) {
            return new BatteryBean[size];
        }
    };
}
