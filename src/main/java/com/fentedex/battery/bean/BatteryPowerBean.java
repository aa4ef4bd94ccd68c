/*
 * Parcelable snapshot of a battery reading: record id, charging status, timestamp and percentage.
 * CREATOR rebuilds an instance through the Parcel constructor, which must read the fields in the
 * same order that writeToParcel writes them.
 */
package com.fentedex.battery.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryPowerBean implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public BatteryPowerBean createFromParcel(Parcel in) {
            return new BatteryPowerBean(in);
        }

        public BatteryPowerBean[] newArray(int size) {
            return new BatteryPowerBean[size];
        }
    };

    /**
     * -1 marks a reading that has no stored record yet.
     */
    public long recordId = -1;

    public int chargingStatus = 0;

    public long timestamp = 0;

    public int percentage = 0;


    /**
     * Reads long, int, long, int, which matches writeToParcel; any change to one side must be made
     * to the other.
     */
    protected BatteryPowerBean(Parcel in) {
        recordId = in.readLong();
        chargingStatus = in.readInt();
        timestamp = in.readLong();
        percentage = in.readInt();
    }

    public BatteryPowerBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "id:" + recordId + "|charging_status:" + chargingStatus + "|persentage" + percentage + "|timestamp" + timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeInt(chargingStatus);
        dest.writeLong(timestamp);
        dest.writeInt(percentage);

    }

}
