/*
 * Wraps org.json writes so that callers need no try blocks: a failed put is logged as a warning
 * and the key is left unset.
 */
package com.quatadex.android.protocol;

import com.quatadex.android.log.LibLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that log and swallow JSONException instead of throwing it.
 */
public class JsonUtils {
    private static final String TAG = JsonUtils.class.getSimpleName();

    public static void put(JSONObject json, String key, Object value) {
        safePut(json, key, value);
    }

    public static void safePut(JSONObject json, String key, Object value) {
        try {
            // org.json rejects, for example, a null key or a NaN or infinite number; those cases
            // end in the warning below.
            json.put(key, value);
        } catch (JSONException e) {
            LibLog.warn(TAG, "Could not put " + key + ": " + e.getMessage());
        }
    }

    public static void safePut(JSONArray array, Object value) {
        array.put(value);
    }

    public static void append(JSONArray array, Object value) {
        array.put(value);
    }

    /**
     * Returns a copy of the array without the element at index.
     */
    public static JSONArray safeRemove(JSONArray array, int index) {
        // Example: [a, b, c] with index 1 gives [a, c]; an index outside 0..length-1 gives a full
        // copy, and the input array is not changed.
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }
}
