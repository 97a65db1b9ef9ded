package com.draroren.loulilouwai.ez.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "loading..." label shown over a camera row while its picture is taken. */
public class LoadingTextView extends TextView {
    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
