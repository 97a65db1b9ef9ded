package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class ez 
      extends ByteArraySource {
    ez(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteConverter.toBytes("");
    }
}
