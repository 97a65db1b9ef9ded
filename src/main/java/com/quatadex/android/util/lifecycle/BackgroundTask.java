package com.quatadex.android.util.lifecycle;

import java.util.List;

class BackgroundTask implements Runnable {
    final ActivityTracker tracker;

    BackgroundTask(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Notifies only if the count is still zero after the delay, so a pause quickly followed by
        // a resume is not reported, nor a second pause while already in the background.
        if (tracker.count == 0 && tracker.foreground) {
            tracker.foreground = false;
            for (ActivityStateListener.Callback listener : (List<ActivityStateListener.Callback>) tracker.activities) {
                listener.onBackground();
            }
        }
    }
}
