/*
 * Passes a caller-supplied byte array to ByteArraySource as its body.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class en extends ByteArraySource {


    en(final byte[] body) {
        super(body);
    }


    @Override
    protected byte[] bytes() {
        // This array comes from ByteConverter, not from the constructor's body argument.
        return ByteConverter.convert("");
    }

}
