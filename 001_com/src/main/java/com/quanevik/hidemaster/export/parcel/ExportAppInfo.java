/*
 * Carries an app's label and package name across processes as a Parcelable.
 */
package com.quanevik.hidemaster.export.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An imported app as other apps see it through the export provider.
 */
public class ExportAppInfo implements Parcelable {

    public final String label;
    public final String packageName;

    public ExportAppInfo(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads these back in this same order, label then package name; changing
        // one order without the other would swap the two fields.
        dest.writeString(label);
        dest.writeString(packageName);
    }

    public static final Creator<ExportAppInfo> CREATOR = new Creator<ExportAppInfo>() {
        @Override
        public ExportAppInfo createFromParcel(Parcel in) {
            return new ExportAppInfo(in.readString(), in.readString());
        }

        @Override
        public ExportAppInfo[] newArray(int size) {
            return new ExportAppInfo[size];
        }
    };
}
