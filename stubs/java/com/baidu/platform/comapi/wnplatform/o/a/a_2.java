// Stand-in for a Baidu navigation SDK internal (not served): the SDK's resources; the stand-in ships none,
// so it uses the system resources and the caller's layouts.
package com.baidu.platform.comapi.wnplatform.o.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class a_2 {
    public static Resources a() {
        return Resources.getSystem();
    }

    /** Gives the dialog's context the attributes of the theme. */
    public static void a(Dialog dialog, Resources.Theme theme) {
        dialog.getContext().getTheme().setTo(theme);
    }

    public static View a(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
