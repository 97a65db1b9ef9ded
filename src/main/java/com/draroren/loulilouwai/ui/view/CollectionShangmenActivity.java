/*
 * Builds a CollectionShangmenFragment with this activity and shows it as the screen content
 * through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class CollectionShangmenActivity extends BaseActivity {

	private CollectionShangmenFragment collectionShangmenFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		collectionShangmenFragment = new CollectionShangmenFragment(this);
		switchContent(collectionShangmenFragment);
	}

}
