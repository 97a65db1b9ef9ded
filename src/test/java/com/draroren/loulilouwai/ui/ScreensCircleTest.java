/*
 * Logs in as the demo user, starts the discover screen directly and checks that its two tab
 * layouts move the pager between pages 0 and 1. The publish button is shown only on page 0. Each
 * tap is followed by an idle so queued main-looper work has run before the asserts.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.DiscoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens of the circle and discover that could not open for their layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensCircleTest {

    /** DiscoverActivity has no caller: it is started as its own intent would start it. */
    @Test
    public void discoverOpensOnGoodsSwapAndItsTabsTurnThePageAndThePublishButton() throws Exception {
        // The logged-in activity is used as the context of the intent that starts the discover
        // screen.
        Activity main = AppDriver.loginAsDemo();
        Activity discover = AppDriver.start(new Intent(main, DiscoverActivity.class));
        ViewPager pager = (ViewPager) discover.findViewById(R.id.mViewPager_find);
        View publish = discover.findViewById(R.id.right_btn);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, publish.getVisibility());

        discover.findViewById(R.id.skill_square_layout).performClick();
        // Runs posted work so the page change and the button's visibility are applied before they
        // are read.
        AppDriver.idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, publish.getVisibility());

        // Tapping the first tab again shows the switch goes both ways and brings the button back.
        discover.findViewById(R.id.commodity_substitue_layout).performClick();
        AppDriver.idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, publish.getVisibility());
    }
}
