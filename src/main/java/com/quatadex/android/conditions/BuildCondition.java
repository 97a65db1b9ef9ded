/*
 * Tracks how many times the app has started and whether its version code changed since the last
 * stored start. acquire reads the stored count and version, increments the count, and hands a
 * PersistTask to the executor to save them. It then updates the JSON object that toJson returns.
 * That object is kept between calls and updated in place.
 */
package com.quatadex.android.conditions;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatadex.android.util.SystemMy;
import com.quatadex.android.protocol.JsonUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Counts launches and records the previous app version, stored in the "QuataDexBuildCondition"
 * preferences.
 */
public class BuildCondition implements Condition {

    /**
     * PersistTask reads this on an executor thread to write the new values.
     */
    final SharedPreferences prefs;

    /**
     * PersistTask saves whatever value this holds when the task actually runs.
     */
    int launchCount = 0;

    int changedFrom = -1;

    JSONObject json = new JSONObject();

    ExecutorService executor = Executors.newFixedThreadPool(10);

    public BuildCondition(Context context) {
        prefs = context.getSharedPreferences("QuataDexBuildCondition", Context.MODE_PRIVATE);
    }

    private void updateJson() {
        JsonUtils.safePut(json, "launch_count", launchCount);
        // installation is true only when the stored count was 0, making this the first counted
        // launch.
        JsonUtils.safePut(json, "installation", launchCount == 1);
        if (changedFrom != -1) {
            JsonUtils.safePut(json, "changed_from", changedFrom);
        }
    }

    @Override
    public void acquire(Context context) {
        launchCount = prefs.getInt("launchCount", 0);
        int currentVersion = SystemMy.getVersionInfo(context).getVersionCode();
        // On the first launch no version is stored, so prevVersion defaults to the current version
        // and no change is recorded. Example: a stored 5 with a current 6 sets changedFrom to 5.
        int prevVersion = prefs.getInt("prevVersion", currentVersion);
        if (prevVersion != currentVersion) {
            changedFrom = prevVersion;
        }
        // The count is incremented before the task is submitted, so the saved count includes this
        // launch.
        launchCount += 1;
        // Stores the new launch count and version in the background.
        executor.submit(new PersistTask(this, currentVersion));
        updateJson();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
