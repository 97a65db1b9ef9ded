package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class ByteArrayWrapperOne extends ByteArraySource {
    ByteArrayWrapperOne(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteConverter.convert("");
    }
}
