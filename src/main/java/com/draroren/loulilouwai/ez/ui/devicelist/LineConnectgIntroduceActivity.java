/*
 * Shows the line_connect_introduce layout and hands its back button a LineConnectIntroBackListener
 * that is bound to this activity.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Bundle;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;

/** A help page; its back button closes it. */
public class LineConnectgIntroduceActivity extends RootActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_connect_introduce);
        findViewById(R.id.btn_back).setOnClickListener(new LineConnectIntroBackListener(this));
    }
}
