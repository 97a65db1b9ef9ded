/*
 * Fluent contract for assembling a Configuration: each with-method sets one setting and returns
 * the builder for chaining, and build returns the result.
 */
package com.quatadex.android.config;

import com.quatadex.android.QuataDex;

public interface ConfigBuilder {

  Configuration build();

  /**
   * Takes a string resource id instead of the key text.
   */
  ConfigBuilder withAPIKey(final int apiKeyResource);

  ConfigBuilder withAPIKey(final String apiKey);

  ConfigBuilder withCloseOption(final boolean closeOption);

  ConfigBuilder withDefaultUser(final String username);

  ConfigBuilder withDeviceID(final String deviceId);

  ConfigBuilder withMode(final QuataDex.QuataDexMode mode);

  ConfigBuilder withReportOnShakeEnabled(final boolean buttonEnabled);

  ConfigBuilder withServerURL(final String url);

  ConfigBuilder withUTestEnabled(final boolean utestEnabled);

}
