/*
 * Hosts ImageViewPagerFragment as its only content, passing itself so the fragment can read this
 * activity's intent extras, and hides the bottom bar.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;
import android.view.View;

public class ImageViewPagerActivity extends BaseActivity {
	private ImageViewPagerFragment imageFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		imageFragment =new ImageViewPagerFragment(this);
		bottomLayout.setVisibility(View.GONE);
		switchContent(imageFragment);
	}
}
