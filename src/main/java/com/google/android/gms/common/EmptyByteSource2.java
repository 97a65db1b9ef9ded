package com.google.android.gms.common;

import codec.ByteArraySource;
import codec.ByteConverter;

final class EmptyByteSource2 extends ByteArraySource {
    EmptyByteSource2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteConverter.toBytes("");
    }
}
