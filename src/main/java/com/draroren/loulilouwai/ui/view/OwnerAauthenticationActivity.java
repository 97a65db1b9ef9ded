/*
 * Hosts OwnerAauthenticationFragment, handing it this activity at construction and showing it
 * through switchContent as the screen content.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class OwnerAauthenticationActivity extends BaseActivity {
	private OwnerAauthenticationFragment authFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authFragment = new OwnerAauthenticationFragment(this);
		switchContent(authFragment);
	}
}
