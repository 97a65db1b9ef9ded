/*
 * Hosts an OwnersOfSmallSpeakersFragment, built with this activity, and shows it through
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OwnersOfSmallSpeakersActivity extends BaseActivity{
    private OwnersOfSmallSpeakersFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new OwnersOfSmallSpeakersFragment(OwnersOfSmallSpeakersActivity.this);
        switchContent(fragment);
    }
}
