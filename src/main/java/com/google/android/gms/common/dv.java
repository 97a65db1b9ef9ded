/*
 * Holds a byte array through ByteArraySource, overriding defaultValue with bytes converted by
 * ByteConverter.
 */
package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class dv extends ByteArraySource {

    dv(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] defaultValue() {
        return ByteConverter.toBytes("");
    }
}
