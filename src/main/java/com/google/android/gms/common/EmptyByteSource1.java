package com.google.android.gms.common;

import codec.ByteArraySource;
import codec.ByteConverter;

final class EmptyByteSource1 extends ByteArraySource {
    EmptyByteSource1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteConverter.toBytes("");
    }
}
