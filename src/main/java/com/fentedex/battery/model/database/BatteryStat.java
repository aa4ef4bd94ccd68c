/*
 * Pairs a stat name with an id and an end time, and moves the three across a Parcel, written and
 * read in the same order: id, endTime, statName.
 */
package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryStat implements Parcelable {
    public long id;
    public long endTime;
    public String statName;

    /**
     * Starts with zeros and a null name; Parcel carries the null name through as null.
     */
    public BatteryStat() {
        id = 0;
        endTime = 0;
        statName = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(endTime);
        dest.writeString(statName);
    }

    protected BatteryStat(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be refilled in place.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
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
