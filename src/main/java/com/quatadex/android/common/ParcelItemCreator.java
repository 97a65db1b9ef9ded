/*
 * Builds ParcelItem objects for Android's Parcelable mechanism. createFromParcel reads one item
 * through the ParcelItem(Parcel) constructor, and newArray allocates an empty typed array of the
 * requested size.
 */
package com.quatadex.android.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelItemCreator implements Parcelable.Creator {
    public ParcelItem createParcelItem(Parcel parcel) {
        return new ParcelItem(parcel);
    }

    public ParcelItem[] createParcelItemArray(int size) {
        return new ParcelItem[size];
    }

    @Override
    public Object [] newArray(int size) {
        return createParcelItemArray(size);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createParcelItem(parcel);
    }
}
