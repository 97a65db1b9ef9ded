/*
 * Hosts the skill-editing screen: on creation it builds an UpdateSkillFragment bound to this
 * activity and shows it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**
 * 
 * 修改技能
 * 
 */
public class UpdateSkillActivity extends BaseActivity {
	private UpdateSkillFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = new UpdateSkillFragment(this);
		
		switchContent(fragment);
	}

}
