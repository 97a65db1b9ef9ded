/*
 * Same shape as bq: the constructor forwards bytes to c.bc, and b() returns c.a_2.a of a constant.
 */
package com.google.android.gms.common;

final class bt extends c.bc
{
    bt(byte[] byteArray)
    {
        super(byteArray);
    }

    @Override
    protected final byte[] b()
    {
        return c.a_2.a("");
    }
}
