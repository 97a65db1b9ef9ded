/*
 * Checks property-service screens after a demo login: the activity list's status filter, the
 * repair and complaint filters, a utility bill paid by collection, an activity paid by WeChat, and
 * a saved sign-up pass. Screens that no tile opens are started from their own intents. Network
 * replies are awaited through a request counter or a check for a started activity before any
 * assertion. A private helper reads a TextView's text by id.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.ActivityPayActivity;
import com.draroren.loulilouwai.ui.view.HydropowerCostDetailActivity;
import com.draroren.loulilouwai.ui.view.SubmitComplaintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Property-service screens whose layouts decide what a tap does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensPropertyTest {

    @Test
    public void theActivityStatusFilterListsTheStateChosenAndFallsBackToItsLabel() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // A one-element array lets the lambda below add to the count, because a lambda can only
        // capture locals that are effectively final.
        int[] loads = {0};// the list's answers delivered: on creation and on resume, then one a state chosen
        // Only finished requests whose URL names the activity list are counted, so other traffic
        // leaves the count alone; the listener is added before the screen opens so that both first
        // answers are seen.
        LoulilouwaiApplication.getInstance().getRequestQueue().addRequestFinishedListener(r -> loads[0] += r.getUrl().contains("CommonActivity/lists") ? 1 : 0);
        Activity activities = AppDriver.click(main, R.id.yigongyi);
        // Waiting for both answers keeps the text checks from running on a list that is only
        // partly loaded.
        AppDriver.waitFor(() -> loads[0] == 2, 10000);
        assertTrue(AppDriver.texts(activities).containsAll(java.util.Arrays.asList("社区义诊", "亲子烘焙课")));
        // Opening the grid and then closing it through its background layout, with no state
        // picked, must leave the bar's text at its label.
        activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_layout).performClick();
        assertTrue(activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid).isShown());
        activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid_layout).performClick();
        assertFalse(activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid).isShown());
        assertEquals("活动状态", text(activities, R.id.yigongyi_layout_screening_by_activity_status));
        // 报名中 lists the open activity alone, 已结束 the ended one alone
        for (String[] state : new String[][]{{"1", "亲子烘焙课", "社区义诊"}, {"3", "社区义诊", "亲子烘焙课"}}) {
            // Each row of the table holds a grid position, a title that must show and a title that
            // must not show. The target count is fixed before the tap so that the wait matches
            // this filter's own reply: on the first pass loads is 2, so the wait is for 3.
            int answered = loads[0] + 1;
            activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_layout).performClick();
            ((ListView) activities.findViewById(R.id.yigongyi_layout_screening_by_activity_status_grid))
                    .performItemClick(null, Integer.parseInt(state[0]), Integer.parseInt(state[0]));
            // The local answered is effectively final, which lets the lambda compare against it.
            AppDriver.waitFor(() -> loads[0] == answered, 10000);
            assertTrue(AppDriver.texts(activities).contains(state[1]));
            assertFalse(AppDriver.texts(activities).contains(state[2]));
        }
    }

    @Test
    public void theRepairAndComplaintStatusFiltersFallBackToTheirLabel() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // Switches to the Mine tab; idle lets the switch settle before the repairs row is clicked.
        main.findViewById(R.id.user).performClick();
        AppDriver.idle();
        Activity repairs = AppDriver.click(main, R.id.mine_rl_repairs);
        // Opens the status grid, then closes it through the background layout with nothing chosen;
        // the bar must fall back to its label.
        repairs.findViewById(R.id.mine_repairs_layout_screening_by_status_layout).performClick();
        assertTrue(repairs.findViewById(R.id.mine_repairs_layout_screening_by_status_grid).isShown());
        repairs.findViewById(R.id.mine_repairs_layout_screening_by_status_grid_layout).performClick();
        assertEquals("按状态筛选", text(repairs, R.id.mine_repairs_layout_screening_by_status));
        // nothing in the app opens the complaint form (the Home tile says "coming soon"): its own intent
        Activity complaints = AppDriver.click(AppDriver.start(new Intent(main, SubmitComplaintActivity.class)), R.id.right_btn);
        // The complaint list's filter is checked in the same open-and-close way as the repair
        // list.
        complaints.findViewById(R.id.mine_contentrs_layout_screening_by_status_layout).performClick();
        complaints.findViewById(R.id.mine_contentrs_layout_screening_by_status_grid_layout).performClick();
        assertEquals("按状态筛选", text(complaints, R.id.mine_contentrs_layout_screening_by_status));
    }

    @Test
    public void aBillSentForCollectionAfterChoosingOnlinePaymentFirst() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // the bill screens are not joined to any tile: their own intent
        Activity bills = AppDriver.start(new Intent(main, HydropowerCostDetailActivity.class));
        ((EditText) bills.findViewById(R.id.hydropower_cost_item_payment_amount)).setText("50");
        // Online payment is chosen first and cash collection second; the second choice must win
        // for the submit to lead to the collection message.
        bills.findViewById(R.id.hydropower_cost_item_online_payment_text).performClick();
        bills.findViewById(R.id.hydropower_cost_item_cash_delivery_text).performClick();
        bills.findViewById(R.id.hydropower_cost_item_btn).performClick();
        // The bill screen starts its next screen only after the server answers, so the test waits
        // for a started activity before following it.
        AppDriver.waitFor(() -> shadowOf(bills).peekNextStartedActivity() != null, 10000);
        AppDriver.waitForText(AppDriver.follow(bills), "物业服务员会尽快上门收取");
    }

    @Test
    public void anActivityIsPaidTheWayChosenLast() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // as the to-pay list's pay button builds it
        Intent intent = new Intent(main, ActivityPayActivity.class);
        // All three extras are strings, because the pay screen reads them as strings.
        intent.putExtra("order_num", "1");
        intent.putExtra("title", "社区义诊");
        intent.putExtra("charge_count", "20");
        Activity pay = AppDriver.start(intent);
        // The pay options show only after the screen has loaded, so the test waits before tapping
        // them.
        AppDriver.waitFor(() -> pay.findViewById(R.id.activity_pay_layout_weixin_layout).isShown(), 10000);
        // Alipay is tapped, then WeChat; the Alipay radio must end up unchecked, which proves the
        // later tap replaces the earlier one.
        pay.findViewById(R.id.activity_pay_layout_zhifubao_layout).performClick();
        pay.findViewById(R.id.activity_pay_layout_weixin_layout).performClick();
        assertFalse(((RadioButton) pay.findViewById(R.id.activity_pay_layout_zhifubao)).isChecked());
        pay.findViewById(R.id.activity_pay_layout_pay).performClick();
        assertTrue(pay.isFinishing());// the WeChat way hands over to WeChat and closes the screen
    }

    @Test
    public void theSavedSignUpPassHoldsTheCode() throws Exception {
        Activity activities = AppDriver.click(AppDriver.loginAsDemo(), R.id.yigongyi);
        AppDriver.waitForText(activities, "社区义诊");
        ((ListView) activities.findViewById(R.id.yigongyi_layout_list)).performItemClick(null, 1, 0);
        Activity page = AppDriver.follow(activities);
        // The bridge object that the WebView registered as jstojava is taken from the WebView's
        // shadow.
        Object bridge = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("jstojava");
        // Its type is known here only as Object, so the method is looked up by name and parameter
        // types and invoked through reflection.
        bridge.getClass().getMethod("activity_sign_up", String.class, String.class).invoke(bridge, "1", "0");// the page's 报名 button
        AppDriver.idle();
        Activity signUp = AppDriver.follow(page);
        signUp.findViewById(R.id.sign_up_layout_btn).performClick();
        AppDriver.waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null, 10000);
        Activity pass = AppDriver.follow(signUp);
        AppDriver.waitForText(pass, "社区义诊");
        pass.findViewById(R.id.mine_activity_detail_layout_save_qr).performClick();
        // String.valueOf turns a missing toast into the text "null", so the check never throws
        // before the toast arrives.
        AppDriver.waitFor(() -> String.valueOf(AppDriver.lastToast()).startsWith("电子票已保存："), 10000);
        // The saved file's path is whatever follows the toast's prefix.
        String file = AppDriver.lastToast().substring("电子票已保存：".length());
        View code = pass.findViewById(R.id.mine_activity_detail_layout_img);
        assertTrue(code.getHeight() > 0);// the code shows
        // The saved picture must be taller than the view's laid-out height, so it holds the code
        // and more.
        assertTrue(BitmapFactory.decodeFile(file).getHeight() > code.getHeight());// and the picture holds it
    }

    private static String text(Activity activity, int id) {
        // The view is cast to TextView; an id that names another kind of view throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
