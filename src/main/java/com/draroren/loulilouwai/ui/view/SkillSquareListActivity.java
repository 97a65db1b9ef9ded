/*
 * Hosts a SkillSquareListFragment, created with this activity so the fragment can read the "id"
 * and "name" extras from its intent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SkillSquareListActivity extends BaseActivity {

	private SkillSquareListFragment skillSquareListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skillSquareListFragment = new SkillSquareListFragment(this);
		switchContent(skillSquareListFragment);
	}

}
