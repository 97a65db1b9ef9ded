/*
 * Passes its bytes to c.bc's constructor and overrides b() to return c.a_2.a's result.
 */
package com.google.android.gms.common;

final class fe extends c.bc {
    fe(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
