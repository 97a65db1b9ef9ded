package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.LocationClient;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.FriendVisitDetailActivity;
import com.draroren.loulilouwai.ui.view.HousingRentalListActivity;
import com.draroren.loulilouwai.ui.view.HydropowerCostDetailActivity;
import com.draroren.loulilouwai.ui.view.MineFindActivity;
import com.draroren.loulilouwai.ui.view.MineVisitorActivity;
import com.draroren.loulilouwai.ui.view.MineWelfareActivity;
import com.draroren.loulilouwai.ui.view.UltramanWebViewActivity;
import com.draroren.loulilouwai.ui.widget.WheelView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the backend stand-in answers from what the app sent and the records it keeps, as the app's screens show it:
 * houses, smart-home binding, cash collection, sign-ups and welfare, housing, quick calls, visitor passes, panic buys and
 * door records.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRecordsTest {
    @Test
    public void aHouseRelatedAtTheDoorAndOneAddedAreSwitchedBetween() throws Exception {
        System.setProperty(LocationClient.SETTING, "39.90,116.40,示例市,示例市中心路1号");
        Activity login = AppDriver.launchToLogin();
        Activity main = AccountTest.register(login, "13912348801", "house123");
        // a user without a house who presses the open-door button is asked for one
        Activity relate = AppDriver.click(main, R.id.open_door);
        addHouse(relate, 1, "A座", "1单元", 0, "101", 0);
        AppDriver.tab(main, R.id.user);
        Activity info = AppDriver.click(AppDriver.click(main, R.id.user_info_layout), R.id.lq_user_info_layout_update);
        // the profile's refresh took up the house at the door: its button lists the houses, whose 添加 adds one
        AppDriver.waitForText(info, "切换");
        Activity list = AppDriver.click(info, R.id.update_personal_info_switch_btn);
        list.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 10000);
        addHouse(AppDriver.follow(list), 0, "2号楼", "1单元", 1, "102", 1);
        Activity again = AppDriver.login(login, "13912348801", "house123");
        AppDriver.waitFor(() -> "示例花园".equals(user(again).getString("village_name", "")), 10000);
        Activity houses = AppDriver.click(again, R.id.home_revision_layout_switch_village);
        AppDriver.waitForText(houses, "北城家园");
        // each row covers the 删除 menu laid under it; a swipe from the added house's name opens it, and its 删除 deletes that house
        ListView rows = (ListView) houses.findViewById(R.id.switch_cell_list_layout_list);
        View added = ((android.view.ViewGroup) rows.getChildAt(1)).getChildAt(1);
        assertTrue(added.getBackground() != null);
        float right = rows.getWidth() - 4;
        drag(rows, 40, 40 - right / 2, rows.getChildAt(1).getTop() + 20);
        assertTrue(added.getTranslationX() < 0);
        drag(rows, right, right, rows.getChildAt(1).getTop() + 20);
        AppDriver.waitFor(() -> rows.getCount() == 1, 10000);
        assertFalse(AppDriver.texts(houses).contains("示例花园"));
        // a tap beside 认证状态 of a closed row chooses it: its menu under it takes no tap
        drag(rows, right, right, rows.getChildAt(0).getTop() + 20);
        AppDriver.waitFor(houses::isFinishing, 10000);
        // the home takes up the switched house at once, and keeps it
        AppDriver.returnResult(again, houses);
        TextView village = (TextView) again.findViewById(R.id.home_revision_layout_village_name);
        AppDriver.waitFor(() -> "北城家园".equals(village.getText().toString()), 10000);
        assertEquals("北城家园", user(again).getString("village_name", ""));
        assertEquals("101", user(again).getString("room_name", ""));
    }

    @Test
    public void aUserWithoutAHouseChoosesItsVillageAndRoomForTheFeePage() throws Exception {
        System.setProperty(LocationClient.SETTING, "39.90,116.40,示例市,示例市中心路1号");
        Activity main = AccountTest.register(AppDriver.launchToLogin(), "13912348803", "house123");
        Activity choose = AppDriver.click(main, R.id.repair_layout);
        addHouse(choose, 1, "A座", "1单元", 0, "101", 0);
        assertEquals("北城家园", ((TextView) choose.findViewById(R.id.owner_authentication_one_village_name)).getText().toString());
        Intent fee = shadowOf(choose).getNextStartedActivity();
        assertTrue(fee.getStringExtra("url").contains("/PropertyFee/index/room_id/" + ShopTest.last(AppDriver.backend().records("VillageRoom")).get("room_id")));
    }

    @Test
    public void theSmartHomeBindDialogDoesNotComeBackOnceBound() throws Exception {
        // the smart-home library asks for its cloud's host first: a page the stand-in has not, and a host nobody serves
        System.setProperty("homemate.hostlist", AppDriver.backend().getBaseUrl() + "/homemate");
        System.setProperty("homemate.host", "127.0.0.2");
        try {
            Activity login = AppDriver.launchToLogin();
            Activity main = AccountTest.register(login, "13912348802", "home1234");
            AppDriver.tab(main, R.id.service);
            main.findViewById(R.id.service_layout_smart_home).performClick();
            AppDriver.idle();
            AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您的帐号尚未绑定欧瑞博帐号", shadowOf(bind).getMessage().toString());
            bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.waitFor(() -> "请求失败".equals(AppDriver.lastToast()), 30000);
            // in the same session: the user refresh (the 我的 tab's) takes up the bind
            AppDriver.tab(main, R.id.user);
            AppDriver.waitFor(() -> user(main).getBoolean("is_bind", false), 10000);
            ShadowAlertDialog.reset();
            ShadowToast.reset();
            AppDriver.tab(main, R.id.service);
            main.findViewById(R.id.service_layout_smart_home).performClick();
            AppDriver.idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());// no bind dialog: 连接中
            AppDriver.waitFor(() -> "请求失败".equals(AppDriver.lastToast()), 30000);
        } finally {
            System.clearProperty("homemate.hostlist");
            System.clearProperty("homemate.host");
        }
    }

    @Test
    public void aCashCollectionIsInTheBillHistory() throws Exception {
        AppDriver.backend().records("users").get(0).put("gas_meter_num", "");// a room with no gas meter still pays its water
        Activity main = AppDriver.loginAsDemo();
        // the bill screens are not joined to any tile: their own intent
        Activity bills = AppDriver.start(new Intent(main, HydropowerCostDetailActivity.class));
        ((EditText) bills.findViewById(R.id.hydropower_cost_item_payment_amount)).setText("37");
        bills.findViewById(R.id.hydropower_cost_item_cash_delivery_text).performClick();
        bills.findViewById(R.id.hydropower_cost_item_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(bills).peekNextStartedActivity() != null, 10000);
        List<Map<String, Object>> payments = AppDriver.backend().records("UtilitiesPayment");
        String order = String.valueOf(payments.get(payments.size() - 1).get("order_number"));
        Activity history = AppDriver.click(bills, R.id.right_btn);
        AppDriver.waitForText(history, order);
        AppDriver.clickRow(history, order);
        Activity detail = AppDriver.follow(history);
        AppDriver.waitForText(detail, order);
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("上门收取", "未付款", "37", "W0101")));// W0101: the room's water meter
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPaidSignUpChargesItsPriceAndIsSignedUpOnceItsPaymentIsTold() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity activities = AppDriver.click(main, R.id.yigongyi);
        AppDriver.waitForText(activities, "亲子烘焙课");
        assertEquals("已结束", ((TextView) ShopTest.row(activities, R.id.yigongyi_layout_list, 0).findViewById(R.id.yigongyi_item_layout_status)).getText().toString());
        assertEquals("报名中", ((TextView) ShopTest.row(activities, R.id.yigongyi_layout_list, 1).findViewById(R.id.yigongyi_item_layout_status)).getText().toString());
        AppDriver.clickRow(activities, "亲子烘焙课");
        Activity page = AppDriver.follow(activities);
        // a paid activity's page: its fee by charge type, and its 收费标准 shows them
        String html = DiscoverTest.page(page, R.id.web_view);
        assertTrue(html, html.contains("<h3>亲子烘焙课</h3>") && html.contains("费用：亲子票 ￥35.00</p>"));
        DiscoverTest.tap(page, html, "收费标准");
        AppDriver.waitFor(() -> popup(R.id.charge_type_see_pop_layout_list) != null, 10000);
        assertEquals(1, ((ListView) popup(R.id.charge_type_see_pop_layout_list)).getCount());
        DiscoverTest.tap(page, html, "报名");
        AppDriver.waitFor(() -> popup(R.id.charge_type_choise_pop_layout_list) != null, 10000);
        View charges = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ListView) charges.findViewById(R.id.charge_type_choise_pop_layout_list)).performItemClick(null, 0, 0);
        charges.findViewById(R.id.charge_type_choise_pop_layout_btn).performClick();
        Activity signUp = AppDriver.follow(page);
        AppDriver.waitForText(signUp, "(100.00)");
        assertTrue(AppDriver.texts(signUp).containsAll(Arrays.asList("亲子烘焙课", "￥35.00")));
        ((EditText) signUp.findViewById(R.id.activity_pay_layout_edit)).setText("10");// property gold paying part of it
        signUp.findViewById(R.id.sign_up_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null, 10000);
        Activity pay = AppDriver.follow(signUp);
        AppDriver.waitForText(pay, "确认支付￥25.00");
        // WeChat's prepay is handed on (no WeChat here) and pays nothing
        pay.findViewById(R.id.pay_type_layout_wx_layout).performClick();
        pay.findViewById(R.id.pay_type_layout_pay).performClick();
        AppDriver.waitFor(() -> "未安装微信".equals(AppDriver.lastToast()), 10000);
        // unpaid, the page's 我的报名 offers to go on paying what is left
        DiscoverTest.tap(page, DiscoverTest.page(page, R.id.web_view), "我的报名");
        TextView goOn = (TextView) popup(R.id.activity_pop_layout_check_sign_up);
        assertEquals("继续支付", goOn.getText().toString());
        goOn.performClick();
        AppDriver.waitForText(AppDriver.follow(page), "确认支付￥25.00");

        AppDriver.tab(main, R.id.user);
        Activity overview = AppDriver.click(main, R.id.mine_rl_activity);
        TextView toPay = (TextView) overview.findViewById(R.id.mine_activity_overview_layout_to_pay_num);
        AppDriver.waitFor(() -> "1".equals(toPay.getText().toString()), 10000);
        Activity due = AppDriver.click(overview, R.id.mine_activity_overview_layout_to_pay);
        AppDriver.waitForText(due, "亲子烘焙课");
        assertTrue(AppDriver.texts(due).contains("￥35.00"));
        assertTrue(AppDriver.texts(due).stream().anyMatch(t -> t.matches("剩余1[0-5]分\\d+秒")));
        // paid from the list by Alipay (the stand-in told so by the test), whose server then tells the notify address the app gave, twice
        ShopTest.row(due, R.id.mine_activity_to_pay_layout_list, 0).findViewById(R.id.mine_activity_to_pay_item_layout_to_pay).performClick();
        Activity paying = AppDriver.follow(due);
        AppDriver.waitForText(paying, "确认支付￥25.00");
        PayTask.setAnswerForTest("9000");
        ((RadioButton) paying.findViewById(R.id.pay_type_layout_zfb)).setChecked(true);
        paying.findViewById(R.id.pay_type_layout_pay).performClick();
        AppDriver.waitFor(() -> shadowOf(paying).peekNextStartedActivity() != null, 10000);
        PayTask.setAnswerForTest(null);
        ShopTest.notify(paying.getIntent().getStringExtra("zfb_callback"));
        ShopTest.notify(paying.getIntent().getStringExtra("zfb_callback"));
        // signed up, no longer to pay, and the property gold it used spent once
        Activity after = AppDriver.click(main, R.id.mine_rl_activity);
        TextView signed = (TextView) after.findViewById(R.id.mine_activity_overview_layout_stay_in_num);
        AppDriver.waitFor(() -> "1".equals(signed.getText().toString()), 10000);
        assertEquals("0", ((TextView) after.findViewById(R.id.mine_activity_overview_layout_to_pay_num)).getText().toString());
        Activity currency = AppDriver.click(main, R.id.mine_property_currency_ll);
        AppDriver.waitForText(currency, "90.00");
        String moves = DiscoverTest.page(AppDriver.click(currency, R.id.mine_property_currency_detail), R.id.web_view);// 物业币明细
        assertTrue(moves, moves.contains("活动报名 亲子烘焙课 -10.00<br>20"));

        Activity mine = AppDriver.click(after, R.id.mine_activity_overview_layout_all);
        AppDriver.waitForText(mine, "亲子烘焙课");
        TextView badge = ShopTest.row(mine, R.id.mine_activity_layout_list, 0).findViewById(R.id.mine_activity_item_layout_partake_status);
        assertTrue("已报名".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
        AppDriver.clickRow(mine, "亲子烘焙课");
        Activity detail = AppDriver.follow(mine);
        AppDriver.waitForText(detail, "实际支付：25.00");
        assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList("状态：报名中", "亲子票：35.00", "报名：演示用户(13800000000)",
                "结束时间：2026-12-20 16:00:00", "活动地点：示例花园会所二楼")));
        Object voucher = AppDriver.backend().records("Partake").get(0).get("code_num");
        assertEquals(voucher, ((TextView) detail.findViewById(R.id.mine_activity_detail_layout_num)).getText().toString());
        assertEquals(voucher, qrText((ImageView) detail.findViewById(R.id.mine_activity_detail_layout_img)));// the voucher's QR code
    }

    @Test
    public void theWelfareListHoldsWelfareEntriesNotTheirComments() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Intent intent = new Intent(main, UltramanWebViewActivity.class);
        intent.putExtra("url", "http://partner.example/app/index.php?s=/Jmobile/Information/index");
        Activity web = AppDriver.start(intent);
        Object bridge = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("jstojava");
        bridge.getClass().getMethod("writeActivityComment", String.class).invoke(bridge, "7");
        Activity comment = AppDriver.follow(web);
        ((EditText) comment.findViewById(R.id.welfare_pinglun_ev)).setText("券很好用");
        comment.findViewById(R.id.pinglun_ok_btn).performClick();
        AppDriver.waitFor(comment::isFinishing, 10000);
        // nothing in the app opens the welfare list: its own intent
        Activity welfare = AppDriver.start(new Intent(main, MineWelfareActivity.class));
        AppDriver.waitForText(welfare, "洗车券");
        assertTrue(AppDriver.texts(welfare).containsAll(Arrays.asList("25.00元", "共4份", "未领取")));
        assertFalse(AppDriver.texts(welfare).contains("0元"));
    }

    @Test
    public void aHouseForRentShowsItsAreaFacilitiesAndDateToItsOwner() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity rent = AppDriver.click(AppDriver.start(new Intent(main, HousingRentalListActivity.class)), R.id.right_btn);
        ((EditText) rent.findViewById(R.id.released_house_rent_title)).setText("朝南一居室");
        ((EditText) rent.findViewById(R.id.released_house_rent_money)).setText("2300");
        ((EditText) rent.findViewById(R.id.released_house_rent_area)).setText("48");
        ((EditText) rent.findViewById(R.id.released_house_rent_house_detail)).setText("近地铁");
        for (int picker : new int[]{R.id.released_house_rent_pay_type, R.id.released_house_rent_rntal_type, R.id.released_house_rent_decoration}) {
            rent.findViewById(picker).performClick();
            AppDriver.idle();
            ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.type_list)).performItemClick(null, 1, 1);
            AppDriver.idle();
        }
        rent.findViewById(R.id.released_house_rent_config).performClick();
        AppDriver.idle();
        AlertDialog config = ShadowAlertDialog.getLatestAlertDialog();
        config.getListView().performItemClick(null, 0, 0);// 床
        config.getListView().performItemClick(null, 6, 6);// 空调
        config.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rent.findViewById(R.id.released_house_rent_checkbox_time_layout).performClick();
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();// today
        AppDriver.idle();
        String day = ((TextView) rent.findViewById(R.id.released_house_rent_check_time)).getText().toString();
        DiscoverTest.pickPictures(rent, R.id.released_house_rent_add_picture, DiscoverTest.picture(0xFF2E7D32));
        rent.findViewById(R.id.released_house_rent_released_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(rent).peekNextStartedActivity() != null, 10000);

        Activity mine = AppDriver.click(AppDriver.start(new Intent(main, MineFindActivity.class)), R.id.mine_rl_release_house);
        AppDriver.waitForText(mine, "朝南一居室");
        AppDriver.clickRow(mine, "朝南一居室");
        Activity own = AppDriver.follow(mine);
        AppDriver.waitForText(own, "48平");
        assertTrue(AppDriver.texts(own).containsAll(Arrays.asList("床   空调", day, "简单装修")));
        Activity update = AppDriver.click(own, R.id.mine_release_house_rent_detail_update);
        AppDriver.waitForText(update, "床,空调");
        assertEquals("48", ((EditText) update.findViewById(R.id.update_rent_detail_area)).getText().toString());

        // to a neighbour, the house shows whom to call: the publisher's name and phone
        Activity houses = AppDriver.start(new Intent(main, HousingRentalListActivity.class));
        AppDriver.waitForText(houses, "朝南一居室");
        AppDriver.clickRow(houses, "朝南一居室");
        Activity house = AppDriver.follow(houses);
        AppDriver.waitForText(house, "演示用户");
        assertTrue(AppDriver.texts(house).contains(AppDriver.DEMO_PHONE));
        DiscoverTest.assertShowsAPicture((android.widget.AdapterView<?>) house.findViewById(R.id.viewflow));// the picture uploaded with it
    }

    @Test
    public void aQuickCallShowsItsKindAndFollowsItsOrder() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // the call comes to the default address: one added and made the default in the settings
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        Activity settings = AppDriver.follow(main);
        Activity addresses = AppDriver.click(settings, R.id.mine_ll_address);
        Activity add = AppDriver.click(addresses, R.id.right_btn);
        ShopTest.fillAddress(add);
        ShopTest.back(addresses, add);
        AppDriver.waitForText(addresses, "张三");
        Map<String, Object> address = ShopTest.last(AppDriver.backend().records("ShippingAddress"));
        ShopTest.row(addresses, R.id.my_address_list, 0).findViewById(R.id.right_layout).performClick();
        AppDriver.waitFor(() -> "1".equals(address.get("type")), 10000);
        AppDriver.waitForText(AppDriver.click(settings, R.id.mine_ll_address), "张三");// read again, the list is what the phone keeps
        Activity phone = ShopTest.quickCall(main, "1", "擦全屋窗户");
        assertEquals("验证手机号", ((TextView) phone.findViewById(R.id.title_txt)).getText().toString());// one title bar, with the screen's words
        // a wrong code (one digit more) is refused in the SMS service's words
        EditText code = (EditText) phone.findViewById(R.id.verification_phone_layout_code);
        code.append("0");
        phone.findViewById(R.id.verification_phone_layout_next).performClick();
        AppDriver.waitFor(() -> "验证码错误".equals(AppDriver.lastToast()), 10000);
        code.setText(AppDriver.smsCode(AppDriver.DEMO_PHONE));
        phone.findViewById(R.id.verification_phone_layout_next).performClick();
        AppDriver.waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null, 10000);
        Activity pay = AppDriver.follow(phone);
        assertTrue(AppDriver.texts(pay).containsAll(Arrays.asList("保洁", "120", "姓名：张三", "13812345678")));
        assertFalse(AppDriver.texts(pay).contains("地址：null"));
        // the advance paid by Alipay (the stand-in told so by the test)
        pay.findViewById(R.id.call_pay_layout_zhifubao_layout).performClick();
        PayTask.setAnswerForTest("9000");
        pay.findViewById(R.id.call_pay_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000);
        PayTask.setAnswerForTest(null);
        Activity waiting = AppDriver.follow(pay);
        List<Map<String, Object>> orders = AppDriver.backend().records("MerchantFwOrder");
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("擦全屋窗户", order.get("description"));
        assertEquals(address.get("id"), order.get("shipping_address_id"));
        AppDriver.waitForText(waiting, String.valueOf(order.get("create_time")));// when it was placed, the order's first step
        assertEquals(order.get("order_number"), ((TextView) waiting.findViewById(R.id.waiting_orders_layout_num)).getText().toString());// 订单号
        // Alipay's server tells the notify address the pay screen gave it (which names the order by the id addfwOrder answered)
        String user = "/user_id/" + order.get("user_id");
        ShopTest.notify("https://shop.example/app/Jmobile/ComeDoorPay/onezfbbuy" + user + "/order_number/" + order.get("id") + "/token/"
                + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId);
        Activity detail = doorOrder(main, order);
        assertEquals("已付款", ((TextView) detail.findViewById(R.id.order_door_detail_layout_order_status)).getText().toString());
        assertFalse(AppDriver.texts(detail).contains("新米"));// 服务简介: the call gave none, not the supermarket rice's (新米)
        // the merchant scans the call's code and asks 30.00 more (补差价), paid by Alipay: once Alipay tells, the service is done
        PayTask.setAnswerForTest("9000");
        Activity fill = payDifference(detail, order, R.id.fill_post_layout_zhifubao_layout);
        AppDriver.waitFor(fill::isFinishing, 10000);
        PayTask.setAnswerForTest(null);
        ShopTest.notify("https://service.example/app/Jmobile/ComeDoorPay/twozfbbuy" + user + "/order_number/" + order.get("order_number")
                + "/token/" + GlobalConstants.token + "/city_id/" + GlobalConstants.cityId);
        Activity done = AppDriver.start(detail.getIntent());
        AppDriver.waitForText(done, "服务完成");
        assertEquals("支付宝", ((TextView) done.findViewById(R.id.order_door_detail_layout_two_pay_type)).getText().toString());
        assertEquals("服务完成 " + order.get("send_finish_time"), lastStep(done));// the timeline shows when the service ended
        // the waiting screen opened again follows the order to its end: each step with its time, the last one current
        Activity followed = AppDriver.start(waiting.getIntent());
        AppDriver.waitForText(followed, String.valueOf(order.get("send_finish_time")));
        assertEquals(Arrays.asList("下单 " + order.get("create_time"), "已接单 " + order.get("getorder_time"),
                "服务完成 " + order.get("send_finish_time") + " 当前"), steps(followed));

        // another call's (家电维修) advance by WeChat: the prepay asked for pays nothing, WeChat's server tells the notify address
        Activity byWeChat = ShopTest.open(ShopTest.quickCall(main, "2", "修空调"), R.id.verification_phone_layout_next);
        byWeChat.findViewById(R.id.call_pay_layout_weixin_layout).performClick();
        byWeChat.findViewById(R.id.call_pay_layout_btn).performClick();
        AppDriver.waitFor(() -> !AppDriver.backend().records("WeixinPrepay").isEmpty(), 10000);
        Map<String, Object> other = ShopTest.last(AppDriver.backend().records("MerchantFwOrder"));
        assertEquals(other.get("id"), ShopTest.last(AppDriver.backend().records("WeixinPrepay")).get("order_number"));
        ShopTest.notify("https://shop.example/app/Jmobile/ComeDoorPay/onebuy" + user + "/token/" + GlobalConstants.token + "/order_number/" + other.get("id"));
        Activity paid = doorOrder(main, other);
        assertEquals("已付款", ((TextView) paid.findViewById(R.id.order_door_detail_layout_order_status)).getText().toString());
        // no service named and, untaken, no merchant: not those of the 家电维修 service 空调清洗
        assertFalse(AppDriver.texts(paid).stream().anyMatch(t -> t.matches(".*(空调清洗|示例家政|01000000006).*")));
        // its difference by WeChat: the prepay asked for pays nothing, WeChat's server tells the notify address: the service is done
        assertFalse(AppDriver.texts(payDifference(paid, other, R.id.fill_post_layout_weixin_layout)).contains("示例家政"));
        AppDriver.waitFor(() -> AppDriver.backend().records("WeixinPrepay").size() == 2, 10000);
        assertEquals(other.get("order_number"), ShopTest.last(AppDriver.backend().records("WeixinPrepay")).get("order_number"));
        ShopTest.notify("https://service.example/app/Jmobile/ComeDoorPay/twobuy" + user + "/token/" + GlobalConstants.token + "/order_number/" + other.get("order_number"));
        Activity doneByWeChat = AppDriver.start(paid.getIntent());
        AppDriver.waitForText(doneByWeChat, "服务完成");
        assertEquals("微信", ((TextView) doneByWeChat.findViewById(R.id.order_door_detail_layout_two_pay_type)).getText().toString());
    }

    /** The merchant takes a paid door order and asks 30.00 more on it (补差价): on its detail opened again, 补差价's pay screen, paid the way given. */
    private static Activity payDifference(Activity detail, Map<String, Object> order, int payWayId) throws Exception {
        order.putAll(Map.of("order_status", "13", "getorder_time", order.get("pay_time"), "zj", "150.00", "cj", "30.00"));
        Activity scanned = AppDriver.start(detail.getIntent());
        AppDriver.waitForText(scanned, "补差价");
        Activity fill = AppDriver.click(scanned, R.id.order_door_detail_layout_fill_post_btn);
        fill.findViewById(payWayId).performClick();
        fill.findViewById(R.id.fill_post_layout_btn).performClick();
        return fill;
    }

    /** The last step of a door order's timeline, as its title and time show. */
    static String lastStep(Activity detail) {
        ListView steps = (ListView) detail.findViewById(R.id.order_door_detail_layout_order_tracking_list);
        return step(ShopTest.row(detail, R.id.order_door_detail_layout_order_tracking_list, steps.getCount() - 1));
    }

    /** An order's 订单跟踪 as its rows on the screen show: each step's title and time, the current one (its dot the now icon) marked 当前. */
    static List<String> steps(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.order_door_detail_layout_order_tracking_list);
        List<String> steps = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View step = list.getChildAt(i);
            boolean current = shadowOf(step.findViewById(R.id.order_tracking_list_item_status).getBackground()).getCreatedFromResId() == R.drawable.now_status_ico;
            steps.add(step(step) + (current ? " 当前" : ""));
        }
        return steps;
    }

    /** A timeline row's title and time. */
    private static String step(View row) {
        return ((TextView) row.findViewById(R.id.order_tracking_list_item_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.order_tracking_list_item_time)).getText();
    }

    /** A door order's detail, opened from its row among the door orders of 我的订单. */
    private static Activity doorOrder(Activity main, Map<String, Object> order) throws Exception {
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, "订单号：" + order.get("order_number"));
        AppDriver.clickRow(orders, "订单号：" + order.get("order_number"));
        Activity detail = AppDriver.follow(orders);
        AppDriver.waitForText(detail, "一键呼叫");
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aVisitorPassShowsItsQrCodeAndVisitTime() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // no screen in the app opens the visitor form or the visitor list: their own intents
        Activity form = AppDriver.start(new Intent(main, FriendVisitDetailActivity.class));
        ((EditText) form.findViewById(R.id.friend_visit_detail_friend_name)).setText("赵六");
        ((EditText) form.findViewById(R.id.friend_visit_detail_friendphone)).setText("13612345678");
        form.findViewById(R.id.friend_visit_detail_sex_ll).performClick();
        AppDriver.idle();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list)).performItemClick(null, 1, 1);
        form.findViewById(R.id.friend_visit_detail_time_ll).performClick();
        AppDriver.idle();
        WheelView year = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.yearwheel);
        year.setCurrentItem(year.getCurrentItem() + 1);// next year, this day and time
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        String time = ((TextView) form.findViewById(R.id.friend_visit_detail_time)).getText().toString();
        form.findViewById(R.id.friend_visit_detail_generate_two_dimensional_code_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null, 10000);
        Activity code = AppDriver.follow(form);
        assertEquals(code.getIntent().getStringExtra("url"), qrText((ImageView) code.findViewById(R.id.generate_two_dimensional_code_detail_img)));
        AppDriver.screenshot(code, "visitor-pass");

        Activity mine = AppDriver.start(new Intent(main, MineVisitorActivity.class));
        AppDriver.waitForText(mine, "赵六");
        assertTrue(AppDriver.texts(mine).contains(time));
    }

    @Test
    public void aPanicRowReusedForASoldOutBuyOpensNoPurchase() throws Exception {
        List<Map<String, Object>> panics = AppDriver.backend().seed("PropertyGoodNew/panicLists");
        Map<String, Object> soldOut = new java.util.HashMap<String, Object>(panics.get(0));
        soldOut.putAll(Map.of("id", "32", "panic_id", "32", "title", "土鸡蛋 30枚 限时抢", "left_num", "0"));
        panics.add(soldOut);
        Activity home = AppDriver.click(AppDriver.loginAsDemo(), R.id.property_supermarket_layout);
        Activity list = AppDriver.click(home, R.id.pro_super_new_home_layout_panic_buy_more);
        ListView rows = (ListView) list.findViewById(R.id.pro_super_new_panic_buy_list_layout_list);
        AppDriver.waitFor(() -> rows.getCount() == rows.getHeaderViewsCount() + rows.getFooterViewsCount() + 2, 10000);
        // the row of the buy still on, scrolled away and reused for the sold-out one
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, row, rows);
        TextView buy = (TextView) row.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_buy);
        assertEquals("已抢光", buy.getText().toString());
        buy.performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aPanicBuyIsListedAndPricedForTheCountChosen() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity home = AppDriver.click(main, R.id.property_supermarket_layout);
        AppDriver.waitFor(() -> home.findViewById(R.id.pro_super_new_home_layout_panic_buy_layout).getVisibility() == View.VISIBLE, 10000);
        ((android.widget.GridView) home.findViewById(R.id.pro_super_new_home_layout_panic_buy_grid)).performItemClick(null, 0, 0);// the panic tile
        Activity page = AppDriver.follow(home);
        String html = DiscoverTest.page(page, R.id.web_view);
        java.util.regex.Matcher buy = java.util.regex.Pattern.compile("jstojava.jumpPanicInfo\\(&quot;(\\w+)&quot;\\)\">抢购<").matcher(html);
        assertTrue(html, html.contains("<h3>东北大米 5kg 限时抢</h3><p>抢购价￥39.90") && buy.find());
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("jstojava");
        bridge.getClass().getMethod("jumpPanicInfo", String.class).invoke(bridge, buy.group(1));// the page's 抢购
        AppDriver.waitForText(AppDriver.follow(page), "东北大米 5kg 限时抢");
        Activity panics = AppDriver.click(home, R.id.pro_super_new_home_layout_panic_buy_more);
        ListView list = (ListView) panics.findViewById(R.id.pro_super_new_panic_buy_list_layout_list);
        AppDriver.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
        View row = ShopTest.row(panics, R.id.pro_super_new_panic_buy_list_layout_list, 0);
        assertEquals("东北大米 5kg 限时抢", ((TextView) row.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_name)).getText().toString());
        AppDriver.clickRow(panics, "东北大米 5kg 限时抢");// the row's page, shared under the row's title
        Activity detail = AppDriver.follow(panics);
        detail.findViewById(R.id.right_btn_img).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("东北大米 5kg 限时抢", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        row.findViewById(R.id.pro_super_new_panic_buy_list_item_layout_buy).performClick();// 立即抢购
        Activity confirm = AppDriver.follow(panics);
        AppDriver.waitForText(confirm, "合计：￥39.90");
        assertTrue(AppDriver.texts(confirm).contains("东北大米 5kg 限时抢"));
        confirm.findViewById(R.id.buy_property_commodity_layout_num_add_btn).performClick();// 1 (the count starts empty)
        // 2.00 of property gold typed before the count changes is still taken off what is to pay once it is recounted
        ((EditText) confirm.findViewById(R.id.wuyeb_layout_edit)).setText("2");
        confirm.findViewById(R.id.buy_property_commodity_layout_num_add_btn).performClick();
        AppDriver.waitForText(confirm, "合计：￥79.80");
        assertEquals("￥77.80", ((TextView) confirm.findViewById(R.id.pro_expenses_need_pay)).getText().toString());
        ((EditText) confirm.findViewById(R.id.wuyeb_layout_edit)).setText("");
        ShopTest.open(confirm, R.id.buy_property_commodity_layout_btn);// 立即购买: the order, its panic good twice at the panic price, to pay
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_property_supermarket_orders);
        AppDriver.waitForText(orders, "共2件商品");
        assertTrue(AppDriver.texts(orders).contains("￥79.80"));
        ListView rows = (ListView) orders.findViewById(R.id.property_supermarket_orders_layout_list_view);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        AppDriver.waitForText(AppDriver.follow(orders), "待付款");// its detail opens on its timeline

        // the list's 已结束 choice: the panic buy still on is not among them
        panics.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_layout).performClick();
        ((ListView) panics.findViewById(R.id.pro_super_new_panic_buy_list_layout_by_sort_grid)).performItemClick(null, 4, 4);
        AppDriver.waitFor(() -> list.getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount(), 10000);
        // sold out, its page offers no 抢购 but the state word its row shows
        AppDriver.backend().<List<Map<String, Object>>>seed("PropertyGoodNew/panicLists").get(0).put("left_num", "0");
        ((android.widget.GridView) home.findViewById(R.id.pro_super_new_home_layout_panic_buy_grid)).performItemClick(null, 0, 0);
        String soldOut = DiscoverTest.page(AppDriver.follow(home), R.id.web_view);
        assertTrue(soldOut, soldOut.contains("<button disabled>已抢光</button>") && !soldOut.contains("抢购<"));
    }

    // ---------------------------------------------------------------- helpers

    /** The view of that id in the pop-up window shown last, or null. */
    static View popup(int id) {
        android.widget.PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return shown == null ? null : shown.getContentView().findViewById(id);
    }

    /** On an add-house form: the village at its row, then the building, unit and room (each list waits for its name); 提交. */
    private static void addHouse(Activity form, int village, String building, String unit, int buildingRow, String room, int roomRow)
            throws Exception {
        form.findViewById(R.id.owner_authentication_one_village_layout).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        Activity villages = AppDriver.follow(form);
        AppDriver.waitForText(villages, "北城家园");
        ((ListView) villages.findViewById(R.id.village_list_view)).performItemClick(null, village, village);
        AppDriver.waitFor(villages::isFinishing, 10000);
        shadowOf(form).receiveResult(asked, shadowOf(villages).getResultCode(), shadowOf(villages).getResultIntent());
        form.findViewById(R.id.owner_authentication_one_house_layout).performClick();
        asked = shadowOf(form).peekNextStartedActivity();
        Activity house = AppDriver.follow(form);
        AppDriver.waitForText(house, building);
        ((ListView) house.findViewById(R.id.updata_ban_xl)).performItemClick(null, buildingRow, buildingRow);
        AppDriver.waitForText(house, unit);
        ((ListView) house.findViewById(R.id.updata_cell_xl)).performItemClick(null, 0, 0);
        AppDriver.waitForText(house, room);
        ((ListView) house.findViewById(R.id.updata_room_xl)).performItemClick(null, roomRow, roomRow);
        house.findViewById(R.id.right_btn).performClick();
        shadowOf(form).receiveResult(asked, shadowOf(house).getResultCode(), shadowOf(house).getResultIntent());
        AppDriver.idle();
        form.findViewById(R.id.owner_authentication_layout_submit).performClick();
        AppDriver.waitFor(form::isFinishing, 10000);
    }

    /** A finger put down on the view at (fromX, y), moved to toX and lifted. */
    private static void drag(View view, float fromX, float toX, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, y, 0));
        AppDriver.advance(500);// the list's click comes once the row's pressed look is over
    }

    /** The text of the QR code an image view shows, read off the screen once Glide has loaded it. */
    private static String qrText(ImageView qr) throws Exception {
        // Glide fades the loaded image in over the placeholder: once it has, the code is read off the screen
        AppDriver.waitFor(() -> qr.getDrawable() instanceof android.graphics.drawable.TransitionDrawable, 10000);
        Bitmap image = Bitmap.createBitmap(qr.getWidth(), qr.getHeight(), Bitmap.Config.ARGB_8888);
        qr.draw(new android.graphics.Canvas(image));// the fade starts with the first frame drawn
        AppDriver.advance(1000);
        qr.draw(new android.graphics.Canvas(image));
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        for (int turn = 0, w = image.getWidth(), h = image.getHeight(); ; turn++) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            } catch (com.google.zxing.ReaderException e) {// zxing misreads a few codes held one way up: the code is read at each quarter turn
                if (turn == 3) {
                    throw e;
                }
                int[] turned = new int[pixels.length];
                for (int i = 0; i < pixels.length; i++) {
                    turned[(i % w) * h + (h - 1 - i / w)] = pixels[i];
                }
                pixels = turned;
                int width = w;
                w = h;
                h = width;
            }
        }
    }

    private static SharedPreferences user(Activity activity) {
        return activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
}
