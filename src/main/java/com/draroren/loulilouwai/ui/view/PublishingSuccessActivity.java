/*
 * On creation, builds a PublishingSuccessFragment bound to this activity and hands it to the
 * inherited switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PublishingSuccessActivity extends BaseActivity {
    private PublishingSuccessFragment successFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field, so the activity holds on to the fragment it displays.
        successFragment = new PublishingSuccessFragment(this);
        switchContent(successFragment);
    }
}
