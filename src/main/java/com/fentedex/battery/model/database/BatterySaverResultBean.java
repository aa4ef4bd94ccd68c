package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one saver result across a Parcel. id starts at -1, and modeName starts as an empty
 * string, not null.
 */
public class BatterySaverResultBean implements Parcelable {
    public long id = -1;
    public long timestamp = 0;
    public long remainingTime;
    public double batteryLevel;
    public long startEnergy;
    public long endEnergy;

    public String packageName;
    public String appName;
    public String iconPath;
    public String summary;
    public String modeName = "";
    public int status = 0;


    public BatterySaverResultBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes. Adding, removing or reordering a field must
     * change both methods together.
     */
    protected BatterySaverResultBean(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        remainingTime = in.readLong();
        batteryLevel = in.readDouble();
        startEnergy = in.readLong();
        endEnergy = in.readLong();
        packageName = in.readString();
        appName = in.readString();
        iconPath = in.readString();
        summary = in.readString();
        modeName = in.readString();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, field by field.
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeLong(remainingTime);
        dest.writeDouble(batteryLevel);
        dest.writeLong(startEnergy);
        dest.writeLong(endEnergy);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(iconPath);
        dest.writeString(summary);
        dest.writeString(modeName);
        dest.writeInt(status);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BatterySaverResultBean createFromParcel(Parcel in) {
            return new BatterySaverResultBean(in);
        }

        @Override
        public BatterySaverResultBean[] newArray(int size) {
            return new BatterySaverResultBean[size];
        }
    };
}
