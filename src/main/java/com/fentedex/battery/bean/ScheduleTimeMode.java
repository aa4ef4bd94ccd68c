/*
 * Parcelable time window with start and end hour and minute, start and end mode strings, a
 * comma-separated weekday string and two long ids, within and outer. All fields are private and
 * reached through plain getters and setters that do no checking. The Parcel constructor calls
 * readFromParcel, whose read order must match writeToParcel's write order exactly.
 */
package com.fentedex.battery.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ScheduleTimeMode implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ScheduleTimeMode createFromParcel(Parcel in) {
            return new ScheduleTimeMode(in);
        }

        public ScheduleTimeMode[] newArray(int size) {
            return new ScheduleTimeMode[size];
        }
    };
    private long id;
    private boolean selected = false;
    /**
     * Defaults describe 23:00 to 07:00, so the default window's start time is later than its end
     * time.
     */
    private int starthour = 23;
    private int startmin = 0;
    private int endhour = 7;
    private int endmin = 0;
    /**
     * Null until set; Parcel.writeString accepts null, and readString returns it, so the null
     * value round-trips.
     */
    private String startmode;
    private String endmode;
    /**
     * Defaults to all seven day numbers in one string; nothing in this class parses or validates
     * it.
     */
    private String weekdays = "1,2,3,4,5,6,7";
    /**
     * Defaults: within is 3 and outer is 2.
     */
    private long within = 3;
    private long outer = 2;

    public ScheduleTimeMode() {
    }

    ScheduleTimeMode(Parcel in) {
        readFromParcel(in);

    }

    @Override
    public int describeContents() {

        return 0;
    }

    public int getEndhour() {
        return endhour;
    }

    public int getEndmin() {
        return endmin;
    }

    public String getEndmode() {
        return endmode;
    }

    public long getId() {
        return id;
    }

    public long getOuter() {
        return outer;
    }

    public int getStarthour() {
        return starthour;
    }

    public int getStartmin() {
        return startmin;
    }

    public String getStartmode() {
        return startmode;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public long getWithin() {
        return within;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Reads long, 1/0 int, four ints, three strings and two longs; only 1 restores selected as
     * true.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        selected = in.readInt() == 1;
        starthour = in.readInt();
        startmin = in.readInt();
        endhour = in.readInt();
        endmin = in.readInt();
        startmode = in.readString();
        endmode = in.readString();
        weekdays = in.readString();
        within = in.readLong();
        outer = in.readLong();
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public void setEndmin(int endmin) {
        this.endmin = endmin;
    }

    public void setEndmode(String endmode) {
        this.endmode = endmode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOuter(long outer) {
        this.outer = outer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public void setStartmin(int startmin) {
        this.startmin = startmin;
    }

    public void setStartmode(String startmode) {
        this.startmode = startmode;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public void setWithin(long within) {
        this.within = within;
    }

    /**
     * Writes the same sequence that readFromParcel expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(starthour);
        dest.writeInt(startmin);
        dest.writeInt(endhour);
        dest.writeInt(endmin);
        dest.writeString(startmode);
        dest.writeString(endmode);
        dest.writeString(weekdays);
        dest.writeLong(within);
        dest.writeLong(outer);
    }

}
