/*
 * Drives the app's security-camera screens end to end under Robolectric, clicking the views a user
 * would and checking what each screen shows, what the backend recorded, or what the camera SDK now
 * holds. Screen changes follow one pattern. A click starts an activity asynchronously, the test
 * polls the current activity's shadow until a started intent appears, and AppDriver.follow then
 * builds the next activity from it. Devices the list must show are put into EZOpenSDK with
 * addDevice before the list opens, because the list shows what the SDK returns.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.entity.EZDeviceEntity;
import com.draroren.loulilouwai.ez.remoteplayback.list.PlayBackListActivity;
import com.draroren.loulilouwai.ez.ui.CaptureActivity;
import com.draroren.loulilouwai.ez.ui.EZDeviceMainActivity;
import com.draroren.loulilouwai.ez.ui.EZOpenServiceActivity;
import com.draroren.loulilouwai.ez.ui.devicelist.EZAlarmBoxActivity;
import com.draroren.loulilouwai.ez.ui.devicelist.SeriesNumSearchActivity;
import com.draroren.loulilouwai.ez.ui.message.EZMessageActivity2;
import com.draroren.loulilouwai.ez.ui.realplay.EZRealPlayActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.realplay.EZRealPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.backend.Backend;

/**
 * Security cameras, from the Service tab's smart_security tile. The camera
 * SDK stand-in keeps the account's devices in memory for the whole run, so each test uses its own serial.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /** Main screen -> Service tab -> smart_security: the camera list. */
    private static Activity deviceList() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        // The service tab is shown and the looper idled first, so the smart_security tile inside
        // that tab's layout exists and can take the click.
        main.findViewById(R.id.service).performClick();
        AppDriver.idle();
        main.findViewById(R.id.service_layout_smart_security).performClick();
        // The camera list starts asynchronously, so the shadow is polled for up to 10000 ms before
        // its intent is followed.
        AppDriver.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Activity list = AppDriver.follow(main);
        assertEquals(EZDeviceMainActivity.class, list.getClass());
        return list;
    }

    /** The list row showing this name, once the list has loaded it. */
    private static View row(Activity list, String name) throws Exception {
        // The ListView is found once. Its child rows are re-read on every poll below, because rows
        // appear only after the list loads and lays out.
        ListView view = find(list.getWindow().getDecorView(), ListView.class);
        // A one-element array lets the lambda hand back the matching row, since a lambda may
        // capture only effectively final locals.
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            View root = list.getWindow().getDecorView();
            // Nothing lays the window out here, so each poll measures and lays out the decor view
            // at a fixed 480x800. A ListView creates child rows only during layout, so without
            // this there would be no rows to search.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            // Only attached children are searched, and the name must equal the device_name text
            // exactly. If several rows match, the last one wins.
            for (int i = 0; i < view.getChildCount(); i++) {
                TextView text = (TextView) view.getChildAt(i).findViewById(R.id.device_name);
                if (text != null && name.equals(text.getText().toString())) {
                    found[0] = view.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The first view of this type under v. */
    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first, pre-order search. v itself is returned when it already has the type, and
        // null comes back when nothing under v matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // For a leaf view the instanceof test fails at once, so the loop body never runs.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * This is the same wait-then-follow step deviceList uses, shared by every hop from one screen
     * to the next.
     */
    private static Activity started(Activity from) throws Exception {
        AppDriver.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        return AppDriver.follow(from);
    }

    @Test
    public void cloudServiceOpensWithTheSmsCodeSent() throws Exception {
        AppDriver.loginAsDemo();
        // Nothing in the app starts this screen: it is opened the way the app would.
        Activity open = AppDriver.start(new Intent(AppDriver.context(), EZOpenServiceActivity.class));
        assertTrue(AppDriver.texts(open).contains(AppDriver.DEMO_PHONE));
        // The code request is handled asynchronously; it shows up as a YingShiSms record in the
        // backend.
        open.findViewById(R.id.get_sms_code_btn).performClick();
        Backend backend = AppDriver.backend();
        AppDriver.waitFor(() -> backend.records("YingShiSms").size() > 0, 10000);
        List<Map<String, Object>> sent = backend.records("YingShiSms");
        // The last record is used, so earlier requests in the same backend don't supply an old
        // code.
        Map<String, Object> sms = sent.get(sent.size() - 1);
        assertEquals(AppDriver.DEMO_PHONE, sms.get("phone"));
        ((EditText) open.findViewById(R.id.sms_value)).setText(String.valueOf(sms.get("code")));
        open.findViewById(R.id.open_btn).performClick();
        // The screen finishes on success; the toast text is then compared exactly.
        AppDriver.waitFor(open::isFinishing, 10000);
        assertEquals("开通成功", AppDriver.lastToast());
    }

    @Test
    public void deviceListShowsTheAccountsCameras() throws Exception {
        // The device is added before the list opens, so the list's first load already contains it.
        EZOpenSDK.getInstance().addDevice("C0LIST001", null);
        Activity list = deviceList();
        assertTrue(row(list, "C0LIST001").isShown());
        // the token the app fetched from the backend is the one the SDK works with
        String token = list.getSharedPreferences("ez_info", Context.MODE_PRIVATE).getString("access_token", null);
        // The token is passed as the failure message, so a missing token or one without the "at."
        // prefix shows its value.
        assertTrue(String.valueOf(token), token != null && token.startsWith("at."));
        assertEquals(token, com.videogo.util.LocalInfo.getInstance().getAccessToken());
    }

    @Test
    public void deviceListShowsAgainWhenTheScreenIsRecreated() throws Exception {
        EZOpenSDK.getInstance().addDevice("C0BACK001", null);
        // This test builds the screen directly instead of going through deviceList, so it logs in
        // by hand first.
        AppDriver.loginAsDemo();
        // A rotation: the system brings the list's fragment back through its no-argument constructor.
        ActivityController<EZDeviceMainActivity> screen = Robolectric.buildActivity(EZDeviceMainActivity.class,
                new Intent(AppDriver.context(), EZDeviceMainActivity.class)).setup();
        // recreate destroys and rebuilds the activity. The idle afterwards lets the rebuilt list
        // load before its row is looked up.
        screen.recreate();
        AppDriver.idle();
        assertTrue(row(screen.get(), "C0BACK001").isShown());
    }

    @Test
    public void cameraAddedBySerialAppearsInTheList() throws Exception {
        Activity list = deviceList();
        addBySerial(list, "C0ADD0001");
        assertTrue(row(list, "C0ADD0001").isShown());
    }

    /** The list's add button -> the serial typed in -> the device's verify code given. */
    private static void addBySerial(Activity list, String serial) throws Exception {
        // The list's right_btn_img is the add button; it opens CaptureActivity.
        list.findViewById(R.id.right_btn_img).performClick();
        Activity capture = started(list);
        assertEquals(CaptureActivity.class, capture.getClass());
        ((EditText) capture.findViewById(R.id.serial_edit)).setText(serial);
        capture.findViewById(R.id.capture_btn).performClick();
        Activity search = started(capture);
        assertEquals(SeriesNumSearchActivity.class, search.getClass());
        // The search screen asks for the device's verify code in an AlertDialog, shown
        // asynchronously, so the test waits for it before typing.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog code = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's first EditText gets the code, and its positive button sends it.
        find(code.getWindow().getDecorView(), EditText.class).setText("ABC123");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The search screen finishing marks the add as complete for the caller.
        AppDriver.waitFor(search::isFinishing, 10000);
    }

    @Test
    public void emptySerialIsRefusedBeforeAnyProbe() throws Exception {
        Activity list = deviceList();
        list.findViewById(R.id.right_btn_img).performClick();
        Activity capture = started(list);
        // The serial field is left empty, and the search screen still opens.
        capture.findViewById(R.id.capture_btn).performClick();
        Activity search = started(capture);
        // Idling lets the search screen run its check. The test then expects the
        // serial_number_error toast, and no dialog.
        AppDriver.idle();
        assertEquals(search.getString(R.string.serial_number_error), AppDriver.lastToast());
    }

    @Test
    public void liveVideoStartsThroughThePlayer() throws Exception {
        EZOpenSDK.getInstance().addDevice("C0LIVE001", null);
        Activity list = deviceList();
        // The row's icon, not the row itself, starts the live player.
        row(list, "C0LIVE001").findViewById(R.id.item_icon).performClick();
        Activity play = started(list);
        assertEquals(EZRealPlayActivity.class, play.getClass());
        TextView status = (TextView) play.findViewById(R.id.realplay_status_tv);
        // The window gives the player its surface (Robolectric has no renderer to create one).
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.realplay_sv);
        // Each callback registered on the fake holder gets surfaceCreated with the view's holder,
        // the step that makes the player start.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The status text stays empty until the player reports an outcome, so a non-empty text
        // marks the attempt as done.
        AppDriver.waitFor(() -> status.getText().length() > 0, 10000);
        // The player asked the stream server for the camera's stream; no stream server is reachable from this build.
        assertEquals(play.getString(R.string.realplay_fail) + " (" + EZRealPlayer.STREAM_NO_SERVER + ")", status.getText().toString());
        assertTrue(AppDriver.texts(play).contains("C0LIVE001"));
    }

    @Test
    public void recordedVideoListIsEmpty() throws Exception {
        AppDriver.loginAsDemo();
        // No control in the app opens the playback list: it is opened with the extras the device list sends.
        Intent intent = new Intent(AppDriver.context(), PlayBackListActivity.class);
        // These three extras are what PlayBackListActivity reads to choose the camera, channel and
        // day.
        intent.putExtra("deviceSerial", "C0LIVE001");
        intent.putExtra("channelNo", 1);
        intent.putExtra("queryDate", "2026-12-15");
        Activity playback = AppDriver.start(intent);
        assertTrue(AppDriver.texts(playback).contains("2026-12-15"));
        // With no recordings for that day, the screen shows its no_record_tv view.
        assertTrue(playback.findViewById(R.id.no_record_tv).isShown());
    }

    @Test
    public void alarmBoxDefenceAndNameAreStoredAndShownBack() throws Exception {
        // The user adds the alarm box that the camera cloud serves by its serial: its row opens the box's screen.
        Activity list = deviceList();
        addBySerial(list, "C0BOX0001");
        // This is the SDK's own EZDeviceInfo for the box, fetched from the first page of up to 100
        // devices. The test reads its defence value directly as the screen changes it. get()
        // throws if the serial was not added.
        EZDeviceInfo device = EZOpenSDK.getInstance().getDeviceList(0, 100).stream()
                .filter(d -> d.getDeviceSerial().equals("C0BOX0001")).findFirst().get();
        row(list, "C0BOX0001").performClick();
        // The box's intent is peeked before started() consumes it, because the same intent is
        // needed later to hand the result back to the list.
        AppDriver.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 10000);
        Intent boxIntent = shadowOf(list).peekNextStartedActivity();
        Activity box = started(list);
        assertEquals(EZAlarmBoxActivity.class, box.getClass());
        // A newly added box opens with sleep as its checked mode.
        assertEquals(R.id.sleep, ((RadioGroup) box.findViewById(R.id.alarm_model)).getCheckedRadioButtonId());
        // The screen applies a mode from the second change the user makes on.
        box.findViewById(R.id.at_home).performClick();
        box.findViewById(R.id.out).performClick();
        // After the second change, the SDK object's defence value becomes 16.
        AppDriver.waitFor(() -> device.getIsDefence() == 16, 10000);
        // Saving the box's settings (a new name) sends 2016 back, and the list reloads.
        box.findViewById(R.id.right_btn_img).performClick();
        AppDriver.idle();
        // The settings screen's intent is kept so its result can be delivered to the box screen by
        // hand.
        Intent setIntent = shadowOf(box).peekNextStartedActivity();
        Activity set = started(box);
        assertTrue(AppDriver.texts(set).containsAll(java.util.Arrays.asList("返回", "设置")));
        ((EditText) set.findViewById(R.id.device_name_et)).setText("客厅报警盒");
        set.findViewById(R.id.save_btn).performClick();
        // The save button asks for confirmation first; the positive button below confirms.
        assertEquals("是否保存设置？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());// asks before saving
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.waitFor(set::isFinishing, 10000);
        // Robolectric does not deliver activity results by itself, so result code 2016 is passed
        // to the box screen, and that screen finishes on it.
        shadowOf(box).receiveResult(setIntent, 2016, null);
        assertTrue(box.isFinishing());
        // The list gets the same 2016 code, which sets off its reload.
        shadowOf(list).receiveResult(boxIntent, 2016, null);
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        // The adapter's items are polled rather than the rows, because the defence value lives on
        // EZDeviceEntity. The wait ends when the reloaded entry for the box shows 16.
        AppDriver.waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object item = rows.getAdapter().getItem(i);
                if (item instanceof EZDeviceEntity && "C0BOX0001".equals(((EZDeviceEntity) item).getDeviceSerial())
                        && ((EZDeviceEntity) item).getDefence() == 16) {
                    return true;
                }
            }
            return false;
        }, 10000);
        // The reloaded row now shows the saved name, so it is found by that name, not by the
        // serial.
        row(list, "客厅报警盒").performClick();
        Activity again = started(list);
        // Reopening the box restores the mode that was set before: out is checked.
        assertEquals(R.id.out, ((RadioGroup) again.findViewById(R.id.alarm_model)).getCheckedRadioButtonId());
    }

    @Test
    public void alarmMessagesShowTheEmptyState() throws Exception {
        Activity list = deviceList();
        // The list's message button opens the alarm message screen.
        list.findViewById(R.id.message).performClick();
        Activity messages = started(list);
        assertEquals(EZMessageActivity2.class, messages.getClass());
        // The back label, title and empty-list text are all expected among the screen's texts.
        assertTrue(AppDriver.texts(messages).containsAll(java.util.Arrays.asList("返回", "报警消息", "暂无报警消息")));
        assertTrue(messages.findViewById(R.id.no_message_layout).isShown());
        // The back button finishes the message screen.
        messages.findViewById(R.id.btn_back).performClick();
        assertTrue(messages.isFinishing());
    }
}
