/*
 * Passes a caller's byte array up to ByteArraySource and overrides defaultBytes with a
 * ByteConverter conversion.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class ep extends ByteArraySource {
    ep(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteConverter.toBytes("");
    }
}
