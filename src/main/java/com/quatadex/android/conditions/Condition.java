package com.quatadex.android.conditions;

import android.content.Context;

import com.quatadex.android.protocol.JsonSerializable;

import org.json.JSONObject;

/**
 * A condition collects data in acquire, and toJson returns what was collected.
 */
public interface Condition extends JsonSerializable {
    Condition NO_OP = new NoOpCondition();

    // Older conditions implement collect/getInfo or collect/getJson instead; the defaults forward
    // round each circle, so a condition has to implement one member of each.
    default void acquire(Context context) { collect(context); }

    default void collect(Context context) { acquire(context); }

    default JSONObject toJson() { return getInfo(); }

    default JSONObject getInfo() { return getJson(); }

    default JSONObject getJson() { return toJson(); }
}
