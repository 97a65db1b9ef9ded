/*
 * Builds Tree objects for Android's Parcelable mechanism. createFromParcel reads one tree through
 * the Tree(Parcel) constructor, and newArray allocates an empty typed array of the requested size.
 */
package com.quatadex.android.common;

import android.os.Parcel;
import android.os.Parcelable;

final class TreeCreator implements Parcelable.Creator {
    public Tree createTree(Parcel parcel) {
        return new Tree(parcel);
    }

    public Tree[] createTreeArray(int size) {
        return new Tree[size];
    }

    @Override
    public Object [] newArray(int size) {
        return createTreeArray(size);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createTree(parcel);
    }
}
