/*
 * Runs the library under Robolectric against a local HomemateServer, covering gateway search,
 * command callbacks, login, network-change listening, pushed frames and the local store. setUp
 * starts the server and points the library at it through two system properties. It then resets the
 * library's statics with freshLibrary and only then opens the socket; tearDown reverses this,
 * disconnecting before the server stops. Callbacks arrive asynchronously, so each test polls with
 * waitFor, which also idles the main looper so callbacks posted there get to run.
 */
package com.zenlavex.homemate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.LocalDataApi;
import com.zenlavex.homemate.api.PushApi;
import com.zenlavex.homemate.api.UserApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.DBHelper;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.scenebind.SceneBindDeleteBase;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.homemate.HomemateServer;

/**
 * The smart-home library against its stand-in server and gateway on 127.0.0.1. Search, login and the local data run;
 * every command past the login stops at the library's hidden AES key (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class HomemateTest {

    /**
     * Gateway uid used for search, for every stored row and for the status reports built by
     * report(), so brightness() finds what the frames change.
     */
    private static final String UID = "hub000000001";
    private HomemateServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new HomemateServer();
        server.start();
        // Set before freshLibrary and initSocket run, and cleared in tearDown so no later test
        // sees this server's address.
        System.setProperty("homemate.host", HomemateServer.HOST);
        System.setProperty("homemate.hostlist", server.hostListUrl());
        app = RuntimeEnvironment.getApplication();
        // What the library's ViCenterService does first: open its database and its socket.
        freshLibrary();
        MinaSocket.initSocket(app);
    }

    /**
     * The library keeps its context, database and socket in statics, made once a process: each test (each has its
     * own Application) starts from an empty local store, with no connection left from an earlier test.
     */
    public static void freshLibrary() throws Exception {
        // Dropped first so no connection opened against an earlier test's server is still open
        // when the new context is installed.
        MinaSocket.disConnectConnectors();
        ViHomeApplication.context = RuntimeEnvironment.getApplication();
        BaseDao.releaseDatabase();
        // DBHelper keeps its instance in the private static sHelper, so it is cleared by
        // reflection; the null target in set works because the field is static.
        Field helper = DBHelper.class.getDeclaredField("sHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // Runs last, once the context and the database helper have been reset.
        AppTool.initApp(ViHomeApplication.context);
    }

    @After
    public void tearDown() {
        // Connectors are closed while the server is still up; the properties are cleared so they
        // do not leak into other test classes.
        MinaSocket.disConnectConnectors();
        server.stop();
        System.clearProperty("homemate.host");
        System.clearProperty("homemate.hostlist");
    }

    /** Starts a gateway search; the reference holds the list it ends with. */
    private AtomicReference<List<GatewayInfo>> search() {
        // Stays null until onSearch runs, which is what callers poll for; an empty list would
        // still end the wait.
        AtomicReference<List<GatewayInfo>> found = new AtomicReference<>();
        new SearchGateway(app) {
            @Override
            public void onSearch(List<GatewayInfo> gatewayInfos) {
                found.set(gatewayInfos);
            }
        }.search();
        return found;
    }

    @Test
    public void searchFindsTheGatewayAnsweringMdns() throws Exception {
        server.addGateway(UID, "vicenter-300");
        AtomicReference<List<GatewayInfo>> found = search();
        waitFor(() -> found.get() != null, 15000);
        assertEquals(1, found.get().size());
        GatewayInfo gateway = found.get().get(0);
        assertEquals(UID, gateway.uid);
        assertEquals("vicenter-300", gateway.model);
        assertEquals(HomemateServer.HOST, gateway.ip);
    }

    @Test
    public void searchAsksAgainWhenNoGatewayAnswersTheFirstQuery() throws Exception {
        AtomicReference<List<GatewayInfo>> found = search();
        // Gives the first query time to go unanswered, so the gateway can only be found by a later
        // query.
        Thread.sleep(600);
        server.addGateway(UID, "vicenter-300"); // after the first query, before the second
        waitFor(() -> found.get() != null, 15000);
        assertEquals(1, found.get().size());
        assertEquals(UID, found.get().get(0).uid);
    }

    @Test
    public void eachControlCommandsReplyReachesItsOwnCaller() throws Exception {
        // With no network each command fails at once; the second is sent before the first reply is handled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<BaseEvent> opened = new CopyOnWriteArrayList<>();
        List<BaseEvent> closed = new CopyOnWriteArrayList<>();
        // Each listener feeds its own list; if the replies were swapped or both went to one
        // caller, a total of two could still be reached, so the sizes of 1 and 1 are checked
        // separately.
        DeviceControlApi.deviceOpen(UID, "lamp1", 0, opened::add);
        DeviceControlApi.deviceClose(UID, "lamp2", 0, closed::add);
        waitFor(() -> opened.size() + closed.size() == 2, 10000);
        assertEquals(1, opened.size());
        assertEquals(1, closed.size());
        assertEquals(ErrorCode.NET_DISCONNECT, opened.get(0).getResult());
    }

    @Test
    public void aSceneBindDeletedByItsIdIsSent() throws Exception {
        // With no network the delete command fails at once, and its caller hears why.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AtomicReference<BaseEvent> result = new AtomicReference<>();
        // onDeleteResult is left empty; the outcome is caught through setEventDataListener
        // instead.
        SceneBindDeleteBase delete = new SceneBindDeleteBase(app) {
            @Override
            public void onDeleteResult(String uid, int resultCode) {
            }
        };
        delete.setEventDataListener(result::set);
        delete.delete(UID, "bind1");
        waitFor(() -> result.get() != null, 10000);
        assertEquals(ErrorCode.NET_DISCONNECT, result.get().getResult());
    }

    @Test
    public void loginReachesTheServerAndStopsAtTheKeyRequest() throws Exception {
        AtomicReference<BaseEvent> result = new AtomicReference<>();
        UserApi.loginByMd5Password("13800000000", "e14fcd72fc01736928c70c08a0328de5", new BaseResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                result.set(event);
            }
        });
        // Login goes through the host-list request and a socket connection, hence the longer 30 s
        // limit.
        waitFor(() -> result.get() != null, 30000);
        // hostRequests() holds the query strings the server received, the host-list request being
        // the first.
        assertTrue(server.hostRequests().get(0).contains("userName=13800000000"));
        // No account stored yet: the default data centre, after the source.
        assertTrue(server.hostRequests().get(0).contains("&idc=0&"));
        // Exactly one socket connection was opened, even though no frame follows.
        assertEquals(1, server.connections());
        // The key request is never sent: its AES key is hidden (empty) in the library.
        assertEquals(Collections.emptyList(), server.frames());
        assertEquals(ErrorCode.LOGIN_FAIL, result.get().getResult());
    }

    @Test
    public void theHostListRequestCarriesAUserNameWithAPlusUnchanged() throws Exception {
        AtomicReference<BaseEvent> result = new AtomicReference<>();
        UserApi.loginByMd5Password("tester+home@example.com", "e14fcd72fc01736928c70c08a0328de5", result::set);
        waitFor(() -> result.get() != null, 30000);
        String query = server.hostRequests().get(0);
        // 10 is the length of "&userName=", and substring runs to the end, so the check assumes
        // userName is the last parameter. A '+' sent unencoded would decode to a space ("tester
        // home@…") and fail; only "%2B" decodes back to '+'.
        String userName = query.substring(query.indexOf("&userName=") + 10);
        assertEquals("tester+home@example.com", URLDecoder.decode(userName, "UTF-8"));
    }

    /** The library's service, counting the network changes it hears. */
    public static class CountingService extends ViCenterService {
        /**
         * Atomic because the counter is read by the test after increments made in the service's
         * callback.
         */
        final AtomicInteger netChanges = new AtomicInteger();

        @Override
        public void onNetChanged() {
            netChanges.incrementAndGet();
        }
    }

    @Test
    public void aDestroyedServiceNoLongerHearsNetworkChanges() {
        // create() runs onCreate only; the listener is added by hand on the next line.
        ServiceController<CountingService> controller = Robolectric.buildService(CountingService.class).create();
        NetChangeHelper.getInstance(app).addListener(controller.get()); // as ServiceInitThread does
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the second switch can restore the original network.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Network dropped while the service is alive: one change expected. After destroy() the
        // network comes back, and the count must stay at 1.
        switchNetwork(null);
        assertEquals(1, controller.get().netChanges.get());
        controller.destroy();
        switchNetwork(network);
        assertEquals(1, controller.get().netChanges.get());
    }

    private void switchNetwork(NetworkInfo network) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The connectivity broadcast is delivered on the main looper, so idling it runs the
        // receivers before the assertion reads the count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void statusReportFramesReachLocalDataAndACorruptFrameIsDropped() throws Exception {
        // The device and its status row are stored before any frame arrives; brightness() returns
        // -1 while no status row exists.
        Device lamp = new Device();
        lamp.setUid(UID);
        lamp.setDeviceId("lamp1");
        lamp.setDeviceName("Lamp");
        lamp.setRoomId("room1");
        lamp.setDelFlag(0);
        new DeviceDao().saveDevice(lamp);
        DeviceStatus status = new DeviceStatus();
        status.setUid(UID);
        status.setDeviceId("lamp1");
        status.setDelFlag(0);
        new DeviceStatusDao().insertStatuses(Collections.singletonList(status));
        // The test waits for the server to count the connection before pushing, since frames
        // pushed with no connection would reach nobody.
        assertEquals(0, MinaSocket.connectServer("cloud.example"));
        waitFor(() -> server.connections() == 1, 5000);

        server.push(HomemateServer.frame("qa", report(1, 60)));
        waitFor(() -> brightness() == 60, 5000);
        assertEquals(1, LocalDataApi.getDeviceStatus(UID, "lamp1").getValue1());

        // One body byte changed after the CRC was taken: the library's CRC check drops the frame.
        byte[] body = report(0, 80);
        byte[] corrupt = HomemateServer.frame("qa", body);
        // The offset assumes the body starts at byte 42 of the frame; the '8' of "80" becomes '9',
        // so the body now says 90 while the CRC was taken over 80.
        corrupt[42 + new String(body, "UTF-8").indexOf("80")] = '9';
        server.push(corrupt);
        // A dropped frame changes nothing that could be waited for, so a fixed pause is used
        // before checking that brightness is still 60.
        Thread.sleep(500);
        assertEquals(60, brightness());
    }

    @Test
    public void aTimerPushForATimerNotStoredHereStillReachesTheListener() throws Exception {
        AtomicReference<InfoPushMsg> pushed = new AtomicReference<>();
        // Registered before connecting, so the push cannot arrive before there is a listener.
        PushApi.infoPush(pushed::set);
        assertEquals(0, MinaSocket.connectServer("cloud.example"));
        waitFor(() -> server.connections() == 1, 5000);
        // The timer data is itself a JSON string, carried as the string value of "data" in the cmd
        // 82 frame.
        String data = new JSONObject().put("timingId", "t9").put("status", 1).put("deviceId", "lamp1")
                .put("time", 0).put("order", "on").toString();
        // Timer t9 was never saved through TimingDao in this test, yet the push must still reach
        // the listener.
        server.push(HomemateServer.frame("qa", new JSONObject().put("cmd", 82).put("serial", 1).put("messageId", "m1")
                .put("infoType", 0).put("action", 0).put("pageId", 0).put("url", "").put("text", "")
                .put("data", data).toString().getBytes("UTF-8")));
        waitFor(() -> pushed.get() != null, 5000);
        assertEquals("t9", pushed.get().getPushTimerInfo().getTimingId());
    }

    @Test
    public void localDataListsRoomDevicesAndTimers() {
        Room room = new Room();
        room.setUid(UID);
        room.setRoomId("room2");
        room.setRoomName("Kitchen");
        room.setDelFlag(0);
        new RoomDao().insert(room);
        Device socket = new Device();
        socket.setUid(UID);
        socket.setDeviceId("socket2");
        socket.setDeviceName("Kettle");
        socket.setRoomId("room2");
        socket.setDelFlag(0);
        new DeviceDao().saveDevice(socket);
        Timing timing = new Timing();
        timing.setUid(UID);
        timing.setTimingId("t1");
        timing.setDeviceId("socket2");
        timing.setName("Morning");
        timing.setHour(7);
        timing.setDelFlag(0);
        new TimingDao().saveTiming(timing);

        // The casts show that getAllRooms and getTimingsByDevice return lists not typed as Room
        // and Timing.
        assertEquals("Kitchen", ((Room) LocalDataApi.getAllRooms(UID).get(0)).getRoomName());
        assertEquals("Kettle", LocalDataApi.getDevicesByRoom(UID, "room2").get(0).getDeviceName());
        assertEquals("Morning", ((Timing) LocalDataApi.getTimingsByDevice(UID, "socket2").get(0)).getName());
    }

    private static int brightness() {
        DeviceStatus status = LocalDataApi.getDeviceStatus(UID, "lamp1");
        // -1 marks a missing row, so it cannot be mistaken for a brightness of 0.
        return status == null ? -1 : status.getValue2();
    }

    private static byte[] report(int onOff, int brightness) throws Exception {
        return new JSONObject().put("cmd", 42).put("uid", UID).put("deviceId", "lamp1").put("statusType", 0)
                .put("value1", onOff).put("value2", brightness).put("value3", 0).toString().getBytes("UTF-8");
    }

    /**
     * Checks the condition before the deadline, so a condition that is already true returns at
     * once. Otherwise it idles the main looper and sleeps 50 ms per round, failing with "timed
     * out" once the time is up; for example, 15000 ms allows roughly 300 rounds.
     */
    private static void waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
