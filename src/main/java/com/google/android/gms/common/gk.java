/*
 * Hands its array to ByteArraySource and overrides computeBytes to return a fixed string converted
 * through ByteConverter.
 */
package com.google.android.gms.common;

import c.ByteArraySource;
import c.ByteConverter;

final class gk extends ByteArraySource {

  gk(byte[] value) {
    super(value);
  }

  @Override
  protected byte[] computeBytes() {
    return ByteConverter.toBytes("");
  }
}
