/*
 * Passes its byte array to the c.bc constructor and overrides b() with a c.a_2.a call.
 */
package com.google.android.gms.common;

final class cu extends c.bc {
    cu(byte[] factory) {
        super(factory);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
