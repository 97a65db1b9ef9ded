/*
 * Hosts the new home fragment and records in the "user_info" preferences whether this screen is
 * active. It writes "1" on creation and "0" on back press and on destroy.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.draroren.loulilouwai.utils.LogUtils;

public class ProSuperNewHomeActivity extends BaseActivity {

    private ProSuperNewHomeFragment proSuperHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        saveProStatus("1");
        proSuperHomeFragment = new ProSuperNewHomeFragment(this);
        switchContent(proSuperHomeFragment);
    }


    @Override
    protected void onDestroy() {
        saveProStatus("0");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        saveProStatus("0");
        super.onBackPressed();
    }

    public void saveProStatus(String status) {
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        // commit() writes synchronously, so the log line reads back the value just stored.
        sp.edit().putString("prosuperhome", status).commit();
        LogUtils.i("呵呵呵呵--------" + status + "   " + sp.getString("prosuperhome","") + "*******");
    }

}
