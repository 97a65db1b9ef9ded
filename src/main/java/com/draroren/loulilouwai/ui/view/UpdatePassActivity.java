/*
 * Hosts an UpdatePassFragment, passing it this activity and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class UpdatePassActivity extends BaseActivity {

	private UpdatePassFragment updatePassFragment;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		updatePassFragment = new UpdatePassFragment(UpdatePassActivity.this);
		switchContent(updatePassFragment);
	}

}
