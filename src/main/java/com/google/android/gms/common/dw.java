/*
 * Passes a byte array to ByteArraySource and provides default bytes from ByteConverter.toBytes on
 * a string.
 */
package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class dw extends ByteArraySource {

    dw(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] defaultValue() {
        return ByteConverter.toBytes("");
    }
}
