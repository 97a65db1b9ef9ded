/*
 * Subclass of c.bc that passes the given byte array unchanged to the parent constructor and
 * overrides b() so each call returns c.a_2.a applied to a fixed string.
 */
package com.google.android.gms.common;

final class ck extends c.bc{

    ck(byte[] certificateBytes) {
        super(certificateBytes);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
