/*
 * Checks shop screens after a demo login. A supermarket order is paid by WeChat, delivered,
 * received, reviewed and then cancelled and deleted. The door-order and favourite filters must
 * keep their text when closed without a choice, a supermarket goods page must buy its good, and
 * door orders must show their advance and quick-call amounts. Backend records from
 * AppDriver.backend() are changed in place to play the merchant's part, and ShopTest's static
 * helpers do the address, checkout, screen-opening and notify steps. The private helpers at,
 * orderRow and state find an order by its number in the supermarket order list on screen and read
 * its row.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.OrderEntity;
import com.draroren.loulilouwai.ui.view.CallPayActivity;
import com.draroren.loulilouwai.ui.view.MineCollectionActivity;
import com.draroren.loulilouwai.ui.view.PropertySupermarketActivity;
import com.draroren.loulilouwai.ui.view.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

/** The shop screens' layouts where they decide whether a job goes on. */
@RunWith(RobolectricTestRunner.class)
public class ScreensShopTest {

    @Test
    public void receivingADeliveredSupermarketOrderShowsThePropertyCurrencyWon() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity home = AppDriver.click(main, R.id.property_supermarket_layout);
        Activity list = AppDriver.click(home, R.id.pro_super_new_home_layout_hot_more);
        AppDriver.waitForText(list, "东北大米 5kg");
        // Adds rows 0 and 1 of the goods list to the cart.
        for (int at = 0; at < 2; at++) {// two goods
            ShopTest.row(list, R.id.pro_super_new_list_layout_list, at)
                    .findViewById(R.id.pro_super_new_list_item_layout_add_shopping).performClick();
            // lines is set again on each pass so the lambda captures a final value; waiting for
            // the cart to hold that many records keeps the second add from racing the first.
            int lines = at + 1;
            AppDriver.waitFor(() -> AppDriver.backend().records("PropertyGoodCart").size() == lines, 10000);
        }
        // The first checkout places the order that is paid; its number is read from the pay
        // screen's intent.
        Activity pay = checkout(list);
        String number = pay.getIntent().getStringExtra("order_num");
        // The cart still shows both goods after the first order, because checkout waits for one of
        // them in the cart, so a second checkout places a second order of the same goods.
        String unpaid = checkout(list).getIntent().getStringExtra("order_num");// the same cart again, left unpaid
        AppDriver.waitFor(() -> pay.findViewById(R.id.pay_type_layout_wx_layout) != null, 10000);
        pay.findViewById(R.id.pay_type_layout_wx_layout).performClick();
        pay.findViewById(R.id.pay_type_layout_pay).performClick();
        // The toast marks that the WeChat attempt has finished before its callback is called.
        AppDriver.waitFor(() -> "未安装微信".equals(AppDriver.lastToast()), 10000);
        ShopTest.notify(pay.getIntent().getStringExtra("wx_callback"));// WeChat's server tells the backend it is paid
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        AppDriver.waitForText(AppDriver.click(main, R.id.mine_ll_property_supermarket_orders), "待发货（微信支付）");
        // the property delivers the order; its cash part comes back as property currency
        for (Map<String, Object> order : AppDriver.backend().records("PropertyGoodOrder")) {
            // Matches the paid order's record by order_number and sets its status in place, so the
            // next list load shows the new state.
            if (number.equals(order.get("order_number"))) {
                order.put("status", "4");
            }
        }
        // The order list is opened again so that it loads the changed status.
        Activity orders = AppDriver.click(main, R.id.mine_ll_property_supermarket_orders);
        AppDriver.waitForText(orders, "待收货（配送完成）");
        orderRow(orders, number).findViewById(R.id.property_supermarket_orders_layout_item_ok).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The popup that reports the currency won is attached to the application, so it is found
        // through the application's shadow.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000);
        PopupWindow won = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The 79.80 won equals the order total, which is 49.90 plus 29.90 for the two goods.
        assertEquals("喜获物业币79.80", ((TextView) won.getContentView().findViewById(R.id.jinbi_text)).getText().toString());
        // The row's state is polled until the receipt reply has reloaded the list.
        AppDriver.waitFor(() -> "已收货".equals(state(orders, number)), 10000);
        Activity currency = AppDriver.click(main, R.id.mine_property_currency_ll);
        AppDriver.waitForText(currency, "179.80");// 100.00 and the 79.80 won, which 物业币明细 lists
        String moves = DiscoverTest.page(AppDriver.click(currency, R.id.mine_property_currency_detail), R.id.web_view);
        // The message shows the assertion's text itself when it fails; the entry must name the
        // order number and the amount, followed by a line that starts with 20.
        assertTrue(moves, moves.contains("确认收货 订单号" + number + " +79.80<br>20"));

