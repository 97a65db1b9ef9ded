/*
 * Wraps a given byte array in a ByteArraySource and supplies default bytes built by ByteConverter.
 */
package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class du extends ByteArraySource {

    du(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected byte[] defaultValue() {
        return ByteConverter.toBytes("");
    }
}
