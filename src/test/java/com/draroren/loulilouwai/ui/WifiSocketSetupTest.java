package com.draroren.loulilouwai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.loulilouwai.AppDriver;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ui.view.AddS20cActivity;
import com.draroren.loulilouwai.ui.view.AddSMActivity;
import com.draroren.loulilouwai.ui.view.MySmartDeviceActivity;
import com.zenlavex.homemate.HomemateTest;
import com.zenlavex.homemate.ap.ApConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

import standin.homemate.HomemateServer;
import standin.homemate.WifiSocket;

/**
 * Setting up a Wi-Fi socket through its own hotspot: from the home network the app finds the
 * socket's hotspot, joins it (Robolectric's Wi-Fi shadow plays the phone's Wi-Fi), reads the device and its Wi-Fi
 * scan, and sends the home network's name and password typed on the password step to the socket stand-in. Binding
 * on the cloud afterwards stops at the library's hidden key.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSocketSetupTest {

    private static final String HOME = "HomeNet";
    private static final int HOME_ID = 7;
    private HomemateServer cloud;
    private WifiSocket socket;

    @Before
    public void setUp() throws Exception {
        HomemateTest.freshLibrary();
        cloud = new HomemateServer();
        cloud.start();
        System.setProperty("homemate.host", HomemateServer.HOST);
        System.setProperty("homemate.hostlist", cloud.hostListUrl());
    }

    @After
    public void tearDown() throws Exception {
        cloud.stop();
        socket.stop();
        System.clearProperty("homemate.host");
        System.clearProperty("homemate.hostlist");
        System.clearProperty(ApConstant.AP_PORT_PROPERTY);
    }

    @Test
    public void s20cSocketTakesTheHomeNetworkTypedOnThePasswordStep() throws Exception {
        Activity add = openSocketSetup(R.id.add_device_choice_type_intelligent_socket_layout_s20c_intelligent_socket,
                "HomeMate_AP_9C41");
        assertEquals(AddS20cActivity.class, add.getClass());
        setUpSocket(add);
        ((EditText) add.findViewById(R.id.pwd)).setText("home-secret");
        add.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> socket.password() != null, 10000);
        assertEquals(HOME, socket.ssid());
        assertEquals("home-secret", socket.password());
        // The socket said yes: the phone goes back to the home network.
        AppDriver.waitFor(() -> wifi().getLastEnabledNetwork() != null
                && wifi().getLastEnabledNetwork().first == HOME_ID, 10000);
    }

    @Test
    public void s20cSocketSetUpFromItsHotspotRejoinsTheChosenNetworkWithTheTypedPassword() throws Exception {
        Activity add = openSocketSetup(R.id.add_device_choice_type_intelligent_socket_layout_s20c_intelligent_socket,
                "HomeMate_AP_9C41");
        joinNetwork("HomeMate_AP_9C41", 3, 0x0105A8C0); // the phone is on the socket's hotspot already: no saved home network
        add.findViewById(R.id.next).performClick();
        AppDriver.waitFor(() -> add.findViewById(R.id.pwd) != null, 10000);
        add.findViewById(R.id.name).performClick();
        ListView names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        names.performItemClick(null, 1, 1); // "Neighbour", HOME
        ((EditText) add.findViewById(R.id.pwd)).setText("home-secret");
        add.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> wifi().getLastEnabledNetwork() != null, 10000);
        WifiConfiguration home = wifi().getWifiConfiguration(wifi().getLastEnabledNetwork().first);
        assertEquals("\"" + HOME + "\"", home.SSID);
        assertEquals("\"home-secret\"", home.preSharedKey);
    }

    @Test
    public void smSocketRefusesAnEmptyPasswordThenTakesTheHomeNetwork() throws Exception {
        Activity add = openSocketSetup(R.id.add_device_choice_type_intelligent_socket_layout_coco_smart_socket,
                "alink_ZENLAVEX_9C41A2B3C");
        assertEquals(AddSMActivity.class, add.getClass());
        setUpSocket(add);
        add.findViewById(R.id.ok).performClick();
        AppDriver.idle();
        assertEquals("请输入密码", AppDriver.lastToast());
        Thread.sleep(500);
        assertNull(socket.ssid());
        ((EditText) add.findViewById(R.id.pwd)).setText("home-secret");
        add.findViewById(R.id.ok).performClick();
        AppDriver.waitFor(() -> socket.password() != null, 10000);
        assertEquals(HOME, socket.ssid());
        assertEquals("home-secret", socket.password());
    }

    /**
     * Logged in, connected to the smart-home cloud (its login stops at the hidden key, so the device list is opened
     * as the login would have), on the home network with a socket's hotspot in range: the socket type's setup
     * screen as the add-device screens open it.
     */
    private Activity openSocketSetup(int socketType, String hotspot) throws Exception {
        socket = new WifiSocket(hotspot, "9c41a2b3c4d5", "s20c-model", "Neighbour", HOME);
        System.setProperty(ApConstant.AP_PORT_PROPERTY, String.valueOf(socket.start()));
        Activity main = AppDriver.loginAsDemo();
        AppDriver.tab(main, R.id.service);
        main.findViewById(R.id.service_layout_smart_home).performClick();
        AppDriver.idle();
        if (ShadowAlertDialog.getLatestAlertDialog() != null) { // not yet bound to the smart-home cloud: bind
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppDriver.waitFor(() -> cloud.connections() == 1 && "请求失败".equals(AppDriver.lastToast()), 30000);

        joinNetwork(HOME, HOME_ID, 0x0100A8C0); // 192.168.0.1
        wifi().setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(HOME, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2437),
                ShadowScanResult.newInstance(hotspot, "9c:41:a2:b3:c4:d5", "[ESS]", -50, 2412)));
        Activity list = AppDriver.start(new Intent(main, MySmartDeviceActivity.class));
        Activity choice = AppDriver.click(list, R.id.bt_add);
        return AppDriver.click(AppDriver.click(choice, R.id.add_device_choice_type_layout_intelligent_socket), socketType);
    }

    /** Next on the first step; the phone joins the hotspot the app asks for; waits for the password step. */
    private void setUpSocket(Activity add) throws Exception {
        add.findViewById(R.id.next).performClick();
        AppDriver.waitFor(() -> wifi().getLastEnabledNetwork() != null, 5000);
        int id = wifi().getLastEnabledNetwork().first;
        String ssid = wifi().getWifiConfiguration(id).SSID.replace("\"", "");
        joinNetwork(ssid, id, 0x0105A8C0); // the hotspot's gateway, 192.168.5.1
        AppDriver.advance(2000);
        AppDriver.waitFor(() -> add.findViewById(R.id.pwd) != null, 10000);
        assertEquals(HOME, ((TextView) add.findViewById(R.id.name)).getText().toString());
    }

    private static void joinNetwork(String ssid, int networkId, int gateway) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        wifi().setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        wifi().setDhcpInfo(dhcp);
    }

    private static ShadowWifiManager wifi() {
        return shadowOf((WifiManager) AppDriver.context().getSystemService(Context.WIFI_SERVICE));
    }
}
