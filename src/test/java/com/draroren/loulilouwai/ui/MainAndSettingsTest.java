/*
 * Drives the app's start screens, main tabs and settings screens under Robolectric. Each test logs
 * in as the demo user through AppDriver, then checks the texts on screen, the intents the
 * activities started and the records the backend holds. Screens are reached by clicks followed
 * with AppDriver.follow, or from a hand-built intent when no screen opens them. The helpers feed
 * into the tests: settings goes through the mine tab, addMember goes through the member list, and
 * started drains an activity's queue of started services to find one service's intent. The two
 * tests that edit a backend seed map copy it first and put the copied entries back in a finally
 * block, so the edited values hold only inside that test.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.AdActivity;
import com.draroren.loulilouwai.ui.view.AdUpdateService;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.MainActivity;
import com.draroren.loulilouwai.ui.view.SubmitComplaintActivity;
import com.draroren.loulilouwai.ui.view.UpdateService;
import com.draroren.loulilouwai.ui.view.WebViewFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start (splash, ad, update), the main screen's tabs and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainAndSettingsTest {

    /**
     * Walks the bottom tabs in order from one login. Home shows the ad strip. Service shows its
     * three tiles and the pages behind two of them. Building circle shows backend posts. Goods
     * loads its web page. The goods bar is gone again on the user and home tabs.
     */
    @Test
    public void theFiveTabsShowWhatTheStandInServed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        AppDriver.waitForText(main, "社区义诊");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        AppDriver.tab(main, R.id.service);
        assertTrue(AppDriver.texts(main).containsAll(java.util.Arrays.asList("便民", "超市", "智能家居")));
        // 便民: the village's property numbers and the district's stores, each 拨打 handing the bridge its number
        Activity book = AppDriver.click(main, R.id.service_layout_convenience);
        String numbers = DiscoverTest.page(book, R.id.web_view);
        // Finds the 拨打 button that follows the 邻里便利店 entry and captures the digits passed to
        // toCall, which sit HTML-escaped as &quot; inside the onclick attribute; the tel: URI
        // checked below shows the captured number is 01000000012.
        java.util.regex.Matcher dial = java.util.regex.Pattern.compile("邻里便利店<br>\\d+ <button onclick=\"jstojava\\.toCall\\(&quot;(\\d+)&quot;\\)\">拨打").matcher(numbers);
        assertTrue(numbers, dial.find() && numbers.contains("示例花园物业电话<br>01000000001 <button"));
        ((WebViewFragment) shadowOf((WebView) book.findViewById(R.id.web_view)).getJavascriptInterface("jstojava")).toCall(dial.group(1));
        // The page's JavaScript bridge is called directly with the captured number, as the
        // button's onclick would call it, and no dial intent is checked until the confirm dialog
        // it raises is accepted here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("tel:01000000012", shadowOf(book).getNextStartedActivity().getDataString());
        // 生活小常识: the articles, each link followed as the web view follows it to the article's page
        Activity tips = AppDriver.click(main, R.id.service_layout_living_small_sense);
        WebView tipsView = tips.findViewById(R.id.web_view);
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]+)\">物业超市开业</a>").matcher(DiscoverTest.page(tips, R.id.web_view));
        assertTrue(link.find());
        // The href can be relative, so it is resolved against the URL the web view last loaded; a
        // page at /a/b with href "c" resolves to /a/c.
        String href = new java.net.URL(new java.net.URL(shadowOf(tipsView).getLastLoadedUrl()), link.group(1)).toString();
        // The web view client is handed the resolved link as if the user tapped it, and the page
        // it loads must then hold the article text.
        shadowOf(tipsView).getWebViewClient().shouldOverrideUrlLoading(tipsView, href);
        assertTrue(DiscoverTest.page(tips, R.id.web_view).contains("物业超市本周开业，米面粮油、生鲜果蔬送货上门。"));
        // a link off the page's host opens in the phone's browser, not in the web view that holds the bridge
        shadowOf(tipsView).getWebViewClient().shouldOverrideUrlLoading(tipsView, "https://www.example.org/news");
        assertEquals("https://www.example.org/news", shadowOf(tips).getNextStartedActivity().getDataString());
        // The web view still shows the article, so the off-host link did not replace the page that
        // holds the bridge.
        assertTrue(DiscoverTest.page(tips, R.id.web_view).contains("物业超市本周开业"));
        AppDriver.tab(main, R.id.building_circle);
        // Collects the content field of every Weibo record the backend holds; the wait passes once
        // any one of them is among the texts on screen, for up to 10 seconds.
        List<Object> posts = AppDriver.backend().records("Weibo").stream().map(p -> p.get("content")).collect(Collectors.toList());
        AppDriver.waitFor(() -> AppDriver.texts(main).stream().anyMatch(posts::contains), 10000);
        WebView goods = (WebView) AppDriver.tab(main, R.id.goods).findViewById(R.id.web_view);
        // The goods tab's web view is pointed at the backend's base URL, at its
        // CommodityInfo/underWayLists path.
        assertTrue(shadowOf(goods).getLastLoadedUrl().startsWith(AppDriver.backend().getBaseUrl()));
        assertTrue(shadowOf(goods).getLastLoadedUrl().contains("CommodityInfo/underWayLists"));
        List<String> goodsBar = java.util.Arrays.asList("返回", "好货");
        assertTrue(AppDriver.texts(main).containsAll(goodsBar));
        AppDriver.tab(main, R.id.user);
        AppDriver.waitForText(main, AppDriver.DEMO_PHONE);
        // The 返回 and 好货 bar belongs to the goods tab alone: after leaving for the user tab, and
        // again on the home tab, neither word is on screen.
        assertTrue(java.util.Collections.disjoint(AppDriver.texts(main), goodsBar));
        AppDriver.tab(main, R.id.main);
        assertTrue(java.util.Collections.disjoint(AppDriver.texts(main), goodsBar));
    }

    @Test
    public void aboutAndTermsOpenTheirPagesFromTheStandIn() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        Activity about = AppDriver.click(settings, R.id.mine_set_rl_about);
        // The about page is loaded at a URL that carries the AboutUs/index/current_version/ path.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl().contains("AboutUs/index/current_version/"));
        Activity terms = AppDriver.click(settings, R.id.mine_set_rl_xieyi);
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl()
                .startsWith(AppDriver.backend().getBaseUrl()));
        AppDriver.waitForText(terms, "用户协议");
    }

    @Test
    public void feedbackIsSentAndAnswered() throws Exception {
        Activity feedback = AppDriver.click(settings(AppDriver.loginAsDemo()), R.id.mine_set_rl_feedback);
        ((EditText) feedback.findViewById(R.id.mine_ed_content)).setText("电梯有异响 请检修");
        feedback.findViewById(R.id.right_btn).performClick();
        // Sending closes the form, and waiting on isFinishing for up to 10 seconds covers the
        // request before the toast and the stored row are checked.
        AppDriver.waitFor(feedback::isFinishing, 10000);
        assertEquals("反馈成功，谢谢您的意见", AppDriver.lastToast());
        // The first FeedBack record holds the typed text as content and the logged-in user's phone
        // as tel.
        assertEquals("电梯有异响 请检修", AppDriver.backend().records("FeedBack").get(0).get("content"));
        assertEquals(AppDriver.DEMO_PHONE, AppDriver.backend().records("FeedBack").get(0).get("tel"));
    }

    @Test
    public void membersAddedByPhoneShowTheirOwnPhoneAndNameAndAreDeleted() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        addMember(settings, R.id.jiashu, "13900000000");// a neighbour's phone
        addMember(settings, R.id.zuke, "13712345678");// a phone no user has
        // The member list is opened only after both adds, so it loads both members; waiting for
        // the second phone shows the list has arrived.
        Activity members = AppDriver.click(settings, R.id.add_member);
        AppDriver.waitForText(members, "13712345678");
        List<String> shown = AppDriver.texts(members);
        // The neighbour's row shows the name 邻居小王, the row for the phone no user has shows 未设置 for
        // its name, and the demo user's own phone is not listed.
        assertTrue(shown.containsAll(java.util.Arrays.asList("邻居小王", "13900000000", "未设置")));
        assertFalse(shown.contains(AppDriver.DEMO_PHONE));
        // each row names the relation chosen, as the add screen offers it
        assertEquals("(家属)", ((TextView) ShopTest.row(members, R.id.member_list, 0).findViewById(R.id.member_relation)).getText().toString());
        assertEquals("(租客)", ((TextView) ShopTest.row(members, R.id.member_list, 1).findViewById(R.id.member_relation)).getText().toString());
        // Deleting the second row, the 租客 one, asks for confirmation first. Once it is accepted,
        // the list drops that phone and the 家属 row stays.
        ShopTest.row(members, R.id.member_list, 1).findViewById(R.id.member_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> !AppDriver.texts(members).contains("13712345678"), 10000);
        assertTrue(AppDriver.texts(members).contains("13900000000"));
    }

    /** The member list's 添加: the relation and the phone, submitted. */
    private static void addMember(Activity settings, int relation, String phone) throws Exception {
        // Each call opens a fresh member list from settings and then its add screen through
        // right_btn, so the two adds in a test never share a screen.
        Activity add = AppDriver.click(AppDriver.click(settings, R.id.add_member), R.id.right_btn);
        // The relation is picked by clicking the view with that id, such as R.id.jiashu or
        // R.id.zuke.
        add.findViewById(relation).performClick();
        ((EditText) add.findViewById(R.id.add_tel)).setText(phone);
        add.findViewById(R.id.submit).performClick();
        // Returns only once the add screen is finishing, so the next add, or the list opened
        // afterwards, sees the submitted member.
        AppDriver.waitFor(add::isFinishing, 10000);
    }

    @Test
    public void contactUsOffersTheServiceLineAndDialsIt() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        settings.findViewById(R.id.mine_set_rl_contact_us).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The service line appears in the dialog's message with its hyphens, and accepting starts
        // a tel: URI with the same text.
        assertEquals("您确定要拨打电话：400-000-0000 吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("tel:400-000-0000", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void theComplaintFormShowsAndDialsTheComplaintLineTheUserIsSavedWith() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // nothing in the app opens the complaint form: its own intent
        Activity form = AppDriver.start(new Intent(main, SubmitComplaintActivity.class));
        // The form shows 01000000002 as the complaint line saved with the logged-in user; tapping
        // that row and accepting the dialog dials the same number.
        assertEquals("01000000002", ((TextView) form.findViewById(R.id.submit_complaint_layout_phone)).getText().toString());
        form.findViewById(R.id.submit_complaint_property_phone_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("tel:01000000002", shadowOf(form).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareOffersTheDownloadLink() throws Exception {
        Activity share = AppDriver.click(settings(AppDriver.loginAsDemo()), R.id.share_layout);
        share.findViewById(R.id.share_share_btn).performClick();
        // The share button starts a chooser, whose EXTRA_INTENT is the send intent whose text
        // carries the DownloadPage/index link.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("DownloadPage/index"));
    }

    @Test
    public void updateCheckComparesWithTheStandInVersion() throws Exception {
        Activity settings = settings(AppDriver.loginAsDemo());
        // The settings screen shows the installed version as v1.0 before any check is run.
        AppDriver.waitForText(settings, "v1.0");
        settings.findViewById(R.id.mine_set_rl_update).performClick();
        // The check passes once the toast equals the app's newest_version string, and the
        // serverVersion then read from version_info is 1.0, the same as the installed version.
        AppDriver.waitFor(() -> settings.getString(R.string.newest_version).equals(AppDriver.lastToast()), 10000);
        assertEquals("1.0", settings.getSharedPreferences("version_info", Context.MODE_PRIVATE).getString("serverVersion", ""));
    }

    @Test
    public void theStoredAdShowsOnTheNextLaunchThenLogin() throws Exception {
        // The ad is changed by editing the map seed returns; the copy keeps the original entries
        // for the restore in the finally block.
        Map<String, Object> ad = AppDriver.backend().seed("AppAdv/lists");
        Map<String, Object> seeded = new HashMap<String, Object>(ad);
        // The bytes decoded from this Base64 text are stored as a file on the backend, and the
        // string returned becomes the ad's image_url.
        String image = AppDriver.backend().file(Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        ad.put("advert_id", "7");
        ad.put("image_url", image);
        try {
            Activity main = AppDriver.loginAsDemo();
            // The ad download runs by building AdUpdateService from the intent the main screen
            // started for it and calling startCommand; the wait then lasts until ad_info holds the
            // new image URL.
            Robolectric.buildService(AdUpdateService.class, started(main, AdUpdateService.class)).create().startCommand(0, 1);
            AppDriver.waitFor(() -> image.equals(main.getSharedPreferences("ad_info", Context.MODE_PRIVATE).getString("image_url", "")), 10000);
            // Logging out and confirming ends the session, so the next launch goes splash, then
            // ad, then login.
            settings(main).findViewById(R.id.mine_logout).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity splash = AppDriver.launch();
            // Advancing the clock 2500 ms moves past the splash to AdActivity, which must show the
            // stored image; 3000 ms more moves the ad on to LoginActivity.
            AppDriver.advance(2500);
            Activity adScreen = AppDriver.follow(splash);
            assertEquals(AdActivity.class, adScreen.getClass());
            ImageView shown = (ImageView) adScreen.findViewById(R.id.ad_image);
            AppDriver.waitFor(() -> shown.getDrawable() != null, 10000);
            AppDriver.advance(3000);
            assertEquals(LoginActivity.class, AppDriver.follow(adScreen).getClass());
        } finally {
            // Puts back the seed's copied entries even when an assertion fails, so the advert_id
            // and image_url set above reach no other test.
            ad.putAll(seeded);
        }
    }

    @Test
    public void aLoggedInUserGoesFromTheSplashToTheMainScreen() throws Exception {
        AppDriver.loginAsDemo();
        // With the demo login kept, a fresh launch goes from the splash to MainActivity after 2500
        // ms and the home content loads.
        Activity splash = AppDriver.launch();
        AppDriver.advance(2500);
        Activity main = AppDriver.follow(splash);
        assertEquals(MainActivity.class, main.getClass());
        AppDriver.waitForText(main, "社区义诊");
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedFromTheStandIn() throws Exception {
        Map<String, Object> version = AppDriver.backend().seed("Version/getVersion");
        Map<String, Object> seeded = new HashMap<String, Object>(version);
        String path = AppDriver.backend().file("new apk".getBytes("UTF-8"));
        // Serving version 2.0 against the installed 1.0 makes the main screen show its update
        // dialog after login, which the next wait expects.
        version.put("version", "2.0");
        version.put("path", path);
        try {
            Activity main = AppDriver.loginAsDemo();
            AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
            // The dialog's update button starts UpdateService, and the intent found for it must
            // carry the served file's path as its url extra.
            ShadowDialog.getLatestDialog().findViewById(R.id.update_version_layout_update).performClick();
            Intent update = started(main, UpdateService.class);
            assertEquals(path, update.getStringExtra("url"));
            // The service is built and started by hand from that intent; it ends by starting an
            // activity whose data points at the downloaded file, and the file must hold exactly
            // the bytes served.
            UpdateService service = Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1).get();
            AppDriver.waitFor(() -> shadowOf(service).peekNextStartedActivity() != null, 10000);
            File apk = new File(shadowOf(service).getNextStartedActivity().getData().getPath());
            assertEquals("new apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        } finally {
            version.putAll(seeded);
        }
    }

    /** The last start of the service that the activity asked for. */
    private static Intent started(Activity activity, Class<?> service) {
        // Drains every service start the activity queued and keeps the last one whose component
        // class matches. It returns null when none matches, and leaves the queue empty, so a
        // second call finds nothing.
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedService()) != null; ) {
            found = service.getName().equals(i.getComponent().getClassName()) ? i : found;
        }
        return found;
    }

    /** The settings screen, from the mine tab of the main screen. */
    private static Activity settings(Activity main) throws Exception {
        // The settings screen opens from the mine tab's right_btn_img, and it is the next activity
        // the main screen started.
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        return AppDriver.follow(main);
    }
}
