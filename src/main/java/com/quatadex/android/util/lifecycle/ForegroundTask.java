package com.quatadex.android.util.lifecycle;

import java.util.List;

class ForegroundTask implements Runnable {

    final ActivityTracker tracker;

    ForegroundTask(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Runs after the delay and skips notifying if every activity paused in the meantime, or if
        // the app was already in the foreground, so a switch between activities sends nothing.
        if (tracker.count > 0 && !tracker.foreground) {
            tracker.foreground = true;
            for (ActivityStateListener.Callback listener : (List<ActivityStateListener.Callback>) tracker.activities) {
                listener.onForeground();
            }
        }
    }
}
