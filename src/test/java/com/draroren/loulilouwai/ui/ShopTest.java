/*
 * Runs the shop's buying jobs through the app's screens under Robolectric. These cover supermarket
 * cart and orders, shipping addresses and the default one, checkouts that take the server's
 * address, goods from the Goods tab through payment, refund, delivery and cancellation, door
 * services paid in several ways, and favourite goods. The static helpers click a view, wait for
 * the activity the app starts, follow it, and pass results back with back; ScreensShopTest calls
 * several of them. Payments are completed by posting to the order's notify address, and the
 * merchant's steps by editing backend records in place. The fields main and addresses are set only
 * by addressForm, so a test that reads them must call it first.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.database.CityDbHelper;
import com.draroren.loulilouwai.ui.view.DoorActivity;
import com.draroren.loulilouwai.ui.view.GoodsFragment;
import com.draroren.loulilouwai.ui.view.MyFavoriteActivity;
import com.draroren.loulilouwai.ui.view.UltramanWebViewActivity;
import com.draroren.loulilouwai.ui.view.UltramanWebViewFragment;
import com.draroren.loulilouwai.ui.view.WaitingCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.backend.Backend;

/** The shop jobs. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void supermarketGoodsFoundPutInTheCartAndOrderedAreTheOrderListed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity home = AppDriver.click(main, R.id.property_supermarket_layout);
        AppDriver.waitForText(home, "洗衣液");
        Activity list = AppDriver.click(home, R.id.pro_super_new_home_layout_hot_more);
        // Opens search from the goods list's title-bar icon.
        Activity search = AppDriver.click(list, R.id.right_btn_img_left);
        ((EditText) search.findViewById(R.id.search_edit)).setText("大米");
        AppDriver.waitForText(search, "东北大米 5kg"); // the suggestions the typed word brings
        // The search button swaps the suggestions for the result list, whose rows carry the
        // add-to-cart text.
        search.findViewById(R.id.search).performClick();
        AppDriver.waitForText(search, "加购物车");
        // Adds the first result row to the cart; the toast confirms that the server accepted it.
        row(search, R.id.asset_manager_search_layout_determine_display_list, 0)
                .findViewById(R.id.pro_super_new_list_item_layout_add_shopping).performClick();
        AppDriver.waitFor(() -> "添加购物车成功".equals(AppDriver.lastToast()), 10000);
        Activity cart = AppDriver.click(search, R.id.shopping_car_icon_layout);
        AppDriver.waitForText(cart, "东北大米 5kg");
        // Selects all, so the only good in the cart is checked out.
        cart.findViewById(R.id.select_all_layout).performClick();
        Activity buy = AppDriver.click(cart, R.id.check);
        AppDriver.waitForText(buy, "合计：￥49.90");
        // open follows the pay screen that the app starts once the order exists.
        Activity pay = open(buy, R.id.buy_property_commodity_layout_btn);
        String order = pay.getIntent().getStringExtra("order_num");
        AppDriver.waitForText(pay, "物业超市订单：" + order);
        // The pay attempt ends unpaid, so the order stays unpaid in the list.
        payByAlipayUnpaid(pay);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_property_supermarket_orders);
        AppDriver.waitForText(orders, "共1件商品");
        ListView rows = (ListView) orders.findViewById(R.id.property_supermarket_orders_layout_list_view);
        // The single order sits at the first data row, past any headers.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppDriver.follow(orders);
        // The detail's id extra carries the order number.
        assertEquals(order, detail.getIntent().getStringExtra("id"));
        AppDriver.waitForText(detail, order);
        assertTrue(AppDriver.texts(detail).contains("东北大米 5kg"));

        // the rice stays in the cart until its 删除, confirmed, takes the row out, and the cart opened again has none
        cart.findViewById(R.id.delete_good).performClick();
        // Confirms the deletion on the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(() -> cart.findViewById(R.id.shopping) != null, 10000);// the empty cart's 去逛逛
        // The cart is reopened from the search screen, so it reloads from the server.
        Activity reopened = AppDriver.click(search, R.id.shopping_car_icon_layout);
        AppDriver.waitFor(() -> reopened.findViewById(R.id.shopping) != null, 10000);
        assertFalse(AppDriver.texts(reopened).contains("东北大米 5kg"));
    }

    @Test
    public void shippingAddressAddedWithTheRegionPickersIsTheOneListed() throws Exception {
        // The backend is fetched first so its records can be read after the form is saved.
        Backend backend = AppDriver.backend();
        // addressForm logs in and sets main and addresses, which the later steps use.
        Activity add = addressForm();
        fillAddress(add);
        // The region line joins the three picks with spaces.
        assertEquals("北京市 市辖区 东城区", ((TextView) add.findViewById(R.id.city_string)).getText().toString());
        // Hands the finished form's result back to the address list, so the list reloads.
        back(addresses, add);
        AppDriver.waitForText(addresses, "张三");
        assertTrue(AppDriver.texts(addresses).contains("13812345678"));
        // The newest ShippingAddress record holds the name that fillAddress entered.
        assertEquals("张三", last(backend.records("ShippingAddress")).get("shipping_name"));

        row(addresses, R.id.my_address_list, 0).findViewById(R.id.edit).performClick();
        Activity edit = AppDriver.follow(addresses);
        // Waits until the loaded name is in the field, so the edit replaces it and not an empty
        // field.
        AppDriver.waitFor(() -> ((EditText) edit.findViewById(R.id.person_name)).getText().length() > 0, 10000);
        ((EditText) edit.findViewById(R.id.person_name)).setText("李四");
        edit.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(edit::isFinishing, 10000);
        // The edit screen's result goes back to the list for it to reload.
        back(addresses, edit);
        AppDriver.waitForText(addresses, "李四");
        // The listed address joins region and street with no spaces; the region text was not
        // picked again on edit.
        assertTrue(AppDriver.texts(addresses).contains("北京市市辖区东城区幸福路8号"));// the region not picked again is kept

        // 设为默认, and a quick call at once (nothing in the app opens it: the intent its push would build) comes there
        row(addresses, R.id.my_address_list, 0).findViewById(R.id.right_layout).performClick();
        // The map is the backend's live record, so the wait sees its type turn into "1" once the
        // default request arrives.
        java.util.Map<String, Object> address = last(backend.records("ShippingAddress"));
        AppDriver.waitFor(() -> "1".equals(address.get("type")), 10000);
        // the phone's copy of the addresses follows once the list has reloaded
        CityDbHelper kept = CityDbHelper.getSingletonCityDbHelper(addresses);
        // The phone's copy is compared by id with the server record, for that record's user_id.
        AppDriver.waitFor(() -> address.get("id").equals(kept.getDefaultAddress(String.valueOf(address.get("user_id"))).getId()), 10000);
        // quickCall fills in kind 1 and the message, and open presses next on the phone check and
        // follows the pay screen.
        Activity pay = open(quickCall(addresses, "1", "擦窗户"), R.id.verification_phone_layout_next);
        // The pay screen shows the new default address under the edited name.
        assertTrue(AppDriver.texts(pay).contains("姓名：李四"));

        // paid by Alipay (unpaid), the call waits among the door orders: 服务类型 is the kind it was placed for, on its pay screen too
        pay.findViewById(R.id.call_pay_layout_zhifubao_layout).performClick();
        // Alipay answers unpaid by default, which shows the failure toast.
        pay.findViewById(R.id.call_pay_layout_btn).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);
        // The call's order number is read from the latest MerchantFwOrder record.
        String call = "订单号：" + last(backend.records("MerchantFwOrder")).get("order_number");
        // and a service of the other kind (家电维修), paid at the door: the list's 按类别筛选 家政保洁 shows the call alone
        Activity service = doorService(main);
        shownAddress(service, R.id.buy_door_layout_name);
        service.findViewById(R.id.buy_door_layout_dangmian_layout).performClick();
        // The order paid at the door opens its detail, whose id extra gives the number.
        String serviceOrder = "订单号：" + open(service, R.id.buy_door_layout_btn).getIntent().getStringExtra("id");
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, serviceOrder);
        // Tapping this bar opens the kind grid read below.
        orders.findViewById(R.id.order_list_door_layout_screening_by_time_layout).performClick();
        GridView kinds = (GridView) orders.findViewById(R.id.order_list_door_layout_screening_by_type_grid);
        AppDriver.waitFor(() -> kinds.getCount() > 1, 10000);// 全部 and the kinds, once loaded
        // Position 1 with id 1 is the first kind after 全部.
        kinds.performItemClick(null, 1, 1);
        // The other kind's order leaves the list before the call is looked for, so the filtered
        // reply has surely loaded.
        AppDriver.waitFor(() -> !AppDriver.texts(orders).contains(serviceOrder), 10000);
        AppDriver.waitForText(orders, call);
        ListView rows = (ListView) orders.findViewById(R.id.order_list_door_layout_list_view);
        // After filtering, the call is the first data row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppDriver.follow(orders);
        AppDriver.waitForText(detail, "未付款");
        assertEquals("家政保洁", ((TextView) detail.findViewById(R.id.order_door_detail_layout_order_type)).getText().toString());
        // The detail's pay button opens the pay screen, whose kind text must show the call's kind.
        TextView kind = AppDriver.click(detail, R.id.order_door_detail_layout_pay_btn).findViewById(R.id.order_pay_layout_door_type);
        assertTrue(kind.isShown());
        assertEquals("家政保洁", kind.getText().toString());

        // 设为默认 on a second address: the reloaded list shows 默认地址 on it alone
        Activity second = AppDriver.click(addresses, R.id.right_btn);
        fillAddress(second);
        back(addresses, second);
        AppDriver.waitForText(addresses, "张三");
        // The first address now carries the edited name, so n is the row of the second address: 0
        // if it is drawn first, else 1.
        int n = "张三".equals(((TextView) row(addresses, R.id.my_address_list, 0).findViewById(R.id.address_name)).getText().toString()) ? 0 : 1;
        row(addresses, R.id.my_address_list, n).findViewById(R.id.right_layout).performClick();
        // The second address is the newest record, whose id the phone's default must reach.
        java.util.Map<String, Object> other = last(backend.records("ShippingAddress"));
        AppDriver.waitFor(() -> other.get("id").equals(kept.getDefaultAddress(String.valueOf(other.get("user_id"))).getId()), 10000);
        assertEquals(View.VISIBLE, row(addresses, R.id.my_address_list, n).findViewById(R.id.default_address).getVisibility());
        // Of the two rows, 1 - n is the other one, which must hide its default mark.
        assertEquals(View.GONE, row(addresses, R.id.my_address_list, 1 - n).findViewById(R.id.default_address).getVisibility());
    }

    /** A quick call for a kind (1 保洁, 2 维修: nothing in the app opens it, the intent its push would build) of 120 with the message, up to its phone check with the SMS code filled in. */
    static Activity quickCall(Activity from, String kind, String message) throws Exception {
        // Only the kind is set on the intent; the screen reads the rest from its own fields.
        Intent intent = new Intent(from, WaitingCallActivity.class);
        intent.putExtra("pushTypeId", kind);
        Activity call = AppDriver.start(intent);
        // The text waited for depends on the kind: three cleaners for kind 1, none nearby for any
        // other kind.
        AppDriver.waitForText(call, kind.equals("1") ? "已有 3 个保洁员" : "附近暂时没有这类服务人员");
        ((EditText) call.findViewById(R.id.waiting_call_layout_edit)).setText("120");
        ((TextView) call.findViewById(R.id.your_message)).setText(message);
        // Submitting leads on to the phone check screen.
        call.findViewById(R.id.waiting_call_layout_btn).performClick();
        Activity phone = AppDriver.follow(call);
        ((EditText) phone.findViewById(R.id.verification_phone_layout_phone)).setText(AppDriver.DEMO_PHONE);
        // Asks for a code; the wait then polls until one has been recorded for the demo phone.
        phone.findViewById(R.id.verification_phone_layout_get_code).performClick();
        AppDriver.waitFor(() -> AppDriver.smsCode(AppDriver.DEMO_PHONE) != null, 10000);
        ((EditText) phone.findViewById(R.id.verification_phone_layout_code)).setText(AppDriver.smsCode(AppDriver.DEMO_PHONE));
        // Returns the phone check with the code filled in, and the caller presses next.
        return phone;
    }

    @Test
    public void checkoutsWithTheAddressOnTheServerOfferAnother() throws Exception {
        // The address is saved without being set as default.
        Activity add = addressForm();
        fillAddress(add);
        back(addresses, add);
        // not the default: the phone keeps no default address, the checkouts ask the server for one
        main.findViewById(R.id.goods).performClick();
        // idle lets the tab switch create GoodsFragment before it is looked up.
        AppDriver.idle();
        // Calls the fragment's bridge method as the page's 购买 button would, for one apple at 25.00
        // with 10 left.
        fragment(main, GoodsFragment.class).buyGoods("1", "有机苹果", "25.00", "10");
        Activity goods = AppDriver.follow(main);
        // The name line comes from the address the server returned, and the button for another
        // address must show.
        assertEquals("姓名：张三", shownAddress(goods, R.id.buy_goods_layout_name));
        assertTrue(goods.findViewById(R.id.buy_goods_layout_other_address).isShown());
        Activity door = doorService(main);
        assertEquals("姓名：张三", shownAddress(door, R.id.buy_door_layout_name));
        assertTrue(door.findViewById(R.id.buy_door_layout_other_address).isShown());
        // so does a prize's claim, from the welfare page's 领取 (FindFragment's hidden tile opens the page)
        Intent page = new Intent(main, UltramanWebViewActivity.class).putExtra("url", "http://partner.example/app/index.php?s=/Jmobile/Information/index");
        // The welfare page is started directly with the intent that the hidden tile would build.
        Activity welfare = AppDriver.start(page);
        // Calls the page's bridge as its 领取 button would, for prize 88.
        fragment(welfare, UltramanWebViewFragment.class).receiveAward("88", "保温杯", "3");
        Activity prize = AppDriver.follow(welfare);
        assertEquals("姓名：张三", shownAddress(prize, R.id.call_verification_phone_layout_name));
        assertTrue(prize.findViewById(R.id.call_verification_phone_layout_other_address).isShown());
    }

    @Test
    public void addressWithoutARegionIsRefused() throws Exception {
        Activity add = addressForm();
        ((EditText) add.findViewById(R.id.person_name)).setText("张三");
        add.findViewById(R.id.right_btn).performClick();
        AppDriver.idle();
        // Saving without a region is refused with this toast.
        assertEquals("请选择所在区域", AppDriver.lastToast());
        // The form stays open because saving was refused.
        assertFalse(add.isFinishing());
    }

    @Test
    public void goodsBoughtFromTheGoodsTabAreTheOrderListed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.goods).performClick();
        AppDriver.idle();
        // The tab's web view records the last URL it was asked to load.
        String page = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The message shows the URL itself when the check fails.
        assertTrue(page, page.startsWith(AppDriver.backend().getBaseUrl()) && page.contains("CommodityInfo/underWayLists"));
        // the page lists the goods kept, each 购买 button calling jstojava.buyGoods(id, name, price, surplus_num) with its row's values
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("有机苹果.*?jstojava\\.buyGoods\\((.*?)\\)\">购买")
                .matcher(DiscoverTest.page(main, R.id.web_view).replace("&quot;", "\""));
        assertTrue(button.find());
        // Wrapping the arguments in brackets makes them a JSON array.
        org.json.JSONArray values = new org.json.JSONArray("[" + button.group(1) + "]");
        assertEquals("[\"1\",\"有机苹果\",\"25.00\",\"10\"]", values.toString());
        fragment(main, GoodsFragment.class).buyGoods(values.getString(0), values.getString(1), values.getString(2), values.getString(3));
        Activity buy = AppDriver.follow(main);
        // Waits for the add-address row to show before tapping it.
        AppDriver.waitFor(() -> buy.findViewById(R.id.buy_goods_layout_add_address_layout).getVisibility() == View.VISIBLE, 10000);
        Activity add = AppDriver.click(buy, R.id.buy_goods_layout_add_address_layout);
        fillAddress(add);
        // The new address goes back to the checkout, which then loads it.
        back(buy, add);
        shownAddress(buy, R.id.buy_goods_layout_name);
        ((TextView) buy.findViewById(R.id.buy_goods_layout_name)).setText("");
        Activity select = AppDriver.click(buy, R.id.buy_goods_layout_other_address);
        AppDriver.waitForText(select, "张三");
        ListView choices = (ListView) select.findViewById(R.id.select_address_list);
        // Picks the first address in the list.
        choices.performItemClick(null, choices.getHeaderViewsCount(), 0);
        back(buy, select);
        // The select screen returns the chosen address's id as its result code, so it is compared
        // as a string with the record ids.
        String picked = String.valueOf(shadowOf(select).getResultCode());
        // Only the record whose id matches is asserted; if no id matched, nothing would be
        // checked.
        for (java.util.Map<String, Object> a : AppDriver.backend().records("ShippingAddress")) {
            if (picked.equals(a.get("id"))) {
                assertEquals("姓名：" + a.get("shipping_name"), shownAddress(buy, R.id.buy_goods_layout_name));
            }
        }
        // The plus button raises the quantity from 1 to 2, so 2 × 25.00 gives 50.
        buy.findViewById(R.id.buy_goods_layout_num_add_btn).performClick();
        assertEquals("共50元", ((TextView) buy.findViewById(R.id.buy_goods_layout_total_price)).getText().toString());
        // Submitting places the order and follows the pay screen.
        Activity pay = open(buy, R.id.buy_goods_layout_btn);
        String order = pay.getIntent().getStringExtra("order_num");
        AppDriver.waitForText(pay, "好货订单：" + order);
        payByAlipayUnpaid(pay);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        AppDriver.waitForText(orders, "有机苹果");
        ListView rows = (ListView) orders.findViewById(R.id.order_list_goods_layout_list_view);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppDriver.follow(orders);
        AppDriver.waitForText(detail, order);
        assertTrue(AppDriver.texts(detail).contains("未付款"));
        assertTrue(AppDriver.texts(detail).contains("￥50.00"));
        assertTrue(AppDriver.texts(detail).containsAll(RECEIVER));// the receiver of the address chosen
        // The detail's picture flow must show a real image.
        DiscoverTest.assertShowsAPicture((android.widget.AdapterView<?>) detail.findViewById(R.id.viewflow));// the good's picture, not 暂无图片

        // Alipay's server tells the shop the order is paid (the notify address the app gave the pay SDK)
        notify(pay.getIntent().getStringExtra("zfb_callback"));
        // The detail is opened again, so it reloads the paid state.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity paid = AppDriver.follow(orders);
        AppDriver.waitForText(paid, "已付款");
        Activity refund = AppDriver.click(paid, R.id.order_goods_detail_layout_tuil_btn);
        refund.findViewById(R.id.order_refund_layout_refund_reason).performClick();
        // The reasons list sits in the latest alert dialog.
        ListView reasons = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list);
        reasons.performItemClick(null, 4, 4); // 其它: the reason is typed
        ((EditText) refund.findViewById(R.id.order_refund_layout_ev)).setText("买重复了");
        refund.findViewById(R.id.order_refund_layout_ok_btn).performClick();
        AppDriver.waitFor(refund::isFinishing, 10000);
        // The typed reason is stored on the newest CommodityOrder record.
        assertEquals("买重复了", last(AppDriver.backend().records("CommodityOrder")).get("refund_reason"));
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // Reopening the order shows that the refund is under way.
        AppDriver.waitForText(AppDriver.follow(orders), "退款中");

        // bought again, by WeChat: the app asks the backend for the prepay, and WeChat's server then tells the notify address the app gave
        main.findViewById(R.id.goods).performClick();
        // idle lets the tab switch settle before the fragment is looked up again.
        AppDriver.idle();
        fragment(main, GoodsFragment.class).buyGoods("1", "有机苹果", "25.00", "10");
        Activity again = AppDriver.follow(main);
        shownAddress(again, R.id.buy_goods_layout_name);
        Activity byWeChat = open(again, R.id.buy_goods_layout_btn);
        // The pay options show only once the pay screen has loaded.
        AppDriver.waitFor(() -> byWeChat.findViewById(R.id.pay_type_layout_wx_layout) != null, 10000);
        byWeChat.findViewById(R.id.pay_type_layout_wx_layout).performClick();
        byWeChat.findViewById(R.id.pay_type_layout_pay).performClick();
        // The toast marks that the WeChat attempt has finished before the callback.
        AppDriver.waitFor(() -> "未安装微信".equals(AppDriver.lastToast()), 10000);
        notify(byWeChat.getIntent().getStringExtra("wx_callback"));
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity listed = AppDriver.click(main, R.id.mine_ll_order);
        // The paid order shows in the list with its payment way.
        AppDriver.waitForText(listed, "已付款（微信支付）");
        // the shop sends it (派送中 7, set by the merchant alone); 确认收货 ends the delivery, and 评价 and 投诉 show
        last(AppDriver.backend().records("CommodityOrder")).put("order_status", "7");
        // clickRow opens the row showing that text; the detail then reloads the merchant's change.
        AppDriver.clickRow(listed, "已付款（微信支付）");
        Activity delivering = AppDriver.follow(listed);
        AppDriver.waitForText(delivering, byWeChat.getIntent().getStringExtra("order_num"));
        // confirm taps the complete button, accepts the dialog and waits for the detail to close.
        confirm(delivering, R.id.order_goods_detail_layout_complete_btn);

        // bought a third time and left unpaid: 取消 keeps it, as 已取消, the one order of the list's 已取消 tab
        main.findViewById(R.id.goods).performClick();
        AppDriver.idle();
        fragment(main, GoodsFragment.class).buyGoods("1", "有机苹果", "25.00", "10");
        Activity third = AppDriver.follow(main);
        shownAddress(third, R.id.buy_goods_layout_name);
        // The third order is placed and its pay screen is left without paying.
        open(third, R.id.buy_goods_layout_btn);
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity mine = AppDriver.click(main, R.id.mine_ll_order);
        // The delivered order now shows as completed.
        AppDriver.waitForText(mine, "派送完成");
        AppDriver.clickRow(mine, "派送完成");
        Activity received = AppDriver.follow(mine);
        AppDriver.waitForText(received, "派送完成");
        // Once delivery has completed, both the comment and complaint buttons must show.
        assertTrue(received.findViewById(R.id.order_goods_detail_layout_comment_btn).isShown());
        assertTrue(received.findViewById(R.id.order_goods_detail_layout_complaint_btn).isShown());
        AppDriver.clickRow(mine, "未付款");
        // Cancels the unpaid order through its detail.
        confirm(AppDriver.follow(mine), R.id.order_goods_detail_layout_cancle_btn);
        // The first tap on the bar opens the status grid.
        mine.findViewById(R.id.order_list_goods_layout_screening_by_status_layout).performClick();
        assertTrue(mine.findViewById(R.id.order_list_goods_layout_screening_by_status_grid).isShown());// the first tap opens the grid
        ((GridView) mine.findViewById(R.id.order_list_goods_layout_screening_by_status_grid)).performItemClick(null, 7, 7);
        // Position 7 with id 7 is the cancelled status in the grid.
        ListView cancelled = (ListView) mine.findViewById(R.id.order_list_goods_layout_list_view);
        // The data rows are the count minus headers and footers; only the cancelled order must
        // remain.
        AppDriver.waitFor(() -> cancelled.getCount() - cancelled.getHeaderViewsCount() - cancelled.getFooterViewsCount() == 1, 10000);
        // Opens that single row; its detail must show the cancelled state.
        cancelled.performItemClick(null, cancelled.getHeaderViewsCount(), 0);
        AppDriver.waitForText(AppDriver.follow(mine), "已取消");
        // the grid opened and closed again by a second tap on the bar, no status chosen: 已取消 stays the filter
        mine.findViewById(R.id.order_list_goods_layout_screening_by_status_layout).performClick();
        // A second tap closes the grid again with no new status chosen.
        mine.findViewById(R.id.order_list_goods_layout_screening_by_status_layout).performClick();
        assertEquals("已取消", ((TextView) mine.findViewById(R.id.order_list_goods_layout_screening_by_status)).getText().toString());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {// pulled down to refresh
            // A simulated pull: down at y 0, then move and up at y 1000, with the event times and
            // x all 0.
            cancelled.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
        }
        assertTrue(AppDriver.texts(mine).contains("正在刷新..."));
        AppDriver.waitFor(() -> !AppDriver.texts(mine).contains("正在刷新..."), 10000);
        // After the refresh the filter still leaves exactly one order.
        assertEquals(1, cancelled.getCount() - cancelled.getHeaderViewsCount() - cancelled.getFooterViewsCount());
    }

    /** On an order's evaluation screen: the text written and sent; the screen closes. */
    static void evaluate(Activity evaluation, String text) throws Exception {
        ((TextView) evaluation.findViewById(R.id.order_evaluation_layout_et_talkabout)).setText(text);
        // Sends the evaluation; the screen then closes on the server's reply.
        evaluation.findViewById(R.id.order_evaluation_layout_talkabout_ok).performClick();
        AppDriver.waitFor(evaluation::isFinishing, 10000);
    }

    /** On an order's detail, once it shows: the button, then 确定 on its dialog; the detail closes. */
    private static void confirm(Activity detail, int buttonId) throws Exception {
        // The button shows only once the detail has loaded the order's state.
        AppDriver.waitFor(() -> detail.findViewById(buttonId).isShown(), 10000);
        detail.findViewById(buttonId).performClick();
        // Accepts the dialog that the button opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(detail::isFinishing, 10000);
    }

    @Test
    public void doorServiceOrderedIsTheOneFollowed() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // a service of another kind (家政保洁), which the 家电维修 page does not list
        AppDriver.backend().<java.util.List<Object>>seed("VisitService/remoteLists").add(java.util.Map.of("goods_id", "2", "type_id", "1", "commodity_name", "日常保洁",
                "commodity_final_price", "50.00", "merchant_name", "示例家政"));
        Activity buy = doorCheckout(main);
        buy.findViewById(R.id.buy_door_layout_dangmian_layout).performClick();
        // open follows the detail that the order reply starts; its id extra is the order number.
        Activity detail = open(buy, R.id.buy_door_layout_btn);
        String order = detail.getIntent().getStringExtra("id");
        AppDriver.waitForText(detail, order);
        assertTrue(AppDriver.texts(detail).contains("空调清洗"));

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, "订单号：" + order);
        assertTrue(AppDriver.texts(orders).contains("空调清洗"));
        ListView rows = (ListView) orders.findViewById(R.id.order_list_door_layout_list_view);
        // The new order is the first data row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity followed = AppDriver.follow(orders);
        AppDriver.waitForText(followed, order);
        assertTrue(AppDriver.texts(followed).contains("空调清洗"));
        assertTrue(AppDriver.texts(followed).containsAll(RECEIVER));
        // The order-way text must read 购买.
        assertEquals("购买", ((TextView) followed.findViewById(R.id.order_door_detail_layout_single_mode)).getText().toString());// 下单方式
        assertEquals("家电维修", ((TextView) followed.findViewById(R.id.order_door_detail_layout_order_type)).getText().toString());// its kind
    }

    @Test
    public void anUnpaidDoorOrderIsPaidAtItsAddress() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity buy = doorCheckout(main);
        // Alipay answers unpaid by default, so the order is left unpaid.
        buy.findViewById(R.id.buy_door_layout_zhifubao_layout).performClick();
        buy.findViewById(R.id.buy_door_layout_btn).performClick();
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, "空调清洗");
        ListView rows = (ListView) orders.findViewById(R.id.order_list_door_layout_list_view);
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = AppDriver.follow(orders);
        AppDriver.waitForText(detail, "未付款");
        Activity pay = AppDriver.click(detail, R.id.order_door_detail_layout_pay_btn);
        // The pay screen fills its name, phone and address lines from the address the order was
        // placed with.
        assertEquals("姓名：张三", ((TextView) pay.findViewById(R.id.order_pay_layout_name)).getText().toString());
        assertEquals("13812345678", ((TextView) pay.findViewById(R.id.order_pay_layout_phone)).getText().toString());
        assertEquals("地址：北京市市辖区东城区幸福路8号", ((TextView) pay.findViewById(R.id.order_pay_layout_address)).getText().toString());
        // 取消 instead: the order stays, 已取消
        String cancelled = detail.getIntent().getStringExtra("id");
        // Cancels through the detail; the order stays in the list as cancelled.
        confirm(detail, R.id.order_door_detail_layout_cancle_btn);

        // by Alipay, paid (the stand-in told so by the test): the order the app opens is 未付款 until Alipay's server tells its notify address
        Activity byAlipay = doorService(main);
        // Waits until the checkout has loaded the address before paying.
        shownAddress(byAlipay, R.id.buy_door_layout_name);
        // Fixes the answer the pay task gives for this payment; it is set back to null right
        // after, so later payments return to the default.
        PayTask.setAnswerForTest("9000");
        byAlipay.findViewById(R.id.buy_door_layout_zhifubao_layout).performClick();
        byAlipay.findViewById(R.id.buy_door_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(byAlipay).peekNextStartedActivity() != null, 10000);
        PayTask.setAnswerForTest(null);
        // The app opens the order after the pay task returns, but the order is still unpaid.
        Activity opened = AppDriver.follow(byAlipay);
        String paid = opened.getIntent().getStringExtra("id");
        AppDriver.waitForText(opened, "未付款");
        // The notify address is built from the order number, the token and the city id that the
        // app holds.
        notify("https://shop.example/app/Jmobile/VisitServiceAlipay/buy/user_id/1/order_number/" + paid + "/token/" + GlobalConstants.token
                + "/city_id/" + GlobalConstants.cityId);
        // A new detail started from the same intent loads the paid state.
        Activity paidDetail = AppDriver.start(opened.getIntent());
        AppDriver.waitForText(paidDetail, "已付款");
        // its 订单跟踪 on the screen, whose rows the list reuses: the last step alone is current
        java.util.Map<String, Object> paidOrder = last(AppDriver.backend().records("MerchantFwOrder"));
        // BackendRecordsTest.steps reads the tracking rows; only the pay step carries the current
        // mark.
        assertEquals(java.util.Arrays.asList("创建订单 " + paidOrder.get("create_time"), "支付订单 " + paidOrder.get("pay_time") + " 当前"), BackendRecordsTest.steps(paidDetail));
        Activity refund = AppDriver.click(paidDetail, R.id.order_door_detail_layout_tuil_btn);
        refund.findViewById(R.id.order_refund_layout_refund_reason).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.type_list)).performItemClick(null, 0, 0);
        refund.findViewById(R.id.order_refund_layout_ok_btn).performClick();
        AppDriver.waitFor(refund::isFinishing, 10000);
        // Another new detail from the same intent shows that the refund is under way.
        AppDriver.waitForText(AppDriver.start(opened.getIntent()), "退款中");
        // by WeChat: the app asks the backend for the prepay, and WeChat's server then tells the order's notify address
        Activity byWeChat = doorService(main);
        shownAddress(byWeChat, R.id.buy_door_layout_name);
        byWeChat.findViewById(R.id.buy_door_layout_weixin_layout).performClick();
        byWeChat.findViewById(R.id.buy_door_layout_btn).performClick();
        // The prepay request leaves a WeixinPrepay record, whose order number the notify address
        // needs.
        AppDriver.waitFor(() -> !AppDriver.backend().records("WeixinPrepay").isEmpty(), 10000);
        String byWeChatOrder = String.valueOf(last(AppDriver.backend().records("WeixinPrepay")).get("order_number"));
        // The WeChat notify address is built from the order number and the token.
        notify("https://shop.example/app/Jmobile/VisitServiceWeixin/buy/user_id/1/token/" + GlobalConstants.token + "/order_number/" + byWeChatOrder);
        Activity listed = AppDriver.click(main, R.id.mine_ll_order);
        listed.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(listed, "订单号：" + byWeChatOrder);
        // Opens the row with that order number and checks that it reads as paid.
        AppDriver.clickRow(listed, "订单号：" + byWeChatOrder);
        AppDriver.waitForText(AppDriver.follow(listed), "已付款");
        // the merchant ends the service; the buyer's 评价
        last(AppDriver.backend().records("MerchantFwOrder")).put("order_status", "8");
        AppDriver.clickRow(listed, "订单号：" + byWeChatOrder);
        Activity done = AppDriver.follow(listed);
        AppDriver.waitForText(done, "服务完成");
        // The comment button shows only once the service has been completed.
        Activity comment = AppDriver.click(done, R.id.order_door_detail_layout_comment_btn);
        evaluate(comment, "师傅很准时");
        AppDriver.clickRow(listed, "订单号：" + byWeChatOrder);
        Activity commented = AppDriver.follow(listed);
        AppDriver.waitForText(commented, "已评价");
        assertEquals("师傅很准时", ((TextView) commented.findViewById(R.id.order_door_detail_layout_comment_content)).getText().toString());

        // the list's 已取消 filter: the cancelled order alone
        listed.findViewById(R.id.order_list_door_layout_screening_by_status_layout).performClick();
        ((GridView) listed.findViewById(R.id.order_list_door_layout_screening_by_status_grid)).performItemClick(null, 7, 7);
        // The paid order leaving the list shows that the filtered reply has loaded.
        AppDriver.waitFor(() -> !AppDriver.texts(listed).contains("订单号：" + byWeChatOrder), 10000);
        assertTrue(AppDriver.texts(listed).contains("订单号：" + cancelled));
        // Row 0 is drawn afresh, and its status text must read cancelled.
        TextView state = row(listed, R.id.order_list_door_layout_list_view, 0).findViewById(R.id.door_order_list_item_status);
        assertEquals("已取消", state.getText().toString());
    }

    @Test
    public void favouriteGoodsAreListedAndOpenTheirPage() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity favourites = AppDriver.click(main, R.id.mine_rl_collect);
        Activity goods = AppDriver.click(favourites, R.id.mine_coll_layout_good);
        AppDriver.waitForText(goods, "有机苹果");
        ListView rows = (ListView) goods.findViewById(R.id.mine_collection_view);
        // Opens the first favourite good.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity page = AppDriver.follow(goods);
        // idle lets the page screen start loading its URL.
        AppDriver.idle();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppDriver.backend().getBaseUrl()) && url.contains("CommodityInfo/collectionDetail/id/1/"));
        // the page shows the good's name, price and picture
        String shown = DiscoverTest.page(page, R.id.web_view);
        // The greedy .* between the picture and the price allows any markup between them.
        java.util.regex.Matcher picture = java.util.regex.Pattern.compile("<h3>有机苹果</h3><img src=\"([^\"]+)\".*￥25.00").matcher(shown);
        assertTrue(shown, picture.find());
        // The picture's src is resolved against the page URL and read with ImageIO, which returns
        // null when the bytes are not an image it can read.
        assertTrue(javax.imageio.ImageIO.read(new java.net.URL(new java.net.URL(url), picture.group(1))) != null);

        // the older favourites screen (nothing opens it) opens the same item's page
        Activity older = AppDriver.start(new Intent(main, MyFavoriteActivity.class));
        AppDriver.waitForText(older, "有机苹果");
        ListView items = (ListView) older.findViewById(R.id.my_favorite_list);
        // The first item opens the same good's page URL as the newer screen does.
        items.performItemClick(null, items.getHeaderViewsCount(), 0);
        String item = shadowOf((WebView) AppDriver.follow(older).findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(item, item.contains("CommodityInfo/collectionDetail/id/1/"));
    }

    @SuppressWarnings("unchecked")
    static <T> T fragment(Activity host, Class<T> type) {
        // Returns the first support-library fragment of the given type; the host must be a
        // FragmentActivity, or the cast throws.
        for (Object f : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // An AssertionError makes the failure name the missing fragment type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Set only by addressForm; tests that do not call it leave both fields null.
     */
    private Activity main, addresses;

    /** The contact, phone and address that fillAddress gives. */
    private static final java.util.List<String> RECEIVER = java.util.Arrays.asList("张三", "13812345678", "北京市市辖区东城区幸福路8号");

    /** 上门 (DoorActivity, a screen nothing in the app opens, started as it stands): a service's checkout with a new address. */
    static Activity doorCheckout(Activity main) throws Exception {
        // Starts a new door service checkout, which has no address yet.
        Activity buy = doorService(main);
        Activity add = AppDriver.click(buy, R.id.buy_door_layout_add_address_layout);
        fillAddress(add);
        back(buy, add);
        // Waits for the new address to load before the checkout is returned.
        shownAddress(buy, R.id.buy_door_layout_name);
        return buy;
    }

    /** 上门: the checkout of a service (空调清洗, 80 元). */
    private static Activity doorService(Activity main) throws Exception {
        // Waits for the kind tiles, then tile 1 with id 1 opens that kind's page.
        Activity door = AppDriver.start(new Intent(main, DoorActivity.class));
        AppDriver.waitForText(door, "家电维修");
        GridView tiles = (GridView) door.findViewById(R.id.door_layout_grid);
        tiles.performItemClick(null, 1, 1);
        Activity web = AppDriver.follow(door);
        // the kind's page lists its one service (no other kind's), whose 购买 button calls jstojava.buyVisitGoods(id, name, price) with its values
        String page = DiscoverTest.page(web, R.id.web_view);
        // Splitting on 购买 gives two parts only when the word occurs once and is not at the end;
        // for example "a购买b" gives ["a", "b"].
        assertTrue(page, page.contains("<p>空调清洗 ￥80.00") && page.split("购买").length == 2);
        // DiscoverTest.tap presses the page's 购买 button.
        DiscoverTest.tap(web, page, "购买");
        return AppDriver.follow(web);
    }

    /** On the add-address form: province (a municipality, 北京市), its city and area from the bundled database, name, phone, street; 确定. */
    static void fillAddress(Activity add) throws Exception {
        // The area picker opens the province list as its own screen.
        Activity province = AppDriver.click(add, R.id.get_area);
        // Row 0 is picked at each level, so each call opens the next level's screen.
        Activity city = pick(province, 0);
        Activity area = pick(city, 0);
        // The last pick opens no further screen, so its return is not needed.
        pick(area, 0);
        // The results go back from the innermost screen outwards, so each picker passes the region
        // on to its parent before the form receives it.
        back(city, area);
        back(province, city);
        back(add, province);
        ((EditText) add.findViewById(R.id.person_name)).setText("张三");
        ((EditText) add.findViewById(R.id.person_tel)).setText("13812345678");
        ((EditText) add.findViewById(R.id.detail_address)).setText("幸福路8号");
        // The title bar's right button saves; the form closes once the server accepts.
        add.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(add::isFinishing, 10000);
    }

    /** Mine, settings, shipping addresses, 添加: the empty form. */
    private Activity addressForm() throws Exception {
        // Sets main, which the caller reads after this returns.
        main = AppDriver.loginAsDemo();
        // The Mine tab's title-bar image button opens settings.
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        Activity settings = AppDriver.follow(main);
        // Sets addresses, which the caller reads after this returns.
        addresses = AppDriver.click(settings, R.id.mine_ll_address);
        return AppDriver.click(addresses, R.id.right_btn);
    }

    /** Taps a row of a picker's list and follows the screen it opens, if any. */
    static Activity pick(Activity picker, int position) throws Exception {
        // Every picker level uses the same list id.
        ListView list = (ListView) picker.findViewById(R.id.province_list);
        list.performItemClick(null, position, position);
        AppDriver.idle();
        // Returns null when the tap started no screen, as on the last level.
        return shadowOf(picker).peekNextStartedActivity() == null ? null : AppDriver.follow(picker);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // The parent receives the child's own intent, its result code and its result data, as if
        // the child had finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // idle lets the parent handle the result before the caller checks it.
        AppDriver.idle();
    }

    /** Clicks a view and follows the activity the app starts once a reply has come. */
    static Activity open(Activity activity, int viewId) throws Exception {
        activity.findViewById(viewId).performClick();
        // The app starts its next screen only after the reply arrives, so the peek is polled
        // before following.
        AppDriver.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return AppDriver.follow(activity);
    }

    /** On the pay screen: Alipay, 确认支付; the pay stand-in answers unpaid. */
    static void payByAlipayUnpaid(Activity pay) throws Exception {
        // The pay options exist only once the pay screen has loaded.
        AppDriver.waitFor(() -> pay.findViewById(R.id.pay_type_layout_zfb) != null, 10000);
        ((RadioButton) pay.findViewById(R.id.pay_type_layout_zfb)).setChecked(true);
        pay.findViewById(R.id.pay_type_layout_pay).performClick();
        // The failure toast marks that the unpaid answer has been handled.
        AppDriver.waitFor(() -> "支付失败".equals(AppDriver.lastToast()), 10000);
    }

    static <T> T last(java.util.List<T> list) {
        // Returns the newest record; an empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /** The "姓名：..." line of a checkout's address, once an address has been loaded. */
    static String shownAddress(Activity checkout, int nameId) throws Exception {
        TextView name = (TextView) checkout.findViewById(nameId);
        // The prefix 姓名： is three characters, so any length above 3 means a name follows it.
        AppDriver.waitFor(() -> name.getText().length() > 3, 10000);
        return name.getText().toString();
    }

    /** Calls a notify address of the backend stand-in the way the payment provider's server would. */
    static void notify(String address) throws Exception {
        // The address is passed through LoulilouwaiApplication.backendUrl before it is opened.
        java.net.URL url = new java.net.URL(LoulilouwaiApplication.backendUrl(address));
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) url.openConnection();
        // Posts with no body and asks for JSON, the way a provider's server calls the notify
        // address.
        http.setRequestMethod("POST");
        http.setRequestProperty("Accept", "application/json");
        // The reply body, read as UTF-8, must contain a status of "1".
        assertTrue(new String(http.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":\"1\""));
        http.disconnect();
    }

    /** A fresh row view of a list on the screen, as its adapter draws it. */
    static View row(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // A null convertView makes the adapter build a fresh row, and the position is shifted past
        // the headers.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }
}
