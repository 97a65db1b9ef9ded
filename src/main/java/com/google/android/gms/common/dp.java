/*
 * Passes its bytes up to c.bc and overrides b to return c.a_2.a's result.
 */
package com.google.android.gms.common;

final class dp extends c.bc {

    dp(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return c.a_2.a("");
    }
}
