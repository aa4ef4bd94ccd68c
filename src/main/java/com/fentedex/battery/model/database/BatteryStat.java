package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named time span. All fields start at zero or null until read from a parcel or set.
 */
public class BatteryStat implements Parcelable {
    public long startTime;
    public long endTime;
    public String statName;

    public BatteryStat() {
        startTime = 0;
        endTime = 0;
        statName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(statName);
    }

    protected BatteryStat(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        statName = in.readString();
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public BatteryStat createFromParcel(Parcel source) {
            return new BatteryStat(source);
        }

        @Override
        public BatteryStat[] newArray(int size) {
            return new BatteryStat[size];
        }
    };
}
