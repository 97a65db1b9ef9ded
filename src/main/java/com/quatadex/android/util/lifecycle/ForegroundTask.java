package com.quatadex.android.util.lifecycle;

import java.util.List;

class ForegroundTask implements Runnable {

    final ActivityTracker tracker;

    ForegroundTask(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Runs after the delay and skips notifying if every activity paused in the meantime, so a
        // brief switch sends nothing.
        if (tracker.count > 0) {
            for (ActivityStateListener.Callback listener : (List<ActivityStateListener.Callback>) tracker.activities) {
                listener.onForeground();
            }
        }
    }
}
