package com.draroren.loulilouwai.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The header a PullDownScrollView shows while it is pulled: a text telling what releasing does.
 */
public class PullDownElastic {
    public static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;
    private final TextView view;

    public PullDownElastic(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText("下拉刷新");
    }

    public View getElasticLayout() {
        return view;
    }

    public void changeElasticState(int state) {
        view.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
    }
}
