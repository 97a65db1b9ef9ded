/*
 * Passes a caller-supplied byte array to ByteArraySource as its body.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.ByteConverter;

final class eo extends ByteArraySource {


    eo(final byte[] body) {
        super(body);
    }


    @Override
    protected byte[] bytes() {
        // Converts a fixed string literal anew on every call.
        return ByteConverter.convert("");
    }

}
