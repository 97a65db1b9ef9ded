/*
 * Hosts the carpooling creation form by building a CreateCarpoolingFragment bound to this activity
 * and showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CreateCarpoolingActivity extends BaseActivity {

	private CreateCarpoolingFragment carpooling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carpooling = new CreateCarpoolingFragment(this);
		switchContent(carpooling);
	}

}
