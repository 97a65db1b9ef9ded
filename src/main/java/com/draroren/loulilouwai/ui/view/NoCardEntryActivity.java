/*
 * Picks the entry screen for this device. The plain fragment is used when BLE is not supported.
 * Otherwise one of two BLE fragments is used, depending on whether getDoorType returns "1".
 */
package com.draroren.loulilouwai.ui.view;

import android.content.pm.PackageManager;
import android.os.Bundle;

public class NoCardEntryActivity extends BaseActivity {
	
	private NoCardEntryFragment noCardFragment;
	private NoCardEntryFragmentBLE bleFragment;
	private NoCardEntryFragmentBLEHao bleHaoFragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    //判断手机硬件是否支持ble蓝牙功能
		if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) == false){
			noCardFragment = new NoCardEntryFragment(this);
    		switchContent(noCardFragment);
		}else{
				// The literal comes first in the comparison, so a null door type selects the
				// standard BLE fragment.
				if("1".equals(getDoorType(this))){
    			bleHaoFragment = new NoCardEntryFragmentBLEHao(this);
        		switchContent(bleHaoFragment);
    		}else{
    			bleFragment = new NoCardEntryFragmentBLE(this);
        		switchContent(bleFragment);
    		}
		}
    }
	@Override
	public void finish() {
		// Only the standard BLE fragment dismisses its loading dialog before the activity closes.
		if(bleFragment!=null){
			bleFragment.dismissLoadingDialog();
		}
		super.finish();
	}
	
	

}
