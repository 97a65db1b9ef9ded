/*
 * Hosts the province list by creating a ProvinceListFragment bound to this activity and showing it
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ProvinceListAcitvity extends BaseActivity {

	private ProvinceListFragment provinceListFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		provinceListFragment = new ProvinceListFragment(this);
		switchContent(provinceListFragment);
	}
}
