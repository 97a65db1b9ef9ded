package com.google.android.gms.common;

import codec.ByteArraySource;
import codec.ByteConverter;

final class EmptyByteSource3 extends ByteArraySource {
    EmptyByteSource3(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] getBytes() {
        return ByteConverter.toBytes("");
    }
}
