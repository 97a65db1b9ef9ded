/*
 * Enumerates feature flags, each pairing a string name identical to the constant's own name with a
 * default Boolean; CHECK_EMULATOR is the only one that defaults to true.
 */
package com.quatadex.android.config;

public enum ConfigFeature {

  CLIENT_LOGGING("CLIENT_LOGGING", false),

  CHECK_EMULATOR("CHECK_EMULATOR", true),

  ANONYMOUS_MODE("ANONYMOUS_MODE", false),

  WITH_UTEST("WITH_UTEST", false);

  private final String name;
  private final Boolean value;

  private ConfigFeature(final String name, final Boolean value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Boolean getValue() {
    return value;
  }

}
