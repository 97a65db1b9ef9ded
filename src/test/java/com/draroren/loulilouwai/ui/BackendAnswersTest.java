/*
 * Checks that the backend's replies follow from what the app sent earlier and from the records it
 * holds, across payments, carpools, orders, bills, visitors, skills, follows and accounts. Screens
 * that no tile opens are started with their own intent. Other parties are played by post, which
 * sends a form straight to the backend, and by ShopTest.notify for payment notices. State is
 * shared through the backend's records, which last(table) and records read and which the test
 * sometimes edits. Tests wait for text on screen and hand activity results back by hand with
 * AppDriver.returnResult or ShopTest.back.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.CarpoolingListActivity;
import com.draroren.loulilouwai.ui.view.MineBalanceActivity;
import com.draroren.loulilouwai.ui.view.MineFindActivity;
import com.draroren.loulilouwai.ui.view.NoticeDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;


/** The backend stand-in's answers follow from what the app sent and the records it keeps. */
@RunWith(RobolectricTestRunner.class)
public class BackendAnswersTest {
    @Test
    public void aTopUpPaidThroughAlipayOrWeChatShowsItsWayAndBalance() throws Exception {
        // Each test logs in again as the demo user, whose user_id is 1 in the paths below.
        Activity main = AppDriver.loginAsDemo();
        // nothing in the app opens the balance screen: its own intent
        Activity balance = AppDriver.start(new Intent(main, MineBalanceActivity.class));
        Activity recharge = AppDriver.click(balance, R.id.recharge_rl);
        ((EditText) recharge.findViewById(R.id.recharge_num_ev)).setText("35");
        recharge.findViewById(R.id.recharg_zhifubao_rl).performClick();
        recharge.findViewById(R.id.recharg_ok).performClick();
        // The Alipay step ends in 支付失败 on the device, but the order was created before it, so the
        // last income record holds its number.
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);
        String order = String.valueOf(last("income").get("order_num"));
        // Alipay's server tells the backend the top-up is paid, at the notify address the app gave
        post("/api.service.example/app/Jmobile/Zfb/buy/user_uid/1/user_id/1/order_num/" + order, "");
        Activity records = AppDriver.click(balance, R.id.balance_rl);
        AppDriver.waitForText(records, "35");
        AppDriver.clickRow(records, "35");
        Activity detail = AppDriver.follow(records);
        AppDriver.waitForText(detail, order);
        // 93.50 after a 35 top-up means the balance was 58.50 before it.
        assertTrue(AppDriver.texts(detail).containsAll(List.of("已支付", "支付宝支付", "93.50")));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm lets the app see WeChat as installed, so it
        // calls the WeChat API. Without it, the app toasts 未安装微信, as the water bill test shows.
        shadowOf(AppDriver.context().getPackageManager()).installPackage(weChat);
        Activity again = AppDriver.click(balance, R.id.recharge_rl);
        // The recharge screen loads the balance left by the first top-up.
        AppDriver.waitForText(again, "当前余额93.50");
        ((EditText) again.findViewById(R.id.recharge_num_ev)).setText("12");
        again.findViewById(R.id.recharg_weixin_rl).performClick();
        again.findViewById(R.id.recharg_ok).performClick();
        // A log under the WXAPIFactory tag shows the app reached the WeChat API call.
        AppDriver.waitFor(() -> ShadowLog.getLogsForTag("WXAPIFactory").size() > 0, 10000);
        String byWeChat = String.valueOf(last("income").get("order_num"));
        // The income and prepay records share the order number.
        assertEquals(byWeChat, last("WeixinPrepay").get("order_num"));
        // A failed reply parse would surface as a toast mentioning JSON.
        assertFalse(String.valueOf(AppDriver.lastToast()).contains("JSON"));
        // WeChat's server tells the notify address the app gave (without the app's body)
        ShopTest.notify("https://api.service.example/app/Jmobile/Weixin/buy/user_uid/1/user_id/1/token/" + GlobalConstants.token + "/order_num/" + byWeChat);
        Activity after = AppDriver.click(balance, R.id.balance_rl);
        AppDriver.waitFor(() -> AppDriver.texts(after).contains("12"), 10000);
        AppDriver.clickRow(after, "12");
        Activity paid = AppDriver.follow(after);
        AppDriver.waitForText(paid, byWeChat);
        // 93.50 plus 12 gives 105.50.
        assertTrue(AppDriver.texts(paid).containsAll(List.of("已支付", "微信支付", "105.50")));
    }

    @Test
    public void myJoinedCarpoolsListTheCarpoolSignedUpForAndOpenIt() throws Exception {
        // User 2 publishes the carpool directly, so the demo user finds another person's carpool
        // to join.
        post("/app.example/portal/index.php?s=/Jmobile/CarShare/publishInfo", "user_id=2&title=" + enc("周六去火车站") + "&description="
                + enc("八点小区门口") + "&regi_end_time=2031-3-1+8:0&lower_limit=1&upper_limit=3&start_place=" + enc("示例花园北门")
                + "&start_place_lat=39.9&start_place_lng=116.4&destination=" + enc("北京南站") + "&destination_lat=39.86&destination_lng=116.38");
        Activity main = AppDriver.loginAsDemo();
        Activity list = AppDriver.start(new Intent(main, CarpoolingListActivity.class));
        AppDriver.waitForText(list, "北京南站");
        ((ListView) list.findViewById(R.id.find_carpooling_xlv)).performItemClick(null, 1, 1);
        Activity detail = AppDriver.follow(list);
        AppDriver.waitForText(detail, "周六去火车站");
        // Signs up; the toast confirms the backend accepted it.
        detail.findViewById(R.id.find_carpooling_is_regi).performClick();
        AppDriver.waitFor(() -> "报名成功".equals(AppDriver.lastToast()), 10000);

        Activity mine = AppDriver.click(AppDriver.start(new Intent(main, MineFindActivity.class)), R.id.mine_rl_release_carpooling);
        // Switches the mine screen to the list where the joined carpool's start place shows.
        mine.findViewById(R.id.carpooling_rental_house_sale_layout).performClick();
        AppDriver.waitForText(mine, "示例花园北门");
        ListView joined = (ListView) mine.findViewById(R.id.mine_carpooling_join_xlv);
        joined.performItemClick(null, 1, 1);
        Activity carpool = AppDriver.follow(mine);
        AppDriver.waitForText(carpool, "周六去火车站");
        assertTrue(AppDriver.texts(carpool).contains("八点小区门口"));
        // The joined carpool's detail keeps its sign-up control visible.
        assertEquals(View.VISIBLE, carpool.findViewById(R.id.join_carpooling_is_regi).getVisibility());
    }

    @Test
    public void aNoticeOpensAsTheOneAskedForAndAnUnknownOneShowsNoOther() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // no screen opens the notice detail: the intent the notice list would build
        Activity notice = AppDriver.start(new Intent(main, NoticeDetailActivity.class).putExtra("noticeId", "1"));
        AppDriver.waitForText(notice, "停水通知");
        Activity unknown = AppDriver.start(new Intent(main, NoticeDetailActivity.class).putExtra("noticeId", "77"));
        // Notice 77 has no record; after settle the title is still empty instead of showing
        // another notice.
        settle();
        assertEquals("", ((TextView) unknown.findViewById(R.id.n_a_detail_title)).getText().toString());
    }

    @Test
    public void savedActivitiesAreListed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        // Lets the tab switch run before the collect row is clicked.
        AppDriver.idle();
        Activity saved = AppDriver.click(AppDriver.click(main, R.id.mine_rl_collect), R.id.mine_coll_layout_mc_activity);
        AppDriver.waitForText(saved, "社区义诊");
        assertTrue(AppDriver.texts(saved).contains("已结束"));
        View badge = saved.findViewById(R.id.mine_collection_activity_item_layout_status);
        // The badge must have a width from layout, and less than half of its row's.
        assertTrue(badge.getWidth() > 0 && badge.getWidth() * 2 < ((View) badge.getParent()).getWidth());// as wide as its word, not the row
    }

    @Test
    public void aSupermarketOrderKeepsItsCartCountAndMovesThroughTheTabsAsItIsPaidAndRefunded() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity home = AppDriver.click(main, R.id.property_supermarket_layout);
        AppDriver.waitForText(home, "洗衣液");
        Activity search = AppDriver.click(AppDriver.click(home, R.id.pro_super_new_home_layout_hot_more), R.id.right_btn_img_left);
        ((EditText) search.findViewById(R.id.search_edit)).setText("洗衣液");
        // Typing alone brings the suggestions, before search is pressed.
        AppDriver.waitForText(search, "洗衣液 2L"); // the suggestions the typed word brings
        search.findViewById(R.id.search).performClick();
        AppDriver.waitForText(search, "加购物车");
        // Adds the first result's goods to the cart.
        ShopTest.row(search, R.id.asset_manager_search_layout_determine_display_list, 0)
                .findViewById(R.id.pro_super_new_list_item_layout_add_shopping).performClick();
        AppDriver.waitFor(() -> "添加购物车成功".equals(AppDriver.lastToast()), 10000);
        Activity cart = AppDriver.click(search, R.id.shopping_car_icon_layout);
        AppDriver.waitForText(cart, "洗衣液 2L");
        cart.findViewById(R.id.add).performClick();
        // + on the cart row raises buy_num in the cart record to 2.
        AppDriver.waitFor(() -> "2".equals(last("PropertyGoodCart").get("buy_num")), 10000);
        // A one-element array, since the listener lambda can change an array slot but not a
        // captured local int.
        int[] loads = {0};
        // Volley's getSequenceNumber hands out the next number, so requests added after this call
        // have larger ones.
        int before = LoulilouwaiApplication.getInstance().getRequestQueue().getSequenceNumber();// the first cart's loads still in flight are not counted
        LoulilouwaiApplication.getInstance().getRequestQueue().addRequestFinishedListener(
                r -> loads[0] += r.getSequence() > before && r.getUrl().contains("PropertyGoodCart/lists") ? 1 : 0);
        Activity cartAgain = AppDriver.click(search, R.id.shopping_car_icon_layout);
        AppDriver.waitFor(() -> cartAgain.findViewById(R.id.buy_num) != null
                && "2".equals(((EditText) cartAgain.findViewById(R.id.buy_num)).getText().toString()), 10000);
        // Counting rows after both loads have finished shows the second reply replaced the rows
        // instead of adding to them.
        AppDriver.waitFor(() -> loads[0] == 2, 10000);// loaded on creation and on resume: each answer replaces the rows
        assertEquals(1, ((ViewGroup) cartAgain.findViewById(R.id.goods_list)).getChildCount());
        // Still one cart record with buy_num 2, not a second record.
        assertEquals(1, AppDriver.backend().records("PropertyGoodCart").size());
        cartAgain.findViewById(R.id.select_all_layout).performClick();
        Activity buy = AppDriver.click(cartAgain, R.id.check);
        // 59.80 for two items, that is 29.90 each.
        AppDriver.waitForText(buy, "合计：￥59.80");
        // the user's property currency, of which the two may take 3.00 each; some of it is used
        assertEquals("100.00", ((TextView) buy.findViewById(R.id.pro_expenses_layout_wuyeb_num)).getText().toString());
        EditText currency = buy.findViewById(R.id.wuyeb_layout_edit);
        // A limit of 3.00 for each of the two items gives 6.0.
        assertEquals("可用物业币抵扣6.0", currency.getHint().toString());
        // 4.5 of the currency is used, within the 6.0 limit.
        currency.setText("4.5");
        Activity pay = ShopTest.open(buy, R.id.buy_property_commodity_layout_btn);
        // Leaves the order created but unpaid.
        ShopTest.payByAlipayUnpaid(pay);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_property_supermarket_orders);
        AppDriver.waitForText(orders, "共2件商品");
        // An unpaid order is absent from one tab and shown on the other.
        tab(orders, R.id.property_supermarket_orders_layout_waiting_delivery_layout, "共2件商品", false);
        tab(orders, R.id.property_supermarket_orders_layout_waiting_pay_layout, "共2件商品", true);
        Activity unpaid = openFirst(orders, R.id.property_supermarket_orders_layout_list_view);
        AppDriver.waitForText(unpaid, "待付款");
        // 实付款 is the total less the currency used; the total's row is named
        assertEquals("55.30", ((TextView) unpaid.findViewById(R.id.wuyeb_layout_get_num)).getText().toString());
        assertEquals("应付款", ((TextView) unpaid.findViewById(R.id.total_txt)).getText().toString());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.property_supermarket_orders_detail_layout_pay_btn).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.property_supermarket_orders_detail_layout_cancle_btn).getVisibility());

        // Alipay's server tells the shop the order is paid (the notify address the app gave the pay SDK)
        ShopTest.notify(pay.getIntent().getStringExtra("zfb_callback"));
        tab(orders, R.id.property_supermarket_orders_layout_waiting_pay_layout, "共2件商品", false);
        tab(orders, R.id.property_supermarket_orders_layout_waiting_delivery_layout, "共2件商品", true);
        Activity paid = openFirst(orders, R.id.property_supermarket_orders_layout_list_view);
        AppDriver.waitForText(paid, "待发货");
        // 100.00 less the 4.50 used gives 95.50.
        AppDriver.waitForText(AppDriver.click(main, R.id.mine_property_currency_ll), "95.50");// the currency it used is spent
        Activity refund = AppDriver.click(paid, R.id.property_supermarket_orders_detail_layout_tuil_btn);
        refund.findViewById(R.id.order_refund_layout_refund_reason).performClick();
        ((ListView) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list)).performItemClick(null, 3, 3);
        refund.findViewById(R.id.order_refund_layout_ok_btn).performClick();
        AppDriver.waitFor(refund::isFinishing, 10000);
        // The refunded order shows 等待处理 on the all tab.
        tab(orders, R.id.property_supermarket_orders_layout_all_layout, "等待处理", true);
        Activity refunds = AppDriver.click(orders, R.id.right_btn);
        AppDriver.waitForText(refunds, "洗衣液 2L");
        tab(refunds, R.id.property_supermarket_tuil_orders_layout_trade_off_layout, "洗衣液 2L", false);
        // The refund appears on the processing tab only.
        tab(refunds, R.id.property_supermarket_tuil_orders_layout_waiting_processing_layout, "洗衣液 2L", true);
    }

    @Test
    public void aNewRepairIsNotYetDispatchedAndListedUnderThatTabOnly() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity repair = AppDriver.click(main, R.id.repair_layout);
        Activity types = AppDriver.click(repair, R.id.repair_type_layout);
        AppDriver.waitForText(types, "公共设施");
        ListView typeList = types.findViewById(R.id.repair_type_layout_list);
        // Type row 2; its child view is passed along with the click.
        typeList.performItemClick(typeList.getChildAt(2), 2, 2);
        // Hands the chosen type back to the repair form.
        AppDriver.returnResult(repair, types);
        ((EditText) repair.findViewById(R.id.mine_repairs_content_services_and_circumstances)).setText("楼道灯不亮");
        repair.findViewById(R.id.mine_repairs_content_btn).performClick();
        // A screen is started only after the backend accepts the repair.
        AppDriver.waitFor(() -> shadowOf(repair).peekNextStartedActivity() != null, 10000);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity repairs = AppDriver.click(main, R.id.mine_rl_repairs);
        AppDriver.waitForText(repairs, "楼道灯不亮");
        tab(repairs, R.id.mine_repairs_content_layout_waiting_delivery_layout, "楼道灯不亮", false);
        // The new repair is absent from the first tab and shown on the second.
        tab(repairs, R.id.mine_repairs_content_layout_waiting_pay_layout, "楼道灯不亮", true);
        AppDriver.clickRow(repairs, "楼道灯不亮");
        AppDriver.waitForText(AppDriver.follow(repairs), "未派单");
    }

    @Test
    public void aDoorServiceOrderIsPlacedAndItsDifferencePaidAtTheStore() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity buy = ShopTest.doorCheckout(main);
        // Chooses paying in person.
        buy.findViewById(R.id.buy_door_layout_dangmian_layout).performClick();
        Activity detail = ShopTest.open(buy, R.id.buy_door_layout_btn);
        AppDriver.waitForText(detail, "已下单");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_door_detail_layout_cancle_btn).getVisibility());

        // the merchant scans the order's code and asks for the difference (补差价)
        last("MerchantFwOrder").putAll(Map.of("order_status", "13", "cj", "20.00"));
        // Restarting with the same intent reloads the order from the edited record.
        Activity scanned = AppDriver.start(detail.getIntent());
        AppDriver.waitForText(scanned, "补差价");
        Activity fill = AppDriver.click(scanned, R.id.order_door_detail_layout_fill_post_btn);
        // The difference is also paid in person.
        fill.findViewById(R.id.fill_post_layout_dangmian_layout).performClick();
        fill.findViewById(R.id.fill_post_layout_btn).performClick();
        AppDriver.waitFor(fill::isFinishing, 10000);
        Activity done = AppDriver.start(detail.getIntent());
        AppDriver.waitForText(done, "服务完成");
        assertEquals("当面付", ((TextView) done.findViewById(R.id.order_door_detail_layout_two_pay_type)).getText().toString());
        // The last progress line must carry the send_finish_time the backend recorded.
        assertEquals("服务完成 " + last("MerchantFwOrder").get("send_finish_time"), BackendRecordsTest.lastStep(done));
    }

    @Test
    public void aDeliveredGoodsOrderKeepsItsCommentAndAnotherItsComplaint() throws Exception {
        for (int i = 0; i < 2; i++) {// two goods orders, as the goods tab's buy screen sends them, delivered by the merchant
            post("/shop.example/app/index.php?s=/Jmobile/CommodityPayment/buy", "user_id=1&id=1&buy_num=1&shipping_address_id=");
            // The detail screens show order_status "8" as 派送完成.
            last("CommodityOrder").put("order_status", "8");
        }
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        AppDriver.waitForText(orders, "有机苹果");
        // Row 0 is commented and row 1 complained about; both keep their own state below.
        Activity first = goodsOrder(orders, 0, "派送完成");
        Activity comment = AppDriver.click(first, R.id.order_goods_detail_layout_comment_btn);
        ShopTest.evaluate(comment, "苹果很新鲜");
        Activity second = goodsOrder(orders, 1, "派送完成");
        Activity complaint = AppDriver.click(second, R.id.order_goods_detail_layout_complaint_btn);
        ((EditText) complaint.findViewById(R.id.order_complaint_layout_ev)).setText("少送了一箱");
        complaint.findViewById(R.id.order_complaint_layout_ok_btn).performClick();
        AppDriver.waitFor(complaint::isFinishing, 10000);

        Activity commented = goodsOrder(orders, 0, "已评价");
        assertEquals("苹果很新鲜", ((TextView) commented.findViewById(R.id.order_goods_detail_layout_comment_content)).getText().toString());
        Activity complained = goodsOrder(orders, 1, "投诉处理中");
        assertEquals("少送了一箱", ((TextView) complained.findViewById(R.id.order_goods_detail_layout_complaint_txt)).getText().toString());
    }

    @Test
    public void anAddressKeepsThePickedRegionOnItsDetailItsEditFormAndAtCheckout() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        Activity addresses = AppDriver.click(AppDriver.follow(main), R.id.mine_ll_address);
        Activity add = AppDriver.click(addresses, R.id.right_btn);
        Activity province = AppDriver.click(add, R.id.get_area);
        Activity city = ShopTest.pick(province, 2);// 山东省
        Activity area = ShopTest.pick(city, 1);// 青岛市
        ShopTest.pick(area, 1);// 崂山区
        // Each back hands the picker's result to the screen that opened it, innermost first.
        ShopTest.back(city, area);
        ShopTest.back(province, city);
        ShopTest.back(add, province);
        ((EditText) add.findViewById(R.id.person_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.person_tel)).setText("13812340000");
        ((EditText) add.findViewById(R.id.detail_address)).setText("海尔路1号");
        add.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(add::isFinishing, 10000);
        // Hands the saved address's result back to the list.
        ShopTest.back(addresses, add);
        AppDriver.waitForText(addresses, "山东省青岛市崂山区海尔路1号");
        ((ListView) addresses.findViewById(R.id.my_address_list)).performItemClick(null, 1, 0);
        Activity detail = AppDriver.follow(addresses);
        // The detail shows the region with spaces, while the list shows it joined.
        AppDriver.waitFor(() -> "山东省 青岛市 崂山区".equals(((TextView) detail.findViewById(R.id.city_string)).getText().toString()), 10000);
        // The edit button of the first row opens the edit form.
        ShopTest.row(addresses, R.id.my_address_list, 0).findViewById(R.id.edit).performClick();
        Activity edit = AppDriver.follow(addresses);
        AppDriver.waitFor(() -> "山东省 青岛市 崂山区".equals(((TextView) edit.findViewById(R.id.city_string)).getText().toString()), 10000);

        main.findViewById(R.id.goods).performClick();
        AppDriver.idle();
        // GoodsFragment.buyGoods starts the buy screen, whose address line must show the region.
        ShopTest.fragment(main, com.draroren.loulilouwai.ui.view.GoodsFragment.class).buyGoods("1", "有机苹果", "25.00", "10");
        Activity buy = AppDriver.follow(main);
        AppDriver.waitForText(buy, "地址：山东省青岛市崂山区海尔路1号");
    }

    @Test
    public void minesCountersAndOwnPageShowTheUserAndWhomTheyFollow() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity post = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(post, "邻居小王");
        // The author's avatar opens the neighbour's page.
        post.findViewById(R.id.hot_post_detail_layout_yt_user_img).performClick();
        Activity neighbour = AppDriver.follow(post);
        AppDriver.waitFor(() -> "邻居小王".equals(((TextView) neighbour.findViewById(R.id.lq_user_info_layout_user_name)).getText().toString()), 10000);
        neighbour.findViewById(R.id.lq_user_info_layout_add_follow).performClick();
        // Following turns on the mutual-follow mark.
        AppDriver.waitFor(() -> neighbour.findViewById(R.id.lq_user_info_layout_mutual_follow).getVisibility() == View.VISIBLE, 10000);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        // The mine tab's follow count becomes 1.
        AppDriver.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.mine_layout_follow_count)).getText().toString()), 10000);
        Activity own = AppDriver.click(main, R.id.user_info_layout);
        AppDriver.waitFor(() -> "演示用户".equals(((TextView) own.findViewById(R.id.lq_user_info_layout_user_name)).getText().toString()), 10000);
        // The own page stays open rather than closing itself.
        assertFalse(own.isFinishing());
        ((ViewGroup) ((ViewGroup) own.findViewById(R.id.pagerStrip)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.waitForText(own, "邻居小王");
    }

    @Test
    public void aNewUserWithoutAVillageIsSentToChooseOne() throws Exception {
        // Registered directly with an md5 password, so the user has no village.
        post("/api.example/app/index.php?s=/Jmobile/Register/registerv2", "user_tel=13712340001&user_password=" + md5("pass1234"));
        Activity main = AppDriver.login(AppDriver.launchToLogin(), "13712340001", "pass1234");
        main.findViewById(R.id.home_revision_layout_switch_village).performClick();
        AppDriver.idle();
        // A user without a village is sent to SetVillageActivity.
        assertEquals(com.draroren.loulilouwai.ui.view.SetVillageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWaterBillIsListedUnderWaterOnlyWithTheRoomsMeterAndPaidByWeChat() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // the bill screens are not joined to any tile: their own intent
        Activity bills = AppDriver.start(new Intent(main, com.draroren.loulilouwai.ui.view.HydropowerCostDetailActivity.class));
        ((EditText) bills.findViewById(R.id.hydropower_cost_item_payment_amount)).setText("66");
        // Chooses online payment before submitting.
        bills.findViewById(R.id.hydropower_cost_item_online_payment_text).performClick();
        bills.findViewById(R.id.hydropower_cost_item_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(bills).peekNextStartedActivity() != null, 10000);
        // The bill's order_number is read from the last UtilitiesPayment record.
        String order = String.valueOf(last("UtilitiesPayment").get("order_number"));
        // paid by WeChat: the app's request (with its body) gets its prepay, then WeChat's server tells the notify address the app gave
        AppDriver.follow(bills).findViewById(R.id.vercail_weixinpay).performClick();
        // Without WeChat installed the app toasts 未安装微信, but the prepay request was sent before
        // the toast.
        AppDriver.waitFor(() -> "未安装微信".equals(AppDriver.lastToast()), 10000);
        ShopTest.notify("https://server.example/app/Jmobile/DailyWeixin/buy/user_id/1/token/" + GlobalConstants.token + "/order_number/" + order);
        Activity history = AppDriver.click(bills, R.id.right_btn);
        AppDriver.waitForText(history, order);
        settle();
        // Each child fragment of the first fragment is one bill type, named by its type argument.
        for (android.support.v4.app.Fragment list : ((android.support.v4.app.FragmentActivity) history).getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().getFragments()) {
            List<String> shown = new java.util.ArrayList<String>();
            collect(list.getView(), shown);
            // Its text must contain the order only when its type is 水费, and the type is the
            // failure message.
            assertEquals(list.getArguments().getString("type"), "水费".equals(list.getArguments().getString("type")), shown.contains(order));
        }
        AppDriver.clickRow(history, order);
        Activity detail = AppDriver.follow(history);
        AppDriver.waitForText(detail, order);
        // W0101 is the room's meter shown on the paid bill.
        assertTrue(AppDriver.texts(detail).containsAll(List.of("W0101", "已付款", "微信")));
    }

    @Test
    public void aVisitorPassIsListedUnderNotYetCome() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // no screen in the app opens the visitor form or the visitor list: their own intents
        Activity form = AppDriver.start(new Intent(main, com.draroren.loulilouwai.ui.view.FriendVisitDetailActivity.class));
        ((EditText) form.findViewById(R.id.friend_visit_detail_friend_name)).setText("钱七");
        ((EditText) form.findViewById(R.id.friend_visit_detail_friendphone)).setText("13612345678");
        form.findViewById(R.id.friend_visit_detail_sex_ll).performClick();
        AppDriver.idle();
        ((ListView) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list)).performItemClick(null, 1, 1);
        form.findViewById(R.id.friend_visit_detail_time_ll).performClick();
        AppDriver.idle();
        com.draroren.loulilouwai.ui.widget.WheelView year = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yearwheel);
        // Moves the year wheel one step on before confirming.
        year.setCurrentItem(year.getCurrentItem() + 1);
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        form.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        Activity mine = AppDriver.start(new Intent(main, com.draroren.loulilouwai.ui.view.MineVisitorActivity.class));
        AppDriver.waitForText(mine, "钱七");
        settle();
        for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) mine).getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().getFragments()) {
            List<String> shown = new java.util.ArrayList<String>();
            collect(tab.getView(), shown);
            String status = tab.getArguments().getString("status");// 0 all, 1 not come yet, 2 come, 3 left
            // Tabs 0 and 1 must show the visitor, tabs 2 and 3 must not.
            assertEquals(status, status.matches("0|1"), shown.contains("钱七"));
        }
    }

    @Test
    public void aSkillIsRenamedAndListedUnderItsKind() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // Both passes send the same kind id and old name, with a new name each time.
        for (String name : new String[]{"高中物理家教", "钢琴家教"}) {
            // nothing in the app opens the skill form: the intent a skill's row would build (id: the kind, 8 家教)
            Activity skill = AppDriver.start(new Intent(main, com.draroren.loulilouwai.ui.view.UpdateSkillActivity.class)
                    .putExtra("id", "8").putExtra("name", "初中数学家教"));
            ((EditText) skill.findViewById(R.id.update_skill_name)).setText(name);
            skill.findViewById(R.id.update_skill_submit).performClick();
            AppDriver.waitFor(skill::isFinishing, 10000);
            assertEquals("修改成功", AppDriver.lastToast());
        }
        // Still one record: the second update changed the skill the first added.
        assertEquals(1, AppDriver.backend().records("Shpzh").size());// the second update changed the skill the first one added
        assertEquals("钢琴家教", last("Shpzh").get("skill_name"));
        // the skills square's 家教 tile: the neighbours with a skill of that kind
        Activity teachers = AppDriver.start(new Intent(main, com.draroren.loulilouwai.ui.view.SkillSquareListActivity.class)
                .putExtra("id", "8").putExtra("name", "家教"));
        AppDriver.waitForText(teachers, "演示用户");
        // The list shows a neighbour with a skill of that kind besides the demo user.
        assertTrue(AppDriver.texts(teachers).contains("王老师"));
    }

    @Test
    public void afterAPhoneChangeOnlyTheNewNumberLogsIn() throws Exception {
        post("/api.example/app/index.php?s=/Jmobile/Register/registerv2", "user_tel=13712340002&user_password=" + md5("pass1234"));
        String id = String.valueOf(AppDriver.backend().records("users").stream().filter(u -> "13712340002".equals(u.get("user_tel"))).findFirst().get().get("user_id"));
        // the user's new phone, as the phone screen sends it once the SMS code is checked
        post("/api.example/index.php?s=/Jmobile/Register/change_tel", "user_id=" + id + "&user_tel=13712340003");
        Activity login = AppDriver.launchToLogin();
        ((EditText) login.findViewById(R.id.login_ed_account)).setText("13712340002");
        ((EditText) login.findViewById(R.id.login_ed_pswd)).setText("pass1234");
        login.findViewById(R.id.login_btn_login).performClick();
        // The old number is unknown now.
        AppDriver.waitFor(() -> "用户不存在".equals(AppDriver.lastToast()), 10000);
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        // The new number logs in with the same password.
        assertEquals(com.draroren.loulilouwai.ui.view.MainActivity.class, AppDriver.login(login, "13712340003", "pass1234").getClass());
    }

    @Test
    public void aBlockedNeighboursPostsLeaveTheFeed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity post = openPost(main, "周末小区组织晨跑");
        AppDriver.waitForText(post, "七点东门集合");
        post.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        // The detail menu opens as a popup window, and its blacklist row is clicked.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.hot_post_detail_pop_tiezi_layout_join_blacklist).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(post::isFinishing, 10000);
        // the feed pulled down again
        ShopTest.fragment(main, com.draroren.loulilouwai.ui.view.BuildingCircleFragment.class).hotPostFragment.onRefresh();
        ListView feed = (ListView) main.findViewById(R.id.hot_post_layout_list_view);
        // postIndex below zero means absent; the other post still showing proves the feed reloaded
        // instead of emptying.
        AppDriver.waitFor(() -> CircleTest.postIndex(feed, "周末小区组织晨跑") < 0 && CircleTest.postIndex(feed, "楼下快递柜坏了") >= 0, 10000);
    }

    // ------------------------------------------------------------------ helpers

    /** The record the app created last in a table of this test's stand-in. */
    private Map<String, Object> last(String table) {
        List<Map<String, Object>> rows = AppDriver.backend().records(table);
        // The last row of the table; it throws if the table is empty.
        return rows.get(rows.size() - 1);
    }

    /** Posts a form to the stand-in as another party (a neighbour's phone, a payment provider's server) would. */
    private String post(String path, String form) throws Exception {
        // The path is appended to the backend's base URL.
        HttpURLConnection http = (HttpURLConnection) new URL(AppDriver.backend().getBaseUrl() + path).openConnection();
        // With output enabled, HttpURLConnection sends a POST.
        http.setDoOutput(true);
        http.getOutputStream().write(form.getBytes("UTF-8"));
        String answer = new String(http.getInputStream().readAllBytes(), "UTF-8");
        // Fails with the whole answer as its message unless the envelope has status "1".
        assertTrue(answer, answer.contains("\"status\":\"1\""));
        return answer;
    }

    private static String enc(String s) throws Exception {
        // URL-encodes with UTF-8 for form values.
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    /** Taps a tab of a list screen and waits until the list shows (or no longer shows) the text. */
    private static void tab(Activity screen, int tabId, String text, boolean shown) throws Exception {
        screen.findViewById(tabId).performClick();
        AppDriver.waitFor(() -> AppDriver.texts(screen).contains(text) == shown, 10000);
        // After the condition holds, 300 ms and an idle let a late reply flip it again; the final
        // assert would then catch it.
        Thread.sleep(300);
        AppDriver.idle();
        assertEquals(text, shown, AppDriver.texts(screen).contains(text));
    }

    /** Opens the first row of a list. */
    private static Activity openFirst(Activity screen, int listId) throws Exception {
        ListView rows = (ListView) screen.findViewById(listId);
        // The first data row's position is the header count.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        return AppDriver.follow(screen);
    }

    /** Opens the goods order in the row and waits for its state. */
    private static Activity goodsOrder(Activity orders, int row, String state) throws Exception {
        ListView rows = (ListView) orders.findViewById(R.id.order_list_goods_layout_list_view);
        // Header rows come first, so the row's position is offset by the header count.
        rows.performItemClick(null, rows.getHeaderViewsCount() + row, row);
        Activity detail = AppDriver.follow(orders);
        AppDriver.waitForText(detail, state);
        return detail;
    }

    /** The circle tab's feed: opens the post whose text contains the words. */
    private static Activity openPost(Activity main, String words) throws Exception {
        main.findViewById(R.id.building_circle).performClick();
        AppDriver.waitFor(() -> CircleTest.postIndex((ListView) main.findViewById(R.id.hot_post_layout_list_view), words) >= 0, 10000);
        ListView feed = (ListView) main.findViewById(R.id.hot_post_layout_list_view);
        // The position comes from postIndex, and the id is 0.
        feed.performItemClick(null, CircleTest.postIndex(feed, words), 0);
        return AppDriver.follow(main);
    }

    private static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // %02x prints each byte as two lowercase hex digits, 32 in all.
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    /** Lets the replies still on their way arrive and be shown. */
    private static void settle() throws Exception {
        // Ten rounds of 100 ms sleep and an idle, about a second in total.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppDriver.idle();
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first; a null view adds nothing.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        // A view that is not a ViewGroup fails the check at once, so the loop stops at leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
