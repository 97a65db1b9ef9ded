/*
 * Holds a byte array through ByteArraySource, and its defaultBytes come from
 * ByteConverter.toBytes.
 */
package com.google.android.gms.common;

import core.ByteArraySource;
import core.ByteConverter;

final class ek extends ByteArraySource {
	ek(final byte[] data) {
		super(data);
	}

	@Override
	protected byte[] defaultBytes() {
		return ByteConverter.toBytes("");
	}
}
