/*
 * Holds one battery-saver result (save times, average power, place fields and a send status) and
 * moves it across a Parcel. The Parcel constructor reads the twelve fields in exactly the order
 * writeToParcel writes them. A field added to one must be added at the same spot in the other, or
 * every later value shifts.
 */
package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one saver result across a Parcel. id starts at -1, and date starts as an empty
 * string, not null.
 */
public class BatterySaverResultBean implements Parcelable {
    public long id = -1;
    public long timestamp = 0;
    public long currentSaveTime;
    public double averPower;
    public long totalSaveTime;
    public long timeMillis;

    /**
     * The place strings start null; Parcel's writeString and readString carry a null through
     * unchanged.
     */
    public String city;
    public String cityCode;
    public String country;
    public String countryCode;
    public String date = "";
    /**
     * Starts at 0 and is only copied here, so any other value comes from callers.
     */
    public int sendStatus = 0;


    public BatterySaverResultBean() {
    }

    /**
     * Used by CREATOR below to rebuild a bean from a Parcel.
     */
    protected BatterySaverResultBean(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        currentSaveTime = in.readLong();
        averPower = in.readDouble();
        totalSaveTime = in.readLong();
        timeMillis = in.readLong();
        city = in.readString();
        cityCode = in.readString();
        country = in.readString();
        countryCode = in.readString();
        date = in.readString();
        sendStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeLong(currentSaveTime);
        dest.writeDouble(averPower);
        dest.writeLong(totalSaveTime);
        dest.writeLong(timeMillis);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(country);
        dest.writeString(countryCode);
        dest.writeString(date);
        dest.writeInt(sendStatus);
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
