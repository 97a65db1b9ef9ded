/*
 * Forwards the supplied byte array to ByteArraySource and defines defaultBytes as the result of
 * ByteConverter.toBytes.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class er extends ByteArraySource {
    er(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteConverter.toBytes("");
    }
}
