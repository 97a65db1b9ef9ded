/*
 * Shows or hides the publish-post layout as the user drags over the group home, but only while the
 * group entity's isIn is "1". An upward drag hides it with hideAnimation and a downward drag shows
 * it with showAnimation. The reference Y position lives in the fragment's lastTouchY and
 * firstTouch.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.draroren.loulilouwai.utils.LogUtils;

class GroupHomeTouchListener implements View.OnTouchListener {

    final GroupHomeFragment outer;

    GroupHomeTouchListener(GroupHomeFragment outer) {
        super();
        this.outer = outer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the very first touch seeds lastTouchY. After that it holds the last move position,
        // so the first move of a new gesture is compared against where the previous gesture ended.
        if (outer.firstTouch) {
            outer.lastTouchY = event.getY();
            outer.firstTouch = false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float moveY_START = event.getY();
                LogUtils.trace("moveY_START", moveY_START + "");
                // Screen Y grows downward, so a smaller Y means the finger moved up; an unchanged
                // Y counts as a downward drag.
                if (moveY_START < outer.lastTouchY) {
                    //向上滑动
                    if ("1".equals(outer.groupEntity.getIsIn()) && outer.publishPostLayout.getVisibility() == View.VISIBLE) {
                        outer.publishPostLayout.startAnimation(outer.hideAnimation);
                        outer.publishPostLayout.setVisibility(View.GONE);
                    }
                } else {
                    //向下滑动
                    if ("1".equals(outer.groupEntity.getIsIn()) && outer.publishPostLayout.getVisibility() != View.VISIBLE) {
                        outer.publishPostLayout.startAnimation(outer.showAnimation);
                        outer.publishPostLayout.setVisibility(View.VISIBLE);
                    }
                }
                outer.lastTouchY = moveY_START;
                break;
        }
        // Returning false leaves the event unconsumed, so the view still scrolls normally.
        return false;

    }
}
