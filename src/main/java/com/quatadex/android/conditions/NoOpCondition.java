/*
 * A Condition that collects nothing: acquire does no work, and toJson returns the shared
 * EMPTY_JSON object.
 */
package com.quatadex.android.conditions;

import android.content.Context;

import org.json.JSONObject;

final class NoOpCondition implements Condition {
    @Override
    public void acquire(Context context) {
    }

    @Override
    public JSONObject toJson() {
        return EMPTY_JSON;
    }
}
