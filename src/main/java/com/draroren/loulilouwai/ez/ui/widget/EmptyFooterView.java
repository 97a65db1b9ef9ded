/*
 * A LoadingLayoutBase footer holding one centred TextView that shows the no_more string.
 */
package com.draroren.loulilouwai.ez.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.widget.pulltorefresh.LoadingLayoutBase;

/** Footer that only says there is nothing more to load. */
public class EmptyFooterView extends LoadingLayoutBase {
    public enum FooterState { EMPTY_NO_MORE }

    /**
     * It keeps the base class's empty refreshing and reset, so the text stays the same whether or
     * not a refresh is running.
     */
    public EmptyFooterView(Context context, FooterState state) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.no_more);
        addView(text);
    }
}
