/*
 * Parcelable schedule that links a power level to two mode ids and an enabled flag. The Parcel
 * constructor delegates to readFromParcel, which reads an int id, a 1/0 flag, the level and then
 * two longs. This is the same order writeToParcel writes them, so the two methods must change
 * together.
 */
package com.fentedex.battery.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable schedule. It defaults to powerLevel 23, underModeId 3 and exceedModeId 2.
 */
public class SchedulePowerMode implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public SchedulePowerMode createFromParcel(Parcel in) {
            return new SchedulePowerMode(in);
        }

        public SchedulePowerMode[] newArray(int size) {
            return new SchedulePowerMode[size];
        }
    };

    public int recordId;

    public boolean enabled = false;

    public int powerLevel = 23;

    public long underModeId = 3;

    public long exceedModeId = 2;

    public SchedulePowerMode() {
    }

    SchedulePowerMode(Parcel in) {
        readFromParcel(in);

    }

    @Override
    public int describeContents() {

        return 0;
    }

    public void readFromParcel(Parcel in) {
        recordId = in.readInt();
        // Only 1 reads as enabled.
        enabled = in.readInt() == 1;
        powerLevel = in.readInt();
        underModeId = in.readLong();
        exceedModeId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordId);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(powerLevel);
        dest.writeLong(underModeId);
        dest.writeLong(exceedModeId);

    }

}
