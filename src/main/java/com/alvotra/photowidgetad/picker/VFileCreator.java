/*
 * Parcelable.Creator for VFile. It rebuilds each VFile through VFile's Parcel constructor and
 * allocates typed VFile arrays, and the untyped overrides delegate to the typed methods.
 */
package com.alvotra.photowidgetad.picker;

import android.os.Parcel;
import android.os.Parcelable;

final class VFileCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readVFile(parcel);
    }

    public VFile readVFile(Parcel parcel) {
        return new VFile(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newVFileArray(size);
    }

    public VFile[] newVFileArray(int size) {
        return new VFile[size];
    }
}
