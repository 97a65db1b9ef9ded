/*
 * Hosts the login fragment; when opened with type "login", back requires a double press within two
 * seconds to exit the app, otherwise it just closes.
 */
package com.draroren.loulilouwai.ui.view;

import android.os.Bundle;
import android.widget.Toast;

import com.draroren.loulilouwai.R;

public class LoginActivity extends BaseActivity {
    private LoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new LoginFragment(this);
        switchContent(fragment);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always show
     * it.
     */
    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if ("login".equals(getIntent().getStringExtra("type"))) {
            // A second press under 2000 ms after the toast exits the app; a slower press shows the
            // toast again and restarts the window.
            if (curTime - lastBackPressTime >= 2000) {
                Toast.makeText(LoginActivity.this,
                        getString(R.string.double_click_to_exit),
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = curTime;
            } else {
                exitApp();
            }
        } else {
            finish();
        }
    }
}
