/*
 * Gives ByteArraySource a byte array and overrides its default bytes with an empty string
 * converted by ByteConverter.
 */
package com.google.android.gms.common;

import util.ByteArraySource;
import util.ByteConverter;

final class q extends ByteArraySource {

  q(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getDefaultBytes() {
    return ByteConverter.toBytes("");
  }
}
