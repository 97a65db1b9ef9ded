package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 楼里 circle tab: feed, posts, comments, groups, user pages (groups 23-25 and 35 of the jobs). */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    @Test
    public void probe() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.building_circle).performClick();
        AppDriver.idle();
        AppDriver.advance(1000);
        Thread.sleep(2000);
        AppDriver.idle();
        System.out.println("TEXTS " + AppDriver.texts(main));
    }
}
