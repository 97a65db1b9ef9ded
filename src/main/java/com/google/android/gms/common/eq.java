/*
 * Hands the given byte array to ByteArraySource and supplies a defaultBytes override computed
 * through ByteConverter.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class eq extends ByteArraySource {
    eq(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteConverter.toBytes("");
    }
}
