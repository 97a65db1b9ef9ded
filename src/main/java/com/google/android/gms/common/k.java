/*
 * Passes a byte array to ByteArraySource and overrides the default bytes with ByteConverter's
 * conversion of an empty string.
 */
package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class k extends ByteArraySource {

  k(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getDefaultBytes() {
    return ByteConverter.toBytes("");
  }
}
