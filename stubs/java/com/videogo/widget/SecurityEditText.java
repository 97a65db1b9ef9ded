// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A text field for secret input (verification codes). */
public class SecurityEditText extends EditText {
    public SecurityEditText(Context context) {
        super(context);
    }

    public SecurityEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
