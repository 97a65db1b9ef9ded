package com.quatadex.android;

import com.quatadex.android.config.Configuration;
import com.quatadex.android.logic.AppClient;

/**
 * Process-wide state of the library. QuataDex.start replaces the configuration and sets the
 * client; until then the defaults of Configuration apply and there is no client.
 */
public class MyApplication {
    public static Configuration config = new Configuration();
    public static AppClient client;
}
