package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class ByteArrayWrapperTwo extends ByteArraySource {
    ByteArrayWrapperTwo(final byte[] array) {
        super(array);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return ByteConverter.convert("");
    }
}
