package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class fg extends ByteArraySource {
    fg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return ByteConverter.toBytes("");
    }
}
