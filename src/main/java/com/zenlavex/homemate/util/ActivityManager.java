/*
 * Keeps strong references to activities in one global stack and in named path stacks, so that
 * single activities or whole groups can be finished later. It also counts started activities to
 * decide whether the app is in the foreground. Nothing here hooks into the lifecycle, so callers
 * must pair pushActivity with popActivity and onStart with onStop themselves. Except
 * popAllActivity and endActivityPath, the finishing methods leave the finished activities in their
 * stacks until popActivity removes them. The global stack and the path stacks are independent of
 * each other.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * activity管理类
 */
public class ActivityManager {

    /**
     * Iteration runs from the oldest push to the newest.
     */
    private volatile Stack<Activity> activityStack;
    /**
     * Entries are never removed from the map; endActivityPath only empties a path's stack.
     */
    private volatile Map<String, Stack<Activity>> pathActivityStackMap;
    private static volatile ActivityManager instance;
    /**
     * Adjusted only by onStart and onStop. For example, after A starts, B starts and A stops, the
     * count is 1 and the app counts as being in the foreground.
     */
    private volatile int activityStartedCount = 0;

    private ActivityManager() {
        activityStack = new Stack<>();
        pathActivityStackMap = new HashMap<>();
    }

    /**
     * activity单例获取
     */
    public static ActivityManager getInstance() {
        // Created on first call without any lock.
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 加入activityStack
     *
     * @param activity 当前activity
     */
    public void pushActivity(Activity activity) {
        MyLogger.aLog().d("pushActivity:" + activity);
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * 开始一个activity流
     * 统一结束时可以结束这个流里面的所有activity
     *
     * @param pathName  流的名字
     * @param activity  入口activity
     */
    public void beginActivityPath(String pathName, Activity activity) {
        MyLogger.aLog().d("beginActivityPath: pathName:" + pathName + " activity:" + activity);
        Stack<Activity> stack = pathActivityStackMap.get(pathName);
        if (stack == null) {
            stack = new Stack<>();
            pathActivityStackMap.put(pathName, stack);
        } else {
            // Beginning a path that already exists empties it without finishing the activities it
            // held.
            stack.clear();
        }
        // A null entry activity still leaves an empty path that pushActivityInPath can add to.
        if (activity != null) {
            stack.add(activity);
        }
    }

    /**
     * 添加activity
     */
    public void pushActivityInPath(String pathName, Activity activity) {
        MyLogger.aLog().d("pushActivityInPath:" + activity);
        if (activity != null) {
            Stack<Activity> stack = pathActivityStackMap.get(pathName);
            // A push to a path that was never begun is ignored.
            if (stack != null) {
                stack.add(activity);
            }
        }
    }

    /**
     * 结束流
     */
    public void endActivityPath(String pathName) {
        MyLogger.aLog().d("endActivityPath pathName:" + pathName);
        Stack<Activity> stack = pathActivityStackMap.get(pathName);
        if (stack != null) {
            for (Activity activity : stack) {
                MyLogger.aLog().d("endActivityPath activity:" + activity);
                activity.finish();
            }
            stack.clear();
        }
    }

    /**
     * 弹出activity
     */
    public void popActivityFromPath(String pathName, Activity activity) {
        MyLogger.aLog().d("popActivityFromPath:" + activity);
        if (activity != null) {
            Stack<Activity> stack = pathActivityStackMap.get(pathName);
            if (stack != null) {
                // Removal uses equals and removes only the first matching entry.
                stack.remove(activity);
            }
        }
    }

    public void onStart() {
        activityStartedCount += 1;
    }

    public void onStop() {
        // There is no lower bound, so unpaired calls can drive the count negative.
        activityStartedCount -= 1;
    }

    /**
     * 弹出activity
     */
    public void popActivity(Activity activity) {
        MyLogger.aLog().d("popActivity:" + activity);
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 弹出所有activity
     */
    public void popAllActivity() {
        // Only the global stack is cleared; path stacks keep their references.
        for (Activity activity : activityStack) {
            MyLogger.aLog().d("popAllActivity activity:" + activity);
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 弹出非当前activity
     *
     * @param currentActivity 当前activity
     */
    public void popOtherActivity(Activity currentActivity) {
        MyLogger.aLog().d("currentActivity:" + currentActivity);
        if (currentActivity != null) {
            for (Activity activityTmp : activityStack) {
                MyLogger.aLog().d("popOtherActivity activity:" + activityTmp);
                // Comparison is by identity, and null entries are skipped.
                if (activityTmp != null && activityTmp != currentActivity) {
                    activityTmp.finish();
                }
            }
        }
    }

    /**
     * 弹出非对应activity,一定要传入ActivityName
     *
     * @param activityName activity名字
     */
    public void popOtherActivity(String activityName) {
        MyLogger.aLog().d("activityName:" + activityName);
        if (null != activityName) {
            for (Activity activity : activityStack) {
                // Matching uses the fully qualified class name, so a subclass of the named
                // activity is finished too.
                if (!activity.getClass().getName().equals(activityName)) {
                    MyLogger.kLog().w("Finish " + activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * 根据Activity名字判断Activity是否运行
     *
     * @param activityName activity名字
     * @return true:activity在program中，否则不在
     */
    public boolean isActivityRunning(String activityName) {
        boolean runState = false;
        for (Activity activity : activityStack) {
            MyLogger.aLog().d("isActivityRunning activity:" + activity.getClass().getName());
            // Only an exact class-name match counts, and the loop stops at the first one.
            if (activity.getClass().getName().equals(activityName)) {
                runState = true;
                break;
            }
        }
        return runState;
    }

    /**
     * 检测应用是否处于前台
     *
     * @return true:前台 否则不在
     */
    public boolean isAppOnForeground() {
        return activityStartedCount > 0;
    }

    /**
     * 根据Activity名字结束生命周期
     *
     * @param activityName Activity名字
     */
    public void finishActivity(String activityName) {
        // An empty or null name is ignored, and only the oldest matching activity is finished.
        if (!TextUtils.isEmpty(activityName)) {
            for (Activity activity : activityStack) {
                if (activity.getClass().getName().equals(activityName)) {
                    MyLogger.kLog().w("Finish " + activity);
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * 结束所有名字在activityNames中的activity
     */
    public void finishActivitys(String... activityNames) {
        if (activityNames != null) {
            for (Activity activity : activityStack) {
                for (String activityName : activityNames) {
                    // Every activity that matches any of the names is finished; a name listed
                    // twice calls finish twice on the same activity.
                    if (activity.getClass().getName().equals(activityName)) {
                        MyLogger.kLog().w("Finish " + activity);
                        activity.finish();
                    }
                }
            }
        }
    }
}
