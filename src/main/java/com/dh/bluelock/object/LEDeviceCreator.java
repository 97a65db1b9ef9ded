/*
 * Rebuilds LEDevice objects from a Parcel and makes LEDevice arrays for Android's Parcelable
 * mechanism.
 */
package com.dh.bluelock.object;

import android.os.Parcel;
import android.os.Parcelable;

final class LEDeviceCreator implements Parcelable.Creator<LEDevice> {
	public final LEDevice createFromParcel(Parcel source) {
		return new LEDevice(source);
	}

	public final LEDevice[] newArray(int size) {
		return new LEDevice[size];
	}
}
