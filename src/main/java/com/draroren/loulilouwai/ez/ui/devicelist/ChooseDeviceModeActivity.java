/*
 * An activity that adds nothing to its parent's creation step, and whose click handler ignores
 * every click it receives.
 */
package com.draroren.loulilouwai.ez.ui.devicelist;

import android.os.Bundle;
import android.view.View;

import com.draroren.loulilouwai.ez.ui.RootActivity;

public class ChooseDeviceModeActivity extends RootActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }
}
