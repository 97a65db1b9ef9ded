package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in from the launcher (group 3 of the jobs). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void passwordLoginOpensTheMainScreenWithTheStoredUser() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("1", main.getSharedPreferences("user_info", 0).getString("user_id", ""));
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = AppDriver.launchToLogin();
        login.findViewById(R.id.login_btn_login).performClick();
        AppDriver.idle();
        assertEquals("请输入昵称或手机号", AppDriver.lastToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
