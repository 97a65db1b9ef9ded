/*
 * Builds in code a white horizontal row with two text views: a place name and a blue button. Taps
 * on the button go to whichever listener was set last, and setContent changes only the left text.
 */
package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A map info window: the place name and a "导航" button that calls the NavigationClickListener.
 */
public class TextButtonWidget extends LinearLayout {

    public interface NavigationClickListener {
        void onNavigationClick();
    }

    private final TextView content, button;
    private NavigationClickListener listener;

    public TextButtonWidget(Context context) {
        this(context, null);
    }

    public TextButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        // 8 dp converted to pixels by screen density (density 2.0 gives 16 px). It is used for the
        // outer padding and for the gap before the button.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        content = new TextView(context);
        button = new TextView(context);
        button.setText("导航");
        button.setTextColor(0xFF3F8EF7);
        button.setPadding(pad, 0, 0, 0);
        addView(content);
        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a tap before setNavigationOnclick, or
                // after passing it null, does nothing.
                if (listener != null) listener.onNavigationClick();
            }
        });
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setNavigationOnclick(NavigationClickListener l) {
        listener = l;
    }
}
