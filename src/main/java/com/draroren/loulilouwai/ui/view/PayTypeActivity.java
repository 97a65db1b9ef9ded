/*
 * Creates a PayTypeFragment with this activity as its host and hands it to switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

public class PayTypeActivity extends BaseActivity {
		private PayTypeFragment payTypeFragment;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        payTypeFragment = new PayTypeFragment(this);
	        switchContent(payTypeFragment);
	    }

}
