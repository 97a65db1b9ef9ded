/*
 * Shows a ProSuperNewListFragment, built with this activity, as the activity's content in onCreate
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class ProSuperNewListActivity extends BaseActivity
{
	private ProSuperNewListFragment listFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listFragment = new ProSuperNewListFragment(this);
		switchContent(listFragment);
	}
}
