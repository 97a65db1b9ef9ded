/*
 * Drives the circle tab under Robolectric: the feed, publishing, comments and forwards, circles,
 * user pages, reports and the blacklist. Each test checks both the screens and the records the
 * backend keeps. A screen started for a result is handled in two halves. openForResult stores the
 * request intent in the static requests map under the parent, and returnResult later removes it
 * and delivers the child's result code and intent. Each openForResult is therefore matched by one
 * returnResult on the same parent. List rows are searched by rendering each adapter position with
 * getView and collecting its texts, so rows that are not laid out are found too.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.HotPostEntity;
import com.draroren.loulilouwai.ui.view.ForwardPostActivity;
import com.draroren.loulilouwai.ui.view.HotPostDetailActivity;
import com.draroren.loulilouwai.ui.view.LQUserInfoFansListFragment;
import com.draroren.loulilouwai.ui.view.PublishPostActivity;
import com.draroren.loulilouwai.ui.view.WebViewActivity;
import com.draroren.loulilouwai.ui.widget.adapter.MyJoinCircleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The 楼里 circle tab: feed, posts, comments, groups, user pages. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /** Logged in, on the circle tab with the feed loaded. */
    private static Activity circleTab() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // After the tab click, the wait ends only when the feed adapter holds the morning-run
        // post. Every caller starts from a loaded feed.
        main.findViewById(R.id.building_circle).performClick();
        AppDriver.waitFor(() -> postIndex((ListView) main.findViewById(R.id.hot_post_layout_list_view), "周末小区组织晨跑") >= 0, 10000);
        return main;
    }

    /** The feed row of the post whose text contains the words, or -1. */
    static int postIndex(ListView feed, String words) {
        // A null feed or adapter ends the loop at once and gives -1 instead of throwing.
        for (int i = 0; feed != null && feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            // Only HotPostEntity items are matched, by a substring of their content.
            // String.valueOf turns null content into "null" rather than throwing.
            if (item instanceof HotPostEntity && String.valueOf(((HotPostEntity) item).getContent()).contains(words)) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the feed's post whose text contains the words. */
    private static Activity openPost(Activity main, String words) throws Exception {
        ListView feed = (ListView) main.findViewById(R.id.hot_post_layout_list_view);
        int i = postIndex(feed, words);
        // The position is the adapter's, so any header rows are counted. A null view is passed
        // because only the list's item-click listener is needed.
        feed.performItemClick(null, i, feed.getAdapter().getItemId(i));
        return AppDriver.follow(main);
    }

    /** Follows the activity started for a result. */
    private static Activity openForResult(Activity from) throws Exception {
        // The request intent is stored under the parent before follow consumes the started
        // activity. A second call for the same parent overwrites the first entry.
        requests.put(from, shadowOf(from).peekNextStartedActivityForResult().intent);
        return AppDriver.follow(from);
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void returnResult(Activity parent, Activity child) {
        // The child must already be finishing, by which point it has set its result code and data.
        assertTrue(child.isFinishing());
        // Removing the entry leaves the map clean for the parent's next openForResult. A parent
        // with no entry would get a null request intent.
        shadowOf(parent).receiveResult(requests.remove(parent), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /**
     * Static, so it outlives a single test; only returnResult takes entries out.
     */
    private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

    /** The first list row (header rows counted) whose views show the words, or -1. */
    private static int itemWith(ListView list, String words) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<String>();
            // Passing a null convertView builds a fresh row for every position, including rows
            // that would sit off screen.
            collect(list.getAdapter().getView(i, null, list), texts);
            // The texts are matched through List.toString, so a phrase is found inside any single
            // text. A phrase that spans two texts would also need the ", " separator between them.
            if (texts.toString().contains(words)) {
                return i;
            }
        }
        return -1;
    }

    private static void collect(View v, List<String> out) {
        // EditText and Button extend TextView, so their texts are collected as well.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static void clickItem(ListView list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // Idling lets the click's handler and anything it posts finish before the caller checks
        // the result.
        AppDriver.idle();
    }

    @Test
    public void homeAndCircleFeedsShowThePostWhichOpensWithItsCommentsAndLikes() throws Exception {
        Activity main = circleTab();
        // The home page's hot-post view is searched the same way, so the post must be in both
        // feeds.
        assertTrue(postIndex((ListView) main.findViewById(R.id.home_revision_layout_hot_post_gridview), "周末小区组织晨跑") >= 0);
        Activity detail = openPost(main, "周末小区组织晨跑");
        assertEquals(HotPostDetailActivity.class, detail.getClass());
        AppDriver.waitForText(detail, "七点东门集合");
        List<String> texts = AppDriver.texts(detail);
        // The collected texts are the failure message, so a miss shows everything the screen held.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("周末小区组织晨跑，欢迎邻居们参加", "示例花园东门", "邻居小王", "赞 1")));
        // The comment counter must show the label followed by a positive number with no leading
        // zero.
        assertTrue(texts.stream().anyMatch(t -> t.matches("评论 [1-9]\\d*")));
    }

    @Test
    public void publishedPostWithCircleAndPlaceIsTheOneTheFeedShows() throws Exception {
        // The location client reads this property as latitude, longitude, city and place. That
        // makes the place list nearby offer that place.
        System.setProperty(LocationClient.SETTING, "39.91,116.40,示例市,示例花园南门");
        // The permission is granted in advance, so the location lookup runs without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = circleTab();
        main.findViewById(R.id.hot_post_layout_publish_post).performClick();
        // The publish request is peeked before follow consumes it; it is used at the end to hand
        // the publish result back to the main screen.
        Intent publishRequest = shadowOf(main).peekNextStartedActivity();
        Activity publish = AppDriver.follow(main);
        assertEquals(PublishPostActivity.class, publish.getClass());
        ((EditText) publish.findViewById(R.id.publish_post_layout_content)).setText("今晚七点业主大会在会所二楼");

        publish.findViewById(R.id.publish_post_layout_circle_layout).performClick();
        // The circle picker is a for-result child of the publish screen. Clicking a row sets its
        // result, and returnResult delivers that result to the publish screen.
        Activity circles = openForResult(publish);
        ListView circleList = (ListView) circles.findViewById(R.id.publish_choise_circle_list_layout_list);
        AppDriver.waitFor(() -> itemWith(circleList, "示例花园业主圈") >= 0, 10000);
        clickItem(circleList, itemWith(circleList, "示例花园业主圈"));
        returnResult(publish, circles);
        assertEquals("示例花园业主圈", ((TextView) publish.findViewById(R.id.publish_post_layout_circle)).getText().toString());

        publish.findViewById(R.id.publish_post_layout_address_layout).performClick();
        // The place picker follows the same for-result round trip as the circle picker.
        Activity places = openForResult(publish);
        ListView placeList = (ListView) places.findViewById(R.id.lv_location_nearby);
        AppDriver.waitFor(() -> itemWith(placeList, "示例花园南门") >= 0, 10000);
        clickItem(placeList, itemWith(placeList, "示例花园南门"));
        returnResult(publish, places);

        publish.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(publish::isFinishing, 10000);
        // The feed refreshes only after the main screen receives the publish screen's result,
        // which is delivered here by hand.
        shadowOf(main).receiveResult(publishRequest, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        AppDriver.waitForText(main, "今晚七点业主大会在会所二楼");
        // The last Weibo record is the post just published.
        Map<String, Object> stored = AppDriver.backend().records("Weibo").get(AppDriver.backend().records("Weibo").size() - 1);
        assertEquals("今晚七点业主大会在会所二楼", stored.get("content"));
        // group_id "1" is the circle chosen in the picker.
        assertEquals("1", stored.get("group_id"));
        assertTrue(AppDriver.texts(main).contains("示例花园南门"));
    }

    @Test
    public void commentAndForwardMentioningANeighbourAreStoredAndShown() throws Exception {
        Activity main = circleTab();
        Activity detail = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(detail, "七点东门集合");
        // The comment screen opens as a plain start, not for a result, so the post is reopened
        // from the feed to see the new comment.
        detail.findViewById(R.id.hot_post_detail_layout_pl_layout).performClick();
        Activity comment = AppDriver.follow(detail);
        ((EditText) comment.findViewById(R.id.publish_post_layout_content)).setText("我报名，带两个孩子");
        comment.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(comment::isFinishing, 10000);
        Activity commented = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(commented, "我报名，带两个孩子");
        // a reply to 邻居小王's comment is a new comment naming whom it answers; his comment stays
        ListView comments = (ListView) commented.findViewById(R.id.hot_post_detail_pl_list_layout_listview);
        // The existing comment's row is rendered on its own, and the reply control inside it is
        // clicked, without scrolling the list.
        comments.getAdapter().getView(itemWith(comments, "七点东门集合"), null, comments).findViewById(R.id.post_pl_list_item_layout_comment).performClick();
        Activity reply = AppDriver.follow(commented);
        ((EditText) reply.findViewById(R.id.publish_post_layout_content)).setText("我也去，六点五十到");
        reply.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(reply::isFinishing, 10000);
        Activity replied = openPost(main, "周末小区组织晨跑");
        // A freshly opened detail may not have its comment list yet, so the wait comes before the
        // cast.
        AppDriver.waitFor(() -> replied.findViewById(R.id.hot_post_detail_pl_list_layout_listview) != null, 10000);
        ListView shown = (ListView) replied.findViewById(R.id.hot_post_detail_pl_list_layout_listview);
        // A reply is stored as a new comment: "回复@", the name of the commenter it answers, " :",
        // then the text.
        AppDriver.waitFor(() -> itemWith(shown, "回复@邻居小王 :我也去，六点五十到") >= 0, 10000);
        assertTrue(itemWith(shown, "七点东门集合") >= 0 && itemWith(shown, "我报名，带两个孩子") >= 0);

        // The forward is opened from the first detail activity, which stays alive under the later
        // ones.
        detail.findViewById(R.id.hot_post_detail_layout_forward_layout).performClick();
        Activity forward = AppDriver.follow(detail);
        // The forward screen opens with the author already mentioned.
        AppDriver.waitForText(forward, "@邻居小王");
        ((EditText) forward.findViewById(R.id.forward_post_layout_content)).setText("转给大家看看");
        // The mention button opens the friend picker for a result. The chosen friend is added to
        // the text, alongside what was typed.
        forward.findViewById(R.id.bar_image_at_btn).performClick();
        Activity friends = openForResult(forward);
        ListView friendList = (ListView) friends.findViewById(R.id.publish_at_list_layout_list);
        AppDriver.waitFor(() -> itemWith(friendList, "邻居小王") >= 0, 10000);
        clickItem(friendList, itemWith(friendList, "邻居小王"));
        returnResult(forward, friends);
        String text = ((EditText) forward.findViewById(R.id.forward_post_layout_content)).getText().toString();
        assertTrue(text, text.contains("@邻居小王") && text.contains("转给大家看看"));
        forward.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(forward::isFinishing, 10000);
        View tab = main.findViewById(R.id.building_circle);
        // The tab gets two down/up touch pairs instead of a click, and the feed is then expected
        // to show the forward.
        for (int i = 0; i < 2; i++) {
            tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        AppDriver.waitForText(main, "转给大家看看");
        Activity repost = openPost(main, "转给大家看看");
        // The repost's detail shows the mention followed by the original post's text.
        AppDriver.waitForText(repost, "@邻居小王 周末小区组织晨跑，欢迎邻居们参加");
    }

    @Test
    public void joiningASuggestedCircleShowsItsDetailAndMembers() throws Exception {
        Activity main = circleTab();
        // This title opens the circle view whose list suggests circles to join.
        main.findViewById(R.id.order_list_layout_door_title_l).performClick();
        ListView suggested = (ListView) main.findViewById(R.id.my_circle_layout_guess_you_like);
        AppDriver.waitFor(() -> itemWith(suggested, "跑步圈") >= 0, 10000);
        // the circle as MyJoinCircleAdapter binds it in a joined circle's row: its title and member count
        MyJoinCircleAdapter joined = new MyJoinCircleAdapter(main);
        joined.setList(Arrays.asList(suggested.getAdapter().getItem(itemWith(suggested, "跑步圈"))));
        View row = joined.getView(0, null, suggested);
        assertEquals("跑步圈", ((TextView) row.findViewById(R.id.my_join_circle_list_item_layout_title)).getText().toString());
        // The count view shows the member number followed by the member label.
        assertEquals("1成员", ((TextView) row.findViewById(R.id.my_join_circle_list_item_layout_count)).getText().toString());
        clickItem(suggested, itemWith(suggested, "跑步圈"));
        Activity home = AppDriver.follow(main);
        AppDriver.waitForText(home, "成员：1");
        // After the join toast, the circle's home shows the publish button.
        home.findViewById(R.id.group_home_layout_add_group).performClick();
        AppDriver.waitFor(() -> "成功加入圈子".equals(AppDriver.lastToast()), 10000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.group_home_layout_publish_post).getVisibility());

        // The home's right button opens the circle's detail, and from there the full member list.
        home.findViewById(R.id.right_btn_img).performClick();
        Activity detail = AppDriver.follow(home);
        AppDriver.waitForText(detail, "准时集合");
        detail.findViewById(R.id.group_detail_layout_see_all_people).performClick();
        Activity members = AppDriver.follow(detail);
        AppDriver.waitForText(members, "演示用户");
        ListView rows = (ListView) members.findViewById(R.id.group_members_list_layout_xlv);
        // 邻居小王 follows the user, who does not follow back: 关注 is offered; the user's own row offers nothing
        View neighbour = rows.getAdapter().getView(itemWith(rows, "邻居小王"), null, rows);
        View own = rows.getAdapter().getView(itemWith(rows, "演示用户"), null, rows);
        assertEquals(View.VISIBLE, neighbour.findViewById(R.id.group_members_list_item_layout_add_follow).getVisibility());
        // The user's own row shows none of the three follow states.
        for (int follow : new int[]{R.id.group_members_list_item_layout_add_follow, R.id.group_members_list_item_layout_has_follow,
                R.id.group_members_list_item_layout_mutual_follow}) {
            assertEquals(View.GONE, own.findViewById(follow).getVisibility());
        }
    }

    @Test
    public void followingAnAuthorMakesAMutualFollowAndAFanThenUnfollows() throws Exception {
        Activity detail = openPost(circleTab(), "周末小区组织晨跑");
        AppDriver.waitForText(detail, "邻居小王");
        // The author's avatar opens their user page.
        detail.findViewById(R.id.hot_post_detail_layout_yt_user_img).performClick();
        Activity user = AppDriver.follow(detail);
        TextView shownName = (TextView) user.findViewById(R.id.lq_user_info_layout_user_name);
        AppDriver.waitFor(() -> "邻居小王".equals(shownName.getText().toString()), 10000);
        assertEquals(View.VISIBLE, user.findViewById(R.id.lq_user_info_layout_add_follow).getVisibility());
        user.findViewById(R.id.lq_user_info_layout_add_follow).performClick();
        // The author already follows the user, so following back turns the add button into the
        // mutual state.
        AppDriver.waitFor(() -> user.findViewById(R.id.lq_user_info_layout_mutual_follow).getVisibility() == View.VISIBLE, 10000);
        // The pager strip's first child holds the tab views; index 2 is the fans tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) user.findViewById(R.id.pagerStrip)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        AppDriver.idle();
        ListView fans = null;
        // The fans page is a child fragment of the activity's first fragment. The loop keeps the
        // last LQUserInfoFansListFragment it meets, and leaves null if there is none.
        for (Fragment page : ((FragmentActivity) user).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            fans = page instanceof LQUserInfoFansListFragment ? (ListView) page.getView().findViewById(R.id.group_members_list_layout_xlv) : fans;
        }
        // A final copy lets the lambda below capture the list.
        ListView fanList = fans;
        AppDriver.waitFor(() -> itemWith(fanList, "演示用户") >= 0, 10000);

        // Clicking the mutual button unfollows once the confirmation is accepted, and the add
        // button comes back.
        user.findViewById(R.id.lq_user_info_layout_mutual_follow).performClick();
        confirm();
        AppDriver.waitFor(() -> user.findViewById(R.id.lq_user_info_layout_add_follow).getVisibility() == View.VISIBLE, 10000);
        // Exactly one Follow record is left after the unfollow.
        assertEquals(1, AppDriver.backend().records("Follow").size());
    }

    @Test
    public void messageCentreListsMentionsCommentsAndLikesOfTheUser() throws Exception {
        Activity main = circleTab();
        // AppDriver.tab gives the circle tab's view, whose right button opens the message centre.
        AppDriver.tab(main, R.id.building_circle).findViewById(R.id.right_btn_img).performClick();
        Activity messages = AppDriver.follow(main);
        // Each of the three buttons opens its own list from the same message centre, and each is
        // followed from that screen.
        messages.findViewById(R.id.lq_message_layout_at).performClick();
        AppDriver.waitForText(AppDriver.follow(messages), "@演示用户 明天一起晨跑吗");
        messages.findViewById(R.id.lq_message_layout_pl).performClick();
        AppDriver.waitForText(AppDriver.follow(messages), "找物业前台报修");
        messages.findViewById(R.id.lq_message_layout_zan).performClick();
        Activity likes = AppDriver.follow(messages);
        AppDriver.waitForText(likes, "楼下快递柜坏了，谁知道找谁修");
        assertTrue(AppDriver.texts(likes).contains("邻居小王"));
    }

    @Test
    public void reportingOpensTheReportPageAndABlockedAuthorIsListedUntilRemoved() throws Exception {
        Activity main = circleTab();
        Activity detail = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(detail, "七点东门集合");
        // The detail's right button shows a popup menu. menuItem reads the popup's items and
        // confirm accepts the dialog that an item raises.
        detail.findViewById(R.id.right_btn_img).performClick();
        menuItem(R.id.hot_post_detail_pop_tiezi_layout_report_content).performClick();
        confirm();
        // getNextStartedActivity consumes the intent, which the test then starts by itself below.
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report URL ends with the user id, the report type and the post's row id 501.
        assertTrue(report.getStringExtra("url"), report.getStringExtra("url").endsWith("/Report/add_one_report/user_uid/1/type/举报帖子/row/501"));
        // the page a browser gets names the post; 提交 posts the reason chosen and the text typed back to it, which keeps them with
        // the sender and answers with the bridge's closeReport, which closes the screen
        Activity page = AppDriver.start(report);
        android.webkit.WebView web = page.findViewById(R.id.web_view);
        // toASCIIString percent-encodes the non-ASCII type in the path, so the URL can be opened
        // with HttpURLConnection.
        String url = new java.net.URI(shadowOf(web).getLastLoadedUrl()).toASCIIString();
        String form = PropertyServicesTest.page(url, null, null);
        assertTrue(form, form.contains("<p>邻居小王：周末小区组织晨跑，欢迎邻居们参加</p>") && form.contains("<textarea name=\"content\""));
        java.util.regex.Matcher reason = java.util.regex.Pattern.compile("name=\"reason\" value=\"([^\"]+)\">").matcher(form);
        // find runs twice, so group(1) holds the second reason's value.
        assertTrue(reason.find() && reason.find());// the second reason
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // The POST carries a mobile WebView User-Agent string, the same kind of client that loads
        // the page.
        post.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 15; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36");
        post.setDoOutput(true);
        // The body is form-encoded with UTF-8, as reason and content fields.
        post.getOutputStream().write(("reason=" + java.net.URLEncoder.encode(reason.group(1), "UTF-8") + "&content="
                + java.net.URLEncoder.encode("每天发三遍同样的帖子", "UTF-8")).getBytes("UTF-8"));
        // The backend's answer to the submit is a script that calls the bridge's closeReport.
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("<script>jstojava.closeReport()</script>"));
        // The first Report record holds the user, the type, the row, the chosen reason and the
        // typed text, in that order.
        Map<String, Object> kept = AppDriver.backend().records("Report").get(0);
        assertEquals(Arrays.asList("1", "举报帖子", "501", reason.group(1), "每天发三遍同样的帖子"),
                Arrays.asList(kept.get("user_id"), kept.get("type"), kept.get("row"), kept.get("reason"), kept.get("content")));
        ((com.draroren.loulilouwai.ui.view.WebViewFragment) shadowOf(web).getJavascriptInterface("jstojava")).closeReport();
        assertEquals("举报成功", AppDriver.lastToast());
        assertTrue(page.isFinishing());

        detail.findViewById(R.id.right_btn_img).performClick();
        menuItem(R.id.hot_post_detail_pop_tiezi_layout_join_blacklist).performClick();
        confirm();
        // Blacklisting the author closes the detail screen.
        AppDriver.waitFor(detail::isFinishing, 10000);
        // The user tab's right button opens settings, and from there the blacklist.
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        Activity settings = AppDriver.follow(main);
        settings.findViewById(R.id.mine_blacklist_layout).performClick();
        Activity blacklist = AppDriver.follow(settings);
        AppDriver.waitForText(blacklist, "邻居小王");
        blacklist.findViewById(R.id.blacklist_item_layout_remove).performClick();
        AppDriver.waitFor(() -> !AppDriver.texts(blacklist).contains("邻居小王"), 10000);
        // Removing the author from the list also deletes their Blacklist record.
        assertTrue(AppDriver.backend().records("Blacklist").isEmpty());
    }

    @Test
    public void theBlacklistConfirmationNamesTheAuthorByTheSexTheyChose() throws Exception {
        Activity login = AppDriver.launchToLogin();
        // 邻居小王, the author of the morning-run post, says on the profile screen he is a man
        Activity author = AppDriver.login(login, "13900000000", "123456");
        AppDriver.tab(author, R.id.user);
        // Nested clicks: the user-info layout opens the user page, and its update button opens the
        // profile editor.
        Activity info = AppDriver.click(AppDriver.click(author, R.id.user_info_layout), R.id.lq_user_info_layout_update);
        info.findViewById(R.id.sex_layout).performClick();
        AppDriver.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 男
        // Both the shown sex and the backend's users record at index 1 must change; "1" is stored
        // for the first choice.
        AppDriver.waitFor(() -> "男".equals(((TextView) info.findViewById(R.id.sex_name)).getText().toString())
                && "1".equals(AppDriver.backend().records("users").get(1).get("user_sex")), 10000);
        // The demo user logs in again from the same login screen, so the confirmation is seen by a
        // different user.
        Activity main = AppDriver.login(login, AppDriver.DEMO_PHONE, AppDriver.DEMO_PASSWORD);
        main.findViewById(R.id.building_circle).performClick();
        AppDriver.waitFor(() -> postIndex((ListView) main.findViewById(R.id.hot_post_layout_list_view), "周末小区组织晨跑") >= 0, 10000);
        Activity detail = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(detail, "七点东门集合");
        detail.findViewById(R.id.right_btn_img).performClick();
        menuItem(R.id.hot_post_detail_pop_tiezi_layout_join_blacklist).performClick();
        // The confirmation's pronoun follows the sex the author chose.
        assertEquals("加入后将不会看他的楼圈动态，确定要将他加入黑名单？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aDeletedPostSaysSoAndItsLikeMoreAndForwardButtonsDoNothing() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // The like and post counts are taken first, so the test can show the clicks below add
        // neither.
        int likes = AppDriver.backend().records("WeiboSupport").size(), posts = AppDriver.backend().records("Weibo").size();
        // Post id 500 makes the detail screen show the deleted-post toast.
        Activity detail = AppDriver.start(new Intent(main, HotPostDetailActivity.class).putExtra("weibo_id", "500"));
        AppDriver.waitFor(() -> "帖子已删除".equals(AppDriver.lastToast()), 10000);
        detail.findViewById(R.id.hot_post_detail_layout_zan_layout).performClick();
        detail.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        // A forward that names post 500 as both source and post is started directly, with text
        // typed in.
        Activity forward = AppDriver.start(new Intent(main, ForwardPostActivity.class).putExtra("source_id", "500").putExtra("weibo_id", "500"));
        ((EditText) forward.findViewById(R.id.forward_post_layout_content)).setText("转给大家看看");
        forward.findViewById(R.id.right_btn).performClick();
        AppDriver.idle();
        assertEquals(likes, AppDriver.backend().records("WeiboSupport").size());
        assertEquals(posts, AppDriver.backend().records("Weibo").size());
    }

    /**
     * Accepts the latest AlertDialog, then idles so its action runs before the caller goes on.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static View menuItem(int id) {
        // Idling first lets the popup open, because getLatestPopupWindow reads whatever popup the
        // application last showed.
        AppDriver.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The phone's camera: hands the app a JPEG when it takes a picture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // The picture is a blank 64x48 bitmap compressed as JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
            jpeg.onPictureTaken(picture.toByteArray(), null);
        }
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void photoTakenFromThePickerIsPublishedAndOpensFullScreen() throws Exception {
        Activity main = circleTab();
        main.findViewById(R.id.hot_post_layout_publish_post).performClick();
        Intent publishRequest = shadowOf(main).peekNextStartedActivity();
        Activity publish = AppDriver.follow(main);
        ((EditText) publish.findViewById(R.id.publish_post_layout_content)).setText("新装的健身器材到了");
        GridView photos = (GridView) publish.findViewById(R.id.publish_post_layout_grid);
        // Grid position 0 opens the dialog for choosing how to add a photo; its item 0 leads to
        // the photo picker.
        photos.performItemClick(null, 0, 0);
        AppDriver.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity picker = openForResult(publish);
        picker.findViewById(R.id.photo_picker_layout_camera).performClick();
        // The picker and the camera are both for-result children, so the map holds a separate
        // entry for each parent.
        Activity camera = openForResult(picker);
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.surfaceView);
        // Calling the surface callbacks by hand stands in for the window creating the preview
        // surface, so the camera screen can take a picture.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        camera.findViewById(R.id.take_photo).performClick();
        // The take button is enabled again once the shadowed camera has handed back the picture.
        AppDriver.waitFor(() -> camera.findViewById(R.id.take_photo).isEnabled(), 10000);
        camera.findViewById(R.id.ok).performClick();
        // Results return innermost first: the camera to the picker, then the picker to the publish
        // screen.
        returnResult(picker, camera);
        returnResult(publish, picker);
        // After one photo the grid holds two items.
        assertEquals(2, photos.getAdapter().getCount());

        publish.findViewById(R.id.publish_post_layout_circle_layout).performClick();
        Activity circles = openForResult(publish);
        ListView circleList = (ListView) circles.findViewById(R.id.publish_choise_circle_list_layout_list);
        AppDriver.waitFor(() -> itemWith(circleList, "示例花园业主圈") >= 0, 10000);
        clickItem(circleList, itemWith(circleList, "示例花园业主圈"));
        returnResult(publish, circles);
        publish.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(publish::isFinishing, 10000);
        shadowOf(main).receiveResult(publishRequest, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
        AppDriver.waitForText(main, "新装的健身器材到了");

        Activity detail = openPost(main, "新装的健身器材到了");
        GridView images = (GridView) detail.findViewById(R.id.hot_post_detail_layout_yt_grid);
        // The detail's image grid shows exactly one picture, the one that was published.
        AppDriver.waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 1, 10000);
        images.performItemClick(null, 0, 0);
        Activity viewer = AppDriver.follow(detail);
        // The full-screen viewer shows its position as "1/1".
        AppDriver.waitForText(viewer, "1/1");
    }

    @Test
    public void emptyPostIsRefusedBeforeAnyRequest() throws Exception {
        Activity main = circleTab();
        main.findViewById(R.id.hot_post_layout_publish_post).performClick();
        Activity publish = AppDriver.follow(main);
        assertEquals(PublishPostActivity.class, publish.getClass());
        // The content is left empty, so publishing is refused with a toast and the screen stays
        // open.
        publish.findViewById(R.id.right_btn).performClick();
        AppDriver.idle();
        assertEquals("请输入内容", AppDriver.lastToast());
        assertTrue(!publish.isFinishing());
    }
}
