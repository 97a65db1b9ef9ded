/*
 * Extends ByteArraySource, handing its constructor bytes to the parent and overriding fetchBytes
 * to return ByteConverter's conversion of a constant literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class EmptyKeyBytesA extends ByteArraySource {

    EmptyKeyBytesA(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fetchBytes() {
        return ByteConverter.convert("");
    }
}
