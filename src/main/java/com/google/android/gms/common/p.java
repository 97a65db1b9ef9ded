/*
 * Hands a byte array to ByteArraySource and supplies ByteConverter's conversion of an empty string
 * as the default bytes.
 */
package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class p extends ByteArraySource {

  p(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getDefaultBytes() {
    return ByteConverter.toBytes("");
  }
}
