/*
 * Toggles the fragment's publish button by finger direction, keeping lastY and firstTouch on the
 * fragment between touch events.
 */
package com.draroren.loulilouwai.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.draroren.loulilouwai.utils.LogUtils;

class HotPostFragmentTouchListener implements View.OnTouchListener {

    HotPostFragmentTouchListener(HotPostFragment fragmentParm) {
        super();
        this.fragment = fragmentParm;
    }

    final HotPostFragment fragment;

    @Override
    public boolean onTouch(View view,
                           MotionEvent event) {
        // Seeds lastY once, from the first event this listener sees.
        if (fragment.firstTouch) {
            fragment.lastY = event.getY();
            fragment.firstTouch = false;
        }
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                LogUtils.info("moveY_START", moveY + "");
                // Moving up hides a visible button; moving down or holding still shows a hidden
                // one. E.g. lastY 300 and moveY 280 hide it, then moveY 290 shows it again.
                if (moveY < fragment.lastY && fragment.publishButton.getVisibility() == View.VISIBLE) {
                    fragment.publishButton.startAnimation(fragment.hideAnim);
                    fragment.publishButton.setVisibility(View.GONE);
                } else if (moveY >= fragment.lastY && fragment.publishButton.getVisibility() != View.VISIBLE) {
                    fragment.publishButton.startAnimation(fragment.showAnim);
                    fragment.publishButton.setVisibility(View.VISIBLE);
                }
                fragment.lastY = moveY;
                break;
        }

        // false leaves the event for the view, so scrolling still works.
        return false;
    }

}
