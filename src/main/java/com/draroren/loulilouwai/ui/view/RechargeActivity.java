/*
 * Hosts the balance top-up screen by creating a RechargeFragment bound to this activity and
 * showing it through switchContent.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;

/**充值
 * @ClassName: RechargeActivity
 */
public class RechargeActivity extends BaseActivity{
    private RechargeFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new RechargeFragment(this);
        switchContent(fragment);
    }
}
