/*
 * apply checks the configuration once and stores the verdict, which isValid returns. isValid is
 * false until apply has run. A configuration passes when apiKey is non-empty and not
 * "BAD_API_KEY", and serverUrl is an http or https URL.
 */
package com.quatadex.android.config.setup;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.quatadex.android.config.Configuration;
import com.quatadex.android.log.LibLog;

/**
 * Checks a configuration: it needs a real API key and an http(s) server URL.
 */
public class ConfigApplier {
    private static final String TAG = ConfigApplier.class.getSimpleName();
    private final Configuration configuration;
    private boolean valid;

    private ConfigApplier(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigApplier newInstance(Configuration configuration) {
        return new ConfigApplier(configuration);
    }

    public void apply() {
        // URLUtil.isNetworkUrl accepts only http and https URLs, so a null or file URL fails the
        // check.
        valid = !TextUtils.isEmpty(configuration.apiKey) && !"BAD_API_KEY".equals(configuration.apiKey)
                && URLUtil.isNetworkUrl(configuration.serverUrl);
        if (!valid) {
            LibLog.error(TAG, "Invalid configuration: API key or server URL missing");
        }
    }

    public boolean isValid() {
        return valid;
    }
}
