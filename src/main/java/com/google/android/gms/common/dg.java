/*
 * Holds a byte array as a ByteArraySource, passing it unchanged to the superclass constructor; the
 * payload comes from a constant string converted by ByteConverter.
 */
package com.google.android.gms.common;

import data.ByteArraySource;
import data.ByteConverter;

final class dg extends ByteArraySource
{

    dg(byte bytes[])
    {
        super(bytes);
    }

    @Override
    protected byte[] getPayload()
    {
        return ByteConverter.convert("");
    }
}
