/*
 * Passes its byte array up to c.bc, and overrides b() to return c.a_2.a of a fixed string.
 */
package com.google.android.gms.common;

final class bu extends c.bc
{
    bu(byte[] byteArray)
    {
        super(byteArray);
    }

    @Override
    protected final byte[] b()
    {
        return c.a_2.a("");
    }
}
