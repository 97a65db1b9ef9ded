/*
 * Reads the window manager's internal root-view list by reflection to count visible Activity
 * windows or return one of them. getViewList finds an mGlobal or mWindowManager field on the
 * WindowManager's class, reads that holder, then reads its mViews field. That field is read as a
 * List on newer APIs and as an array on older ones. Reflection failures give an empty list, so the
 * count becomes 0 and getVisibleActivity returns null.
 */
package com.quatadex.android.util.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WindowInspector {
    private WindowManager windowManager;

    public WindowInspector(Context ctx) {
        windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    /***
     * 统计可见的 Activity
     */
    public int countVisibleActivities() {
        // Counts root views, not distinct activities: two visible windows whose context is the
        // same Activity add 2.
        int count = 0;
        List views = getViewList();
        for (Object o : views) {
            View v = (View) o;
            if (!(v.getContext() instanceof Activity)) continue;
            if (v.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    /***
     * 获取可见的 Activity
     */
    public Activity getVisibleActivity() {
        // Returns the first match in list order.
        List views = getViewList();
        for (Object o : views) {
            View v = (View) o;
            if (!(v.getContext() instanceof Activity)) continue;
            if (v.getVisibility() == View.VISIBLE) {
                return (Activity) v.getContext();
            }
        }
        return null;
    }

    /***
     * 获取ViewList 列表
     */
    @SuppressWarnings("unchecked")
    public List getViewList() {
        Field mGlobalField = null;
        Field mWindowManagerField = null;
        // Only the concrete class's own declared fields are searched, not those of its
        // superclasses.
        Field fields[] = windowManager.getClass().getDeclaredFields();

        try {
            for (Field f : fields) {
                // The loop stops at whichever of the two names is declared first, so at most one
                // field is set.
                if ("mGlobal".equals(f.getName())) {
                    mGlobalField = windowManager.getClass().getDeclaredField("mGlobal");
                    break;
                } else if ("mWindowManager".equals(f.getName())) {

                    mWindowManagerField = windowManager.getClass().getDeclaredField("mWindowManager");
                    break;
                }
            }
        } catch (NoSuchFieldException e) {
        }

        // 找到的字段值持有视图列表；未找到时直接使用 WindowManager
        Field holderField = (mGlobalField != null) ? mGlobalField : mWindowManagerField;
        Object mGlobal;
        // With neither field present, mViews is looked up on the WindowManager object itself.
        if (holderField == null) {
            mGlobal = windowManager;
        } else {
            holderField.setAccessible(true);
            try {
                mGlobal = holderField.get(windowManager);
            } catch (IllegalAccessException e) {
                return new ArrayList();
            }
        }

        List viewsList;

        try {
            Field viewsField = mGlobal.getClass().getDeclaredField("mViews");
            viewsField.setAccessible(true);

            // Above API 18, mViews is read as a List. Older versions hold a View array, which
            // Arrays.asList wraps as a fixed-size list, or an empty list is used when the array is
            // null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                viewsList = (List) viewsField.get(mGlobal);
            } else {
                final View[] views = (View[]) viewsField.get(mGlobal);
                if (views == null) {
                    viewsList = new ArrayList();
                } else {
                    viewsList = Arrays.asList(views);
                }
            }
        } catch (NoSuchFieldException e) {
            return new ArrayList();
        } catch (IllegalAccessException e) {
            return new ArrayList();
        }

        return viewsList;
    }
}
