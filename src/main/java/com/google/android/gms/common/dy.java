/*
 * Wraps a byte array as a ByteArraySource and builds its defaultBytes with ByteConverter.
 */
package com.google.android.gms.common;

import core.ByteArraySource;
import core.ByteConverter;

final class dy extends ByteArraySource {
	dy(final byte[] data) {
		super(data);
	}

	@Override
	protected byte[] defaultBytes() {
		return ByteConverter.toBytes("");
	}
}