        // orderRow draws a fresh row, and the evaluation button's click opens the comment screen.
        orderRow(orders, number).findViewById(R.id.property_supermarket_orders_layout_item_evaluation).performClick();
        Activity comment = AppDriver.follow(orders);
        ShopTest.evaluate(comment, "大米很香");
        // The orders screen is opened again so that the evaluated state is loaded.
        Activity again = AppDriver.click(main, R.id.mine_ll_property_supermarket_orders);
        AppDriver.waitFor(() -> "已评价".equals(state(again, number)), 10000);
        ListView rows = (ListView) again.findViewById(R.id.property_supermarket_orders_layout_list_view);
        // The item position adds the header count to the data index from at, while the id passed
        // is the data index itself.
        rows.performItemClick(null, at(again, number) + rows.getHeaderViewsCount(), at(again, number));
        Activity commented = AppDriver.follow(again);
        AppDriver.waitForText(commented, "大米很香");
        // The comment time only has to start with 20, so the test does not depend on the exact
        // time.
        assertTrue(text(commented, R.id.property_supermarket_orders_detail_layout_comment_time).startsWith("20"));

        // the unpaid one cancelled stays, as 已取消, until its long press 删除 removes it
        orderRow(again, unpaid).findViewById(R.id.property_supermarket_orders_layout_item_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A cancelled order stays in the list with its new state instead of leaving it.
        AppDriver.waitFor(() -> "已取消".equals(state(again, unpaid)), 10000);
        // The long-click listener is called directly with a null view, because performItemClick
        // covers only taps.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, at(again, unpaid) + rows.getHeaderViewsCount(), at(again, unpaid));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // at returns -1 once the deleted order is no longer in the adapter.
        AppDriver.waitFor(() -> at(again, unpaid) < 0, 10000);
    }

    /** The cart opened from the goods list, all its rows bought, to the test's own phone: the pay screen of the order. */
    private static Activity checkout(Activity list) throws Exception {
        // Each call opens a new cart screen from the goods list, so the cart is loaded anew.
        Activity cart = AppDriver.click(list, R.id.shopping_car_icon_layout);
        AppDriver.waitForText(cart, "洗衣液 2L");
        // Selects all rows, so the order holds every good in the cart.
        cart.findViewById(R.id.select_all_layout).performClick();
        Activity buy = AppDriver.click(cart, R.id.check);
        // The total is 49.90 plus 29.90, which is 79.80, for the two goods.
        AppDriver.waitForText(buy, "合计：￥79.80");
        ((TextView) buy.findViewById(R.id.phone_num)).setText("13812345678");
        // open taps the submit button and follows the pay screen, which the app starts once the
        // order reply arrives.
        return ShopTest.open(buy, R.id.buy_property_commodity_layout_btn);
    }

