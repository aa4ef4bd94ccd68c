/*
 * Holds one whitelist entry (id, timestamp, a type code, a package string and a description)
 * behind getters and setters, and moves it across a Parcel. writeToParcel and readFromParcel use
 * the same order (id, timestamp, type, packageinfo, description), which must stay in step.
 */
package com.fentedex.battery.model.database;

import android.os.Parcel;
import android.os.Parcelable;

public class WhiteListBean implements Parcelable{

    private long   id;
    private long   timestamp;
    private int    type;
    private String packageinfo;
    private String description;

    /**
     * Leaves every field at its Java default: zero numbers and null strings.
     */
    public WhiteListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getPackageinfo() {
        return packageinfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    /**
     * Overwrites all five fields, so it can refill an existing instance as well as serve the
     * Parcel constructor below.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        timestamp = in.readLong();
        type = in.readInt();
        packageinfo = in.readString();
        description = in.readString();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageinfo(String packageinfo) {
        this.packageinfo = packageinfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(timestamp);
        dest.writeInt(type);
        dest.writeString(packageinfo);
        dest.writeString(description);
    }

    /**
     * Package-private; code outside the package gets instances from a Parcel through CREATOR.
     */
    WhiteListBean(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public WhiteListBean createFromParcel(Parcel source) {
            return new WhiteListBean(source);
        }

        @Override
        public WhiteListBean[] newArray(int size) {
            return new WhiteListBean[size];
        }
    };
}
