/*
 * Puts a HydropowerComeCollectionOkFragment in as the content, passing this activity so the
 * fragment can read the launching intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**上门收款完成activity**/
public class HydropowerComeCollectionOkActivity extends BaseActivity{

	private HydropowerComeCollectionOkFragment okFragment;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		okFragment = new HydropowerComeCollectionOkFragment(this);
		switchContent(okFragment);
	}
}
