package com.quatadex.android.conditions;

import android.content.Context;

import com.quatadex.android.protocol.JsonSerializable;

/**
 * A condition collects data in acquire, and toJson returns what was collected.
 */
public interface Condition extends JsonSerializable {
    Condition NO_OP = new NoOpCondition();

    void acquire(Context context);
}
