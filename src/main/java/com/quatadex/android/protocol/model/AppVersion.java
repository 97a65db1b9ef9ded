/*
 * Immutable pair of an app's version code and version name, stored as given without checks.
 */
package com.quatadex.android.protocol.model;

public class AppVersion {
    private final int versionCode;
    private final String versionName;

    public AppVersion(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
