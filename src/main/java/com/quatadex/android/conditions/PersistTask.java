/*
 * Saves a BuildCondition's current launch count and the given version code into that condition's
 * preferences. commit writes them synchronously on whichever executor thread runs the task.
 */
package com.quatadex.android.conditions;

import android.content.SharedPreferences;

class PersistTask implements Runnable {

    final BuildCondition owner;

    final int version;

    PersistTask(BuildCondition owner, int version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public void run() {
        SharedPreferences.Editor e = owner.prefs.edit();
        e.putInt("launchCount", owner.launchCount);
        e.putInt("prevVersion", version);
        e.commit();
    }
}
