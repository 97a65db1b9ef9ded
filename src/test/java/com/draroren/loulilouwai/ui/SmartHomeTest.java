/*
 * Drives the app's smart-home screens under Robolectric against a local HomemateServer and checks
 * two things: what reaches the screen and what reaches the server. setUp gives each test a fresh
 * library and a newly started server, and points the library at that server through two system
 * properties that tearDown clears. Most tests go through openDeviceList, which logs in as the demo
 * user and writes an account, a gateway bind, two devices with statuses and one timer into the
 * library's DAOs before opening the device list. Commands that need a session key end in
 * assertStopsAtTheKey, which waits for the library's log line and then checks that the server
 * received no frame.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.AddCurtainTvActivity;
import com.draroren.loulilouwai.ui.view.AddDeviceChoiceIntelligentSocketTypeActivity;
import com.draroren.loulilouwai.ui.view.AddS20cOverActivity;
import com.draroren.loulilouwai.ui.view.AddSMActivity;
import com.draroren.loulilouwai.ui.view.AddSMOverActivity;
import com.draroren.loulilouwai.ui.view.BindHubActivity;
import com.draroren.loulilouwai.ui.view.ChooseWeekActivity;
import com.draroren.loulilouwai.ui.view.DeviceControlActivity;
import com.draroren.loulilouwai.ui.view.DeviceCurtainTVControlActivity;
import com.draroren.loulilouwai.ui.view.DeviceTimeActivity;
import com.draroren.loulilouwai.ui.view.MySmartDeviceActivity;
import com.draroren.loulilouwai.ui.view.SDSettingActivity;
import com.draroren.loulilouwai.ui.view.WifiCredentialsFragment;
import com.zenlavex.homemate.HomemateTest;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.homemate.HomemateServer;

/**
 * Smart home against the smart-home stand-in on 127.0.0.1. What needs the cloud or
 * a hub stops at the library's hidden AES key; the device list, timers and status come from the library's local
 * data, seeded here through its DAOs as a sync would store them.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {

    /**
     * Serves as both the user id and the family id in the seeded account and bind, and as the
     * current user id set in UserCache, so lookups by user and by family agree.
     */
    private static final String FAMILY = "family1";
    /**
     * Every seeded device, status and timer uses this uid, it is written under "uid" in user_info,
     * and assertStopsAtTheKey matches its log line against it.
     */
    private static final String HUB = "hub000000001";
    /**
     * Created and started in each setUp and stopped in tearDown; the tests inspect its recorded
     * host requests, frames and gateways.
     */
    private HomemateServer server;

    @Before
    public void setUp() throws Exception {
        HomemateTest.freshLibrary();
        server = new HomemateServer();
        server.start();
        // Both properties point the library at the local server for the length of one test.
        System.setProperty("homemate.host", HomemateServer.HOST);
        System.setProperty("homemate.hostlist", server.hostListUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the two properties set in setUp so they do not carry into later tests in the same
        // JVM.
        System.clearProperty("homemate.host");
        System.clearProperty("homemate.hostlist");
    }

    @Test
    public void smartHomeBindsThenLoginStopsAtTheHiddenKeyAndSaysSo() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        AppDriver.tab(main, R.id.service);
        main.findViewById(R.id.service_layout_smart_home).performClick();
        AppDriver.idle();
        // With no bound account, opening smart home shows a dialog asking the user to bind, and
        // its positive button starts the bind.
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的帐号尚未绑定欧瑞博帐号", shadowOf(bind).getMessage().toString());
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The bind ends in the failure toast, and the test allows up to 30 s for it to appear.
        AppDriver.waitFor(() -> "请求失败".equals(AppDriver.lastToast()), 30000);
        // The first host-list request must carry the demo phone as userName, which shows the bind
        // reached the network before it stopped.
        assertTrue(server.hostRequests().get(0).contains("userName=" + AppDriver.DEMO_PHONE));
        // No frame reached the server and no activity was started, so the failed bind leaves the
        // user on the main screen.
        assertEquals(0, server.frames().size());
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void deviceListShowsTheFamilysDevicesAndTheirStatus() throws Exception {
        Activity list = openDeviceList();
        GridView grid = (GridView) list.findViewById(R.id.device_grid);
        assertEquals(View.VISIBLE, list.findViewById(R.id.havedevice).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.nodevice).getVisibility());
        // openDeviceList seeded two devices, and the grid lists them in the order asserted:
        // Kettle, then Heater.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Kettle", name(grid, 0));
        // Kettle is an online S20 and shows ico_chazuo, while Heater is an offline LAMP and shows
        // ico_outline, so the icons follow the seeded type and status.
        assertEquals(R.drawable.ico_chazuo, icon(grid, 0));
        assertEquals("Heater", name(grid, 1));
        assertEquals(R.drawable.ico_outline, icon(grid, 1));
    }

    @Test
    public void addingAHubFindsTheGatewayOnTheLanAndBindingStopsAtTheKey() throws Exception {
        // Registers one gateway with the server so that the hub search finds exactly one entry.
        server.addGateway(HUB, "VIH001");
        Activity choice = AppDriver.click(openDeviceList(), R.id.bt_add);
        choice.findViewById(R.id.add_device_choice_type_layout_curtain_tv).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only the click
        // made just before it.
        assertEquals(AddCurtainTvActivity.class.getName(), shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        choice.findViewById(R.id.add_device_choice_type_layout_intelligent_socket).performClick();
        assertEquals(AddDeviceChoiceIntelligentSocketTypeActivity.class.getName(),
                shadowOf(choice).getNextStartedActivity().getComponent().getClassName());
        Activity host = AppDriver.click(choice, R.id.add_device_choice_type_layout_intelligent_host);
        Activity bindHub = AppDriver.click(host, R.id.next);
        assertEquals(BindHubActivity.class, bindHub.getClass());
        ListView hubs = (ListView) bindHub.findViewById(R.id.lv_hubs);
        // The hub list fills asynchronously, so the test waits up to 15 s for the adapter to exist
        // and hold the single gateway.
        AppDriver.waitFor(() -> hubs.getAdapter() != null && hubs.getAdapter().getCount() == 1, 15000);
        View row = hubs.getAdapter().getView(0, null, hubs);
        // The row shows the gateway's IP, which equals the server's host.
        assertEquals(HomemateServer.HOST, ((TextView) row.findViewById(R.id.tv_hubInfo_ip)).getText().toString());
        // Tapping add on the row starts a bind for HUB, and the bind needs a session key.
        row.findViewById(R.id.tv_addHub).performClick();
        assertStopsAtTheKey(HUB);
        // The dialog shown for the bind stays open because no answer ever comes back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The command finds no session key (its key request cannot be encrypted: hidden key), so nothing is sent and
     * no answer comes back to the screen.
     */
    private void assertStopsAtTheKey(String uid) throws Exception {
        // Waits up to 15 s for the CommandFactory log line that names this uid, which marks that
        // the command gave up for lack of a key.
        AppDriver.waitFor(() -> ShadowLog.getLogsForTag("CommandFactory").stream()
                .anyMatch(l -> l.msg.contains("Can't obtain dk.uid:" + uid)), 15000);
        // The pause and the idle give any late send time to happen, so a frame sent afterwards
        // would still fail the count below.
        Thread.sleep(1000);
        AppDriver.idle();
        assertEquals(0, server.frames().size());
    }

    @Test
    public void controlShowsTheStoredStatusAndAnOfflineDeviceIsRefused() throws Exception {
        Activity list = openDeviceList();
        Activity kettle = openDevice(list, 0);
        assertEquals(DeviceControlActivity.class, kettle.getClass());
        // Kettle was seeded online with value1 0, and the switch shows ico_open for that state.
        assertEquals(R.drawable.ico_open, shadowOf(((ImageView) kettle.findViewById(R.id.bt)).getDrawable()).getCreatedFromResId());
        kettle.findViewById(R.id.bt).performClick();
        assertStopsAtTheKey(HUB);
        // With no answer to the toggle, the switch image stays ico_open.
        assertEquals(R.drawable.ico_open, shadowOf(((ImageView) kettle.findViewById(R.id.bt)).getDrawable()).getCreatedFromResId());
        // with no network the command fails at once, and the switch keeps showing the device's state
        shadowOf((ConnectivityManager) kettle.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        kettle.findViewById(R.id.bt).performClick();
        Thread.sleep(1000);
        AppDriver.idle();
        assertEquals(R.drawable.ico_open, shadowOf(((ImageView) kettle.findViewById(R.id.bt)).getDrawable()).getCreatedFromResId());
        // Heater was seeded offline with value1 1, which the switch shows as ico_close.
        Activity heater = openDevice(list, 1);
        assertEquals(R.drawable.ico_close, shadowOf(((ImageView) heater.findViewById(R.id.bt)).getDrawable()).getCreatedFromResId());
        // Tapping an offline device shows the offline toast instead of sending a command.
        heater.findViewById(R.id.bt).performClick();
        AppDriver.idle();
        assertEquals("该设备已离线", AppDriver.lastToast());
    }

    @Test
    public void curtainWithNoStoredStatusOpensAndSendsTheCommand() throws Exception {
        Activity first = openDeviceList();
        Device curtain = new Device();
        curtain.setUid(HUB);
        curtain.setDeviceId("curtain1");
        curtain.setDeviceName("Curtain");
        curtain.setDeviceType(DeviceType.CURTAIN_PERCENT);
        curtain.setRoomId("room1");
        curtain.setDelFlag(0);
        new DeviceDao().saveDevice(curtain); // no status reported yet
        // Opens a new device list so that the curtain, saved after the first list was opened, is
        // read in.
        Activity list = AppDriver.start(new Intent(first, MySmartDeviceActivity.class));
        GridView grid = (GridView) list.findViewById(R.id.device_grid);
        // The curtain's position is found by name because the test does not fix where it falls
        // among the three devices.
        int position = 0;
        while (!"Curtain".equals(name(grid, position))) {
            position++;
        }
        Activity control = openDevice(list, position);
        // A CURTAIN_PERCENT device with no stored status still opens the curtain/TV control
        // screen.
        assertEquals(DeviceCurtainTVControlActivity.class, control.getClass());
        control.findViewById(R.id.open_btn).performClick();
        assertStopsAtTheKey(HUB);
    }

    @Test
    public void timersAreListedAndANewTimerTakesTheChosenWeekdays() throws Exception {
        Activity control = openDevice(openDeviceList(), 0);
        Activity times = AppDriver.click(control, R.id.bt_time);
        assertEquals(DeviceTimeActivity.class, times.getClass());
        ListView timers = (ListView) times.findViewById(R.id.layout_devicetime_list);
        // openDeviceList seeded one timer: on at 7:30 with week 1 + 16, which the row shows as
        // 07:30 and on(周一,周五).
        assertEquals(1, timers.getAdapter().getCount());
        View row = timers.getAdapter().getView(0, null, timers);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.layout_devicetime_time)).getText().toString());
        assertEquals("on(周一,周五)", ((TextView) row.findViewById(R.id.layout_devicetime_ps)).getText().toString());

        Activity add = AppDriver.click(times, R.id.right_btn);
        Activity week = AppDriver.click(add, R.id.bt_week);
        assertEquals(ChooseWeekActivity.class, week.getClass());
        ((CheckBox) week.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) week.findViewById(R.id.cb3)).setChecked(true);
        week.findViewById(R.id.right_btn).performClick();
        assertEquals(133, shadowOf(week).getResultIntent().getIntExtra("week", 0));
        // returnResult hands the picker's result to the add screen, which builds its week label
        // from it.
        AppDriver.returnResult(add, week);
        assertEquals("周一,周三", ((TextView) add.findViewById(R.id.tv_week)).getText().toString());
    }

    @Test
    public void aTimerWithNoWeekdayChosenIsListedAndLabelledWithoutDays() throws Exception {
        Activity control = openDevice(openDeviceList(), 0);
        // a timer saved with no day checked, as the library's sync stores it: the picker's bare 128
        Timing timing = new Timing();
        timing.setUid(HUB);
        timing.setTimingId("t2");
        timing.setDeviceId("kettle1");
        timing.setCommand("off");
        timing.setHour(22);
        timing.setWeek(128);
        timing.setDelFlag(0);
        new TimingDao().saveTiming(timing);
        Activity times = AppDriver.click(control, R.id.bt_time);
        ListView timers = (ListView) times.findViewById(R.id.layout_devicetime_list);
        // The labels are collected into a set because the test does not fix the order of the two
        // timers.
        Set<String> rows = new HashSet<String>();
        for (int i = 0; i < timers.getAdapter().getCount(); i++) {
            rows.add(((TextView) timers.getAdapter().getView(i, null, timers).findViewById(R.id.layout_devicetime_ps)).getText().toString());
        }
        // The timer saved with only 128 shows as its command followed by empty parentheses.
        assertEquals(new HashSet<String>(Arrays.asList("on(周一,周五)", "off()")), rows);

        Activity add = AppDriver.click(times, R.id.right_btn);
        Activity week = AppDriver.click(add, R.id.bt_week);
        // Confirming with no day checked returns the bare 128.
        week.findViewById(R.id.right_btn).performClick();
        assertEquals(128, shadowOf(week).getResultIntent().getIntExtra("week", 0));
        AppDriver.returnResult(add, week);
        // With the bare 128, the add screen's week label is empty.
        assertEquals("", ((TextView) add.findViewById(R.id.tv_week)).getText().toString());
    }

    @Test
    public void renameRefusesAnEmptyNameAndARealOneStopsAtTheKey() throws Exception {
        Activity control = openDevice(openDeviceList(), 0);
        Activity settings = AppDriver.click(control, R.id.right_btn_img);
        assertEquals(SDSettingActivity.class, settings.getClass());
        assertEquals("Kettle", ((TextView) settings.findViewById(R.id.name)).getText().toString());
        settings.findViewById(R.id.bt_name).performClick();
        AppDriver.idle();
        // The rename field sits in a popup window, reached through the application's latest popup.
        View popup = shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView();
        EditText name = (EditText) popup.findViewById(R.id.ed_phone);
        name.setText("");
        popup.findViewById(R.id.ok).performClick();
        AppDriver.idle();
        // An empty name is refused with a toast before any command is built.
        assertEquals("新名称不能为空", AppDriver.lastToast());
        name.setText("Tea kettle");
        // A non-empty name needs the hub's key, so the rename stops there.
        popup.findViewById(R.id.ok).performClick();
        assertStopsAtTheKey(HUB);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The displayed name is still Kettle because the rename never got an answer.
        assertEquals("Kettle", ((TextView) settings.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void socketSetupScreensComeBackWhenRecreated() throws Exception {
        Activity list = openDeviceList();
        // A rotation: the system brings each screen's fragment back through its no-argument constructor.
        for (Class<? extends Activity> last : Arrays.asList(AddS20cOverActivity.class, AddSMOverActivity.class)) {
            // Each screen is built with the extras device_id, uid and device_type.
            Intent intent = new Intent(list, last).putExtra("device_id", "kettle1").putExtra("uid", HUB)
                    .putExtra("device_type", DeviceType.S20);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(last, intent).setup();
            screen.recreate();
            AppDriver.idle();
            // After the rebuild, save still finishes the screen with result code 1996.
            screen.get().findViewById(R.id.save).performClick();
            assertTrue(screen.get().isFinishing());
            assertEquals(1996, shadowOf(screen.get()).getResultCode());
        }
        ActivityController<AddSMActivity> setup = Robolectric.buildActivity(AddSMActivity.class).setup();
        // The credentials step, as the setup's handler shows it.
        setup.get().switchContent(new WifiCredentialsFragment(setup.get(), Arrays.asList("HomeNet"), "HomeNet"));
        AppDriver.idle();
        // After recreation, tapping ok with no password typed still shows the enter-password
        // toast, so the credentials step came back.
        setup.recreate();
        AppDriver.idle();
        setup.get().findViewById(R.id.ok).performClick();
        assertEquals("请输入密码", AppDriver.lastToast());
    }

    /** Logged in as the demo user, with the family the library would have synced; the list as the app opens it. */
    private Activity openDeviceList() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // The current user id is FAMILY, which matches the userId of the seeded account.
        UserCache.setCurrentUserId(main, FAMILY);
        // What the app keeps on a smart-home login: the family's first hub.
        main.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("uid", HUB).commit();
        // The account and the gateway bind link FAMILY to HUB, the way a sync would store them.
        Account account = new Account();
        account.setUserId(FAMILY);
        account.setFamilyId(FAMILY);
        account.setPhone(AppDriver.DEMO_PHONE);
        account.setDelFlag(0);
        new AccountDao().saveAccount(account);
        UserGatewayBind bind = new UserGatewayBind();
        bind.setBindId("bind1");
        bind.setUserId(FAMILY);
        bind.setFamilyId(FAMILY);
        bind.setUid(HUB);
        bind.setDelFlag(0);
        new UserGatewayBindDao().saveUserGatewayBinds(Collections.singletonList(bind));
        device("kettle1", "Kettle", DeviceType.S20, 1);
        device("heater1", "Heater", DeviceType.LAMP, 0);
        // One timer for the kettle: on at 07:30, week 1 + 16, which the timer list shows as 周一,周五.
        Timing timing = new Timing();
        timing.setUid(HUB);
        timing.setTimingId("t1");
        timing.setDeviceId("kettle1");
        timing.setCommand("on");
        timing.setHour(7);
        timing.setMinute(30);
        timing.setWeek(1 + 16);
        timing.setDelFlag(0);
        new TimingDao().saveTiming(timing);
        return AppDriver.start(new Intent(main, MySmartDeviceActivity.class));
    }

    /**
     * Saves a device under HUB together with one matching status row.
     */
    private static void device(String id, String name, int type, int online) {
        Device device = new Device();
        device.setUid(HUB);
        device.setDeviceId(id);
        device.setDeviceName(name);
        device.setDeviceType(type);
        device.setRoomId("room1");
        device.setDelFlag(0);
        new DeviceDao().saveDevice(device);
        DeviceStatus status = new DeviceStatus();
        status.setUid(HUB);
        status.setDeviceId(id);
        status.setOnline(online);
        // online 1 gives value1 0 and online 0 gives value1 1, so the online kettle shows ico_open
        // and the offline heater shows ico_close.
        status.setValue1(online == 1 ? 0 : 1);
        status.setDelFlag(0);
        new DeviceStatusDao().insertStatuses(Collections.singletonList(status));
    }

    /**
     * Clicks the grid item at the given position and returns the activity that the click started.
     */
    private static Activity openDevice(Activity list, int position) throws Exception {
        GridView grid = (GridView) list.findViewById(R.id.device_grid);
        // Passes a null view, and the position is used as the item id as well.
        grid.performItemClick(null, position, position);
        return AppDriver.follow(list);
    }

    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Builds a new row view at the position and reads its drawable's resource id through the
     * shadow.
     */
    private static int icon(GridView grid, int position) {
        ImageView img = (ImageView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.img);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
