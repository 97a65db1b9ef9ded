/*
 * Exercises property services from the main screen: fee pages and their payments, currency gifts,
 * notices, recharge, points, complaints, visitor passes, water bills and repairs. A payment is
 * completed in two steps. First the test sets PayTask's answer for the pay call and clears it to
 * null afterwards. Then ShopTest.notify is handed the notify address the app gave, playing the
 * payment server's call, and that call is what turns the orders here to 已付款. The page helper
 * fetches a web view's page again over HTTP and can post its form with one radio chosen, so the
 * test reads the JSON order the page's script would get. The view helpers find, row and clickRow
 * locate and tap list rows, and last reads a backend table's newest record.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.net.URL;
import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.ui.view.FriendVisitDetailActivity;
import com.draroren.loulilouwai.ui.view.HydropowerCostDetailActivity;
import com.draroren.loulilouwai.ui.view.IntegralActivity;
import com.draroren.loulilouwai.ui.view.MineBalanceActivity;
import com.draroren.loulilouwai.ui.view.MineVisitorActivity;
import com.draroren.loulilouwai.ui.view.PropertyExpensesActivity;
import com.draroren.loulilouwai.ui.view.PropertyExpensesPayActivity;
import com.draroren.loulilouwai.ui.view.PropertySupermarketOrdersPayActivity;
import com.draroren.loulilouwai.ui.view.SubmitComplaintActivity;
import com.draroren.loulilouwai.ui.view.WebViewFragment;
import com.draroren.loulilouwai.ui.widget.WheelView;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Property services from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PropertyServicesTest {

    @Test
    public void payScreensShowTheUsersHouseAndOwner() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // neither screen is opened by the app's code: started with the extras each reads
        Activity fee = AppDriver.start(new Intent(main, PropertyExpensesActivity.class));
        // The fee screen reads the user's saved house and owner, showing the unit, the 物业费 due
        // date and the owner's name.
        assertEquals("1单元", ((TextView) fee.findViewById(R.id.pro_expenses_layout_cell)).getText().toString());
        assertEquals("2027-03-31", ((TextView) fee.findViewById(R.id.pro_expenses_layout_start_time)).getText().toString());// 物业费到期: the user's due date
        assertEquals("演示用户", ((TextView) fee.findViewById(R.id.pro_expenses_layout_name)).getText().toString());
        Intent order = new Intent(main, PropertySupermarketOrdersPayActivity.class).putExtra("order_number", "P1")
                .putExtra("name", "洗衣液").putExtra("price", "19.90").putExtra("total", "19.90").putExtra("buy_num", "1");
        Activity pay = AppDriver.start(order);
        // The supermarket order pay screen joins building, unit and room into 1号楼-1单元-101, from
        // the same user data and not from the extras passed here.
        assertEquals("1号楼-1单元-101", ((TextView) pay.findViewById(R.id.property_supermarket_orders_pay_layout_louyu)).getText().toString());
    }

    /**
     * Follows one 12-month fee order through a failed and then a paid Alipay attempt, the payment
     * notify, the history page and the fee screens, where the due date moves from 2027-03-31 to
     * 2028-04-30.
     */
    @Test
    public void theFeePageOrdersTheRoomsFeeWhichThePayScreenAndTheHistoryFind() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity payment = AppDriver.click(main, R.id.pay_layout);
        payment.findViewById(R.id.payment_layout_property_expenses_layout).performClick();
        // The payment tile's click is not followed until the fee screen has been started, for up
        // to 10 seconds.
        AppDriver.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 10000);
        Activity fee = AppDriver.follow(payment);
        WebView page = webView(fee);
        String url = shadowOf(page).getLastLoadedUrl();
        // The fee page is loaded for room_id 1 under the backend's base URL.
        assertEquals(AppDriver.backend().getBaseUrl() + "/api.example/app/index.php?s=/Jmobile/PropertyFee/index/room_id/1", url);
        assertTrue(AppDriver.texts(fee).contains("物业费缴费"));
        // the room's fee (89.5㎡ at 1.80 a month) for each period; 立即缴费 posts the form and hands the order to the app's bridge
        String html = page(url, null, null);
        // 89.5 × 1.80 gives 161.10 a month, and 161.10 × 12 gives the 1933.20 offered for twelve
        // months with one more given; the page's script hands the new order to
        // jstojava.buyPropertyFee with pay type '4'.
        assertTrue(html, html.contains("每月 161.10元") && html.contains("缴费12个月，赠送1个月 ￥1933.20")
                && html.contains("jstojava.buyPropertyFee(d.data.order_number, d.data.money, '4')"));
        // The fetched HTML's form is posted with radio value "2", and the data object of the JSON
        // answer holds the new order's number and money.
        JSONObject order = new JSONObject(page(url, html, "2")).getJSONObject("data");// 缴费12个月
        String number = order.getString("order_number");
        ((WebViewFragment) shadowOf(page).getJavascriptInterface("jstojava")).buyPropertyFee(number, order.getString("money"), "4");
        Activity payType = AppDriver.follow(fee);
        // The pay-type screen opened by the bridge call shows the order's 1933.20 on its pay
        // button and the order number in its title line.
        AppDriver.waitForText(payType, "确认支付￥1933.20");
        assertTrue(AppDriver.texts(payType).contains("物业费订单：" + number));
        // the pay window counts down from the order's time
        TextView left = payType.findViewById(R.id.pay_type_layout_down_time);
        // The pattern accepts 14 or 15 minutes and some seconds, so the window shown is at or just
        // under 15 minutes from the order's time.
        AppDriver.waitFor(() -> left.getText().toString().matches("1[45]:\\d+"), 10000);
        // No PayTask answer has been set in this test yet, so paying fails: the toast reads 支付失败,
        // the pay screen finishes, and no success screen is started.
        payType.findViewById(R.id.pay_type_layout_pay).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);
        assertTrue(payType.isFinishing());
        assertNull(shadowOf(payType).peekNextStartedActivity());// no PayOk screen
        // paid (the Alipay stand-in told so by the test): PayOk for that order
        PayTask.setAnswerForTest("9000");
        ((WebViewFragment) shadowOf(page).getJavascriptInterface("jstojava")).buyPropertyFee(number, order.getString("money"), "4");
        Activity paying = AppDriver.follow(fee);
        AppDriver.waitForText(paying, "确认支付￥1933.20");
        paying.findViewById(R.id.pay_type_layout_pay).performClick();
        AppDriver.waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null, 10000);
        // The answer is cleared as soon as the pay screen has moved on, so later pay calls fail
        // again unless they set it themselves.
        PayTask.setAnswerForTest(null);
        Activity ok = AppDriver.follow(paying);
        // The success screen receives the same order number as its order_num extra.
        assertEquals(number, ok.getIntent().getStringExtra("order_num"));
        assertTrue(AppDriver.texts(ok).contains("亲，您的物业费我们已经收到了哦，谢谢您对我们的支持，祝您生活愉快!!"));
        // Alipay's server tells the backend the order is paid, at the notify address the app gave
        ShopTest.notify(paying.getIntent().getStringExtra("zfb_callback"));

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        // The history web page is opened from the mine tab, so the user tab is clicked and idled
        // first.
        Activity history = AppDriver.click(main, R.id.mine_rl_expenses);
        String listed = shadowOf(webView(history)).getLastLoadedUrl();
        assertEquals(AppDriver.backend().getBaseUrl() + "/community-app.example/app/index.php?s=/Jmobile/PropertyFeeHistory/lists", listed);
        // The history line joins the order number, the house, the period, the sum and 已付款, which
        // the notify above made paid.
        assertTrue(page(listed, null, null).contains("订单号：" + number + "<br>1号楼1单元101 缴费12个月 ￥1933.20 已付款"));
        // the fee screen (nothing opens it: its own intent): 物业费到期 moved to the end of the period paid (Mine took up the user again)
        AppDriver.waitFor(() -> "2028-04-30".equals(main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("utility_bills_end_time", "")), 10000);
        Activity feeForm = AppDriver.start(new Intent(main, PropertyExpensesActivity.class));
        assertEquals("2028-04-30", ((TextView) feeForm.findViewById(R.id.pro_expenses_layout_start_time)).getText().toString());
        // its own history: the period paid, from the day after the due date for 12 months and 1 given
        Activity fees = AppDriver.click(feeForm, R.id.right_btn);
        AppDriver.waitForText(fees, number);
        assertTrue(AppDriver.texts(fees).containsAll(Arrays.asList("2027-04-01 - 2028-04-30", "已付款")));
        // Clicking the order's row opens its detail, where the owner, the period bounds and the
        // status are read back.
        clickRow(fees, number);
        Activity detail = AppDriver.follow(fees);
        AppDriver.waitForText(detail, "2028-04-30");
        assertEquals("演示用户", ((TextView) detail.findViewById(R.id.pro_expenses_detail_layout_owner_name)).getText().toString());// the room's owner
        assertEquals("2027-04-01", ((TextView) detail.findViewById(R.id.pro_expenses_detail_start_time)).getText().toString());
        assertEquals("2028-04-30", ((TextView) detail.findViewById(R.id.pro_expenses_detail_end_time)).getText().toString());
        assertEquals("已付款", ((TextView) detail.findViewById(R.id.pro_expenses_detail_layout_status)).getText().toString());
    }

    @Test
    public void aFeeOrderIsPaidWhenWeChatTellsNotWhenThePrepayIsAsked() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity payment = AppDriver.click(main, R.id.pay_layout);
        payment.findViewById(R.id.payment_layout_property_expenses_layout).performClick();
        AppDriver.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null, 10000);
        Activity fee = AppDriver.follow(payment);
        String url = shadowOf(webView(fee)).getLastLoadedUrl();
        // The fee page is fetched, then its form is posted with radio "1", giving a three-month
        // order of 161.10 × 3 = 483.30.
        JSONObject order = new JSONObject(page(url, page(url, null, null), "1")).getJSONObject("data");// 缴费3个月
        ((WebViewFragment) shadowOf(webView(fee)).getJavascriptInterface("jstojava")).buyPropertyFee(order.getString("order_number"), order.getString("money"), "4");
        Activity pay = AppDriver.follow(fee);
        AppDriver.waitForText(pay, "确认支付￥483.30");
        pay.findViewById(R.id.pay_type_layout_wx_layout).performClick();
        pay.findViewById(R.id.pay_type_layout_pay).performClick();
        // The pay attempt ends on the 未安装微信 toast, yet the prepay request has already been stored
        // with this order's number as order_id.
        AppDriver.waitFor(() -> "未安装微信".equals(AppDriver.lastToast()), 10000);
        assertEquals(order.getString("order_number"), last("WeixinPrepay").get("order_id"));
        String history = AppDriver.backend().getBaseUrl() + "/community-app.example/app/index.php?s=/Jmobile/PropertyFeeHistory/lists";
        assertTrue(page(history, null, null).contains("缴费3个月 ￥483.30 未付款"));// the prepay asked for pays nothing
        ShopTest.notify(pay.getIntent().getStringExtra("wx_callback"));// WeChat's server tells the backend it is paid
        // Only after the notify does the same history line read 已付款.
        assertTrue(page(history, null, null).contains("缴费3个月 ￥483.30 已付款"));
        // another order on the fee pay screen (nothing opens it: the extras it reads), by WeChat: its prepay, then WeChat's server tells its address
        JSONObject other = new JSONObject(page(url, page(url, null, null), "2")).getJSONObject("data");// 缴费12个月
        String number = other.getString("order_number");
        Activity feePay = AppDriver.start(new Intent(main, PropertyExpensesPayActivity.class).putExtra("order_number", number)
                .putExtra("money", other.getString("money")).putExtra("pay_type", "物业费"));
        // This screen's WeChat button stores a second WeixinPrepay, this time under order_number
        // rather than order_id.
        feePay.findViewById(R.id.vercail_weixinpay_btn).performClick();
        AppDriver.waitFor(() -> AppDriver.backend().records("WeixinPrepay").size() == 2, 10000);
        assertEquals(number, last("WeixinPrepay").get("order_number"));
        // The notify address is built here from user 1, the current GlobalConstants.token and the
        // order number.
        ShopTest.notify("https://pay.example/shop/Jmobile/UtilityBillWeixin/buy/user_id/1/token/" + GlobalConstants.token + "/order_number/" + number);
        assertTrue(page(history, null, null).contains("缴费12个月 ￥1933.20 已付款"));
    }

    /**
     * Makes four three-month orders from the fee screen: one part-paid with 100.00 of currency by
     * WeChat, one by Alipay, one left unpaid, and one covered wholly by 500.00 of currency. Each
     * stays unpaid until its payment is told, except the covered one, which is paid at once.
     */
    @Test
    public void theFeeScreensOrdersAreUnpaidUntilTheirPaymentIsTold() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // 缴费3个月 with the property currency, by WeChat
        Activity fee = threeMonths(main, true, "（100.00）");
        // 161.10 × 3 = 483.30, less the 100.00 held, shows 383.30 to pay before any order exists.
        assertEquals("￥383.30", ((TextView) fee.findViewById(R.id.pro_expenses_need_pay)).getText().toString());// shown before the order
        fee.findViewById(R.id.vercail_weixinpay_btn).performClick();
        fee.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> !AppDriver.backend().records("WeixinPrepay").isEmpty(), 10000);
        // three months of 161.10 less the 100.00 of currency
        assertEquals("383.3", last("WeixinPrepay").get("total_fee"));
        // The 100.00 taken from the currency is stored on the BillOrder as use_property_fee, apart
        // from the 383.3 asked of WeChat.
        assertEquals("100.00", last("BillOrder").get("use_property_fee"));
        // WeChat's server tells the order's own address that it is paid
        String byWeChat = String.valueOf(last("BillOrder").get("order_number"));
        ShopTest.notify("https://service.example/app/Jmobile/UtilityBillNewWeixin/buy/user_id/1/token/" + GlobalConstants.token + "/order_number/" + byWeChat);
        // by Alipay (paid: the stand-in told so by the test), whose server then tells the notify address the app gave; the paid order spent its currency
        Activity alipay = threeMonths(main, false, "（0.00）");
        PayTask.setAnswerForTest("9000");
        // On this screen the generate button submits the order and then pays it through PayTask,
        // so a started screen marks the success.
        alipay.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(alipay).peekNextStartedActivity() != null, 10000);
        PayTask.setAnswerForTest(null);
        String paid = String.valueOf(last("BillOrder").get("order_number"));
        ShopTest.notify("https://service.example/app/Jmobile/UtilityBillNewAlipay/buy/user_id/1/order_number/" + paid + "/token/"
                + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId);
        // the currency box left alone, the whole sum is to pay by Alipay, which pays nothing: the order is kept unpaid with its sum, its period
        // after the due dates just paid
        Activity other = threeMonths(main, false, "（0.00）");
        // The BillOrder rows are counted before the click so the wait can see the new order, since
        // an Alipay attempt with no answer set starts no screen to wait for.
        int orders = AppDriver.backend().records("BillOrder").size();
        other.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> AppDriver.backend().records("BillOrder").size() > orders, 10000);
        Map<String, Object> unpaid = last("BillOrder");
        // The unpaid order keeps the whole 483.30, with no currency taken off.
        assertEquals("483.30", unpaid.get("money"));
        // currency that covers the fee (the property office's credit: no screen gives it) pays the order at once, and is spent
        AppDriver.backend().records("users").get(0).put("property_money", "500.00");
        // The 500.00 covers 483.30, so the order is paid at once and the success screen follows
        // with no payment call; 500.00 − 483.30 leaves the 16.70 the fee screen shows next.
        Activity covered = threeMonths(main, true, "（500.00）");
        covered.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(covered).peekNextStartedActivity() != null, 10000);
        assertTrue(AppDriver.texts(AppDriver.follow(covered)).contains("亲，您的物业费我们已经收到了哦，谢谢您对我们的支持，祝您生活愉快!!"));
        String byCurrency = String.valueOf(last("BillOrder").get("order_number"));
        Activity feeForm = AppDriver.start(new Intent(main, PropertyExpensesActivity.class));
        AppDriver.waitForText(feeForm, "（16.70）");
        AppDriver.tab(main, R.id.user);// 物业币明细: the currency each paid order spent
        String moves = DiscoverTest.page(AppDriver.click(AppDriver.click(main, R.id.mine_property_currency_ll), R.id.mine_property_currency_detail), R.id.web_view);
        // Each move line gives the order number and the amount spent, then a date beginning with
        // 20 after the <br>.
        assertTrue(moves, moves.contains("缴纳物业费 订单号" + byWeChat + " -100.00<br>20") && moves.contains("缴纳物业费 订单号" + byCurrency + " -483.30<br>20"));
        Activity fees = AppDriver.click(feeForm, R.id.right_btn);
        AppDriver.waitForText(fees, paid);
        assertEquals("已付款", ((TextView) row(fees, paid).findViewById(R.id.property_expenses_list_item_status)).getText().toString());
        assertEquals("已付款", ((TextView) row(fees, byWeChat).findViewById(R.id.property_expenses_list_item_status)).getText().toString());
        View kept = row(fees, String.valueOf(unpaid.get("order_number")));
        assertEquals("未付款", ((TextView) kept.findViewById(R.id.property_expenses_list_item_status)).getText().toString());
        // Periods run on from the due date: 2027-04-01 to 06-30 and 07-01 to 09-30 went to the two
        // paid orders, so the third three-month order covers 2027-10-01 to 2027-12-31.
        assertEquals("2027-10-01 - 2027-12-31", ((TextView) kept.findViewById(R.id.property_expenses_list_item_period)).getText().toString());
        ListView list = (ListView) kept.getParent();// the last order, below the screen's end
        // The adapter builds the last data row with no recycled view, since that row may not be
        // laid out. The position leaves out the footers: with no header, five rows and one footer,
        // getCount is 6 and position 6 − 1 − 1 = 4 is read.
        View last = list.getAdapter().getView(list.getCount() - 1 - list.getFooterViewsCount(), null, list);
        assertEquals(byCurrency, ((TextView) last.findViewById(R.id.property_expenses_list_item_number)).getText().toString());
        assertEquals("已付款", ((TextView) last.findViewById(R.id.property_expenses_list_item_status)).getText().toString());
    }

    /** The fee screen (not opened by the app's code: its own intent) showing the user's property currency, with 缴费3个月 chosen, and the currency if asked. */
    private static Activity threeMonths(Activity main, boolean currency, String held) throws Exception {
        Activity fee = AppDriver.start(new Intent(main, PropertyExpensesActivity.class));
        // Each call starts a fresh fee screen and waits for the held currency text, so the wait
        // also checks the balance earlier orders left.
        AppDriver.waitForText(fee, held);
        // Earlier dialogs are cleared so that the wait below sees only the pay-period list this
        // screen opens.
        ShadowAlertDialog.reset();
        fee.findViewById(R.id.pro_expenses_layout_paytype_layout).performClick();
        AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000);
        // Item 0 of the period list is 缴费3个月, the three-month choice every order in the currency
        // test uses.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        if (currency) {
            // The currency box is ticked only when asked, so an order with currency false asks the
            // whole sum of the payment service.
            fee.findViewById(R.id.isCheckWuyeb_ll).performClick();
        }
        return fee;
    }

    @Test
    public void noticesAndAnnouncementsAreListedAndOpenAndAreThenReadByThatUser() throws Exception {
        Activity login = AppDriver.launchToLogin();
        Activity main = AppDriver.login(login, AppDriver.DEMO_PHONE, AppDriver.DEMO_PASSWORD);
        Activity speakers = AppDriver.click(main, R.id.owners_small_speakers_layout);
        AppDriver.waitForText(speakers, "停水通知");
        // A notice that has not been opened shows its 未读 mark.
        assertTrue(unread(speakers, "停水通知"));
        clickRow(speakers, "停水通知");
        assertTrue(DiscoverTest.page(AppDriver.follow(speakers), R.id.web_view).contains("本周三 9:00-12:00 停水检修。"));
        // Clicking this layout brings up the announcements, whose rows are waited for next.
        speakers.findViewById(R.id.owners_of_small_speakers_affiche_rate_layout).performClick();
        AppDriver.waitForText(speakers, "物业费缴纳提醒");
        assertTrue(unread(speakers, "物业费缴纳提醒"));
        clickRow(speakers, "物业费缴纳提醒");
        Activity detail = AppDriver.follow(speakers);
        assertTrue(AppDriver.texts(detail).contains("公告详情"));
        String url = shadowOf(webView(detail)).getLastLoadedUrl();
        assertTrue(url.startsWith(AppDriver.backend().getBaseUrl()
                + "/service.example/app/index.php?s=/Jmobile/AnnouncementDetail/detail/city_id/1/token/village-1/user_id/1/announcement_id/1"));
        assertTrue(page(url, null, null).contains("请于月底前缴纳本季度物业费。"));
        // opened, both are read by the user; a neighbour has not read them
        Activity again = AppDriver.click(main, R.id.owners_small_speakers_layout);
        again.findViewById(R.id.owners_of_small_speakers_affiche_rate_layout).performClick();
        AppDriver.waitForText(again, "物业费缴纳提醒");
        AppDriver.waitForText(again, "停水通知");
        // Both rows lost their 未读 mark once opened, in a list loaded afresh.
        assertTrue(!unread(again, "停水通知") && !unread(again, "物业费缴纳提醒"));
        // Logging in again from the same login screen as the neighbour 13900000000 shows the
        // notice still unread there, so read marks are kept for each user.
        Activity neighbour = AppDriver.click(AppDriver.login(login, "13900000000", AppDriver.DEMO_PASSWORD), R.id.owners_small_speakers_layout);
        AppDriver.waitForText(neighbour, "停水通知");
        assertTrue(unread(neighbour, "停水通知"));
    }

    /** Whether the notice or announcement row of the title shows its 未读 mark. */
    private static boolean unread(Activity list, String title) {
        // row must find a shown row with exactly this title, or it fails.
        return row(list, title).findViewById(R.id.owners_of_small_speakers_item_read).getVisibility() == View.VISIBLE;
    }

    @Test
    public void propertyCurrencyIsGivenToAnotherOwner() throws Exception {
        Activity login = AppDriver.launchToLogin();
        Activity main = AppDriver.login(login, AppDriver.DEMO_PHONE, AppDriver.DEMO_PASSWORD);
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity currency = AppDriver.click(main, R.id.mine_property_currency_ll);
        // The demo user starts with 100.00 of property currency, which the gift of 5 below reduces
        // to 95.00.
        AppDriver.waitForText(currency, "100.00");
        Activity donation = AppDriver.click(currency, R.id.mine_property_currency_donation);
        int[] button = new int[2];
        // The button's place on screen is read once, so each field below can be checked to sit
        // above it.
        donation.findViewById(R.id.donation_layout_btn).getLocationOnScreen(button);
        // what DonationFragment sends each field as: cost_fee, favoured_user_tel, content
        Object[][] fields = {{R.id.donation_layout_num, "数量"}, {R.id.donation_layout_tel, "手机"}, {R.id.donation_layout_remark, "留言"}};
        for (Object[] field : fields) {
            EditText box = donation.findViewById((Integer) field[0]);
            StringBuilder said = new StringBuilder(String.valueOf(box.getHint()));// its hint and the label on its row
            // Every visible TextView beside the box in the same parent adds its text, so the label
            // on the field's row counts as well as its hint.
            for (int i = 0; i < ((ViewGroup) box.getParent()).getChildCount(); i++) {
                View beside = ((ViewGroup) box.getParent()).getChildAt(i);
                said.append(beside instanceof TextView && beside != box && beside.isShown() ? ((TextView) beside).getText() : "");
            }
            assertTrue(said.toString(), said.toString().contains((String) field[1]));
            int[] at = new int[2];
            box.getLocationOnScreen(at);
            // The box must be shown with a height, and its bottom edge (at[1] + height) must not
            // be below the button's top, so each field lies above the button.
            assertTrue(box.isShown() && box.getHeight() > 0 && button[1] >= at[1] + box.getHeight());
        }
        ((EditText) donation.findViewById(R.id.donation_layout_num)).setText("5");
        ((EditText) donation.findViewById(R.id.donation_layout_tel)).setText("13900000000");
        ((EditText) donation.findViewById(R.id.donation_layout_remark)).setText("中秋快乐");
        donation.findViewById(R.id.donation_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(donation).peekNextStartedActivity() != null, 10000);
        Activity result = AppDriver.follow(donation);
        assertTrue(AppDriver.texts(result).contains("转赠成功"));
        Activity again = AppDriver.click(main, R.id.mine_property_currency_ll);
        AppDriver.waitForText(again, "95.00");
        // The neighbour, the second users record, now holds the 5.00 given.
        assertEquals("5.00", AppDriver.backend().records("users").get(1).get("property_money"));
        String moves = DiscoverTest.page(AppDriver.click(again, R.id.mine_property_currency_detail), R.id.web_view);// 物业币明细
        assertTrue(moves, moves.matches("(?s).*当前物业币：95.00.*转赠给 13900000000 -5.00<br>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
        // the giver's history, from the donation screen's 历史记录; the receiver's, from the push of the gift
        String given = DiscoverTest.page(AppDriver.click(AppDriver.click(again, R.id.mine_property_currency_donation), R.id.right_btn), R.id.web_view);
        assertTrue(given, given.matches("(?s).*转赠给 13900000000 5.00物业币<br>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d<br>留言：中秋快乐.*"));
        Activity other = AppDriver.login(login, "13900000000", AppDriver.DEMO_PASSWORD);
        // The push broadcast carries extra type 1001; the receiver's gift page is read from the
        // activity the application started for it.
        other.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(other.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1001\"}"));
        AppDriver.idle();
        String received = DiscoverTest.page(AppDriver.start(shadowOf(other.getApplication()).getNextStartedActivity()), R.id.web_view);
        // The receiver's page names the giver 13800000000 and has no 转赠给 line, which is kept for
        // the giver's side.
        assertTrue(received, received.contains("收到 13800000000 转赠 5.00物业币") && !received.contains("转赠给"));
        AppDriver.tab(other, R.id.user);
        String theirs = DiscoverTest.page(AppDriver.click(AppDriver.click(other, R.id.mine_property_currency_ll), R.id.mine_property_currency_detail), R.id.web_view);
        assertTrue(theirs, theirs.contains("当前物业币：5.00") && theirs.contains("收到 13800000000 转赠 +5.00<br>20") && !theirs.contains("转赠给"));
    }

    @Test
    public void rechargeIsOrderedUnpaidAndListedWithItsDetail() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // nothing in the app opens the balance screen (the way to the recharge and the records): its own intent
        Activity balance = AppDriver.start(new Intent(main, MineBalanceActivity.class));
        Activity recharge = AppDriver.click(balance, R.id.recharge_rl);
        // The recharge screen shows the current balance of 58.50 before any top-up.
        AppDriver.waitForText(recharge, "当前余额58.50");
        EditText amount = recharge.findViewById(R.id.recharge_num_ev);
        amount.setText("0");
        recharge.findViewById(R.id.recharg_ok).performClick();
        // An amount of 0 is refused with this toast before anything is ordered.
        assertEquals("金额需大于0元", AppDriver.lastToast());
        amount.setText("30");
        recharge.findViewById(R.id.recharg_zhifubao_rl).performClick();
        // With Alipay chosen and no PayTask answer set, paying 30 fails, yet an income order with
        // price "30" was already created.
        recharge.findViewById(R.id.recharg_ok).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);
        Map<String, Object> order = last("income");
        assertEquals("30", order.get("price"));
        Activity records = AppDriver.click(balance, R.id.balance_rl);
        // the three tabs (all, in, out) load at once: the new top-up and the seeded records
        AppDriver.waitFor(() -> AppDriver.texts(records).containsAll(Arrays.asList("30", "未支付", "-22.00", "80.00")), 10000);
        clickRow(records, "30");
        Activity detail = AppDriver.follow(records);
        AppDriver.waitForText(detail, String.valueOf(order.get("order_num")));
        // The detail shows the top-up as 充值 and 未支付, with the balance still at 58.50.
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("充值", "未支付", "58.50", "余额充值")));
    }

    @Test
    public void pointsShowTheUsersPoints() throws Exception {
        // nothing in the app opens the points screen: its own intent
        Activity points = AppDriver.start(new Intent(AppDriver.loginAsDemo(), IntegralActivity.class));
        // The points screen shows the user's 120 points in its greeting.
        AppDriver.waitForText(points, "亲，您现在拥有120积分哦！");
    }

    @Test
    public void complaintIsFollowedAndEvaluated() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // nothing in the app opens the complaint form (the Home tile says "coming soon"): its own intent
        Activity form = AppDriver.start(new Intent(main, SubmitComplaintActivity.class));
        AppDriver.waitForText(form, "噪音扰民");
        GridView types = form.findViewById(R.id.complaintsitem_list);
        // Position 1 of the type grid is stored below as complain_type_id "2".
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) form.findViewById(R.id.submit_complaint_services_and_circumstances)).setText("楼上深夜装修");
        form.findViewById(R.id.submit_complaint_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(form), "物业公司已收到您的投诉");
        Map<String, Object> stored = last("Complain");
        assertEquals("2", stored.get("complain_type_id"));
        Activity again = AppDriver.start(new Intent(main, SubmitComplaintActivity.class));
        Activity history = AppDriver.click(again, R.id.right_btn);
        AppDriver.waitForText(history, "楼上深夜装修");
        // The history shows the new complaint as 未处理 with its type name.
        assertTrue(AppDriver.texts(history).containsAll(Arrays.asList("未处理", "噪音扰民")));
        stored.put("complain_status", "2");// the property company has handled it
        clickRow(history, "楼上深夜装修");
        Activity detail = AppDriver.follow(history);
        AppDriver.waitForText(detail, "已处理");
        Activity evaluation = AppDriver.click(detail, R.id.complete_pl_btn);
        // The second evaluation choice is shown afterwards as 满意, together with 问题解决及时，.
        evaluation.findViewById(R.id.evaluation_layout_txt_two).performClick();
        evaluation.findViewById(R.id.contentrs_content_talkabout_ok).performClick();
        AppDriver.waitFor(evaluation::isFinishing, 10000);
        // The evaluation's result is handed back to the detail screen, which then shows 已评论 and
        // the evaluation.
        AppDriver.returnResult(detail, evaluation);
        AppDriver.waitForText(detail, "已评论");
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("问题解决及时，", "满意")));
        // the evaluation keeps who evaluated and when
        assertEquals("演示用户", ((TextView) detail.findViewById(R.id.contentrs_comment_name)).getText().toString());
        assertEquals(AppDriver.DEMO_PHONE, ((TextView) detail.findViewById(R.id.contentrs_comment_phone)).getText().toString());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((TextView) detail.findViewById(R.id.contentrs_comment_time)).getText().toString().startsWith(day));
    }

    @Test
    public void visitorPassIsCreatedAndListed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // no screen in the app opens the visitor form or the visitor list: their own intents
        Activity form = AppDriver.start(new Intent(main, FriendVisitDetailActivity.class));
        ((EditText) form.findViewById(R.id.friend_visit_detail_friend_name)).setText("王小明");
        ((EditText) form.findViewById(R.id.friend_visit_detail_friendphone)).setText("13700000000");
        form.findViewById(R.id.friend_visit_detail_sex_ll).performClick();
        AppDriver.idle();
        ListView sexes = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list);
        // The first item of the sex list is shown as 男 on the pass detail.
        sexes.performItemClick(sexes.getChildAt(0), 0, 0);
        form.findViewById(R.id.friend_visit_detail_time_ll).performClick();
        AppDriver.idle();
        WheelView year = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yearwheel);
        year.setCurrentItem(year.getCurrentItem() + 1);// next year, this day and time
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        form.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        Activity code = AppDriver.follow(form);
        // The stored pass's imgurl is the image the code screen receives as its imageUrl extra.
        Map<String, Object> pass = last("Visitor");
        assertEquals("王小明", pass.get("visitor_name"));
        assertEquals(pass.get("imgurl"), code.getIntent().getStringExtra("imageUrl"));
        Activity mine = AppDriver.start(new Intent(main, MineVisitorActivity.class));
        AppDriver.waitForText(mine, "王小明");
        clickRow(mine, "王小明");
        Activity detail = AppDriver.follow(mine);
        AppDriver.waitForText(detail, "13700000000");
        // The pass detail shows the visitor as 未进入, since no one has used the pass.
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("王小明", "未进入", "男")));
    }

    @Test
    public void waterBillOrderIsPaidWhenAlipayTellsWhileThePaymentTilesAreNotOpenYet() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity payment = AppDriver.click(main, R.id.pay_layout);
        payment.findViewById(R.id.payment_layout_water_fee_layout).performClick();
        // The water tile only answers with a 即将开通 toast, so the bill screen is started from its
        // own intent.
        assertEquals("即将开通，敬请期待", AppDriver.lastToast());
        // the bill screens are not joined to any tile: their own intent
        Activity bills = AppDriver.start(new Intent(main, HydropowerCostDetailActivity.class));
        assertTrue(AppDriver.texts(bills).contains("W0101"));
        ((EditText) bills.findViewById(R.id.hydropower_cost_item_payment_amount)).setText("50");
        // Online payment is chosen before the submit button, so submitting the 50 opens a pay
        // screen.
        bills.findViewById(R.id.hydropower_cost_item_online_payment_text).performClick();
        bills.findViewById(R.id.hydropower_cost_item_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(bills).peekNextStartedActivity() != null, 10000);
        String order = String.valueOf(last("UtilitiesPayment").get("order_number"));
        Activity pay = AppDriver.follow(bills);
        // The pay screen shows the new order number, the 水费 type and the amount as 50.0.
        assertTrue(AppDriver.texts(pay).containsAll(Arrays.asList(order, "水费", "50.0")));
        Activity history = AppDriver.click(bills, R.id.right_btn);
        AppDriver.waitForText(history, order);
        clickRow(history, order);
        Activity detail = AppDriver.follow(history);
        AppDriver.waitForText(detail, order);
        // Until its payment is told, the order's detail shows 未付款 and offers 去支付.
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("未付款", "水费", "50", "去支付")));
        // paid by Alipay (the stand-in told so by the test), whose server then tells the notify address the app gave
        PayTask.setAnswerForTest("9000");
        // With the answer set, Alipay on this pay screen succeeds and starts the next screen; the
        // notify then marks the order paid.
        pay.findViewById(R.id.vercail_alipay).performClick();
        AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000);
        PayTask.setAnswerForTest(null);
        ShopTest.notify("https://server.example/app/Jmobile/DailyAlipay/buy/user_id/1/order_number/" + order + "/token/"
                + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId);
        Activity again = AppDriver.click(bills, R.id.right_btn);
        AppDriver.waitForText(again, order);
        clickRow(again, order);
        Activity paid = AppDriver.follow(again);
        AppDriver.waitForText(paid, "已付款");
        // Once paid, the detail names 支付宝 as the way paid and no longer offers 去支付.
        assertTrue(AppDriver.texts(paid).contains("支付宝") && !AppDriver.texts(paid).contains("去支付"));
    }

    @Test
    public void repairWithoutADescriptionIsRefused() throws Exception {
        Activity repair = AppDriver.click(AppDriver.loginAsDemo(), R.id.repair_layout);
        int before = AppDriver.backend().records("Repair").size();
        Activity types = AppDriver.click(repair, R.id.repair_type_layout);
        AppDriver.waitForText(types, "水电维修");
        ListView typeList = types.findViewById(R.id.repair_type_layout_list);
        typeList.performItemClick(typeList.getChildAt(0), 0, 0);
        AppDriver.returnResult(repair, types);
        repair.findViewById(R.id.mine_repairs_content_btn).performClick();
        // The submit is refused with this toast while the description is empty.
        assertEquals("请填写您需要的服务或者遇到的情况", AppDriver.lastToast());
        // No Repair record was added by the refused submit.
        assertEquals(before, AppDriver.backend().records("Repair").size());
    }

    /** The record the app created last (the stand-in lives as long as the test run). */
    private static Map<String, Object> last(String table) throws Exception {
        List<Map<String, Object>> rows = AppDriver.backend().records(table);
        // The newest record of the table; an empty table throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    /** The stand-in's page at the URL as the web view gets it; with a page given, its form posted as its script posts it, the radio of the value chosen. */
    static String page(String url, String form, String chosen) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(url).openConnection();
        // The same User-Agent string a WebView sends, so the backend gets the request as the app's
        // web view would send it.
        c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 15; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36");
        if (form != null) {
            // The form's action is taken from its opening tag, and the assertion fails when the
            // page has no form.
            java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form [^>]*action=\"([^\"]+)\"").matcher(form);
            assertTrue(action.find());
            // The action is resolved against the page's URL, and the POST goes to that address on
            // a new connection that needs its own User-Agent.
            c = (java.net.HttpURLConnection) new URL(new URL(url), action.group(1)).openConnection();
            c.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 15; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Mobile Safari/537.36");
            StringBuilder body = new StringBuilder();
            java.util.regex.Matcher input = java.util.regex.Pattern.compile("<input type=\"(hidden|radio)\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(form);
            while (input.find()) {
                // Every hidden input is sent, and a radio only when its value equals chosen; with
                // chosen "2", that radio's name=2 joins the hidden fields.
                body.append(input.group(1).equals("hidden") || input.group(3).equals(chosen) ? "&" + input.group(2) + "=" + input.group(3) : "");
            }
            c.setDoOutput(true);
            // setDoOutput makes this a POST, and substring(1) drops the leading "&"; it expects at
            // least one field, since substring(1) of an empty body throws.
            c.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static WebView webView(Activity activity) {
        // The first WebView met breadth-first from the decor view.
        return (WebView) find(activity.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    /** Clicks the list row that shows the text, as a finger would. */
    private static void clickRow(Activity activity, String text) {
        View row = row(activity, text);
        ListView list = (ListView) row.getParent();
        // The row's position in the list is passed to performItemClick with the adapter's item id,
        // so the list's item-click listener gets the same values as for a tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The work the click queues is run before the caller follows the screen it opens.
        AppDriver.idle();
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        // The first shown TextView whose whole text equals the given text; partial matches don't
        // count.
        View row = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())
                && v.isShown());
        // Climbs from the text to the child the ListView holds; the text must lie inside a
        // ListView row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static View find(View root, Predicate<View> test) {
        ArrayDeque<View> views = new ArrayDeque<View>();
        views.add(root);
        // Breadth-first, so the shallowest matching view wins; a tree with no match ends in an
        // AssertionError.
        while (!views.isEmpty()) {
            View v = views.poll();
            if (test.test(v)) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                views.add(((ViewGroup) v).getChildAt(i));
            }
        }
        throw new AssertionError("no such view");
    }

    @Test
    public void repairWithPhotoIsListedAndEvaluated() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity repair = AppDriver.click(main, R.id.repair_layout);
        Activity types = AppDriver.click(repair, R.id.repair_type_layout);
        AppDriver.waitForText(types, "门窗维修");
        ListView typeList = types.findViewById(R.id.repair_type_layout_list);
        // Position 1 of the type list is 门窗维修, stored below as repair_type_id "2".
        typeList.performItemClick(typeList.getChildAt(1), 1, 1);
        AppDriver.returnResult(repair, types);
        // the photo grid's add tile -> "from the album": the picker hands back a 2560x1920 photo
        GridView grid = repair.findViewById(R.id.myGrid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        File photo = new File(AppDriver.context().getCacheDir(), "leak.jpg");
        // A blank 2560 by 1920 JPEG written to the cache dir is the photo handed back as the
        // picker's result.
        ImageIO.write(new BufferedImage(2560, 1920, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(repair).receiveResult(shadowOf(repair).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<String>(Arrays.asList(photo.getPath()))));
        ((EditText) repair.findViewById(R.id.mine_repairs_content_services_and_circumstances)).setText("厨房水管漏水");
        repair.findViewById(R.id.mine_repairs_content_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(repair).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(repair), "物业公司已收到您的报修");
        Map<String, Object> stored = last("Repair");
        assertEquals("2", stored.get("repair_type_id"));
        BufferedImage sent = ImageIO.read(new URL(String.valueOf(stored.get("file0"))));
        // The uploaded photo is 1280 wide, half of the 2560 picked, so the app scales the image
        // down before sending it.
        assertEquals(1280, sent.getWidth());

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity repairs = AppDriver.click(main, R.id.mine_rl_repairs);
        AppDriver.waitForText(repairs, "厨房水管漏水");
        assertTrue(AppDriver.texts(repairs).contains("门窗维修"));
        stored.put("repair_status", "3");// the property company finishes the repair on its side
        clickRow(repairs, "厨房水管漏水");
        Activity detail = AppDriver.follow(repairs);
        // With the record's status set to "3", the detail shows 已完成 and offers the evaluation
        // button.
        AppDriver.waitForText(detail, "已完成");
        Activity evaluation = AppDriver.click(detail, R.id.repair_detail_layout_evaluation_btn);
        evaluation.findViewById(R.id.evaluation_layout_txt_one).performClick();
        evaluation.findViewById(R.id.repair_detail_layout_talkabout_ok).performClick();
        AppDriver.waitFor(evaluation::isFinishing, 10000);
        AppDriver.returnResult(detail, evaluation);
        // The detail screen finishes once the evaluation's result reaches it, so the row is
        // clicked again to see the evaluated repair.
        assertTrue(detail.isFinishing());
        clickRow(repairs, "厨房水管漏水");
        Activity evaluated = AppDriver.follow(repairs);
        AppDriver.waitForText(evaluated, "已评论");
        // The chosen first evaluation text shows as 服务态度好，, beside who evaluated and when.
        assertTrue(AppDriver.texts(evaluated).contains("服务态度好，"));
        // who evaluated and when
        assertEquals("演示用户", ((TextView) evaluated.findViewById(R.id.repair_detail_layout_comment_name)).getText().toString());
        assertEquals(AppDriver.DEMO_PHONE, ((TextView) evaluated.findViewById(R.id.repair_detail_layout_comment_tel)).getText().toString());
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(((TextView) evaluated.findViewById(R.id.repair_detail_layout_comment_time)).getText().toString().startsWith(day));
    }
}
