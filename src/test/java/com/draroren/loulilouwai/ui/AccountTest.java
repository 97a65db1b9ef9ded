/*
 * Drives the app's account and house screens under Robolectric through AppDriver, which launches
 * screens, follows started activities, waits on conditions and reads the backend's records and
 * sent SMS codes. Each test clicks real views by id and waits for the next screen, a toast or some
 * text. It then checks the user_info preferences or the backend's users and VillageRoom records.
 * The helpers chain screens for the tests: result clicks a view, follows the screen it starts,
 * runs a Step on it and hands that screen's result code and intent back with receiveResult.
 * Robolectric does not deliver activity results on its own, which is why that hand-off is needed.
 */
package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.BaseFragment;
import com.draroren.loulilouwai.ui.view.LoginActivity;
import com.draroren.loulilouwai.ui.view.MainActivity;
import com.draroren.loulilouwai.ui.view.SwitchCellActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Account, profile and house: login, registration, passwords, phone, binding, logout, nickname, village and owner. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A reply still on the way to this test's screens (a version check) must not reach them as the next test starts. */
    @After
    public void endRequests() {
        AppDriver.dropRequests();
    }

    @Test
    public void passwordLoginOpensTheMainScreenWithTheStoredUser() throws Exception {
        // loginAsDemo ends on the screen opened after login, and the demo user's id is stored as
        // "1".
        Activity main = AppDriver.loginAsDemo();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("1", main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", ""));
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() throws Exception {
        Activity login = AppDriver.launchToLogin();
        // Clicks login with the account field left empty.
        login.findViewById(R.id.login_btn_login).performClick();
        AppDriver.idle();
        assertEquals("请输入昵称或手机号", AppDriver.lastToast());
        // No activity was started, so the screen stayed on login.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerWithPhoneAndSmsCodeThenLogIn() throws Exception {
        Activity login = AppDriver.launchToLogin();
        // the phone the property lists as the owner of 1号楼1单元102: the app offers that house first
        Activity houses = register(login, "13900000002", "secret88");
        AppDriver.waitForText(houses, "1号楼1单元102");
        ((ListView) houses.findViewById(R.id.switch_cell_list_layout_list)).performItemClick(null, 0, 0);
        houses.findViewById(R.id.house_related_to_me_list_layout_btn).performClick();
        // MainActivity is started only after the backend replies, so the test waits up to 10 s for
        // a started intent before following it.
        AppDriver.waitFor(() -> shadowOf(houses).peekNextStartedActivity() != null, 10000);
        assertEquals(MainActivity.class, AppDriver.follow(houses).getClass());
        // A fresh login from the original login screen proves the password was stored.
        Activity main = AppDriver.login(login, "13900000002", "secret88");
        assertEquals(MainActivity.class, main.getClass());
        // The stored user_id must match the backend's record for the phone, not a fixed value.
        assertEquals(user("13900000002").get("user_id"), main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", ""));
        // room_name 102 comes from the house confirmed during registration.
        assertEquals("102", main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("room_name", ""));
    }

    @Test
    public void badPhoneNumberIsRefusedBeforeAnyCodeIsSent() throws Exception {
        Activity register = AppDriver.click(AppDriver.launchToLogin(), R.id.login_btn_register);
        ((EditText) register.findViewById(R.id.register_layout_phone)).setText("139123");
        register.findViewById(R.id.register_layout_tocode).performClick();
        AppDriver.idle();
        assertEquals("请输入11位手机号码", AppDriver.lastToast());
        // smsCode gives null for a phone no code was sent to, so the length check ran before any
        // code request.
        assertNull(AppDriver.smsCode("139123"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        Activity login = AppDriver.launchToLogin();
        register(login, "13912340001", "first123");
        Activity forget = AppDriver.click(login, R.id.login_tv_finder);
        ((EditText) forget.findViewById(R.id.forget_psw_phone)).setText("13912340001");
        ShadowLog.clear();
        forget.findViewById(R.id.forget_psw_tocode).performClick();
        // A code is sent asynchronously, so wait until the backend holds one for this phone, then
        // type it in.
        AppDriver.waitFor(() -> AppDriver.smsCode("13912340001") != null, 10000);
        ((EditText) forget.findViewById(R.id.forget_psw_verification)).setText(AppDriver.smsCode("13912340001"));
        forget.findViewById(R.id.forget_psw_verification_btn).performClick();
        // A correct code starts the new-password screen, which is followed next.
        AppDriver.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null, 10000);
        Activity next = AppDriver.follow(forget);
        ((EditText) next.findViewById(R.id.forget_psw_next_pass)).setText("second456");
        ((EditText) next.findViewById(R.id.forget_psw_next_repass)).setText("second456");
        next.findViewById(R.id.forget_psw_next_submit_btn).performClick();
        // The screen finishes only once the backend accepts the new password, so isFinishing is
        // the signal to wait for.
        AppDriver.waitFor(next::isFinishing, 10000);
        assertEquals("修改成功", AppDriver.lastToast());
        // Only the new password is tried; reaching MainActivity shows it replaced the first.
        assertEquals(MainActivity.class, AppDriver.login(login, "13912340001", "second456").getClass());
    }

    @Test
    public void passwordIsChangedFromTheSettings() throws Exception {
        Activity login = AppDriver.launchToLogin();
        // The settings screen is reached from the screen register returns, through the mine tab.
        Activity settings = settings(register(login, "13912340002", "first123"));
        Activity update = AppDriver.click(settings, R.id.mine_set_rl_amend_psw);
        ((EditText) update.findViewById(R.id.update_pass_layout_oldpsw)).setText("first123");
        ((EditText) update.findViewById(R.id.update_pass_layout_newpsw)).setText("second456");
        ((EditText) update.findViewById(R.id.update_pass_layout_renewpsw)).setText("second456");
        update.findViewById(R.id.update_pass_layout_verification_btn).performClick();
        // The old password must be right for the screen to finish.
        AppDriver.waitFor(update::isFinishing, 10000);
        assertEquals(MainActivity.class, AppDriver.login(login, "13912340002", "second456").getClass());
    }

    @Test
    public void phoneIsChangedAfterThePasswordCheck() throws Exception {
        Activity login = AppDriver.launchToLogin();
        Activity bind = AppDriver.click(settings(register(login, "13912340003", "first123")), R.id.mine_set_rl_bind_account);
        // The binding screen lists the current phone once its load returns.
        AppDriver.waitForText(bind, "13912340003");
        bind.findViewById(R.id.account_bind_layout_update_tel).performClick();
        // The change button opens a password-check dialog rather than a screen, so its fields are
        // found on the dialog.
        Dialog check = ShadowDialog.getLatestDialog();
        ((EditText) check.findViewById(R.id.check_pass_layout_pass)).setText("first123");
        check.findViewById(R.id.check_pass_layout_check).performClick();
        // Only a correct password starts the phone-change screen.
        AppDriver.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null, 10000);
        Activity update = AppDriver.follow(bind);
        ((EditText) update.findViewById(R.id.update_tel_layout_phone)).setText("13912340004");
        update.findViewById(R.id.update_tel_layout_tocode).performClick();
        // The code goes to the new number, not the old one.
        AppDriver.waitFor(() -> AppDriver.smsCode("13912340004") != null, 10000);
        ((EditText) update.findViewById(R.id.update_tel_layout_verification)).setText(AppDriver.smsCode("13912340004"));
        update.findViewById(R.id.update_tel_layout_verification_btn).performClick();
        AppDriver.waitFor(update::isFinishing, 10000);
        assertEquals("修改成功", AppDriver.lastToast());
        // The change screen writes the new number into user_tel itself.
        assertEquals("13912340004", update.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_tel", ""));
        AppDriver.waitForText(bind, "13912340004"); // the change screen's broadcast has the binding screen reload
        // The same password still logs in under the new phone, so only the phone changed.
        assertEquals(MainActivity.class, AppDriver.login(login, "13912340004", "first123").getClass());
    }

    @Test
    public void thirdPartyBindingShowsTheSignInRefusal() throws Exception {
        Activity bind = AppDriver.click(settings(AppDriver.loginAsDemo()), R.id.mine_set_rl_bind_account);
        AppDriver.waitForText(bind, "暂未绑定");
        // The QQ row only toasts a refusal and starts no screen.
        bind.findViewById(R.id.account_bind_layout_qq_bind_status).performClick();
        AppDriver.idle();
        assertTrue(AppDriver.lastToast().contains("sign-in is not available"));
        assertNull(shadowOf(bind).peekNextStartedActivity());
        // a broadcast of the WeChat code's action through the system, the way another app sends it: its code is not used
        ShadowLog.clear();
        AppDriver.context().sendBroadcast(new Intent("action.getWXCode").putExtra("code", "OTHER_APP_CODE"));
        AppDriver.idle();
        // The log was cleared just before the broadcast, so any line holding OTHER_APP_CODE would
        // come from handling it; none may.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("OTHER_APP_CODE")));
    }

    @Test
    public void logoutClearsTheUserAndLeadsBackToLogin() throws Exception {
        Activity main = AppDriver.loginAsDemo();
        Intent opened;
        Activity settings;
        // While this block holds the backend's monitor, the replies that need it wait. They can
        // land only after the settings screen is opened and the logout is confirmed.
        synchronized (AppDriver.backend()) {// a slow network: the mine tab's user refresh is answered after the logout
            AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
            // The settings intent is kept so its result can be handed back to main by hand once
            // the logout is done.
            opened = shadowOf(main).peekNextStartedActivity();
            settings = AppDriver.follow(main);
            settings.findViewById(R.id.mine_logout).performClick();
            // Confirms the logout in the alert dialog.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
        }
        // The delayed user refresh now arrives; the checks below show it did not restore the user.
        settle();
        assertTrue(settings.isFinishing());
        // The logout leaves an empty user_id.
        assertEquals("", main.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", ""));
        // Handing RESULT_OK for the settings screen back to main makes it show the logged-out
        // state.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent());
        AppDriver.waitForText(main, "未登录");
        // When logged out, the user row leads to LoginActivity instead of the profile.
        assertEquals(LoginActivity.class, AppDriver.click(main, R.id.user_info_layout).getClass());
        // A new launch also lands on login, so the logout outlasts the screen.
        assertEquals(LoginActivity.class, AppDriver.launchToLogin().getClass());// the next start
        // Gives the new launch's requests time to answer inside this test.
        settle();
    }

    /** Lets the answers of the requests in flight arrive (a second and a half). */
    private static void settle() throws InterruptedException {
        // waitFor's 5000 ms limit is longer than the 1500 ms wait, so the clock passing the
        // deadline ends it, not the limit.
        long end = System.currentTimeMillis() + 1500;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end, 5000);
    }

    @Test
    public void nicknameAndSexAreStoredAndShownBack() throws Exception {
        Activity main = register(AppDriver.launchToLogin(), "13912340005", "first123");
        AppDriver.tab(main, R.id.user);
        Activity mine = AppDriver.click(main, R.id.user_info_layout);
        Activity info = AppDriver.click(mine, R.id.lq_user_info_layout_update);
        info.findViewById(R.id.user_name_rl).performClick();
        Intent opened = shadowOf(info).peekNextStartedActivity();
        Activity name = AppDriver.follow(info);
        EditText nameEdit = (EditText) name.findViewById(R.id.updata_info_name_ev);
        // Two characters are typed so the next step can select and replace both.
        nameEdit.setText("小王");
        nameEdit.setSelection(0, 2);
        // The replacement is a single emoji made of a surrogate pair; the field's check must
        // reject it.
        nameEdit.getText().replace(0, 2, "\uD83D\uDE00");// an emoji pasted over the whole name is refused
        assertEquals("小王", nameEdit.getText().toString());
        name.findViewById(R.id.right_btn).performClick();
        // Save finishes the name screen once the backend has stored the name.
        AppDriver.waitFor(name::isFinishing, 10000);
        assertEquals("小王", user("13912340005").get("user_name"));
        // The name screen's result code and intent are handed to the profile, which then shows the
        // name.
        shadowOf(info).receiveResult(opened, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        AppDriver.waitForText(info, "小王");
        info.findViewById(R.id.sex_layout).performClick();
        // Item 0 of the sex dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);// 男
        // Item 0 is stored as "1" under user_sex; the save is a request, so the test polls for it.
        AppDriver.waitFor(() -> "1".equals(info.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_sex", "")), 10000);
        // A freshly opened profile reads the sex back and shows it as text.
        Activity reopened = AppDriver.click(mine, R.id.lq_user_info_layout_update);
        assertEquals("男", ((TextView) reopened.findViewById(R.id.sex_name)).getText().toString());
    }

    @Test
    public void anAlbumPictureBecomesTheAvatarShownAtOnce() throws Exception {
        Activity info = profile(AppDriver.loginAsDemo());
        new File(BaseFragment.APP_DIR).mkdirs();
        // A 300-wide file at the camera path means an upload of that file would show width 300,
        // not the album picture's 120.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(BaseFragment.APP_DIR, "loulilouwai.jpeg"));// the last camera picture
        File picture = new File(AppDriver.context().getCacheDir(), "album.jpg");
        // The album picture is 120 by 80, which the width check below identifies.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        info.findViewById(R.id.user_photo_rl).performClick();
        AppDriver.idle();
        // Row 0 of the chooser is the album.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);// 相册
        // The picker reply lists paths under picker_result; the app answers by starting a crop
        // intent.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<String>(Arrays.asList(picture.getPath()))));
        // the crop app (none here: played by the test) writes the picture where the app asks
        Intent crop = shadowOf(info).getNextStartedActivity();
        // Copies the crop input (the intent's data) to the EXTRA_OUTPUT path the app asked for.
        Files.copy(new File(crop.getData().getPath()).toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Map<String, Object> me = user(AppDriver.DEMO_PHONE);
        // The record map is polled until its image becomes a URL containing /files/, which marks
        // the upload as done.
        AppDriver.waitFor(() -> String.valueOf(me.get("image")).contains("/files/"), 10000);
        // Fetching that URL and finding width 120 shows the album picture was the one uploaded.
        assertEquals(120, ImageIO.read(new URL(String.valueOf(me.get("image")))).getWidth());
        String image = String.valueOf(me.get("image"));
        // The profile stores the same URL under user_photo.
        AppDriver.waitFor(() -> image.equals(info.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_photo", "")), 10000);
    }

    @Test
    public void houseIsAddedInAChosenVillageAndVerifiedAsOwner() throws Exception {
        // LocationClient reads a comma-separated latitude, longitude, city and address from this
        // property.
        System.setProperty(LocationClient.SETTING, "39.90,116.40,示例市,示例市中心路1号");
        Activity login = AppDriver.launchToLogin();
        Activity info = profile(register(login, "13912340006", "first123"));
        Activity add = AppDriver.click(info, R.id.update_personal_info_switch_btn);
        // the village, in a city picked from the city list
        Activity village = result(add, R.id.owner_authentication_one_village_layout, v -> {
            AppDriver.waitForText(v, "北城家园");
            Activity cities = result(v, R.id.title_city, c -> {
                ListView list = (ListView) c.findViewById(R.id.city_list);
                // The last row of the city list, whatever its count.
                int pos = list.getAdapter().getCount() - 1;
                list.performItemClick(null, pos, pos);
            });
            // The chosen city's name comes back in the city screen's result intent.
            String city = shadowOf(cities).getResultIntent().getStringExtra("city_name");
            AppDriver.waitForText(v, city);
            // Choosing a city also stores city_name in preferences.
            assertEquals(city, v.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("city_name", ""));
            ((ListView) v.findViewById(R.id.village_list_view)).performItemClick(null, 1, 1);
        });
        // Picking a village row finishes the village screen with its result.
        assertTrue(village.isFinishing());
        AppDriver.waitForText(add, "北城家园");
        // building, unit and room
        firstRoom(add, "A座");
        // The house form shows the choice as building-unit-room.
        AppDriver.waitForText(add, "A座-1单元-101");
        add.findViewById(R.id.owner_authentication_layout_submit).performClick();
        AppDriver.waitFor(add::isFinishing, 10000);
        // The record is found by the user_id in preferences and kept; the verification below is
        // checked against this same map.
        Map<String, Object> room = AppDriver.backend().records("VillageRoom").stream()
                .filter(r -> r.get("user_id").equals(add.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", ""))).findFirst().get();
        assertEquals("北城家园", room.get("village_name"));
        // back on the profile, it shows the house and 切换 opens the house list; the house list's 认证状态 of the new house
        // opens owner verification, verified with the code sent to the owner's phone
        AppDriver.returnResult(info, add);
        AppDriver.waitForText(info, "A座-1单元-101");
        Activity houses = AppDriver.click(info, R.id.update_personal_info_switch_btn);
        assertEquals(SwitchCellActivity.class, houses.getClass());
        AppDriver.waitForText(houses, "北城家园");
        // The new house's status column opens owner verification.
        Activity owner = AppDriver.click(houses, R.id.switch_cell_item_layout_status);
        // Only the first digits of the owner's phone are shown; the last four are typed in.
        AppDriver.waitForText(owner, "1390000");
        ((EditText) owner.findViewById(R.id.owner_phone_number4)).setText("0010");
        owner.findViewById(R.id.owner_layout_tocode).performClick();
        AppDriver.waitFor(() -> AppDriver.smsCode("13900000010") != null, 10000);
        ((EditText) owner.findViewById(R.id.owner_layout_verification)).setText(AppDriver.smsCode("13900000010"));
        // Chooses the owner relation before submitting.
        owner.findViewById(R.id.house_owner_txt).performClick();
        owner.findViewById(R.id.owner_authentication_layout_submit).performClick();
        AppDriver.waitFor(owner::isFinishing, 10000);
        assertEquals("1", owner.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_status", ""));
        // The same record map now has user_relation and status set to "1".
        assertEquals("1", room.get("user_relation"));
        assertEquals("1", room.get("status"));
    }

    @Test
    public void aRoomChosenBeforeAnotherVillageIsNotAdded() throws Exception {
        System.setProperty(LocationClient.SETTING, "39.90,116.40,示例市,示例市中心路1号");
        Activity add = AppDriver.click(profile(register(AppDriver.launchToLogin(), "13912340007", "first123")), R.id.update_personal_info_switch_btn);
        result(add, R.id.owner_authentication_one_village_layout, v -> {
            AppDriver.waitForText(v, "示例花园");
            // clickRow picks the row showing this village's name.
            AppDriver.clickRow(v, "示例花园");
        });
        firstRoom(add, "1号楼");
        AppDriver.waitForText(add, "1号楼-1单元-101");
        // another village: the room of the first is no longer the one chosen
        result(add, R.id.owner_authentication_one_village_layout, v -> {
            AppDriver.waitForText(v, "北城家园");
            AppDriver.clickRow(v, "北城家园");
        });
        AppDriver.waitForText(add, "北城家园");
        // After the village changes, the room field falls back to its prompt.
        assertTrue(AppDriver.texts(add).contains("请选择房号"));
        add.findViewById(R.id.owner_authentication_layout_submit).performClick();
        // Submitting with no room is refused with the prompt as the toast.
        assertEquals("请选择房号", AppDriver.lastToast());
        String id = add.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_id", "");
        // No VillageRoom record carries this user's id.
        assertTrue(AppDriver.backend().records("VillageRoom").stream().noneMatch(r -> id.equals(r.get("user_id"))));
    }

    /** Registers the phone from the login screen with the SMS code the stand-in sent; returns the screen opened next. */
    static Activity register(Activity login, String phone, String password) throws Exception {
        // Starts on the login screen's register button, so the login screen given must be showing.
        Activity register = AppDriver.click(login, R.id.login_btn_register);
        ((EditText) register.findViewById(R.id.register_layout_phone)).setText(phone);
        register.findViewById(R.id.register_layout_tocode).performClick();
        // Sending is asynchronous, so wait until a code for this phone exists before typing it.
        AppDriver.waitFor(() -> AppDriver.smsCode(phone) != null, 10000);
        ((EditText) register.findViewById(R.id.register_layout_verification)).setText(AppDriver.smsCode(phone));
        ((EditText) register.findViewById(R.id.register_next_pass)).setText(password);
        ((CheckBox) register.findViewById(R.id.register_box_xieyi)).setChecked(true);
        register.findViewById(R.id.register_layout_verification_btn).performClick();
        // Waits both for the next screen to start and for register to finish.
        AppDriver.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null, 10000);
        AppDriver.waitFor(register::isFinishing, 10000);
        AppDriver.destroy(register);
        return AppDriver.follow(register);
    }

    /** The stand-in's record of the user with the phone. */
    private static Map<String, Object> user(String phone) throws Exception {
        // First users record with the phone; get throws NoSuchElementException when there is none.
        return AppDriver.backend().records("users").stream().filter(u -> phone.equals(u.get("user_tel"))).findFirst().get();
    }

    /** The profile editor, from the mine tab's user info. */
    private static Activity profile(Activity main) throws Exception {
        AppDriver.tab(main, R.id.user);
        // Main's user tab, then its user_info_layout screen, then that screen's update button.
        return AppDriver.click(AppDriver.click(main, R.id.user_info_layout), R.id.lq_user_info_layout_update);
    }

    /** Picks the building's first unit and room 101 on the house picker opened from the house form, and confirms. */
    private static void firstRoom(Activity add, String building) throws Exception {
        result(add, R.id.owner_authentication_one_house_layout, h -> {
            AppDriver.waitForText(h, building);
            ((ListView) h.findViewById(R.id.updata_ban_xl)).performItemClick(null, 0, 0);
            AppDriver.waitForText(h, "1单元");
            ((ListView) h.findViewById(R.id.updata_cell_xl)).performItemClick(null, 0, 0);
            AppDriver.waitForText(h, "101");
            ((ListView) h.findViewById(R.id.updata_room_xl)).performItemClick(null, 0, 0);
            // Confirms the choice, which finishes the picker with its result.
            h.findViewById(R.id.right_btn).performClick();
        });
    }

    /** Clicks a view that starts a screen for a result, acts on that screen and hands its result back. */
    private static Activity result(Activity from, int viewId, Step step) throws Exception {
        from.findViewById(viewId).performClick();
        // Peeked rather than taken, so follow can still start the screen; the same intent is
        // matched when the result is delivered.
        Intent opened = shadowOf(from).peekNextStartedActivity();
        Activity next = AppDriver.follow(from);
        step.run(next);
        // Lets the screen finish its last work, such as setting its result, before the result code
        // and intent are read.
        AppDriver.idle();
        shadowOf(from).receiveResult(opened, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return next;
    }

    /**
     * A step may throw checked exceptions, which Consumer.accept cannot; this lets the steps wait
     * inside.
     */
    private interface Step {
        void run(Activity screen) throws Exception;
    }

    /** The settings screen, from the mine tab of the main screen. */
    private static Activity settings(Activity main) throws Exception {
        // The mine tab's right_btn_img opens the settings screen.
        AppDriver.tab(main, R.id.user).findViewById(R.id.right_btn_img).performClick();
        return AppDriver.follow(main);
    }
}
