package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.EZDeviceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Security cameras (group 32 of the jobs), from the Service tab's smart_security tile. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private static Activity deviceList() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        main.findViewById(R.id.service_layout_smart_security).performClick();
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        return AppDriver.follow(main);
    }

    @Test
    public void deviceListOpens() throws Exception {
        Activity list = deviceList();
        assertEquals(EZDeviceMainActivity.class, list.getClass());
        System.out.println("TEXTS " + AppDriver.texts(list));
    }
}
