/*
 * Drives the app under Robolectric to check three screens: the home banner's ads after a demo
 * login, the add-house screen reached from the door button, and the door-position screen started
 * straight from its intent. Each test sets up its own login or intent through AppDriver before it
 * clicks or asserts.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.SelectCellDoorPositionActivity;
import com.draroren.loulilouwai.ui.view.SwitchCellAddHouseActivity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;
import com.draroren.loulilouwai.ui.widget.ViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Screens of the start, the home and Mine tabs and the account and house choice that their layouts once kept from working. */
@RunWith(RobolectricTestRunner.class)
public class ScreensHomeTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHomeBannerShowsTheServedAdsAndATapOpensThatAd() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        ViewFlow banner = (ViewFlow) main.findViewById(R.id.viewflow);
        AppDriver.waitFor(() -> banner.getAdapter() != null, 10000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        // The banner's side buffer must equal 2, as the ViewFlow reports it through its getter.
        assertEquals(2, banner.getmSideBuffer());
        // the ad's picture that the stand-in serves (data.json's image_url), once Glide has put it in place of its placeholder
        // (fading it in, unless it was already loaded for another view of the banner)
        ImageView picture = (ImageView) banner.getSelectedView().findViewById(R.id.view_flow_img);
        // Both drawable types count as loaded, because the fade-in drawable only appears when
        // Glide animates the swap from the placeholder.
        AppDriver.waitFor(() -> picture.getDrawable() instanceof TransitionDrawable || picture.getDrawable() instanceof GlideBitmapDrawable, 10000);
        // A TransitionDrawable holds the picture as layer 1, which is the one drawn here; a
        // GlideBitmapDrawable is already the picture itself.
        Drawable shown = picture.getDrawable() instanceof TransitionDrawable ? ((TransitionDrawable) picture.getDrawable()).getDrawable(1) : picture.getDrawable();
        // An 8 by 8 bitmap is enough because only the centre pixel is compared, so the test does
        // not depend on the picture's real size.
        Bitmap pixels = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 8, 8);
        shown.draw(new Canvas(pixels));
        // The expected ARGB value has to match the served picture at its centre once it is scaled
        // to the 8 by 8 bounds.
        assertEquals(0xFFF6A520, pixels.getPixel(4, 4));
        // Clicking the selected page runs the ad's tap handler, and the shadow then records the
        // intent without opening the screen.
        banner.getSelectedView().performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The URL only has to contain the detail path with advert id 1 and user id 1, so the host
        // and any suffix can vary.
        assertTrue(opened.getStringExtra("url").contains("/AdvDetail/detail/advert_id/1/user_id/1"));
        assertEquals("社区公告：夏季用电安全", opened.getStringExtra("name"));
        // The recorded intent is started for real so that the text of the loaded web page can be
        // read.
        assertTrue(DiscoverTest.page(AppDriver.start(opened), R.id.web_view).contains("离家时请关闭空调等大功率电器"));
    }

    @Test
    public void addingAHouseAsksForTheVillageBeforeTheRoom() throws Exception {
        // Logs in with an account other than the demo one, using the demo password, and lands on
        // the main screen whose door button opens the add-house screen.
        Activity main = AppDriver.login(AppDriver.launchToLogin(), "13900000000", AppDriver.DEMO_PASSWORD);
        Activity add = AppDriver.click(main, R.id.open_door);
        assertEquals(SwitchCellAddHouseActivity.class, add.getClass());
        add.findViewById(R.id.owner_authentication_one_house_layout).performClick();
        // With no village chosen, the tap only shows this toast.
        assertEquals("请选择小区", AppDriver.lastToast());
        // No started activity proves that the room step was never reached.
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void theDoorPositionScreenOpensWithItsTitle() throws Exception {
        // Called only for its effect; the screen is started straight from its intent with no
        // login.
        AppDriver.backend();
        Intent intent = new Intent(AppDriver.context(), SelectCellDoorPositionActivity.class).putExtra("title", "选择门禁位置");
        Activity screen = AppDriver.start(intent);
        // containsAll checks that the title passed in the extra and the layout's fixed labels are
        // present, but not their order.
        assertTrue(AppDriver.texts(screen).containsAll(java.util.Arrays.asList("选择门禁位置", "门禁位置", "联系物业", "提交")));
    }
}
