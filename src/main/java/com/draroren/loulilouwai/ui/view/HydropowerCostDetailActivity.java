/*
 * Puts a HydropowerCostDetailFragment in as the content, passing this activity as the host for its
 * intents and pages.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**缴费详细Activity**/
public class HydropowerCostDetailActivity extends BaseActivity{
	private HydropowerCostDetailFragment costDetailFragment;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 costDetailFragment = new HydropowerCostDetailFragment(this);
		 switchContent(costDetailFragment);
	}
}
