/*
 * A single centred TextView that shows an ellipsis while refreshing and the stored last refresh
 * time otherwise.
 */
package com.draroren.loulilouwai.ez.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.LoadingLayoutBase;

/** Loading layout with a "loading" text and the time of the last refresh. */
public class LoadingFooterView extends LoadingLayoutBase {
    private final TextView text;
    /**
     * Starts as "" rather than null, so the reset call in the constructor shows empty text.
     */
    private CharSequence lastRefreshTime = "";

    public LoadingFooterView(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text);
        reset();
    }

    public void setLastRefreshTime(CharSequence time) {
        lastRefreshTime = time;
        // The new time is shown at once, even if a refresh is running and the ellipsis is on
        // screen.
        reset();
    }

    @Override
    public void refreshing() {
        text.setText("…");
    }

    @Override
    public void reset() {
        text.setText(lastRefreshTime);
    }
}
