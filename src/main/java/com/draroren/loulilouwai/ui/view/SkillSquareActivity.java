/*
 * Activity whose onCreate, after the base setup, builds a SkillSquareFragment bound to itself and
 * shows it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SkillSquareActivity extends BaseActivity {
	
	private SkillSquareFragment fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fragment = new SkillSquareFragment(this);
		switchContent(fragment);
	}
}
