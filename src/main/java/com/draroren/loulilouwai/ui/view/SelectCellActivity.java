/*
 * Hosts a SelectCellFragment as this activity's content, handing the fragment this activity when
 * it is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class SelectCellActivity extends BaseActivity {

	private SelectCellFragment cellFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cellFragment = new SelectCellFragment(this);
		switchContent(cellFragment);
	}

	;
}
