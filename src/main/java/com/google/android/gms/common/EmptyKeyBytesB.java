/*
 * Subclasses ByteArraySource; the constructor forwards its bytes upward, while fetchBytes yields
 * the converted result of one fixed string literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class EmptyKeyBytesB extends ByteArraySource {

    EmptyKeyBytesB(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] fetchBytes() {
        return ByteConverter.convert("");
    }
}
