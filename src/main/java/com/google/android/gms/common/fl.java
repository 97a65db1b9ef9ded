package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class fl extends ByteArraySource {
    fl(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return ByteConverter.toBytes("");
    }
}
