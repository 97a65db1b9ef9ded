/*
 * Creates a ReleasedHouseSaleFragment with this activity as its host and shows it through
 * switchContent when the activity is created.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/*
 * 发布二手房信息
*/
public class ReleasedHouseSaleActivity extends BaseActivity {
    private ReleasedHouseSaleFragment saleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleFragment = new ReleasedHouseSaleFragment(this);
        switchContent(saleFragment);
    }
}
