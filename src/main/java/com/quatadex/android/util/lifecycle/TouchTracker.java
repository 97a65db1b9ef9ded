package com.quatadex.android.util.lifecycle;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 跟踪用户的“点击”操作。
 */
public class TouchTracker {
    private static TouchTracker instance;
    private float lastX, lastY;

    /**
     * 单例，禁止外部实例化。
     */
    private TouchTracker() {
        super();
    }

    /**
     * 遵循树以查找指定点上方的视图。
     *
     * @param v 树中的第一个视图。
     * @param x 触摸事件的原始 X 坐标。
     * @param y 触摸事件的原始 Y 坐标。
     * @return 找到的视图，不存在时为 null。
     */
    private View findTouchedView(View v, float x, float y) {
        View result = null;
        // A view counts only if it contains both the up point and the last down point, so a drag
        // from one view to another finds nothing.
        if (isPointInside(v, x, y) && isPointInside(v, lastX, lastY)) {
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    // Children are tried in index order and the first hit wins. A ViewGroup with
                    // no hit child yields null, not itself.
                    result = findTouchedView(((ViewGroup) v).getChildAt(i), x, y);
                    if (result != null) {
                        break;
                    }
                }
            } else {
                result = v;
            }
        }
        return result;
    }

    /**
     * 获取此类的单个实例。
     *
     * @return 实例。
     */
    public static TouchTracker getInstance() {
        // Not synchronized, so it should only be called from one thread.
        if (instance == null) {
            instance = new TouchTracker();
        }
        return instance;
    }

    /**
     * 确定指定点是否在给定视图的边界内。
     *
     * @param v 要检查的视图。
     * @param x 原始 X 坐标。
     * @param y 原始 Y 坐标。
     * @return 该点是否在视图内。
     */
    private boolean isPointInside(View v, float x, float y) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        // Edges are inclusive, so a point on the right or bottom border counts as inside.
        return x >= l[0] && x <= l[0] + v.getWidth() && y >= l[1] && y <= l[1] + v.getHeight();
    }

    /**
     * 寻找最里面的视图在 “Up” 运动事件下。
     *
     * @param a 当前活动。
     * @param e 检测到的运动事件。
     * @return 在最后的移动事件下找到最里面的视图。
     */
    public View getTouchedView(Activity a, MotionEvent e) {
        View result = null;
        // 0 is ACTION_DOWN and only records the point. 1 is ACTION_UP and runs the search. Other
        // actions return null.
        if (e.getAction() == 0) {
            lastX = e.getRawX();
            lastY = e.getRawY();
        } else if (e.getAction() == 1) {
            result = findTouchedView(a.getWindow().getDecorView(), e.getRawX(), e.getRawY());
        }
        return result;
    }
}
