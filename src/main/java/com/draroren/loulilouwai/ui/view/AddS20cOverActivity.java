/*
 * Hosts the S20cTypeFragment page that AddS20cActivity opens after binding, passing device_id, uid
 * and device_type extras.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class AddS20cOverActivity extends BaseActivity {
	private S20cTypeFragment overFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overFragment = new S20cTypeFragment(this);
		switchContent(overFragment);
	}
}
