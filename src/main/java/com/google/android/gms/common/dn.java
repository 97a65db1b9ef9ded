/*
 * Hands its byte array to the c.bc constructor; b returns whatever c.a_2.a yields.
 */
package com.google.android.gms.common;

final class dn extends c.bc {

    dn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
