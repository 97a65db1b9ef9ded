/*
 * Holds a recommended app update as the server gives it: a version label and a download URL.
 * Availability depends only on the URL, while equals and hashCode use both fields, and Bootstrap's
 * own equality builds on them.
 */
package com.quatadex.android.protocol.model;

import android.text.TextUtils;

import com.quatadex.android.protocol.JsonUtils;

import org.json.JSONObject;

/**
 * A recommended app update; available when the server gave a download URL.
 */
public class UpdateInfo {
    private final String version;
    private final String url;

    public UpdateInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }

    public static UpdateInfo fromJson(JSONObject json) {
        if (json == null) {
            // A missing "update" object gives an empty update, and optString fills absent keys
            // with "", so fromJson never stores null.
            return new UpdateInfo("", "");
        }
        return new UpdateInfo(json.optString("version"), json.optString("url"));
    }

    public boolean isAvailable() {
        // Example: version "2.0" with url "" is not available; TextUtils.isEmpty also treats a
        // null URL as empty.
        return !TextUtils.isEmpty(url);
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "version", version);
        JsonUtils.put(json, "url", url);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateInfo && version.equals(((UpdateInfo) o).version) && url.equals(((UpdateInfo) o).url);
    }

    @Override
    public int hashCode() {
        return 31 * version.hashCode() + url.hashCode();
    }
}
