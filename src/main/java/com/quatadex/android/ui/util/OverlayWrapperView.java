package com.quatadex.android.ui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stands in the wrapped view's place during a screenshot and draws it.
 */
public class OverlayWrapperView extends View {
    private WrappableView view;

    public OverlayWrapperView(Context context) {
        super(context);
    }

    public void setView(WrappableView view) {
        this.view = view;
    }

    public WrappableView getView() {
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (view != null) {
            ((View) view).draw(canvas);
        }
    }
}