    /** The place of an order in the supermarket order list on the screen; -1 while it is not listed. */
    private static int at(Activity orders, String number) {
        ListView rows = (ListView) orders.findViewById(R.id.property_supermarket_orders_layout_list_view);
        // The bound leaves out header and footer rows, so at counts data rows only. For example,
        // one header, five goods and one footer give a count of 7, and at runs from 0 to 4.
        for (int at = 0; at + rows.getHeaderViewsCount() < rows.getAdapter().getCount() - rows.getFooterViewsCount(); at++) {
            // getItem is asked at the shifted position, because adapter positions include the
            // headers.
            if (number.equals(((OrderEntity) rows.getAdapter().getItem(at + rows.getHeaderViewsCount())).getOrderNumber())) {
                return at;
            }
        }
        return -1;
    }

    /** The row that shows an order, drawn afresh. */
    private static android.view.View orderRow(Activity orders, String number) {
        // The order must be listed, because at's -1 would otherwise ask the adapter for a row
        // before the first data row.
        return ShopTest.row(orders, R.id.property_supermarket_orders_layout_list_view, at(orders, number));
    }

    /** The state an order's row shows; empty while it is not listed. */
    private static String state(Activity orders, String number) {
        // Checks at first, so a row is drawn only for an order that is listed.
        return at(orders, number) < 0 ? "" : ((TextView) orderRow(orders, number).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void doorOrderFilterClosedWithoutAChoiceKeepsItsName() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // doorCheckout returns a service checkout that already has a new address loaded.
        Activity buy = ShopTest.doorCheckout(main);
        buy.findViewById(R.id.buy_door_layout_dangmian_layout).performClick();
        // The expected list text is built from the id extra of the detail screen that the order
        // opens.
        String atTheDoor = "订单号：" + ShopTest.open(buy, R.id.buy_door_layout_btn).getIntent().getStringExtra("id");
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        // Switches the order list to its door-order tab.
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, atTheDoor);
        // Opening the grid and closing it with no status chosen must leave the bar at its label.
        orders.findViewById(R.id.order_list_door_layout_screening_by_status_layout).performClick();
        orders.findViewById(R.id.order_list_door_layout_screening_by_status_grid_layout).performClick();
        assertEquals("按状态筛选", text(orders, R.id.order_list_door_layout_screening_by_status));
        // 已付款 chosen, the grid opened and closed again: the list pulled down to refresh keeps to 已付款 (the order paid at the door is not)
        orders.findViewById(R.id.order_list_door_layout_screening_by_status_layout).performClick();
        ((GridView) orders.findViewById(R.id.order_list_door_layout_screening_by_status_grid)).performItemClick(null, 2, 2);
        // The order paid at the door leaves the list once the filtered reply has loaded.
        AppDriver.waitFor(() -> !AppDriver.texts(orders).contains(atTheDoor), 10000);
        orders.findViewById(R.id.order_list_door_layout_screening_by_status_layout).performClick();
        orders.findViewById(R.id.order_list_door_layout_screening_by_status_grid_layout).performClick();
        // Closing the grid a second time must keep 已付款, the status chosen.
        assertEquals("已付款", text(orders, R.id.order_list_door_layout_screening_by_status));
        ListView rows = (ListView) orders.findViewById(R.id.order_list_door_layout_list_view);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // A simulated pull: down at y 0, then move and up at y 1000, with the event times and
            // x all 0, drags the list far enough to refresh it.
            rows.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 1000, 0));
        }
        // The refresh text must appear, then go, and the reloaded list must still hold only paid
        // orders.
        assertTrue(AppDriver.texts(orders).contains("正在刷新..."));
        AppDriver.waitFor(() -> !AppDriver.texts(orders).contains("正在刷新..."), 10000);
        assertFalse(AppDriver.texts(orders).contains(atTheDoor));
    }

    @Test
    public void favouriteServicesFilterClosedWithoutAChoiceKeepsItsName() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // the two-tab favourites screen is one nothing in the app opens: started as it stands
        Activity favourites = AppDriver.start(new Intent(main, MineCollectionActivity.class));
        // Switches to the second tab, whose category grid is loaded from the server.
        favourites.findViewById(R.id.collection_shangmen_btn).performClick();
        GridView categories = (GridView) favourites.findViewById(R.id.collection_type_grid_layout_grid);
        // Waits for the categories before any tap, so the grid has rows to choose from.
        AppDriver.waitFor(() -> categories.getAdapter().getCount() > 0, 10000);
        // Opens the category grid; idle lets it show before the grid's own layout closes it with
        // no choice made.
        favourites.findViewById(R.id.collection_shangmen_status_layout).performClick();
        AppDriver.idle();
        favourites.findViewById(R.id.collection_type_grid_layout).performClick();
        assertEquals("按类别筛选", text(favourites, R.id.collection_shangmen_status_layout_tet));
        // 家政保洁 chosen, the grid opened and closed again by a second tap on the bar: the type stays chosen
        favourites.findViewById(R.id.collection_shangmen_status_layout).performClick();
        // Position 1 with id 1 is the first category after the one at position 0.
        categories.performItemClick(null, 1, 1);
        assertEquals("家政保洁", text(favourites, R.id.collection_shangmen_status_layout_tet));
        // Two taps on the bar open the grid and close it again with no new choice.
        favourites.findViewById(R.id.collection_shangmen_status_layout).performClick();
        favourites.findViewById(R.id.collection_shangmen_status_layout).performClick();
        assertEquals("家政保洁", text(favourites, R.id.collection_shangmen_status_layout_tet));
    }

    @Test
    public void aSupermarketGoodsPageBuysThatGood() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity home = AppDriver.click(main, R.id.property_supermarket_layout);
        Activity list = AppDriver.click(home, R.id.pro_super_new_home_layout_hot_more);
        AppDriver.waitForText(list, "洗衣液 2L");
        ListView goods = (ListView) list.findViewById(R.id.pro_super_new_list_layout_list);
        // Clicks the second data row, past the headers; its page is checked below as that of the
        // laundry liquid.
        goods.performItemClick(null, goods.getHeaderViewsCount() + 1, 1);
        Activity web = AppDriver.follow(list);
        // a browser's page: the good's name, price and stock, its 购买 button calling jstojava.buyPropertyGoods(id, name, price, stock)
        String page = DiscoverTest.page(web, R.id.web_view).replace("&quot;", "\"");
        assertTrue(page, page.contains("<h3>洗衣液 2L</h3><p>￥29.90 剩余30</p>"));
        // The lazy group takes the argument list up to the first closing bracket that comes before
        // 购买.
        java.util.regex.Matcher button = java.util.regex.Pattern.compile("jstojava\\.buyPropertyGoods\\((.*?)\\)\">购买").matcher(page);
        assertTrue(button.find());
        // Wrapping the arguments in brackets makes a JSON array, so quoted values that hold spaces
        // are read as single strings.
        org.json.JSONArray values = new org.json.JSONArray("[" + button.group(1) + "]");
        assertEquals("[\"2\",\"洗衣液 2L\",\"29.90\",\"30\"]", values.toString());
        // Calls the fragment's bridge method directly with the values read from the page, as the
        // page's button would.
        ShopTest.fragment(web, WebViewFragment.class).buyPropertyGoods(values.getString(0), values.getString(1), values.getString(2), values.getString(3));
        Activity buy = AppDriver.follow(web);
        // One item of the good, so the total is its price of 29.90.
        AppDriver.waitForText(buy, "合计：￥29.90");
        assertTrue(AppDriver.texts(buy).containsAll(Arrays.asList("洗衣液 2L", "共1件商品")));

        // the supermarket's own page (nothing opens it: the intent its code reads, with no url) lists every good, each with that 购买 button
        Activity market = AppDriver.start(new Intent(main, PropertySupermarketActivity.class));
        assertEquals("物业超市", text(market, R.id.title_txt));// one title bar, with the screen's words
        // The supermarket screen's web view has its own id, which differs from the goods page's.
        String goodsPage = DiscoverTest.page(market, R.id.property_supermarket_layout_item_web).replace("&quot;", "\"");
        assertTrue(goodsPage, goodsPage.contains("<h3>东北大米 5kg</h3><p>￥49.90 剩余50</p>") && goodsPage.contains("<h3>洗衣液 2L</h3><p>￥29.90 剩余30</p>"));
        // The same pattern is reused on the supermarket page; its first match is the first good
        // listed, whose checkout totals 49.90.
        button = button.pattern().matcher(goodsPage);
        assertTrue(button.find());
        values = new org.json.JSONArray("[" + button.group(1) + "]");
        // The bridge is fetched from the WebView's shadow and invoked through reflection, because
        // its type is known here only as Object.
        Object bridge = shadowOf((android.webkit.WebView) market.findViewById(R.id.property_supermarket_layout_item_web)).getJavascriptInterface("jstojava");
        bridge.getClass().getMethod("buyPropertyGoods", String.class, String.class, String.class, String.class)
                .invoke(bridge, values.getString(0), values.getString(1), values.getString(2), values.getString(3));
        AppDriver.waitForText(AppDriver.follow(market), "合计：￥49.90");
    }

    @Test
    public void doorOrdersShowTheirAdvanceAndAQuickCallItsState() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Activity buy = ShopTest.doorCheckout(main);
        // Taps the dangmian option, so the order is placed without an online payment.
        buy.findViewById(R.id.buy_door_layout_dangmian_layout).performClick();
        Activity bought = ShopTest.open(buy, R.id.buy_door_layout_btn);
        AppDriver.waitForText(bought, "已下单");
        // Before any call is placed, the detail shows the service price of 80.00 as the advance.
        assertEquals("￥80.00", text(bought, R.id.order_door_detail_layout_zong_money));// 预付金额: the service's price
        // a quick call offering 150 to the address just added: nothing opens the call screens, the intent the phone check hands on
        Object address = ShopTest.last(AppDriver.backend().records("ShippingAddress")).get("id");
        Activity pay = AppDriver.start(new Intent(main, CallPayActivity.class).putExtra("money", "150").putExtra("typeName", "保洁")
                .putExtra("pushTypeId", "1").putExtra("yourmessage", "擦窗").putExtra("add_id", String.valueOf(address)));
        // Taps the dangmian option on the call's pay screen before submitting.
        pay.findViewById(R.id.call_pay_layout_dangmian_layout).performClick();
        pay.findViewById(R.id.call_pay_layout_btn).performClick();
        // A started activity shows that the order reply has arrived.
        AppDriver.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null, 10000);
        // The order number of the call is read from the latest MerchantFwOrder record.
        String call = String.valueOf(ShopTest.last(AppDriver.backend().records("MerchantFwOrder")).get("order_number"));

        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity orders = AppDriver.click(main, R.id.mine_ll_order);
        orders.findViewById(R.id.order_list_layout_door_title).performClick();
        AppDriver.waitForText(orders, "订单号：" + call);
        ListView rows = (ListView) orders.findViewById(R.id.order_list_door_layout_list_view);
        int at = 0;
        // Walks the data rows until it reaches the call's order number; this relies on the wait
        // for its text just above, because with no match getItem would run past the end.
        while (!call.equals(((OrderEntity) rows.getAdapter().getItem(at + rows.getHeaderViewsCount())).getOrderNumber())) {
            at++;
        }
        // The position includes the headers, while the id is the data index.
        rows.performItemClick(null, at + rows.getHeaderViewsCount(), at);
        Activity called = AppDriver.follow(orders);
        AppDriver.waitForText(called, "一键呼叫");
        assertEquals("已下单", text(called, R.id.order_door_detail_layout_order_status));
        // The 150 offered shows as ￥150.00 with two decimals.
        assertEquals("￥150.00", text(called, R.id.order_door_detail_layout_zong_money));
    }

    private static String text(Activity activity, int id) {
        // The same cast applies here: an id that names a view other than a TextView throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
