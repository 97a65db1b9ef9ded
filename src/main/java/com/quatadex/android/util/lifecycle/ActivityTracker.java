/*
 * Tracks how many activities are resumed and tells registered callbacks, half a second after each
 * change, when the app moves to the foreground or background. Resume and pause adjust the count
 * under the object lock and schedule the shared ForegroundTask or BackgroundTask. Those tasks
 * compare the count with the foreground flag, so only a real change is reported. Adding and
 * removing listeners is queued on the same one-thread scheduler, so it runs in order with
 * notifications.
 */
package com.quatadex.android.util.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.quatadex.android.log.LibLog;
import com.quatadex.android.notification.BaseNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@TargetApi(14)
public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ActivityStateListener {

    /**
     * Callbacks in notification order; BaseNotification instances go to the front, and a callback
     * is never held twice.
     */
    List activities = new ArrayList();
    /**
     * Resumed minus paused activities, seeded at construction from the number of visible Activity
     * windows.
     */
    int count;
    /**
     * The state listeners last heard, so that each task notifies only a change.
     */
    boolean foreground;
    Runnable backgroundTask, foregroundTask;
    ScheduledExecutorService scheduler;


    /**
     * The application context must be an Application, since the tracker registers itself there for
     * lifecycle callbacks.
     */
    public ActivityTracker(Context ctx, WindowInspector w) {
        foregroundTask = new ForegroundTask(this);
        backgroundTask = new BackgroundTask(this);
        scheduler = Executors.newScheduledThreadPool(1);
        count = w.countVisibleActivities();
        foreground = count > 0;
        LibLog.debug("QuataDex", "Starting with " + count + " activities");
        ((Application) ctx.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    synchronized void activityStarted() {
        count++;
        scheduler.schedule(foregroundTask, 500, TimeUnit.MILLISECONDS);
    }

    public void addListener(ActivityStateListener.Callback activity) {
        scheduler.schedule(new AddListenerTask(activity), 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Switching from activity A to B pauses A (count 0), then resumes B (count 1). 500 ms later
     * the background task sees 1 and the foreground task sees foreground already true, so nothing
     * is sent.
     */
    synchronized void activityStopped() {
        count--;
        scheduler.schedule(backgroundTask, 500, TimeUnit.MILLISECONDS);
    }

    public void removeListener(ActivityStateListener.Callback activity) {
        scheduler.schedule(new RemoveListenerTask(activity), 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityStopped();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityStarted();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    class AddListenerTask implements Runnable {
        final ActivityStateListener.Callback activity;

        AddListenerTask(ActivityStateListener.Callback activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!activities.contains(activity)) {
                if (activity instanceof BaseNotification) {
                    activities.add(0, activity);
                } else {
                    activities.add(activity);
                }
            }
        }
    }

    class RemoveListenerTask implements Runnable {
        final ActivityStateListener.Callback activity;

        RemoveListenerTask(ActivityStateListener.Callback activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activities.remove(activity);
        }
    }
}
