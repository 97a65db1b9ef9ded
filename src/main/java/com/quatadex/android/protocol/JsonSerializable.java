/*
 * Types that render themselves as a JSONObject; EMPTY_JSON is one shared constant.
 */
package com.quatadex.android.protocol;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject EMPTY_JSON = new JSONObject();

    JSONObject toJson();
}
