package com.quatadex.android.conditions.location;

import android.content.Context;

/**
 * Watcher slot for location; the location is read on demand by LocationCondition.
 */
public class LocationWatcher {
    final Context context;

    public LocationWatcher(Context context) {
        this.context = context;
    }
}
