/*
 * Lets a File travel in a Parcel as one string, its absolute path, which the Parcel constructor
 * reads back as the new file's path.
 */
package com.alvotra.photowidgetad.picker;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file that can be handed on in a Parcel; it travels as its absolute path.
 */
public class VFile extends File implements Parcelable {
    /**
     * Android finds the creator by this field name when it unparcels the object.
     */
    public static final Parcelable.Creator CREATOR = new VFileCreator();

    VFile(Parcel parcel) {
        super(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getAbsolutePath());
    }
}
