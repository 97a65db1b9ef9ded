/*
 * Gives its byte array to c.bc; its b override returns the bytes from c.a_2.a.
 */
package com.google.android.gms.common;

final class dt extends c.bc {

    dt(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
