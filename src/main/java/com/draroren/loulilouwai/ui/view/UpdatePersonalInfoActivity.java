/*
 * Hosts an UpdatePersonalInfoFragment and passes every activity result delivered here on to the
 * fragment's onActivityResult.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.os.Bundle;

public class UpdatePersonalInfoActivity extends BaseActivity {

	private UpdatePersonalInfoFragment personalInfoFragment;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		personalInfoFragment = new UpdatePersonalInfoFragment(UpdatePersonalInfoActivity.this);
		switchContent(personalInfoFragment);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		personalInfoFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
