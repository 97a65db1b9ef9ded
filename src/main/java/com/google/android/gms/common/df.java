/*
 * Passes the constructor's byte array to ByteArraySource and overrides fetchBytes to return
 * ByteConverter output for a fixed string literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class df extends ByteArraySource {
    df(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] fetchBytes() {
        return ByteConverter.toBytes("");
    }
}
