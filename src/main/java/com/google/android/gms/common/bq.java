/*
 * Hands its byte array to the c.bc constructor; b() returns c.a_2.a applied to a constant string.
 */
package com.google.android.gms.common;

final class bq extends c.bc
{
    bq(byte[] byteArray)
    {
        super(byteArray);
    }

    @Override
    protected final byte[] b()
    {
        return c.a_2.a("");
    }
}
