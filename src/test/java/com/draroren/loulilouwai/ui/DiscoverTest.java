/*
 * Drives the app's discover screens end to end under Robolectric. Each test logs in as the demo
 * user through AppDriver, starts a screen by intent, fills and submits its form, follows each
 * activity it starts, and checks the texts shown and the records AppDriver.backend() holds. Shared
 * helpers cover the steps no single screen owns: handing a child screen's result back (forResult),
 * long-pressing the map (PICK_ON_MAP), feeding pictures through the album picker (pickPictures),
 * finding a list by a row's text, and calling a web page's script bridge the way its buttons would
 * (tap, callPage). Web screens are checked by fetching the page their web view last loaded.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.CarpoolingEntity;
import com.draroren.loulilouwai.core.entity.CommodityEntity;
import com.draroren.loulilouwai.ui.view.CarpoolingListActivity;
import com.draroren.loulilouwai.ui.view.CommoditySubstitueActivity;
import com.draroren.loulilouwai.ui.view.DistrictBusinessActivity;
import com.draroren.loulilouwai.ui.view.HousingRentalListActivity;
import com.draroren.loulilouwai.ui.view.MineFindActivity;
import com.draroren.loulilouwai.ui.view.SkillSquareActivity;
import com.draroren.loulilouwai.ui.view.UltramanWebViewActivity;
import com.draroren.loulilouwai.ui.view.WebActivity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The discover jobs. FindFragment, the discover tiles, has no host, so those
 * screens are started with the intents its tiles build.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Replaces the whole text of the EditText with that id; an id naming a view of another type
     * throws ClassCastException on the cast.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Starts the screen {@code from} asked a result of, lets {@code act} run on it, and hands its result back. */
    private static void forResult(Activity from, Step act) throws Exception {
        // Peeking leaves the request queued, so AppDriver.follow on the next line can still take
        // it. The intent is kept because receiveResult matches the pending request by this same
        // intent.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity child = AppDriver.follow(from);
        act.run(child);
        // The child must have called finish, so the code and data read next are ones it chose to
        // return.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to from's onActivityResult as if the child had
        // closed.
        shadowOf(from).receiveResult(asked, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets whatever from does with the result run before the caller reads its screen.
        AppDriver.idle();
    }

    /**
     * One action on a child screen, written as a lambda; it may throw so steps can write files or
     * wait.
     */
    private interface Step {
        void run(Activity a) throws Exception;
    }

    /** Long-presses the middle of the map screen's map and confirms the place. */
    private static final Step PICK_ON_MAP = map -> {
        View view = map.findViewById(R.id.bmapView);
        // Both events share the down time t. The up event is stamped 1000 ms later and the clock
        // is advanced by the same amount between them, so the map sees a press held for a full
        // second rather than a tap.
        long t = SystemClock.uptimeMillis();
        // Centre of the map in its own coordinates, e.g. a 720 by 1280 view gives (360, 640).
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.advance(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        // The place name must show before right_btn confirms, so the screen has a picked place to
        // return.
        AppDriver.waitForText(map, "人民广场");
        map.findViewById(R.id.right_btn).performClick();
    };

    /** The list (of several a pager holds) whose rows show the text. */
    private static ListView listShowing(View view, String text) {
        // Depth-first search: a ListView is returned if it is visible and any of its rows holds
        // the text; otherwise every ViewGroup's children are searched in order and the first hit
        // wins.
        if (view instanceof ListView) {
            for (int i = 0; i < ((ListView) view).getChildCount(); i++) {
                // Only ViewGroup rows are read, so a row that is a bare TextView never matches; a
                // list that is not visible, such as a hidden pager page, is skipped.
                if (view.getVisibility() == View.VISIBLE && ((ListView) view).getChildAt(i) instanceof android.view.ViewGroup) {
                    List<String> rows = new java.util.ArrayList<String>();
                    collect(((ListView) view).getChildAt(i), rows);
                    // Matching is a substring test on the joined list, so part of any single row
                    // text is enough, e.g. "两居" matches a row reading "两居室急售".
                    if (rows.toString().contains(text)) {
                        return (ListView) view;
                    }
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = listShowing(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Callers dereference the result at once, so a list with no such row ends the test with a
        // NullPointerException.
        return null;
    }

    /**
     * Gathers the text of every TextView in the subtree in pre-order; subclasses such as EditText
     * and Button count too.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // The ViewGroup test sits in the loop condition, so a leaf view runs zero passes.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Picks a row of the type picker dialog the screen shows. */
    private static void pickInDialog(int row) {
        // Reads the most recently shown dialog, so the screen's click must have opened the picker
        // first or an older dialog is read.
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_list);
        // No row view is passed; the row index serves as both position and id for the picker's
        // item listener.
        types.performItemClick(null, row, row);
        AppDriver.idle();
    }

    @Test
    public void aHomeForSaleIsListedShownAndUpdatedByItsOwner() throws Exception {
        // The main activity returned here is the context for every intent the test builds later.
        Activity main = AppDriver.loginAsDemo();
        Activity lists = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        // Switches the list to its for-sale tab first, so right_btn opens the sale form whose
        // fields follow.
        lists.findViewById(R.id.housing_rental_house_sale_layout).performClick();
        Activity sell = AppDriver.click(lists, R.id.right_btn);
        type(sell, R.id.released_house_sale_title, "两居室急售");
        type(sell, R.id.released_house_sale_money, "180");
        type(sell, R.id.released_house_sale_area, "89");
        sell.findViewById(R.id.released_house_sale_house_type).performClick();
        // Row 1 of the house-type picker, then row 0 of the decoration picker.
        pickInDialog(1);
        sell.findViewById(R.id.released_house_sale_decoration).performClick();
        pickInDialog(0);
        sell.findViewById(R.id.released_house_sale_checkbox_yes_loan_rl).performClick();
        type(sell, R.id.released_house_sale_house_detail, "南北通透");
        sell.findViewById(R.id.released_house_sale_released_btn).performClick();
        // Publishing is asynchronous: the form starts its success screen only after the server
        // answers, so this waits up to 10 s for that start.
        AppDriver.waitFor(() -> shadowOf(sell).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(sell), "出售房屋的愿望");

        // A new list screen, so the listing is loaded after publishing rather than read from the
        // screen opened before it.
        Activity listsAgain = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        listsAgain.findViewById(R.id.housing_rental_house_sale_layout).performClick();
        AppDriver.waitForText(listsAgain, "两居室急售");
        // Position 1 with id 1 goes to the list's item listener, which opens the listing's detail.
        listShowing(listsAgain.getWindow().getDecorView(), "两居室急售").performItemClick(null, 1, 1);
        Activity detail = AppDriver.follow(listsAgain);
        AppDriver.waitForText(detail, "南北通透");

        // The user's own listings under MineFindActivity, where the owner's detail offers the
        // update button.
        Activity mine = AppDriver.click(AppDriver.start(new Intent(main, MineFindActivity.class)), R.id.mine_rl_release_house);
        mine.findViewById(R.id.mine_release_housing_rental_house_sale_layout).performClick();
        AppDriver.waitForText(mine, "两居室急售");
        listShowing(mine.getWindow().getDecorView(), "两居室急售").performItemClick(null, 1, 1);
        Activity own = AppDriver.follow(mine);
        AppDriver.waitForText(own, "南北通透");
        Activity update = AppDriver.click(own, R.id.mine_release_house_sale_detail_update);
        // Waiting for the old title confirms the update form has loaded its values before the
        // price is overwritten.
        AppDriver.waitForText(update, "两居室急售");
        type(update, R.id.update_sale_detail_money, "175");
        update.findViewById(R.id.update_sale_detail_released_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(update), "成功修改了您想要出售的房屋");
        // The price went from 180 to 175; a fresh list must show the new figure.
        Activity again = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        again.findViewById(R.id.housing_rental_house_sale_layout).performClick();
        AppDriver.waitForText(again, "175");
    }

    @Test
    public void goodsOfferedForSwapAreListedShownAndMarkedSwapped() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity list = AppDriver.start(new Intent(main, CommoditySubstitueActivity.class));
        Activity create = AppDriver.click(list, R.id.right_btn);
        type(create, R.id.ed_title, "九成新电饭煲");
        type(create, R.id.ed_yj, "300");
        type(create, R.id.ed_price, "120");
        type(create, R.id.ed_new, "九成新");
        type(create, R.id.ed_ps, "换一套儿童绘本");
        AppDriver.waitFor(() -> { // the kinds arrive from the server: until then the picker is empty
            // Each round taps the kind field and reads the picker that opens.
            create.findViewById(R.id.tv_type).performClick();
            boolean loaded = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_list)).getCount() > 0;
            // An empty picker is dismissed so the next round opens a fresh one; the round that
            // succeeds leaves its picker showing for pickInDialog.
            if (!loaded) {
                ShadowDialog.getLatestDialog().dismiss();
            }
            return loaded;
        }, 10000);
        pickInDialog(0);
        // Two pictures of different colours give different bytes, so the order they come back in
        // can be checked.
        byte[][] pictures = {picture(0xFF2E7D32), picture(0xFF1565C0)};
        pickPictures(create, R.id.living_add_picture, pictures);
        create.findViewById(R.id.bt_ok).performClick();
        AppDriver.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(create), "置换的生活物品已经发布成功");

        Activity listAgain = AppDriver.start(new Intent(main, CommoditySubstitueActivity.class));
        AppDriver.waitForText(listAgain, "九成新电饭煲");
        assertTrue(AppDriver.texts(listAgain).contains("未置换"));// a new offer is open
        // The adapter's items carry the image URL the row shows, which is fetched and compared
        // byte for byte.
        ListView rows = (ListView) listAgain.findViewById(R.id.commodity_substitue_list_view);
        assertArrayEquals(pictures[0], fetch(((CommodityEntity) rows.getAdapter().getItem(1)).getImageUrl()));// the row's picture: the first
        rows.performItemClick(null, 1, 1);
        Activity detail = AppDriver.follow(listAgain);
        AppDriver.waitForText(detail, "换一套儿童绘本");
        assertShowsAPicture((AdapterView<?>) detail.findViewById(R.id.viewflow));// the pictures uploaded with it, not 暂无图片
        // Checks the kind chosen at picker row 0, the open status, and the publisher's phone
        // number on the detail.
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("家用电器", "未置换", AppDriver.DEMO_PHONE)));
        detail.findViewById(R.id.replacement_living_phone).performClick();// its detail dials its publisher
        AppDriver.idle();
        // The confirmation is built from fixed text and DEMO_PHONE, so it proves the detail dials
        // the publisher's own number.
        assertEquals("您确定要拨打电话：" + AppDriver.DEMO_PHONE + " 吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Activity mine = AppDriver.click(AppDriver.start(new Intent(main, MineFindActivity.class)), R.id.mine_rl_release);
        AppDriver.waitForText(mine, "九成新电饭煲");
        ((ListView) mine.findViewById(R.id.mine_release_list_view)).performItemClick(null, 1, 1);
        Activity own = AppDriver.follow(mine);
        AppDriver.waitForText(own, "换一套儿童绘本");
        own.findViewById(R.id.mine_release_detail_replacement).performClick();
        // Marking the offer swapped closes the owner's detail, so its finishing is the sign to
        // read the backend.
        AppDriver.waitFor(own::isFinishing, 10000);
        // The last Commodity record is the newest, the one published above.
        List<Map<String, Object>> offered = AppDriver.backend().records("Commodity");
        // The status field is compared as the string "2", so an integer stored there would fail
        // the check.
        assertEquals("2", offered.get(offered.size() - 1).get("commodities_exchange_status"));
    }

    /** A small JPEG of one colour, as a phone's album holds. */
    static byte[] picture(int colour) {
        // A 2 by 2 bitmap of four equal ARGB pixels compressed as JPEG at quality 90; tests later
        // compare fetched bytes with these arrays.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(new int[]{colour, colour, colour, colour}, 2, 2, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** What a URL of the stand-in answers. */
    private static byte[] fetch(String url) throws Exception {
        // Reads the whole response body of the URL; try-with-resources closes the stream even when
        // reading fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The page the stand-in serves for the URL the screen's web view loaded. */
    static String page(Activity web, int webViewId) throws Exception {
        // Only the URL of the most recent loadUrl on that web view counts.
        String url = shadowOf((android.webkit.WebView) web.findViewById(webViewId)).getLastLoadedUrl();
        // The URL must start with the backend's base URL; it is the failure message otherwise.
        assertTrue(url, url.startsWith(AppDriver.backend().getBaseUrl()));
        // Fetches the page through PropertyServicesTest.page, passing null for both of its other
        // arguments.
        return PropertyServicesTest.page(url, null, null);
    }

    @Test
    public void skillsSquareListsNeighboursWithTheSkillAndMerchantsOpenTheirPage() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity square = AppDriver.start(new Intent(main, SkillSquareActivity.class));
        AppDriver.waitForText(square, "小区便民洗衣店开业");
        // Fourteen tile slots are looked up by generated resource names tv0 to tv13 and img0 to
        // img13; the image of the slot whose label reads 家教 is clicked.
        for (int k = 0; k < 14; k++) {
            // getIdentifier returns 0 for a name the package lacks.
            int tv = square.getResources().getIdentifier("tv" + k, "id", square.getPackageName());
            if ("家教".equals(((TextView) square.findViewById(tv)).getText().toString())) {
                square.findViewById(square.getResources().getIdentifier("img" + k, "id", square.getPackageName())).performClick();
            }
        }
        // The activity the tile started: the list of neighbours offering that skill.
        Activity teachers = AppDriver.follow(square);
        AppDriver.waitForText(teachers, "王老师");
        assertTrue(AppDriver.texts(teachers).contains("家教"));

        Activity business = AppDriver.start(new Intent(main, DistrictBusinessActivity.class));
        AppDriver.waitForText(business, "便利店");
        ((android.widget.GridView) business.findViewById(R.id.find_layout_list)).performItemClick(null, 1, 1);
        Activity stores = AppDriver.follow(business);
        String list = page(stores, R.id.web_view);// the 便利店 stores alone, each with its address and phone
        assertTrue(list, list.contains("邻里便利店<br>示例花园南门3号<br>电话：01000000012") && list.contains("24小时便利") && !list.contains("巷口面馆"));
    }

    @Test
    public void aNeighbourSignsUpForACommunityActivityAndFindsItUnderMine() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        List<Map<String, Object>> kept = AppDriver.backend().seed("CommonActivity/lists");// a free activity of the test's own
        // A copy of the first seeded activity, so the new entry has every field the list needs,
        // with id, title, place, summary and status overridden.
        Map<String, Object> own = new java.util.LinkedHashMap<>(kept.get(0));
        own.putAll(Map.of("id", "3", "activity_id", "3", "title", "楼道清洁日", "address", "3号楼大堂", "summary", "一起打扫楼道", "status", "报名中"));
        // Inserted at the head of the list seed returned, before the list screen is opened.
        kept.add(0, own);
        Activity activities = AppDriver.click(main, R.id.yigongyi);
        AppDriver.waitForText(activities, "楼道清洁日");
        AppDriver.clickRow(activities, "楼道清洁日");
        Activity page = AppDriver.follow(activities);
        String html = page(page, R.id.web_view);
        // The exact fragment shows title, time range, place, free entry, summary and a count of
        // zero, and a free activity must show no fee line.
        assertTrue(html, html.contains("<h3>楼道清洁日</h3><p>2026-12-01 09:00:00 至 2026-12-01 11:00:00<br>地点：3号楼大堂<br>费用：免费</p>"
                + "<p>一起打扫楼道</p><p>已报名0人</p>") && !html.contains("收费标准"));
        // Calls the bridge method behind the page's 报名 button, which starts the sign-up form.
        tap(page, html, "报名");
        Activity signUp = AppDriver.follow(page);
        // The sign-up form is filled in with the logged-in user's name.
        assertEquals("演示用户", ((EditText) signUp.findViewById(R.id.sign_up_layout_name)).getText().toString());
        signUp.findViewById(R.id.sign_up_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(signUp), "楼道清洁日");

        // Switches the main screen to its user tab, where the activity overview entry lives.
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity overview = AppDriver.click(main, R.id.mine_rl_activity);
        Activity mine = AppDriver.click(overview, R.id.mine_activity_overview_layout_all);
        AppDriver.waitForText(mine, "楼道清洁日");

        // signed up: the page counts it and lists its name and time under 报名人员; 我的报名 offers its voucher, whose 查看活动 opens this page
        html = page(page, R.id.web_view);
        // Reading the page again: the count is now 1 and no bare 报名 button remains.
        assertTrue(html, html.contains("已报名1人") && !html.contains(">报名<"));
        tap(page, html, "报名人员");
        // The first Partake record is the sign-up just made; its create_time and code_num are what
        // the pages must show.
        Map<String, Object> partake = AppDriver.backend().records("Partake").get(0);
        assertTrue(page(AppDriver.follow(page), R.id.web_view).contains("<p>演示用户<br>" + partake.get("create_time") + "</p>"));
        tap(page, html, "我的报名");
        // BackendRecordsTest.popup returns the view with that id from the popup the button opened.
        TextView voucher = (TextView) BackendRecordsTest.popup(R.id.activity_pop_layout_check_sign_up);
        assertEquals("查看报名凭证", voucher.getText().toString());
        voucher.performClick();
        Activity detail = AppDriver.follow(page);
        // The voucher screen shows the sign-up's code.
        AppDriver.waitForText(detail, String.valueOf(partake.get("code_num")));
        detail.findViewById(R.id.mine_activity_detail_layout_see_activity).performClick();
        assertTrue(page(AppDriver.follow(detail), R.id.web_view).contains("<h3>楼道清洁日</h3>"));

        tap(page, html, "写评论");
        Activity review = AppDriver.follow(page);
        // The fourth star gives a score of 4; as the only review, its mean shows as "4.0分".
        review.findViewById(R.id.activity_review_commit_layout_xing_four).performClick();
        type(review, R.id.activity_review_commit_layout_content, "楼道干净多了");
        review.findViewById(R.id.activity_review_commit_layout_btn).performClick();
        AppDriver.waitFor(review::isFinishing, 10000);
        tap(page, html, "评论");
        Activity reviews = AppDriver.follow(page);
        AppDriver.waitForText(reviews, "楼道干净多了");
        AppDriver.waitForText(reviews, "4.0分"); // the mean of the scores, a decimal
    }

    /** Taps the page's button of that word as a browser would: the bridge method its onclick names, with its arguments. */
    static void tap(Activity web, String html, String label) throws Exception {
        // Finds onclick="jstojava.NAME(ARGS)">LABEL< in the page. Entities are decoded first, so
        // jstojava.m(&quot;3&quot;) becomes jstojava.m("3"), giving NAME m and ARGS "3".
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("onclick=\"jstojava\\.(\\w+)\\(([^)]*)\\)\">" + label + "<")
                .matcher(html.replace("&quot;", "\""));
        // Only the first button with that label is used; the page is the failure message if none
        // is found.
        assertTrue(html, button.find());
        // The argument text is wrapped in brackets and parsed as a JSON array, e.g. "3","a"
        // becomes ["3","a"]; each entry is then read as a string.
        org.json.JSONArray values = new org.json.JSONArray("[" + button.group(2) + "]");
        String[] args = new String[values.length()];
        for (int i = 0; i < args.length; i++) {
            args[i] = values.getString(i);
        }
        callPage(web, button.group(1), args);
    }

    /** Calls a method of the script bridge the screen's web page talks to. */
    private static void callPage(Activity web, String method, String... args) throws Exception {
        // The bridge object registered under the name jstojava on the web_view id; screens with
        // another web view id are not reachable here.
        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("jstojava");
        // Every parameter is typed String, so only a public method with exactly args.length String
        // parameters is found.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // Invoked by reflection: an exception thrown inside the method arrives wrapped in
        // InvocationTargetException.
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
        // Lets work the bridge posted, such as starting an activity, run before the caller follows
        // it.
        AppDriver.idle();
    }

    @Test
    public void welfarePagesTakeCommentsComplaintsPrizesAndOrders() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Intent intent = new Intent(main, UltramanWebViewActivity.class); // as FindFragment's (hidden) tile builds it
        intent.putExtra("title", "澳特曼汽车人");
        intent.putExtra("url", "http://partner.example/app/index.php?s=/Jmobile/Information/index/openid/OPENID_PLACEHOLDER");
        Activity web = AppDriver.start(intent);
        assertTrue(page(web, R.id.web_view).contains("Information/index"));// the page, and a link on it, come from the backend setting
        // The web view client is called directly below, as the view would when its page follows a
        // link.
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.web_view);
        // The client loads this link in place, so the last loaded URL and the fetched page become
        // the detail page.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://partner.example/app/index.php?s=/Jmobile/Information/detail/id/7");
        assertTrue(page(web, R.id.web_view).contains("Information/detail"));

        // The bridge method gets the item id as a string and opens the comment screen.
        callPage(web, "writeActivityComment", "7");
        Activity comment = AppDriver.follow(web);
        comment.findViewById(R.id.pinglun_ll).performClick();
        type(comment, R.id.welfare_pinglun_ev, "洗车很干净");
        comment.findViewById(R.id.pinglun_ok_btn).performClick();
        AppDriver.waitFor(comment::isFinishing, 10000);
        // Success is seen only through the toast the comment screen shows before closing.
        assertEquals("评论成功", AppDriver.lastToast());

        callPage(web, "writeActivityComplain", "7");
        Activity complain = AppDriver.follow(web);
        type(complain, R.id.welfare_tousu_ev, "等了一小时");
        complain.findViewById(R.id.tousu_ok_btn).performClick();
        AppDriver.waitFor(complain::isFinishing, 10000);
        assertEquals("投诉成功", AppDriver.lastToast());

        // Opens the prize screen with the prize name among its arguments; the screen must show
        // that name.
        callPage(web, "receiveAward", "88", "保温杯", "3");
        Activity prize = AppDriver.follow(web);
        assertTrue(AppDriver.texts(prize).contains("保温杯"));

        // Six string arguments to the order bridge method; the order screen must show the item,
        // its price and the payment option.
        callPage(web, "jouhupay", "洗车券", "13800000000", "25.00", "4", "20261215001", "0");
        Activity buy = AppDriver.follow(web);
        assertTrue(AppDriver.texts(buy).containsAll(java.util.Arrays.asList("洗车券", "25.00", "支付宝支付")));
        buy.findViewById(R.id.buy_ultraman_layout_btn).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000); // the Alipay stand-in answers unpaid
        assertTrue(!buy.isFinishing());
    }

    @Test
    public void theAppsWebPagesOpenOnPagesTheStandInServes() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // AppDriver.tab shows the user tab; its top-right image opens the settings screen.
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        Activity settings = AppDriver.follow(main);
        Activity about = AppDriver.click(settings, R.id.mine_set_rl_about);
        // The about page's URL carries the AboutUs/index path the backend serves.
        assertTrue(page(about, R.id.web_view).contains("AboutUs/index"));

        // an advert link on the page opens the external page with the app's signature
        callPage(about, "openFeeAdv", "2", "1", "物业超市开业", "1", "https://app.example/index.php?s=/Jmobile/AdvDetail/detail/advert_id/2", "1");
        Activity advert = AppDriver.follow(about);
        String signed = shadowOf((android.webkit.WebView) advert.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The loaded URL keeps the advert's path, gains an app_id segment, and keeps advert_id/2
        // as its own path segment.
        assertTrue(signed, signed.contains("AdvDetail/detail/") && signed.contains("/app_id/") && signed.contains("/advert_id/2/"));
        assertTrue(page(advert, R.id.web_view).contains("物业超市本周开业"));
        // a link on the page's own host loads in place; one off it opens in the phone's browser, not in the web view that holds the bridge
        followLinks(advert, AppDriver.backend().getBaseUrl() + "/app.example/index.php?s=/Jmobile/AdvDetail/detail/advert_id/1");

        // toVideo takes one URL argument and opens a web screen on it.
        callPage(about, "toVideo", "https://video.example/index.php?s=/Jmobile/Video/play/id/9");
        Activity video = AppDriver.follow(about);
        assertTrue(page(video, R.id.web_view).contains("Video/play"));
        // The same in-place and browser split is checked on the video screen's client.
        followLinks(video, AppDriver.backend().getBaseUrl() + "/video.example/index.php?s=/Jmobile/Video/play/id/10");

        // a link the page opens in a new web screen of the app's own
        callPage(about, "toActivityToMe", "https://api.example/app/index.php?s=/Jmobile/Userprotocol/index", "用户协议", "");
        Activity next = AppDriver.follow(about);
        // toActivityToMe opens WebViewActivity itself, not another web screen class.
        assertEquals(WebViewActivity.class, next.getClass());
        assertTrue(page(next, R.id.web_view).contains("Userprotocol/index"));

        // WebActivity: nothing in the app opens it; started with the extras its code reads
        Intent plain = new Intent(main, WebActivity.class).putExtra("title", "用户协议").putExtra("url", "https://app.example/portal/index.php?s=/Jmobile/Userprotocol/index");
        // WebActivity holds its page in wv_h_u_page, not web_view, so the page is read through
        // that id.
        assertTrue(page(AppDriver.start(plain), R.id.wv_h_u_page).contains("Userprotocol/index"));

        // the discover tiles (nothing hosts FindFragment: here the main screen does): 曼扣 opens the link User/getNewsInfo gives
        com.draroren.loulilouwai.ui.view.FindFragment find = new com.draroren.loulilouwai.ui.view.FindFragment();
        ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // A one-element array, so the lambda below can store the intent it took.
        Intent[] tapped = new Intent[1];
        // Each round clicks the tile and takes the intent it started; the url extra stays null
        // until the news info arrives, so clicking repeats for up to 10 s.
        AppDriver.waitFor(() -> {
            find.getView().findViewById(R.id.find_manchester_business).performClick();
            // getNextStartedActivity removes the intent from the queue, so each round reads the
            // one its own click started.
            tapped[0] = shadowOf(main).getNextStartedActivity();
            return tapped[0].getStringExtra("url") != null;
        }, 10000);
        // Starting the intent the tile built must land on a page listing the product.
        assertTrue(page(AppDriver.start(tapped[0]), R.id.web_view).contains("东北大米 5kg"));
    }

    /** Follows a link on the page's own host, then one to an outside site, as the web view hands them to its client. */
    private static void followLinks(Activity web, String ownLink) {
        // Own link first: if the outside link were loaded in place, the last loaded URL would no
        // longer equal ownLink.
        android.webkit.WebView view = web.findViewById(R.id.web_view);
        // A link on the page's own host is loaded in the web view, so it becomes the last loaded
        // URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ownLink);
        // A link off the host is not loaded in the view; an activity is started instead with the
        // URL as its data.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.example.org/news");
        assertEquals(ownLink, shadowOf(view).getLastLoadedUrl());
        assertEquals("https://www.example.org/news", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void anOpenedPushLandsOnItsAnnouncement() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // the push service's part: it broadcasts the opened notification with the push's extras
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Limits the broadcast to receivers in the app's own package.
        push.setPackage(main.getPackageName());
        // The push extras are a JSON object with a type and an id, which pick the page the app
        // opens.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\",\"id\":\"1\"}");
        main.sendBroadcast(push);
        AppDriver.idle();
        // The receiver starts the screen from the application context, so the intent is read from
        // the application's shadow, not main's.
        Intent landed = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), landed.getComponent().getClassName());
        // The intent is started by hand to check the screen it opens.
        Activity notice = AppDriver.start(landed);
        assertTrue(AppDriver.texts(notice).contains("公告详情"));
        assertTrue(page(notice, R.id.web_view).contains("请于月底前缴纳本季度物业费。"));
    }

    /** Adds the pictures through the form's add-photo tile: 从相册中选, and the phone's album hands them back. */
    static void pickPictures(Activity form, int addId, byte[]... pictures) throws Exception {
        // Opens the chooser dialog of the add-photo tile.
        form.findViewById(addId).performClick();
        AppDriver.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 从相册中选
        forResult(form, album -> {
            // the system picker's part: the pictures chosen on the phone
            ClipData chosen = null;
            // Each picture is written to the album screen's cache as 0.jpg, 1.jpg and so on; the
            // first creates the ClipData and the rest are added, so clip order follows array
            // order.
            for (int i = 0; i < pictures.length; i++) {
                java.io.File file = new java.io.File(album.getCacheDir(), i + ".jpg");
                java.nio.file.Files.write(file.toPath(), pictures[i]);
                if (chosen == null) {
                    // A raw-URI clip with an empty label, holding the file URI.
                    chosen = ClipData.newRawUri("", Uri.fromFile(file));
                } else {
                    chosen.addItem(new ClipData.Item(Uri.fromFile(file)));
                }
            }
            Intent result = new Intent();
            result.setClipData(chosen);
            // The album screen started the system picker itself; the chosen files are handed back
            // with RESULT_OK, after which the album screen must finish for forResult's check to
            // pass.
            shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, result);
        });
    }

    /** Where the view is on the screen. */
    private static Rect bounds(View view) {
        // Screen coordinates of the view's top-left corner.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Right and bottom add the view's size, e.g. a view at (10, 200) sized 100 by 50 gives
        // Rect(10, 200, 110, 250).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void theAddPhotoTilesLabelSitsClearOfThePlusAndGoesWithTheTile() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity carpools = AppDriver.start(new Intent(main, CarpoolingListActivity.class));
        Activity houses = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        // A second list screen switched to its for-sale tab, so right_btn opens the sale form
        // rather than the rent form.
        Activity sale = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        sale.findViewById(R.id.housing_rental_house_sale_layout).performClick();
        Activity swaps = AppDriver.start(new Intent(main, CommoditySubstitueActivity.class));
        // Each pair is a list screen and the id of the add-photo tile in the form its right_btn
        // opens.
        Object[][] forms = {{carpools, R.id.create_carpooling_add_picture}, {houses, R.id.released_house_rent_add_picture},
                {sale, R.id.released_house_sale_add_picture}, {swaps, R.id.living_add_picture}};
        for (Object[] form : forms) {
            Activity create = AppDriver.click((Activity) form[0], R.id.right_btn);
            View plus = create.findViewById((Integer) form[1]);
            java.util.ArrayList<View> labels = new java.util.ArrayList<View>();
            // Collects the views whose text contains the label; the form's class name is the
            // failure message.
            create.getWindow().getDecorView().findViewsWithText(labels, "添加图片", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(create.getClass().getSimpleName(), 1, labels.size());
            // The label must have been laid out with a height, not collapsed.
            assertTrue(labels.get(0).getHeight() > 0);
            // Rect.intersects needs a strict overlap, e.g. (0,0,50,50) and (50,0,100,50) share an
            // edge yet do not intersect, so a label touching the tile passes.
            assertFalse(create.getClass().getSimpleName(), Rect.intersects(bounds(plus), bounds(labels.get(0))));
            pickPictures(create, (Integer) form[1], picture(0xFF2E7D32));
            // After one picture both the label and the plus tile are gone from view.
            assertTrue(create.getClass().getSimpleName(), AppDriver.texts(create).indexOf("添加图片") < 0 && !plus.isShown());
        }
    }

    @Test
    @Config(shadows = CircleTest.DeviceCamera.class)
    public void aPhotoTakenOnTheRentAndSwapFormsJoinsTheirPictures() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // External storage is reported mounted before the camera screen runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity houses = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        Activity swaps = AppDriver.start(new Intent(main, CommoditySubstitueActivity.class));
        // Each triple is a list screen, its form's add-photo tile, and the grid holding the form's
        // pictures.
        Object[][] forms = {{houses, R.id.released_house_rent_add_picture, R.id.released_house_rent_myGrid},
                {swaps, R.id.living_add_picture, R.id.myGrid}};
        for (Object[] form : forms) {
            Activity create = AppDriver.click((Activity) form[0], R.id.right_btn);
            create.findViewById((Integer) form[1]).performClick();
            AppDriver.idle();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 拍照
            forResult(create, camera -> {
                SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
                // The holder callbacks are called by hand with the view's holder, as the surface
                // would call them once created.
                for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceCreated(surface.getHolder());
                }
                camera.findViewById(R.id.take_photo).performClick();
                // The test waits for the take_photo button to be enabled again after the press
                // before confirming with ok.
                AppDriver.waitFor(() -> camera.findViewById(R.id.take_photo).isEnabled(), 10000);
                camera.findViewById(R.id.ok).performClick();
            });
            // the photo and the add tile after it
            assertEquals(create.getClass().getSimpleName(), 2, ((AdapterView<?>) create.findViewById((Integer) form[2])).getCount());
        }
    }

    @Test
    public void aCarpoolWithoutATitleIsRefusedBeforeAnyRequest() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity create = AppDriver.click(AppDriver.start(new Intent(main, CarpoolingListActivity.class)), R.id.right_btn);
        // The CarShare count before submitting, compared afterwards to show no record was created.
        int carpools = AppDriver.backend().records("CarShare").size();
        create.findViewById(R.id.create_carpooling_ok).performClick();
        AppDriver.idle();
        assertEquals("请输入标题", AppDriver.lastToast());
        assertEquals(carpools, AppDriver.backend().records("CarShare").size());
        type(create, R.id.create_carpooling_title, "周五去机场");
        ((TextView) create.findViewById(R.id.create_carpooling_endtime)).setText("2030-1-1 8:0");
        type(create, R.id.create_carpooling_maxnum, "99999999999");// more than any count, refused as one
        type(create, R.id.create_carpooling_minnum, "2");
        create.findViewById(R.id.create_carpooling_ok).performClick();
        AppDriver.idle();
        // The oversized maximum is refused with the same message as any invalid count, and the
        // record count is unchanged.
        assertEquals("请输入正确的人数", AppDriver.lastToast());
        assertEquals(carpools, AppDriver.backend().records("CarShare").size());
    }

    @Test
    public void theCarpoolEndTimePickerStartsAtThisYearAndTakesALaterOne() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity create = AppDriver.click(AppDriver.start(new Intent(main, CarpoolingListActivity.class)), R.id.right_btn);
        create.findViewById(R.id.create_carpooling_endtime_rv).performClick();
        AppDriver.idle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        com.draroren.loulilouwai.ui.widget.WheelView years = (com.draroren.loulilouwai.ui.widget.WheelView) picker.findViewById(R.id.yearwheel);
        // The current year from the default Calendar, which the year wheel must start on.
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        assertEquals(String.valueOf(year), years.getAdapter().getItem(years.getCurrentItem()));
        // The next wheel item is expected to be the following year.
        years.setCurrentItem(years.getCurrentItem() + 1);
        ((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        String end = ((TextView) create.findViewById(R.id.create_carpooling_endtime)).getText().toString();
        assertTrue(end, end.startsWith((year + 1) + "-"));
    }

    /** Waits until the picture flow shows a picture it fetched (Glide's, faded in or not) in place of the grey placeholder. */
    static void assertShowsAPicture(AdapterView<?> flow) throws Exception {
        // Reads the image of the flow's selected page.
        ImageView image = (ImageView) flow.getSelectedView().findViewById(R.id.view_flow_img);
        // A TransitionDrawable when the picture fades in, a GlideBitmapDrawable when it does not;
        // the placeholder matches neither, so waiting goes on for up to 10 s.
        AppDriver.waitFor(() -> image.getDrawable() instanceof TransitionDrawable || image.getDrawable() instanceof GlideBitmapDrawable, 10000);
    }

    @Test
    public void aCarpoolPublishedIsListedAndShownInDetail() throws Exception {
        // Set before login; the address in its last field is the destination text the detail must
        // show.
        System.setProperty(LocationClient.SETTING, "31.2304,121.4737,上海市,上海市黄浦区人民广场");
        Activity main = AppDriver.loginAsDemo();
        Activity list = AppDriver.start(new Intent(main, CarpoolingListActivity.class));
        Activity create = AppDriver.click(list, R.id.right_btn);
        type(create, R.id.create_carpooling_title, "周五去机场");
        ((TextView) create.findViewById(R.id.create_carpooling_endtime)).setText("2030-1-1 8:0");
        type(create, R.id.create_carpooling_maxnum, "4");
        type(create, R.id.create_carpooling_minnum, "2");
        create.findViewById(R.id.create_carpooling_startplace_rl).performClick();
        // Start and destination are both picked by long-pressing the map's centre.
        forResult(create, PICK_ON_MAP);
        create.findViewById(R.id.create_carpooling_destination_rl).performClick();
        forResult(create, PICK_ON_MAP);
        type(create, R.id.create_carpooling_detail, "下午两点出发");
        byte[][] pictures = {picture(0xFF2E7D32), picture(0xFF1565C0)};
        // Two pictures, checked later: the first as the row's image, the second through the
        // viewer.
        pickPictures(create, R.id.create_carpooling_add_picture, pictures);
        create.findViewById(R.id.create_carpooling_ok).performClick();
        AppDriver.waitFor(() -> shadowOf(create).peekNextStartedActivity() != null, 10000);
        Activity done = AppDriver.follow(create);
        AppDriver.waitForText(done, "拼车愿望已经发布成功");

        Activity listAgain = AppDriver.start(new Intent(main, CarpoolingListActivity.class));
        ListView rows = (ListView) listAgain.findViewById(R.id.find_carpooling_xlv);
        // The place name in the rows shows the list has loaded before its adapter is read.
        AppDriver.waitForText(listAgain, "人民广场");
        // the row's picture is the first one uploaded
        assertArrayEquals(pictures[0], fetch(((CarpoolingEntity) rows.getAdapter().getItem(1)).getImage()));
        rows.performItemClick(null, 1, 1);
        Activity detail = AppDriver.follow(listAgain);
        AppDriver.waitForText(detail, "周五去机场");
        // A view count of 1: this opening of the detail is the first.
        assertTrue(AppDriver.texts(detail).containsAll(List.of("下午两点出发", AppDriver.DEMO_PHONE, "浏览次数:1")));
        AdapterView<?> flow = (AdapterView<?>) detail.findViewById(R.id.viewflow);
        assertShowsAPicture(flow);
        flow.getSelectedView().performClick();// a tapped picture opens both in the viewer, not 暂无图片
        Intent tapped = shadowOf(detail).getNextStartedActivity();
        // The viewer gets the entity as a serializable extra; the second URL of its image list
        // must serve the second picture.
        List<?> shown = ((CarpoolingEntity) tapped.getSerializableExtra("entity")).getImageList();
        assertArrayEquals(pictures[1], fetch(String.valueOf(shown.get(1))));
        assertShowsAPicture((AdapterView<?>) AppDriver.start(tapped).findViewById(R.id.viewflow));
        assertEquals("上海市黄浦区人民广场", ((TextView) detail.findViewById(R.id.find_carpooling_toplace)).getText().toString());

        detail.findViewById(R.id.find_comment_btn).performClick();
        // The comment screen is opened for a result; once it closes, the detail must show the new
        // comment.
        forResult(detail, comment -> {
            type(comment, R.id.comment_ed_content, "算我一个");
            comment.findViewById(R.id.comment_btn).performClick();
            AppDriver.waitFor(comment::isFinishing, 10000);
        });
        AppDriver.waitForText(detail, "算我一个");
        detail.findViewById(R.id.find_carpooling_is_regi).performClick();
        // Registering is confirmed only by its toast, waited for up to 10 s.
        AppDriver.waitFor(() -> "报名成功".equals(AppDriver.lastToast()), 10000);

        Activity mine = AppDriver.click(AppDriver.start(new Intent(main, MineFindActivity.class)), R.id.mine_rl_release_carpooling);
        ListView released = (ListView) mine.findViewById(R.id.mine_carpooling_release_xlv);
        // Waits until the list holds more items than its headers and footers, that is at least one
        // listing.
        AppDriver.waitFor(() -> released.getCount() > released.getHeaderViewsCount() + released.getFooterViewsCount(), 10000);
        released.performItemClick(null, 1, 1);
        Activity own = AppDriver.follow(mine);
        AppDriver.waitForText(own, "周五去机场");
        // The joined list of the owner's carpool must show the user who registered above.
        Activity joined = AppDriver.click(own, R.id.release_carpooling_join_rl);
        AppDriver.waitForText(joined, "演示用户");
    }
}
