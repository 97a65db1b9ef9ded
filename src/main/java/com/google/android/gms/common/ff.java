package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class ff extends ByteArraySource {
    ff(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] provideBytes() {
        return ByteConverter.toBytes("");
    }
}
