package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class fa 
      extends ByteArraySource {
    fa(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] defaultBytes() {
        return ByteConverter.toBytes("");
    }
}
