package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs and the settings screen (groups 2 and 34 of the jobs). */
@RunWith(RobolectricTestRunner.class)
public class MainAndSettingsTest {

    @Test
    public void theFiveTabsShowWhatTheStandInServed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        AppDriver.waitForText(main, "社区义诊");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        AppDriver.tab(main, R.id.service);
        assertTrue(AppDriver.texts(main).containsAll(java.util.Arrays.asList("便民", "超市", "智能家居")));
        AppDriver.tab(main, R.id.building_circle);
        List<Object> posts = AppDriver.backend().records("Weibo").stream().map(p -> p.get("content")).collect(Collectors.toList());
        AppDriver.waitFor(() -> AppDriver.texts(main).stream().anyMatch(posts::contains), 10000);
        WebView goods = (WebView) AppDriver.tab(main, R.id.goods).findViewById(R.id.web_view);
        assertTrue(shadowOf(goods).getLastLoadedUrl().startsWith(AppDriver.backend().getBaseUrl()));
        assertTrue(shadowOf(goods).getLastLoadedUrl().contains("CommodityInfo/underWayLists"));
        AppDriver.tab(main, R.id.user);
        AppDriver.waitForText(main, AppDriver.DEMO_PHONE);
    }

    @Test
    public void aboutAndTermsOpenTheirPagesFromTheStandIn() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        Activity about = AppDriver.click(settings, R.id.mine_set_rl_about);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl().contains("AboutUs/index/current_version/"));
        Activity terms = AppDriver.click(settings, R.id.mine_set_rl_xieyi);
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(AppDriver.backend().getBaseUrl()));
        AppDriver.waitForText(terms, "用户协议");
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        Activity feedback = AppDriver.click(settings(AppDriver.loginAsDemo()), R.id.mine_set_rl_feedback);
        ((EditText) feedback.findViewById(R.id.mine_ed_content)).setText("电梯有异响");
        feedback.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(feedback::isFinishing, 10000);
        assertEquals("反馈成功，谢谢您的意见", AppDriver.lastToast());
        assertEquals("电梯有异响", AppDriver.backend().records("FeedBack").get(0).get("content"));
        assertEquals(AppDriver.DEMO_PHONE, AppDriver.backend().records("FeedBack").get(0).get("tel"));
    }

    @Test
    public void shareOffersTheDownloadLink() throws Exception {
        Activity share = AppDriver.click(settings(AppDriver.loginAsDemo()), R.id.share_layout);
        share.findViewById(R.id.share_share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("DownloadPage/index"));
    }

    @Test
    public void updateCheckComparesWithTheStandInVersion() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        AppDriver.waitForText(settings, "v1.0");
        settings.findViewById(R.id.mine_set_rl_update).performClick();
        AppDriver.waitFor(() -> settings.getString(R.string.newest_version).equals(AppDriver.lastToast()), 10000);
        assertEquals("1.0", settings.getSharedPreferences("version_info", 0).getString("serverVersion", ""));
    }

    /** The settings screen, from the mine tab of the main screen. */
    private static Activity settings(Activity main) throws Exception {
        AppDriver.tab(main, R.id.user);
        main.findViewById(R.id.right_btn_img).performClick();
        return AppDriver.follow(main);
    }
}
