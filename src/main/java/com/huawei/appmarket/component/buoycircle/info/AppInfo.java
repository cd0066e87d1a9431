/*
 * Carries an app's identifiers (app ID, cp ID, package name, SDK version code and extra info) as
 * public string fields and implements Parcelable so they can cross process or component boundaries
 * through Intents or Binder calls.
 */
package com.huawei.appmarket.component.buoycircle.info;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
    /**
     * CREATOR rebuilds instances through the Parcel constructor; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator() {
        @Override
        public AppInfo createFromParcel(Parcel parcel) {
            return new AppInfo(parcel);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    public String appId;
    public String cpId;
    public String extraInfo;
    public String packageName;
    public String sdkVersionCode;

    /**
     * Reads the fields in the exact order writeToParcel writes them: appId, cpId, packageName,
     * sdkVersionCode, extraInfo; reordering either side shifts every value into the wrong field.
     */
    public AppInfo(Parcel parcel) {
        this.appId = parcel.readString();
        this.cpId = parcel.readString();
        this.packageName = parcel.readString();
        this.sdkVersionCode = parcel.readString();
        this.extraInfo = parcel.readString();
    }

    public AppInfo(String appId, String cpId, String packageName, String sdkVersionCode, String extraInfo, AppInfoExtra appInfoExtra) {
        this.appId = appId;
        this.cpId = cpId;
        this.packageName = packageName;
        this.sdkVersionCode = sdkVersionCode;
        this.extraInfo = extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists four fields for logging; extraInfo is left out.
        StringBuilder sb = new StringBuilder();
        sb.append("packageName = ");
        sb.append(this.packageName);
        sb.append(",appId = ");
        sb.append(this.appId);
        sb.append(",cpId = ");
        sb.append(this.cpId);
        sb.append(",sdkVersionCode = ");
        sb.append(this.sdkVersionCode);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appId);
        parcel.writeString(this.cpId);
        parcel.writeString(this.packageName);
        parcel.writeString(this.sdkVersionCode);
        parcel.writeString(this.extraInfo);
    }
}
