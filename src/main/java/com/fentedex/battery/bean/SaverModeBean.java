/*
 * Parcelable, cloneable saver profile: a record id, a name, an enabled flag, screen brightness and
 * timeout, toggles for vibrate, Wi-Fi, Bluetooth, data, sync and haptic feedback, and a sort
 * order. Booleans travel through the parcel as 1/0 ints, and readFromParcel mirrors writeToParcel
 * field for field.
 */
package com.fentedex.battery.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SaverModeBean extends BaseBean implements Parcelable, Cloneable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public SaverModeBean createFromParcel(Parcel in) {
            return new SaverModeBean(in);
        }

        public SaverModeBean[] newArray(int size) {
            return new SaverModeBean[size];
        }
    };

    public long recordId = 0;

    public boolean enabled = false;
    public int screenBrightness = 0;
    public int screenTimeoutSec = 0;

    public boolean vibrateOn = false;
    public boolean wifiOn = false;
    public boolean bluetoothOn = false;
    public boolean dataOn = false;
    public boolean syncOn = false;

    public boolean hapticOn = false;
    public int sortOrder = 0;

    public SaverModeBean() {

    }

    SaverModeBean(Parcel in) {
        readFromParcel(in);

    }

    /**
     * Shallow copy through Object.clone; since the class implements Cloneable the catch is not
     * reached, but if it were, null would be returned.
     */
    public SaverModeBean clone() {
        SaverModeBean o = null;
        try {
            o = (SaverModeBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Must keep the exact order of writeToParcel. The inherited description is not parcelled, so
     * an unparcelled copy keeps the empty default.
     */
    public void readFromParcel(Parcel in) {
        recordId = in.readLong();
        name = in.readString();
        // Any int other than 1 reads as false; the same holds for every boolean below.
        enabled = in.readInt() == 1;
        screenBrightness = in.readInt();
        screenTimeoutSec = in.readInt();

        vibrateOn = in.readInt() == 1;
        wifiOn = in.readInt() == 1;
        bluetoothOn = in.readInt() == 1;
        dataOn = in.readInt() == 1;
        syncOn = in.readInt() == 1;

        hapticOn = in.readInt() == 1;
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeString(name);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(screenBrightness);
        dest.writeInt(screenTimeoutSec);
        dest.writeInt(vibrateOn ? 1 : 0);
        dest.writeInt(wifiOn ? 1 : 0);
        dest.writeInt(bluetoothOn ? 1 : 0);
        dest.writeInt(dataOn ? 1 : 0);
        dest.writeInt(syncOn ? 1 : 0);
        dest.writeInt(hapticOn ? 1 : 0);
        dest.writeInt(sortOrder);

    }
}
