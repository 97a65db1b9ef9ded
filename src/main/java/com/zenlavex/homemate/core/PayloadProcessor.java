/*
 * Turns each decoded JSON message from a gateway or server into app state changes and EventBus
 * events. processPayload reads the required cmd plus optional serial and status, then walks one
 * long if-else chain to a single private handler per command code. Most handlers read a uid and,
 * usually only when status is 0, build entity objects through EntityJsonParser before posting a
 * typed event that carries cmd, serial and status. Some handlers also write to DAOs and preference
 * caches such as login status, gateway hosts, server keys and update times. After the handler
 * returns, processPayload looks at the uid and status again to save update times, request reloads
 * or switch the socket mode. The DAOs created in the constructor and the LoadCounter singleton are
 * shared by all handlers, and processPayload catches every exception a handler throws.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.bo.load.TableStatistics;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.DoorUserUpload;
import com.zenlavex.homemate.dao.FrequentlyModeUpload;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KkIrDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.data.TableName;
import com.zenlavex.homemate.event.AccountAuthorityEvent;
import com.zenlavex.homemate.event.AccountAuthorityEvent2;
import com.zenlavex.homemate.event.AccountLoginEvent;
import com.zenlavex.homemate.event.AckResultEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.CameraDeviceEvent;
import com.zenlavex.homemate.event.ClientLoginEvent;
import com.zenlavex.homemate.event.ClientUidEvent;
import com.zenlavex.homemate.event.CodeResultEvent;
import com.zenlavex.homemate.event.CommandResultEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ControlResultEvent;
import com.zenlavex.homemate.event.CountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeviceBundleEvent;
import com.zenlavex.homemate.event.DeviceEvent;
import com.zenlavex.homemate.event.DeviceIrEvent;
import com.zenlavex.homemate.event.FloorEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.ItemListEvent;
import com.zenlavex.homemate.event.JsonEvent;
import com.zenlavex.homemate.event.KKDeviceEvent;
import com.zenlavex.homemate.event.KeyResultEvent;
import com.zenlavex.homemate.event.LinkageResultEvent;
import com.zenlavex.homemate.event.LoadDataPoster;
import com.zenlavex.homemate.event.MapDataEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.MutableOwnerEvent;
import com.zenlavex.homemate.event.MutableUidEvent;
import com.zenlavex.homemate.event.NameEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NoticeEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OwnedUidEvent;
import com.zenlavex.homemate.event.PairResultEvent;
import com.zenlavex.homemate.event.ProbeEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryResultEvent;
import com.zenlavex.homemate.event.QuitEvent;
import com.zenlavex.homemate.event.RefreshEvent;
import com.zenlavex.homemate.event.RemoveResultEvent;
import com.zenlavex.homemate.event.ReplyResultEvent;
import com.zenlavex.homemate.event.ReportEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.RoomEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindSuccessReportEvent;
import com.zenlavex.homemate.event.SceneResultEvent;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusEvent;
import com.zenlavex.homemate.event.StatusResultEvent;
import com.zenlavex.homemate.event.StringPairEvent;
import com.zenlavex.homemate.event.StringPayloadEvent;
import com.zenlavex.homemate.event.SyncEvent;
import com.zenlavex.homemate.event.ThirdAccountEvent;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.event.TimingEvent;
import com.zenlavex.homemate.event.UidAckEvent;
import com.zenlavex.homemate.event.UidCodeEvent;
import com.zenlavex.homemate.event.UidEvent;
import com.zenlavex.homemate.event.UidNamedEvent;
import com.zenlavex.homemate.event.UidNotifyEvent;
import com.zenlavex.homemate.event.UidOnlyEvent;
import com.zenlavex.homemate.event.UidPlainEvent;
import com.zenlavex.homemate.event.UidQueryEvent;
import com.zenlavex.homemate.event.UidStatusEvent;
import com.zenlavex.homemate.event.UidStoredEvent;
import com.zenlavex.homemate.event.UidSyncEvent;
import com.zenlavex.homemate.event.UpdateResultEvent;
import com.zenlavex.homemate.event.UpdateTimeEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseCountdownEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseListEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusEvent;
import com.zenlavex.homemate.event.door.DoorAuthUnlockEvent;
import com.zenlavex.homemate.event.door.DoorLockEvent;
import com.zenlavex.homemate.event.door.DoorSettingEvent;
import com.zenlavex.homemate.event.door.DoorStatusEvent;
import com.zenlavex.homemate.event.door.DoorUnlockEvent;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.remote.bind.AddRemoteBindEvent;
import com.zenlavex.homemate.event.remote.bind.ModifyRemoteBindEvent;
import com.zenlavex.homemate.event.remote.bind.RemoteBindReportEvent;
import com.zenlavex.homemate.event.remote.bind.RemoveRemoteBindEvent;
import com.zenlavex.homemate.model.loadtable.LoadTableCache;
import com.zenlavex.homemate.model.loadtable.TableLoader;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusCache;
import com.zenlavex.homemate.sharedPreferences.GatewayHostPrefs;
import com.zenlavex.homemate.sharedPreferences.LockPrefs;
import com.zenlavex.homemate.sharedPreferences.LoginStatusCache;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.WifiMacCache;
import com.zenlavex.searchgateway.util.HNetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one Context for the preference and cache calls and two DAOs that many
 * handlers use, so the constructor must run before processPayload. All state other than these
 * fields lives in the singletons and preference classes that the handlers call.
 */
public class PayloadProcessor {
    /**
     * Despite its name this is a DeviceStatusDao, not a cache. handlePropertyReport writes status
     * values through it and checks the online flag with it, and handleOoReport writes the online
     * flag reported for a single device.
     */
    private DeviceStatusDao deviceStatusCache;
    Set pendingUids = new HashSet();
    /**
     * Passed to the preference helpers, EntityJsonParser account parsing, broadcasts and the WiFi
     * MAC lookup. The processor keeps it for its whole lifetime.
     */
    Context context;
    /**
     * The LoadCounter singleton. processPayload consults it only for status 41, where it limits
     * how many reload requests one serial can trigger.
     */
    private LoadCounter loadManager;
    Object lock = new Object();

    /**
     * Sets up the two DAOs before anything else, because processPayload handlers such as
     * handlePropertyReport and handleOoReport call them directly without null checks.
     */
    public PayloadProcessor(Context context) {
        this.context = context;
        deviceStatusCache = new DeviceStatusDao();
        // deviceCache is declared further down and has no initializer. Java runs field
        // initializers before the constructor body whatever their position in the source, so this
        // assignment is the value that stays.
        deviceCache = new DeviceDao();
        // Creates the Handler on the main looper, so it is bound to the UI thread whichever thread
        // builds the processor.
        initHandler();
        loadManager = LoadCounter.getInstance();
    }

    /**
     * Device lookups for reports: by uid and deviceId in the property and clothes-horse reports,
     * by deviceId alone in handleOoReport. cacheNewDevice also uses it to save newly joined
     * devices.
     */
    private DeviceDao deviceCache;

    private Handler handler;

    /**
     * Used for cmd 97. The messagePush field holds a JSON document stored as a string, so it is
     * parsed a second time into a JSONObject before EntityJsonParser sees it. A missing type or
     * messagePush throws JSONException, which processPayload catches, and then no event is posted.
     * The cmd argument is ignored and the event always carries 97.
     */
    private void postMessagePushEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        final int type = jsonObject.getInt("type");
        final String messagePush = jsonObject.getString("messagePush");
        final MessagePush messagePush1 = EntityJsonParser.parseMessagePush(new JSONObject(messagePush));
        EventBus.getDefault().post(new SensorTimerPushEvent(97, serial, status, type, messagePush1));
    }

    /**
     * Builds the paging event for cmd 4. Only when status is 0 are uid, tableName and pageIndex
     * read (all three required). The four lists are checked in the order all, add, modify, delete,
     * and only the first non-null one is kept. For example, a page holding both addList and
     * deleteList gives syncType "add" and a null deleteList in the event. When status is not 0,
     * the event is still posted, with null fields and -1 for both page numbers.
     */
    private void postPageSyncEvent(final int status, final int serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        String tableName = null;
        JSONArray allList = null;
        JSONArray addList = null;
        JSONArray modifyList = null;
        JSONArray deleteList = null;
        int pageIndex = -1;
        int totalPage = -1;
        String syncType = null;
        // Fixed at 4 because processPayload sends only cmd 4 here.
        int cmd = 4;
        if (status == 0) {
            uid = jsonObject.getString("uid");
            tableName = jsonObject.getString("tableName");
            pageIndex = jsonObject.getInt("pageIndex");
            // tPage is optional, so totalPage stays -1 when the page count is not sent.
            if (!jsonObject.isNull("tPage")) {
                totalPage = jsonObject.getInt("tPage");
            }
            // If none of the four list keys is present, syncType stays null and every list in the
            // event is null, even though status is 0.
            if (!jsonObject.isNull("allList")) {
                allList = jsonObject.getJSONArray("allList");
                syncType = "all";
            } else if (!jsonObject.isNull("addList")) {
                addList = jsonObject.getJSONArray("addList");
                syncType = "add";
            } else if (!jsonObject.isNull("modifyList")) {
                modifyList = jsonObject.getJSONArray("modifyList");
                syncType = "modify";
            } else if (!jsonObject.isNull("deleteList")) {
                deleteList = jsonObject.getJSONArray("deleteList");
                syncType = "delete";
            }
        }
        EventBus.getDefault().post(new QueryDataEvent(uid, tableName, pageIndex, totalPage, cmd,
                serial, status, syncType, allList, addList, modifyList, deleteList));
    }

    /**
     * Used for cmd 15. The ControlDeviceEvent is posted first for every status. For status 7 or 8
     * the uid is then marked offline, and an OOReportEvent under cmd 53 with a null deviceId and
     * online 0 tells listeners that the whole gateway went offline. A missing uid throws before
     * anything is posted.
     */
    private void handleUserRemoved(int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new ControlDeviceEvent(uid, 15, serial, status));
        if (status == 8 || status == 7) {
            LoginStatusCache.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, 53, serial, 0));
        }
    }

    /**
     * Used for cmd 93. It reads nothing from the payload and posts a SceneResultEvent with the
     * fixed cmd 93 and the incoming serial and status.
     */
    private void postSyncCompleteEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new SceneResultEvent(93, serial, status));
    }

    /**
     * Used for cmd 98. It works like handleUserRemoved, except that status 0 marks the uid online.
     * Statuses other than 0, 7 and 8 only post the ClotheShorseControlEvent.
     */
    private void handleUserUnbind(int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 98, serial, status));
        if (status == 0) {
            LoginStatusCache.setOnline(context, uid);
        } else if (status == 8 || status == 7) {
            LoginStatusCache.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, 53, serial, 0));
        }
    }

    /**
     * Used for cmd 94. Only serial and status are passed on, in a RefreshEvent.
     */
    private void postSyncEvent94(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new RefreshEvent(94, serial, status));
    }

    /**
     * Used for cmd 116. The uid is read only so that a payload without it throws before anything
     * is saved. kkDevice and kkIr are JSON strings, and each is saved only when present. The
     * posted event carries status 0 whatever status arrived.
     */
    private void handleKkDeviceUpdate(int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        if (!jsonObject.isNull("kkDevice")) {
            KKDevice kkDevice = EntityJsonParser.parseKKDevice(jsonObject.getString("kkDevice"));
            KKDeviceDao.getInstance().saveKKDevice(kkDevice);
        }
        if (!jsonObject.isNull("kkIr")) {
            KKIr kkIr = EntityJsonParser.parseKKIr(jsonObject.getString("kkIr"));
            KkIrDao.getInstance().saveOrUpdate(kkIr);
        }
        EventBus.getDefault().post(new KKDeviceEvent(116, serial, 0));
    }

    /**
     * Used for cmd 95. Only serial and status are forwarded, in a StatusResultEvent.
     */
    private void postSyncEvent95(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new StatusResultEvent(95, serial, status));
    }

    /**
     * Used for cmd 48. Nothing is posted unless uid is present and not null. password and model
     * are then required for every status. On status 0 the gateway, device and userGatewayBind
     * objects are required, while deviceStatus and camera are optional and checked with has(). For
     * any other status the event carries uid, password and model, and every entity is null.
     */
    private void postAddGatewayEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            final String uid = jsonObject.getString("uid");
            final String password = jsonObject.getString("password");
            final String model = jsonObject.getString("model");
            Gateway gateway = null;
            Device device = null;
            DeviceStatus deviceStatus = null;
            UserGatewayBind bind = null;
            CameraInfo cameraInfo = null;
            if (status == 0) {
                gateway = EntityJsonParser.parseGateway(uid, jsonObject.getJSONObject("gateway"));
                if (jsonObject.has("deviceStatus")) {
                    deviceStatus = EntityJsonParser.parseDeviceStatus(uid,
                            jsonObject.getJSONObject("deviceStatus"));
                }
                device = EntityJsonParser.parseDevice2(uid,
                        jsonObject.getJSONObject("device"));
                bind = EntityJsonParser.parseUserGatewayBind(context, uid,
                        jsonObject.getJSONObject("userGatewayBind"));
                if (jsonObject.has("camera")) {
                    cameraInfo = EntityJsonParser.parseCameraInfo(uid,
                            jsonObject.getJSONObject("camera"));
                }
            }
            EventBus.getDefault().post(new DeviceBundleEvent(uid, password, model, gateway,
                    device, deviceStatus, bind, cameraInfo, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 25. Status 3 is passed on as 323, and every other status passes through
     * unchanged. For example, status 3 posts action 323 and status 0 posts 0.
     */
    private void postUserEvent25(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        int action = status;
        if (status == 3) {
            action = 323;
        }
        EventBus.getDefault().post(new UidNotifyEvent(uid, 25, serial, action));
    }

    /**
     * Used for cmd 26. It requires uid and posts it with the raw status.
     */
    private void postEvent26(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new ClientUidEvent(uid, 26, serial, status));
    }

    /**
     * Used for cmd 43. The DeviceIr is parsed from the whole payload object, not from a nested
     * key, and only when status is 0. Otherwise the event carries a null DeviceIr.
     */
    private void postIrEvent43(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        DeviceIr deviceIr = null;
        if (status == 0) {
            deviceIr = EntityJsonParser.parseDeviceIr(uid, jsonObject);
        }
        EventBus.getDefault().post(
                new StartLearningResultEvent(43, uid, serial, status, deviceIr));
    }

    /**
     * Used for cmd 55. The Timing is parsed from the top-level payload on status 0 only. The uid
     * it reads goes into the Timing but not into the event itself.
     */
    private void postTimingEvent55(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        Timing timing = null;
        if (status == 0) {
            timing = EntityJsonParser.parseTiming(uid, jsonObject);
        }
        EventBus.getDefault().post(new TimingEvent(55, serial, status, timing));
    }

    /**
     * Used for cmd 59. The uid is read only so that a payload without it throws and posts nothing.
     * The same pattern is used for cmd 57 and 58 below.
     */
    private void postEvent59(final int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        EventBus.getDefault().post(new LinkageResultEvent(59, serial, status));
    }

    private void postEvent57(final int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        EventBus.getDefault().post(new AckResultEvent(57, serial, status));
    }

    private void postEvent58(final int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        EventBus.getDefault().post(new StatusEvent(58, serial, status));
    }

    /**
     * Used for cmd 109. The Countdown is parsed from the top-level payload on status 0 and is null
     * otherwise. As with the other entity handlers, a missing uid throws before the event.
     */
    private void postCountdownEvent109(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        Countdown countdown = null;
        if (status == 0) {
            countdown = EntityJsonParser.parseCountdown(uid, jsonObject);
        }
        EventBus.getDefault().post(new CountdownEvent(109, serial, status, countdown));
    }

    /**
     * Used for cmd 110, 111, 112 and 85. Each posts a result event with the fixed cmd and reads
     * nothing from the payload.
     */
    private void postEvent110(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new ControlResultEvent(110, serial, status));
    }

    private void postEvent111(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new SyncEvent(111, serial, status));
    }

    private void postEvent112(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new CodeResultEvent(112, serial, status));
    }

    private void postEvent85(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new PairResultEvent(85, serial, status));
    }

    /**
     * Used for cmd 117 to 119. Each requires uid and wraps it with serial and status in a
     * different event type, with uid placed after serial.
     */
    private void postEvent117(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new UidPlainEvent(117, serial, uid, status));
    }

    private void postEvent118(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new UidCodeEvent(118, serial, uid, status));
    }

    private void postEvent119(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new UidOnlyEvent(119, serial, uid, status));
    }

    /**
     * Used for cmd 121. On status 0 the account and thirdAccount objects are both required, and
     * both are parsed with a null uid because this login has no gateway. Any other status posts
     * null for both.
     */
    private void postThirdAccountLogin121(final int status, int serial, JSONObject jsonObject) throws JSONException {
        Account account = null;
        ThirdAccount thirdAccount = null;
        if (status == 0) {
            JSONObject jsonAccount = jsonObject.getJSONObject("account");
            account = EntityJsonParser.parseAccount(context, null, jsonAccount);

            JSONObject jsonThirdAccount = jsonObject.getJSONObject("thirdAccount");
            thirdAccount = EntityJsonParser.parseThirdAccount(context, null, jsonThirdAccount);
        }
        EventBus.getDefault().post(new AccountLoginEvent(121, serial, status, account, thirdAccount));
    }

    /**
     * Used for cmd 122. It works like the cmd 121 handler but carries only the third-party
     * account.
     */
    private void postThirdAccountEvent122(int status, int serial, JSONObject jsonObject) throws JSONException {
        ThirdAccount thirdAccount = null;
        if (status == 0) {
            JSONObject jsonThirdAccount = jsonObject.getJSONObject("thirdAccount");
            thirdAccount = EntityJsonParser.parseThirdAccount(context, null, jsonThirdAccount);
        }
        EventBus.getDefault().post(new ThirdAccountEvent(122, serial, status, thirdAccount));
    }

    /**
     * Used for cmd 126. It forwards serial and status in a NoticeEvent.
     */
    private void postEvent126(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new NoticeEvent(126, serial, status));
    }

    /**
     * Used for cmd 32. The uid is optional. When present it is written to LoginStatusCache as
     * online before the event is posted. When absent the event carries a null uid.
     */
    private void handleLogoutEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
            LoginStatusCache.setOnline(context, uid);
        }
        EventBus.getDefault().post(new UidSyncEvent(32, serial, status, uid));
    }

    /**
     * Used for cmd 19. Nothing is posted without a uid. The Scene is parsed from the top-level
     * payload only on status 0.
     */
    private void postSceneEvent19(final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            Scene scene = null;
            if (status == 0) {
                scene = EntityJsonParser.parseScene(uid, jsonObject);
            }
            EventBus.getDefault().post(new AddSceneEvent(uid, scene, 19, serial, status));
        }
    }

    /**
     * Used for cmd 20. It posts only uid and status, and is skipped when uid is missing.
     */
    private void postSceneEvent20(final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(
                    new ModifySceneEvent(uid, 20, serial, status));
        }
    }

    /**
     * Used for cmd 21. sceneNo is required only on status 0. For status 1 the event carries an
     * empty sceneId together with status 0, so listeners cannot tell it apart from a success that
     * has an empty id.
     */
    private void postSceneEvent21(int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            final String uid = jsonObject.getString("uid");
            String sceneId = "";
            if (status == 0) {
                sceneId = jsonObject.getString("sceneNo");
            } else if (status == 1) {
                // status 1 is passed on as success
                status = 0;
            }
            EventBus.getDefault().post(
                    new DeleteSceneEvent(uid, sceneId, 21, serial, status));
        }
    }

    /**
     * Reads the eight per-table counters. Each one defaults to 0 when it is absent or null. For
     * example, {"allNum":12,"allPageNum":2} gives TableStatistics(0,0,0,0,0,0,12,2) in constructor
     * order add, addPage, modify, modifyPage, delete, deletePage, all, allPage.
     */
    private TableStatistics parseGatewayStatistics(JSONObject jsonObject) throws JSONException {
        int addNum = 0;
        int addPageNum = 0;
        int modifyNum = 0;
        int modifyPageNum = 0;
        int deleteNum = 0;
        int deletePageNum = 0;
        int allNum = 0;
        int allPageNum = 0;
        if (!jsonObject.isNull("addNum")) {
            addNum = jsonObject.getInt("addNum");
        }
        if (!jsonObject.isNull("addPageNum")) {
            addPageNum = jsonObject.getInt("addPageNum");
        }
        if (!jsonObject.isNull("modifyNum")) {
            modifyNum = jsonObject.getInt("modifyNum");
        }
        if (!jsonObject.isNull("modifyPageNum")) {
            modifyPageNum = jsonObject.getInt("modifyPageNum");
        }
        if (!jsonObject.isNull("deleteNum")) {
            deleteNum = jsonObject.getInt("deleteNum");
        }
        if (!jsonObject.isNull("deletePageNum")) {
            deletePageNum = jsonObject.getInt("deletePageNum");
        }
        if (!jsonObject.isNull("allNum")) {
            allNum = jsonObject.getInt("allNum");
        }
        if (!jsonObject.isNull("allPageNum")) {
            allPageNum = jsonObject.getInt("allPageNum");
        }
        return new TableStatistics(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum,
                deletePageNum, allNum, allPageNum);
    }

    /**
     * Returns null when the payload has no object under the table name, so callers must check for
     * null. handleQueryStatistics does this before it reads the counters.
     */
    private TableStatistics parseOptionalStatistics(JSONObject jsonObject, String name) throws JSONException {
        if (!jsonObject.isNull(name)) {
            return parseGatewayStatistics(jsonObject.getJSONObject(name));
        }
        return null;
    }

    /**
     * The handler is given this processor and the main looper.
     */
    private void initHandler() {
        handler = new ProcessPayloadHandler(this, Looper.getMainLooper());
    }

    /**
     * Shared by cmd 73 and 14, which is why cmd is passed through. The uid is required. deviceId
     * stays null when the key is missing, while a key present with JSON null is still read by
     * getString.
     */
    private void postDeviceEvent(final int cmd, final int status, final int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        String deviceId = null;
        if (jsonObject.has("deviceId")) {
            deviceId = jsonObject.getString("deviceId");
        }
        EventBus.getDefault().post(new UidNamedEvent(cmd, serial, status, uid, deviceId));
    }

    /**
     * Used for cmd 86, with the sender's IP address and port taken from the datagram. Nothing
     * happens without a non-empty uid. The host and the static IP are recorded only when an
     * address is known. The phone's WiFi MAC and socket mode 0 are stored against the uid every
     * time. servicePort and workType are read last and are required, so a reply without them still
     * updates the preferences above but posts no event.
     */
    private void handleUdpSearchGateway(int cmd, int status, int serial, JSONObject jsonObject, String address, int port) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            if (StringUtil.isEmpty(uid)) {
                LogUtil.w("ProcessPayload", "udpSearchGateway()-Data is wrong.");
                return;
            }
            if (!jsonObject.isNull("model")) {
                String model2 = jsonObject.getString("model");
                // Caches the model name for the uid in DeviceTypeHelper. handleClientLogin does
                // the same before it asks DeviceTypeHelper whether a uid is a particular hub type.
                DeviceTypeHelper.getInstance().cacheUidName(uid, model2);
            }
            if (!StringUtil.isEmpty(address)) {
                GatewayHostPrefs.saveGatewayHost(context, uid, address, port);
                GatewayDao gatewayDao = new GatewayDao();
                gatewayDao.updateLocalStaticIP(uid, address);
            }
            // Records which WiFi network (by this phone's current MAC) the gateway was found on,
            // keyed by the gateway uid.
            String localWifiMac = HNetUtil.getWifiMAC(context);
            WifiMacCache.saveGatewayWifiMac(context, uid, localWifiMac);
            // Mode 0 is written for gateways found on the local network. handleClientLogin writes
            // mode 1 for gateways it does not treat as the local hub type, and processPayload
            // writes 0 again for status 7 on a local LAN.
            SocketModePrefs.saveSocketMode(context, uid, 0);
            int servicePort = jsonObject.getInt("servicePort");

            String workType = jsonObject.getString("workType");
            EventBus.getDefault().post(
                    new UdpSearchGatewayEvent(uid, servicePort, workType, cmd, serial, status));
        }
    }

    private void postEvent49(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new CommandResultEvent(49, serial, status));
    }

    /**
     * Used for cmd 0. On status 0 the key is required and is stored under the ip argument, which
     * processPayload fills with sender, not senderIp. Other statuses post the event with a null
     * key.
     */
    private void handleRequestKey(final int status, int serial, JSONObject jsonObject, String ip) throws JSONException {
        String serverKey = null;
        if (status == 0) {
            serverKey = jsonObject.getString("key");
            ServerKeyPrefs.saveSecretKey(context, ip, serverKey);
        }
        RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0, serial,
                status, serverKey, ip);
        LogUtil.d("ProcessPayload", "resquestKey()-event:" + requestKeyEvent);
        EventBus.getDefault().post(requestKeyEvent);
    }

    /**
     * Used for cmd 42. Requires deviceId and uid, then looks up the stored device for them. The
     * report time is saved even for unknown devices. Status values, door lock records, online
     * state and the events are handled only when the device is known. Events are posted in a fixed
     * order: PropertyReportEvent, an optional OOReportEvent, then a ControlDeviceEvent.
     */
    private void handlePropertyReport(final int status, int serial, JSONObject jsonObject, boolean innerIP) throws JSONException {
        if (jsonObject.isNull("deviceId")) {
            LogUtil.e("ProcessPayload", "propertyReport()-json not contain deviceId.");
            return;
        }
        String deviceId = jsonObject.getString("deviceId");
        String uid = jsonObject.getString("uid");
        Device device = deviceCache.getDeviceById(uid, deviceId);
        // In effect this reads: the device is known and either the reported id is "0" or the
        // device type is 43. In that case the stored device's own id is used for every later write
        // and event in place of the one from the payload.
        if (("0".equals(deviceId) || (device != null && device.getDeviceType() == 43))
                && device != null) {
            deviceId = device.getDeviceId();
        }
        // Picks the report time in this order: updateTimeSec, then the updateTime date string,
        // then the phone's clock.
        long updateTime;
        if (!jsonObject.isNull("updateTimeSec")) {
            int updateTimeSec = jsonObject.getInt("updateTimeSec");
            // Multiplying by 1000L keeps the product in long arithmetic. For example, 3,000,000
            // seconds gives 3,000,000,000 ms, which is above the int maximum of 2,147,483,647.
            updateTime = updateTimeSec * 1000L;
        } else if (!jsonObject.isNull("updateTime")) {
            String updateTimeStr = jsonObject.getString("updateTime");
            updateTime = DateUtil.dateStrToMillisecond(updateTimeStr);
        } else {
            // no time in the report, use the current time
            updateTime = System.currentTimeMillis();
        }

        DeviceStatusCache.saveReportTime(uid, deviceId, updateTime);

        // statusType and value1 to value3 are required once the device is known. value4 and
        // alarmType default to 0 when they are absent or null.
        if (device != null) {
            int statusType = jsonObject.getInt("statusType");
            int value1 = jsonObject.getInt("value1");
            int value2 = jsonObject.getInt("value2");
            int value3 = jsonObject.getInt("value3");
            int value4 = 0;
            if (!jsonObject.isNull("value4")) {
                value4 = jsonObject.getInt("value4");
            }
            int alarmType = 0;
            if (!jsonObject.isNull("alarmType")) {
                alarmType = jsonObject.getInt("alarmType");
            }

            // Returns the updated DeviceStatus or null. The rest of this branch checks for null
            // before posting the PropertyReportEvent.
            DeviceStatus status2 = deviceStatusCache.updateStatus(uid, deviceId, statusType,
                    value1, value2, value3, value4, alarmType, updateTime);

            if (status2 != null) {
                // updateTime is positive whenever it came from the phone's clock. A value of 0 or
                // below from the payload leaves the DAO's own time in place.
                if (updateTime > 0) {
                    status2.setUpdateTime(updateTime);
                }
            }
            PayloadData payloadData = null;
            // The optional payload is a JSON string turned into a PayloadData by Gson and stored
            // as a door lock record. If the door user it names is not cached, a load of the
            // doorUser table is started from the cache.
            if (!jsonObject.isNull("payload")) {
                String payloadStr = jsonObject.getString("payload");
                payloadData = new Gson().fromJson(payloadStr, PayloadData.class);
                DoorLockRecordDao doorLockRecordDao = DoorLockRecordDao.getInstance();
                doorLockRecordDao.save(payloadData);

                // load the door users when this one is not cached yet
                if (DoorUserUpload.getInstance().getDoorUserByDevice(payloadData.getDeviceId(), payloadData.getAuthorizedId()) == null) {
                    TableLoader.getInstance(context).loadFromCache(uid, "doorUser");
                }
            }

            if (status2 != null) {
                // The innerIP flag comes from processPayload, which checks senderIp. The event
                // also carries the stored Device and the fresh DeviceStatus, so subscribers do not
                // need to read them again.
                PropertyReportEvent event = new PropertyReportEvent(42, serial, status, uid,
                        deviceId, statusType, device.getDeviceType(), device.getAppDeviceId(), value1, value2, value3,
                        value4, alarmType, payloadData, innerIP, device, status2);
                EventBus.getDefault().post(event);
            } else {
                LogUtil.e("ProcessPayload", "propertyReport()-deviceStatus is null.");
            }

            // A report from a device the DAO still marks offline brings the gateway uid back
            // online. It also posts an OOReportEvent under cmd 53 with the device's extAddr and
            // online 1.
            if (!deviceStatusCache.isOnline(uid, deviceId)) {
                LoginStatusCache.setOnline(context, uid);
                EventBus.getDefault().post(
                        new OOReportEvent(uid, device.getExtAddr(), 1, 53, serial, 0));
            }
            // The reported values are forwarded as an Action inside a ControlDeviceEvent. This
            // event carries status 0 for every incoming status.
            Action action2 = new Action(deviceId, null, value1, value2, value3, value4, null);
            action2.setUid(uid);
            EventBus.getDefault().post(new ControlDeviceEvent(uid, 42, serial,
                    0, action2));
        } else {
            LogUtil.e("ProcessPayload", "propertyReport()-Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }

    /**
     * Used for cmd 37. The newDevice flag becomes true only when deviceJoinIn is a non-empty
     * array, and every later section depends on it. Without join-in data the device, status,
     * camera and frequently-mode parts are ignored. The event receives the last join-in, device
     * and camera parsed from their arrays, plus every linkage condition. For example, two devices
     * in the array give the second one to the event and to cacheNewDevice.
     */
    private void handleNewDevice(int serial, JSONObject jsonObject) throws JSONException {
        LogUtil.d("ProcessPayload", "newDevice()");
        DeviceJoinIn deviceJoinIn = null;
        Device device = null;
        CameraInfo cameraInfo = null;
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        String uid = jsonObject.getString("uid");
        boolean newDevice = false;
        // 入网信息
        if (jsonObject.has("deviceJoinIn")) {
            JSONArray jsonJoinInArray = jsonObject.getJSONArray("deviceJoinIn");
            if (jsonJoinInArray != null && jsonJoinInArray.length() > 0) {
                List<DeviceJoinIn> deviceJoinInList = new ArrayList<>();
                int length = jsonJoinInArray.length();
                newDevice = true;
                // deviceJoinIn is overwritten on each pass, so the event ends up with the last
                // element of the array.
                for (int i = 0; i < length; i++) {
                    deviceJoinIn = EntityJsonParser.parseDeviceJoinIn(uid, jsonJoinInArray.getJSONObject(i));
                    deviceJoinInList.add(deviceJoinIn);
                }
            }
        }
        // 设备
        if (jsonObject.has("device") && newDevice) {
            JSONArray jsonDeviceArray = jsonObject.getJSONArray("device");
            if (jsonDeviceArray != null && jsonDeviceArray.length() > 0) {
                List<Device> devices = new ArrayList<>();
                int length1 = jsonDeviceArray.length();
                for (int i = 0; i < length1; i++) {
                    JSONObject jsonDevice = jsonDeviceArray.getJSONObject(i);
                    device = EntityJsonParser.parseDevice2(uid, jsonDevice);
                    // A device whose id could not be parsed is only logged. It is still kept and
                    // can reach cacheNewDevice.
                    if (device != null && TextUtils.isEmpty(device.getDeviceId())) {
                        LogUtil.e("ProcessPayload", "newDevice()-Could not get device by " + jsonDevice);
                    }
                    devices.add(device);
                }
            }
        }
        // 联动条件
        if (jsonObject.has("linkageCondition") && newDevice) {
            JSONArray jsonLinkageConditionArray = jsonObject.getJSONArray("linkageCondition");
            if (jsonLinkageConditionArray != null && jsonLinkageConditionArray.length() > 0) {
                int length = jsonLinkageConditionArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonLinkageCondition = jsonLinkageConditionArray.getJSONObject(i);
                    LinkageCondition linkageCondition = EntityJsonParser.parseLinkageCondition(uid,
                            jsonLinkageCondition);
                    // A condition with an empty id is logged the same way and still added to the
                    // list the event carries.
                    if (linkageCondition != null
                            && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        LogUtil.e("ProcessPayload", "newDevice()-Could not get linkageCondition by "
                                + jsonLinkageCondition);
                    }
                    linkageConditionList.add(linkageCondition);
                }
            }
        }
        // 设备状态
        if (jsonObject.has("deviceStatus") && newDevice) {
            JSONArray jsonDeviceStatusArray = jsonObject.getJSONArray("deviceStatus");
            if (jsonDeviceStatusArray != null && jsonDeviceStatusArray.length() > 0) {
                List<DeviceStatus> deviceStatusList = new ArrayList<>();
                int length3 = jsonDeviceStatusArray.length();
                for (int i = 0; i < length3; i++) {
                    JSONObject jsonDeviceStatus = jsonDeviceStatusArray.getJSONObject(i);
                    DeviceStatus deviceStatus = EntityJsonParser.parseDeviceStatus(uid,
                            jsonDeviceStatus);
                    deviceStatusList.add(deviceStatus);
                }
                if (!deviceStatusList.isEmpty()) {
                    // Statuses are written here, before the event, so they are stored before
                    // subscribers receive it. Devices, by contrast, are stored through
                    // cacheNewDevice.
                    DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                    deviceStatusDao.insertStatuses(deviceStatusList);
                }
            }
        }

        // Frequently-mode entries are stored right away and are not included in the event.
        if (jsonObject.has("frequentlyMode") && newDevice) {
            List frequentlyModes = EntityJsonParser.parseFrequentlyModeList(uid, jsonObject.getJSONArray("frequentlyMode"));
            new FrequentlyModeUpload().updateFrequentlyModes(frequentlyModes);
        }

        // camera
        if (jsonObject.has("cameraInfo") && newDevice) {
            JSONArray cameraArray = jsonObject.getJSONArray("cameraInfo");
            if (cameraArray != null && cameraArray.length() > 0) {
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                int length1 = cameraArray.length();
                for (int i = 0; i < length1; i++) {
                    cameraInfo = EntityJsonParser.parseCameraInfo(uid, cameraArray.getJSONObject(i));
                    cameraInfoList.add(cameraInfo);
                }
            }
        }
        if (newDevice) {
            // cacheNewDevice runs before the post, so subscribers can read the device, join-in or
            // camera back from storage.
            NewDeviceEvent newDeviceEvent = new NewDeviceEvent(uid, serial, device, deviceJoinIn, cameraInfo,
                    linkageConditionList);
            cacheNewDevice(newDeviceEvent);
            EventBus.getDefault().post(newDeviceEvent);
        } else {
            LogUtil.w("ProcessPayload", "newDevice()-The device isn't new device.");
        }
    }

    /**
     * Used for cmd 82, whatever the status. The post sits in finally, so a parse failure still
     * posts an InfoPushEvent, with a null message.
     */
    private void postInfoPushMessage(Context context, JSONObject jsonObject) {
        MyLogger.jLog().d("payloadJsonObject=" + jsonObject);
        InfoPushMsg pushMsg = null;
        try {
            pushMsg = EntityJsonParser.parseInfoPushMsg(context, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            EventBus.getDefault().post(new InfoPushEvent(pushMsg));
        }
    }

    /**
     * Only non-empty uids are cached. When a device is present, the device and, if given, its
     * join-in are saved and the camera is not. When there is no device, the camera alone is saved.
     */
    private void cacheNewDevice(NewDeviceEvent newDeviceEvent) {
        if (!StringUtil.isEmpty(newDeviceEvent.getUid())) {
            Device device = newDeviceEvent.getDevice();
            DeviceJoinIn deviceJoinIn = newDeviceEvent.getDeviceJoinIn();
            if (device == null) {
                CameraInfo cameraInfo = newDeviceEvent.getCameraInfo();
                if (cameraInfo != null) {
                    new CameraInfoDao().save(cameraInfo);
                }
            } else {
                deviceCache.saveDevice(device);
                if (deviceJoinIn != null) {
                    new DeviceJoinInDao().save(deviceJoinIn);
                }
            }

        }
    }

    /**
     * Compares the server's lastUpdateTime for one table with the time cached for the current
     * user. A broadcast asking for that table to be loaded is sent only when the server value is
     * larger. For example, server 500 against cached 400 sends the broadcast. Equal values only
     * log.
     */
    private void noticeLoadTableData(String uid, JSONObject tableNameObj) throws JSONException {
        String tableName = tableNameObj.getString("tableName");
        int lastUpdateTime = tableNameObj.getInt("lastUpdateTime");
        String userId = UserCache.getCurrentUserId(context);
        long curTime = LoadTableCache.getLatestUpdateTime(context, userId, tableName);
        if (lastUpdateTime > curTime) {
            // The intent action is the string "tableName", and the extras carry the gateway uid
            // and the table to load.
            Intent intent = new Intent("tableName");
            intent.putExtra("uid", uid);
            intent.putExtra("tableName", tableName);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.w("ProcessPayload", "noticeLoadTableData()-lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        }
    }

    /**
     * Shared by cmd 39 and 40, so the cmd posted is read back from the payload and is required. On
     * status 0 the success entries are parsed as scene binds and the failures as bind-fail
     * records. Either list stays null when its key is missing.
     */
    private void postBatchResultEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            final String uid = jsonObject.getString("uid");
            int cmd = jsonObject.getInt("cmd");
            List falidList = null;
            List successList = null;
            if (status == 0) {
                if (!jsonObject.isNull("successList")) {
                    successList = EntityJsonParser
                            .parseSceneBindList(uid, jsonObject.getJSONArray("successList"));
                }
                if (!jsonObject.isNull("failList")) {
                    falidList = EntityJsonParser
                            .parseBindFailList(uid, jsonObject.getJSONArray("failList"));

                }
                MyLogger.jLog().d(
                        "succsize=" + (successList != null ? successList.size() : 0) + "   failsize="
                                + (falidList != null ? falidList.size() : 0));
            }
            EventBus.getDefault().post(new SceneBindSuccessReportEvent(uid, cmd, serial, status, successList, falidList));
        }
    }

    /**
     * Shared by cmd 44 and 45. It is the remote-bind counterpart of postBatchResultEvent. cmd is
     * again read from the payload, and both lists are filled only on status 0.
     */
    private void postBatchListEvent(int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            int cmd = jsonObject.getInt("cmd");
            List bindFailList = null;
            List scenebindList = null;
            if (status == 0) {
                if (!jsonObject.isNull("successList")) {
                    scenebindList = EntityJsonParser.parseRemoteBindList(uid, jsonObject
                            .getJSONArray("successList"));
                }
                if (!jsonObject.isNull("failList")) {
                    bindFailList = EntityJsonParser.parseBindFailList(uid, jsonObject
                            .getJSONArray("failList"));
                }
            }
            EventBus.getDefault().post(
                    new RemoteBindReportEvent(uid, cmd, serial, status, scenebindList, bindFailList));
        }
    }

    /**
     * Used for cmd 63. On status 0 a kkIr string is preferred. Without it, a DeviceIr is parsed
     * from the whole payload. At most one of the two is non-null in the event.
     */
    private void postKkIrEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        KKIr kkIr = null;
        DeviceIr deviceIr = null;
        if (status == 0) {
            if (!jsonObject.isNull("kkIr")) {
                kkIr = EntityJsonParser.parseKKIr(jsonObject.getString("kkIr"));
            } else {
                deviceIr = EntityJsonParser.parseDeviceIr(uid, jsonObject);
            }
        }
        EventBus.getDefault().post(new DeviceIrEvent(63, serial, status, deviceIr, kkIr));
    }

    /**
     * Used for cmd 64. Both ids are optional and stay null when absent, and uid is not read.
     */
    private void postIrIdEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String deviceIrId = null;
        String kkIrId = null;
        if (!jsonObject.isNull("deviceIrId")) {
            deviceIrId = jsonObject.getString("deviceIrId");
        }
        if (!jsonObject.isNull("kkIrId")) {
            kkIrId = jsonObject.getString("kkIrId");
        }
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, status, deviceIrId, kkIrId));
    }

    /**
     * Used for cmd 65. The uid is required, while the two ids and the type are optional. type
     * defaults to 0.
     */
    private void postIrTypeEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        String deviceIrId = null;
        String kkIrId = null;
        int irType = 0;
        if (!jsonObject.isNull("deviceIrId")) {
            deviceIrId = jsonObject.getString("deviceIrId");
        }
        if (!jsonObject.isNull("kkIrId")) {
            kkIrId = jsonObject.getString("kkIrId");
        }
        if (!jsonObject.isNull("type")) {
            irType = jsonObject.getInt("type");
        }
        EventBus.getDefault().post(
                new DeleteIrKeyEvent(65, serial, status, deviceIrId, uid,
                        kkIrId, irType));
    }

    /**
     * Used for cmd 54. On status 0 the camera and device are each optional, and either one can be
     * null in the event. The whole payload is logged first.
     */
    private void postCameraEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        LogUtil.d("ProcessPayload", "addCamera() -" + jsonObject.toString());
        CameraInfo cameraInfo = null;
        Device device = null;
        if (status == 0) {
            JSONObject cameraObj = null;
            if (!jsonObject.isNull("camera")) {
                cameraObj = jsonObject.getJSONObject("camera");
                if (cameraObj != null) {
                    cameraInfo = EntityJsonParser.parseCameraInfo(uid, cameraObj);
                }
            }
            if (!jsonObject.isNull("device")) {
                JSONObject deviceObj = jsonObject.getJSONObject("device");
                if (deviceObj != null) {
                    device = EntityJsonParser.parseDevice2(uid, deviceObj);
                }
            }
        }
        EventBus.getDefault().post(new CameraDeviceEvent(54, serial, status, device, cameraInfo));
    }

    /**
     * Used by cmd 100. statusList is read as a string and parsed again into a JSONArray. If it is
     * missing or malformed, the error is printed and an empty list is returned, not null.
     */
    private ArrayList parseGatewayStatusList(JSONObject jsonObject) {
        ArrayList list = new ArrayList<>();
        try {
            String statusListStr = jsonObject.getString("statusList");
            JSONArray jsonArray = new JSONArray(statusListStr);
            list = EntityJsonParser.parseClotheShorseAllStatusList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Used by cmd 66 with key "deviceList". Each element needs uid and model. A failure partway
     * through returns the entries built before it. For example, if the second of three entries
     * lacks model, a list with only the first entry is returned.
     */
    private ArrayList parseUnbindList(JSONObject jsonObject, String key) {
        ArrayList list = new ArrayList<>();
        try {
            String jsonStr = jsonObject.getString(key);
            JSONArray jsonArray = new JSONArray(jsonStr);
            int count = jsonArray.length();
            LogUtil.d("ProcessPayload", "count = " + count);
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject1 = (JSONObject) jsonArray.opt(i);
                DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                deviceQueryUnbind.setUid(jsonObject1.getString("uid"));
                deviceQueryUnbind.setModel(jsonObject1.getString("model"));
                list.add(deviceQueryUnbind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Only cmd 67 arrives here, and it is passed through as the event's cmd.
     */
    private void postEvent67(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new ReportEvent(cmd, serial, status));
    }

    private void postEvent68(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new ReplyResultEvent(68, serial, status));
    }

    /**
     * Used for cmd 2. The login counts as a local gateway login when the payload has a uid key.
     * Without one it is a server login, which sends the user's gateway list. On status 0 a local
     * login records its uid as online and as the current main uid. A server login instead rebuilds
     * the stored gateway list and clears data for gateways that are no longer listed. A
     * ClientLoginEvent is posted for every status, and status 12 then closes the socket that was
     * used.
     */
    private void handleClientLogin(final int status, int serial, JSONObject jsonObject, String host) throws JSONException {
        List<GatewayServer> gatewayServerList = null;
        String uid = null;
        boolean isLocalLogin;
        int versionID = -1;
        String userId = "";
        if (!jsonObject.isNull("versionID")) {
            versionID = jsonObject.getInt("versionID");
        }
        // has() is true even for a uid key whose value is JSON null, and such a payload is still
        // treated as a local login.
        isLocalLogin = jsonObject.has("uid");
        if (isLocalLogin) {
            uid = jsonObject.getString("uid");
        }
        if (status == 0) {
            if (!jsonObject.isNull("userId")) {
                userId = jsonObject.getString("userId");
                if (!TextUtils.isEmpty(userId)) {
                    // An empty userId leaves the previously cached user id in place, but the empty
                    // string still reaches the event and the gateway records.
                    UserCache.setCurrentUserId(context, userId);
                }
            }
            if (isLocalLogin) {
                // userType is required for a local login. A value of -1 is logged as an error and
                // is still stored for the current user name.
                int userType = jsonObject.getInt("userType");
                if (userType == -1) {
                    LogUtil.e("ProcessPayload", "clientLogin()-userType(" + userType + ") error");
                }
                LoginStatusCache.setOnline(context, uid);

                String userName = UserCache.getCurrentUserName(context);
                UserCache.setUserType(context, userName, userType);
                UserCache.setCurrentMainUid(context, uid);
                UserCache.setLoginStatus(context, uid, 0);
            } else {
                // The gateway list comes as a JSON string, not as an array, so it is parsed a
                // second time.
                String gatewayListStr = jsonObject.getString("gatewayList");
                JSONArray gatewayList = new JSONArray(gatewayListStr);
                int len = gatewayList.length();
                JSONObject gateWayObject = null;
                // 每个uid是否在线
                String isOnlineStr = null;
                String isLocalStr = null;
                String localIp = null;
                int localPort = 0;
                int gatewayVersionID = -1;
                GatewayServer gatewayServer = null;
                gatewayServerList = new ArrayList<>();
                String userName = UserCache.getCurrentUserName(context);
                String currUid = UserCache.getCurrentMainUid(context);
                List<String> needDeleteUidList = new ArrayList<>();
                List<String> gatewayUidList = new ArrayList<>();
                UserGatewayBindDao userGatewayBindDao = new UserGatewayBindDao();
                // The uids to compare against are the ones bound to this userId plus the current
                // main uid. For example, binds [A, B] with main uid C, and a server list of [A],
                // clear both B and C.
                List<String> lastUids = userGatewayBindDao.getUidsByUserId(userId);
                if (lastUids == null) {
                    lastUids = new ArrayList<>();
                }
                if (!StringUtil.isEmpty(currUid) && !lastUids.contains(currUid)) {
                    lastUids.add(currUid);
                }

                if (len > 0) {
                    DeviceTypeHelper deviceTypeHelper = DeviceTypeHelper.getInstance();
                    GatewayDao gatewayDao = new GatewayDao();
                    DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                    for (int i = 0; i < len; i++) {
                        // Every element must be an object, and it must contain uid, isOnline,
                        // isLocal, localIP and localPort. A missing field throws, which ends the
                        // whole login handling: no event is posted, and the gateways handled
                        // before it keep their updated preferences.
                        gateWayObject = (JSONObject) gatewayList.get(i);
                        String gatewayUid = gateWayObject.getString("uid");
                        if (!StringUtil.isEmpty(gatewayUid)) {
                            String mainUid = null;
                            if (!gateWayObject.isNull("mainUid")) {
                                // mainUid stays null when the key is absent or null. The fallback
                                // to the gateway's own uid applies only when getString throws.
                                try {
                                    mainUid = gateWayObject.getString("mainUid");
                                } catch (JSONException e) {
                                    // 没有mainUid则用自身的uid赋值
                                    mainUid = gatewayUid;
                                }
                            }
                            String model = null;
                            if (!gateWayObject.isNull("model")) {
                                try {
                                    model = gateWayObject.getString("model");
                                    DeviceTypeHelper.getInstance().cacheUidName(gatewayUid, model);
                                } catch (JSONException e) {
                                }
                            }
                            isOnlineStr = gateWayObject.getString("isOnline");
                            isLocalStr = gateWayObject.getString("isLocal");
                            localIp = gateWayObject.getString("localIP");
                            localPort = gateWayObject.getInt("localPort");
                            gatewayVersionID = -1;
                            if (!gateWayObject.isNull("versionID")) {
                                gatewayVersionID = gateWayObject.getInt("versionID");
                            }
                            gatewayServer = new GatewayServer();
                            gatewayServer.setMainUid(mainUid);
                            gatewayServer.setUserName(userName);
                            gatewayServer.setUid(gatewayUid);
                            gatewayServer.setIsOnlineStr(isOnlineStr);
                            gatewayServer.setIsLocalStr(isLocalStr);
                            gatewayServer.setLocalIP(localIp);
                            gatewayServer.setLocalPort(localPort);
                            gatewayServer.setVersionId(gatewayVersionID);
                            gatewayServer.setUserId(userId);
                            gatewayServer.setModel(model);
                            gatewayServerList.add(gatewayServer);
                            // A gateway that DeviceTypeHelper classifies this way becomes the
                            // current main uid. If several are listed, the last one processed
                            // wins.
                            boolean isVicenter300 = deviceTypeHelper.isVicenter3002(gatewayUid, model);
                            if (isVicenter300) {
                                UserCache.setCurrentMainUid(context, gatewayUid);
                            }
                            // "YES" marks the gateway online. Otherwise a gateway of this hub type
                            // is marked offline only when no socket to it is open. Any other
                            // gateway is marked offline and all of its device statuses are set
                            // offline too, in the block below.
                            if (isOnlineStr.equals("YES")) {
                                LoginStatusCache.setOnline(context, gatewayUid);
                            } else if (isVicenter300) {
                                if (!MinaSocket.isGatewayConnected(gatewayUid)) {
                                    LoginStatusCache.setOffline(context, gatewayUid);
                                }
                            }
                            if (!isVicenter300) {
                                // Gateways that are not of the local hub type are switched to
                                // socket mode 1 on every server login, whatever their online
                                // state.
                                SocketModePrefs.saveSocketMode(context, gatewayUid, 1);
                                if (!isOnlineStr.equals("YES")) {
                                    LoginStatusCache.setOffline(context, gatewayUid);
                                    // 网关离线时将其设备设置为离线
                                    deviceStatusDao.updateOnlineByUid(gatewayUid, 0);
                                }
                            }
                            // Duplicate uids in the list are counted once when deciding which old
                            // uids to clear.
                            if (!gatewayUidList.contains(gatewayUid)) {
                                gatewayUidList.add(gatewayUid);
                            }
                            // The static IP is updated only when the gateway reports a non-empty
                            // local IP.
                            if (!StringUtil.isEmpty(localIp)) {
                                gatewayDao.updateLocalStaticIP(gatewayUid, localIp);
                            }
                        }
                    }
                    // 保存网关列表数据
                    GatewayServerDao gatewayServerDao = new GatewayServerDao();
                    // The stored server list for this user is replaced only when the reply lists
                    // at least one gateway.
                    gatewayServerDao.replaceGatewayServersByUserId(userId, gatewayServerList);
                    // 不在返回列表中的uid记录下来，统一清除对应信息
                    for (String lastUid : lastUids) {
                        if (!gatewayUidList.contains(lastUid)) {
                            needDeleteUidList.add(lastUid);
                        }
                    }
                } else {
                    // An empty gateway list stores no servers and marks every previous uid,
                    // including the current main uid, for clearing.
                    if (!lastUids.isEmpty()) {
                        needDeleteUidList.addAll(lastUids);
                    }
                }
                LogUtil.w("ProcessPayload", "clientLogin()-Last uids:" + lastUids
                        + ",needDeleteUids:" + needDeleteUidList);
                if (!needDeleteUidList.isEmpty()) {
                    for (String nUid : needDeleteUidList) {
                        // GatewayTool clears each uid that is no longer listed, after the new
                        // server list has been stored.
                        GatewayTool.clearGateway(context, nUid);
                    }
                }
            }
        }
        // Posted for every status after all caching is done. The last argument is true for a
        // server login, and the gateway list is null unless a server login succeeded.
        EventBus.getDefault().post(
                new ClientLoginEvent(2, serial, status, uid,
                        gatewayServerList, versionID, userId, !isLocalLogin));

        // Status 12 is logged as a wrong username or password. The socket is closed by uid for a
        // local login and by the "server" key for a server login.
        if (status == 12) {
            if (isLocalLogin) {
                LogUtil.w("ProcessPayload", "clientLogin()-UserName or Passwrod wrong,disconnect " + uid + " socket.");
                MinaSocket.disconnect(uid);
            } else {
                MinaSocket.disconnect("server");
            }
        }
    }

    /**
     * Used for cmd 99. uid is read first and so is required even before the deviceId check. The
     * status is stored whenever the device is known. The status event is held back while a login
     * is in progress, but the control event for the device is posted with status 0 in either case.
     */
    private void handleClotheShorseReport(int status, int serial, JSONObject jsonObject, boolean innerIP) throws JSONException {
        String uid = jsonObject.getString("uid");
        if (!jsonObject.has("deviceId")) {
            LogUtil.e("ProcessPayload", "clotheShorseReport()-json not contain deviceId.");
            return;
        }
        String deviceId = jsonObject.getString("deviceId");
        Device device = deviceCache.getDeviceById(uid, deviceId);
        if (device != null) {
            ClotheShorseStatus clotheShorseStatus = EntityJsonParser.parseClotheShorseStatus(jsonObject);
            ClotheShorseStatusDao clotheShorseStatusDao = new ClotheShorseStatusDao();
            clotheShorseStatusDao.saveStatus(clotheShorseStatus);
            if (LoginManager.isLoggingIn()) {
                LogUtil.w("ProcessPayload", "clotheShorseReport()-App is logining,don't deal with propertyReport.");
            } else {
                EventBus.getDefault().post(
                        new ClotheShorseStatusEvent(clotheShorseStatus, 99, serial, status));
            }
            EventBus.getDefault().post(
                    new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
        } else {
            LogUtil.e("ProcessPayload", "clotheShorseReport()-Not found the device which deviceId is " + deviceId);
        }
    }

    /**
     * Used for cmd 101. It posts only when uid is present and not null, and passes cmd through.
     */
    private void postEvent101(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new ClotheShorseEvent(uid, cmd, serial, status));
        }
    }

    private void postEvent50(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new QuitEvent(50, serial, status));
    }

    /**
     * Used for cmd 123, with the ip argument taken from senderIp. On status 0 both userId and
     * password are required. The host is saved for the user and as the current server host only
     * when userId is not empty. Both values are null in the event for other statuses.
     */
    private void handleHostSave(final int status, int serial, JSONObject jsonObject, String ip) throws JSONException {
        String userId = null;
        String password = null;
        if (status == 0) {
            userId = jsonObject.getString("userId");
            password = jsonObject.getString("password");
            if (!TextUtils.isEmpty(userId)) {
                HostManager.saveHost(context, userId, ip);
                HostManager.saveCurrentServerHost(ip);
            }
        }
        EventBus.getDefault().post(
                new StringPairEvent(123, serial, status, userId, password));
    }

    /**
     * Used for cmd 102. Unlike the status report it does not check that the device is known. It
     * stores the countdown and posts it under cmd 99, not 102.
     */
    private void handleClotheShorseTimeReport(int status, int serial, JSONObject jsonObject, boolean innerIP) throws JSONException {
        if (!jsonObject.has("deviceId")) {
            LogUtil.e("ProcessPayload", "clotheShorseTimeReport()-json not contain deviceId.");
            return;
        }
        ClotheShorseCountdown clotheShorseCountdown = EntityJsonParser.parseClotheShorseCountdown(jsonObject);
        ClotheShorseDao clotheShorseDao = new ClotheShorseDao();
        clotheShorseDao.saveCountdown(clotheShorseCountdown);
        EventBus.getDefault().post(
                new ClotheShorseCountdownEvent(clotheShorseCountdown, 99, serial, status));
    }

    /**
     * Used for cmd 105. Nothing is posted without a uid. authorizedUnlock and doorUser are JSON
     * strings decoded by Gson. An SMS code sent with an unlock grant is stored under the key
     * deviceId followed by authorizedUnlockId. For example, "d1" and "7" give the key "d17".
     */
    private void handleDoorUnlock(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        AuthUnlockData authUnlock = null;
        DoorUserData doorUser = null;
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            MyLogger.jLog().d("object=" + jsonObject.toString());
            if (!jsonObject.isNull("authorizedUnlock")) {
                authUnlock = new Gson().fromJson(jsonObject.getString("authorizedUnlock"), AuthUnlockData.class);
                // 保存短信验证码
                if (!jsonObject.isNull("code") && authUnlock != null) {
                    String code = jsonObject.getString("code");
                    LockPrefs.saveLockSmsCode(authUnlock.getDeviceId() + authUnlock.getAuthorizedUnlockId(), code);
                }
            }
            if (!jsonObject.isNull("doorUser")) {
                String doorUserData = jsonObject.getString("doorUser");
                doorUser = new Gson().fromJson(doorUserData, DoorUserData.class);
            }
            EventBus.getDefault().post(
                    new DoorAuthUnlockEvent(authUnlock, doorUser, cmd, serial, uid, status));
        }
    }

    /**
     * Used for cmd 69. It forwards serial and status in a ProbeEvent.
     */
    private void postEvent69(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new ProbeEvent(69, serial, status));
    }

    /**
     * Used for cmd 53. uid, deviceId and online are required, and the online flag is written even
     * while a login is in progress. After that, a login in progress stops the event. For the
     * current main uid, only known devices of type 16 produce an event. Reports for any other uid
     * are always posted.
     */
    private void handleOoReport(final int status, int serial, JSONObject jsonObject, boolean innerIP) throws JSONException {
        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        int online = jsonObject.getInt("online");
        deviceStatusCache.updateOnlineByDeviceId(uid, deviceId, online);
        if (LoginManager.isLoggingIn()) {
            LogUtil.w("ProcessPayload", "ooReport()-App is logining,don't deal with ooReport.");
            return;
        }
        String currUid = UserCache.getCurrentMainUid(context);
        boolean isCurrUid = !TextUtils.isEmpty(currUid);
        isCurrUid = isCurrUid && currUid.equals(uid);
        if (isCurrUid) {
            // for the current hub only devices of type 16 are reported
            Device device = deviceCache.getDeviceByDeviceId(deviceId);
            if (device == null || device.getDeviceType() != 16) {
                return;
            }
        }

        EventBus.getDefault().post(
                new OOReportEvent(uid, deviceId, online, 53, serial, 0));
    }

    /**
     * Used for cmd 51. userId is read only on status 0 and falls back to an empty string.
     */
    private void postEvent51(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String userId = "";
        if (status == 0 && !jsonObject.isNull("userId")) {
            userId = jsonObject.getString("userId");
        }
        EventBus.getDefault().post(new KeyResultEvent(51, serial, status, userId));
    }

    /**
     * Used for cmd 106, with uid required for the post. The cmd 114, 107 and 108 handlers below
     * follow the same pattern with different door event types.
     */
    private void postDoorEvent(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new DoorLockEvent(cmd, serial, uid, status));
        }
    }

    /**
     * Used for cmd 5. It requires uid and posts it with serial and status.
     */
    private void postEvent5(int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new MutableUidEvent(5, serial, uid, status));
    }

    private void postDoorEventB(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new DoorUnlockEvent(cmd, serial, uid, status));
        }
    }

    /**
     * Used for cmd 113, and processPayload passes status 0, so on that path the early return is
     * not taken. A tableNameList asks for each listed table to be checked. A single tableName
     * checks that one table. Otherwise the gateway's whole data set is compared by lastUpdateTime.
     */
    private void handleDataUpdated(int status, int serial, JSONObject jsonObject) throws JSONException {
        if (status != 0) {
            LogUtil.w("ProcessPayload", "dataUpdated()-Fail to update data because app received error[" + status + "]");
            return;
        }
        String uid = "";
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.getString("uid");
        }
        if (!jsonObject.isNull("tableNameList")) {
            JSONArray tableNameList = jsonObject.getJSONArray("tableNameList");

            if (tableNameList != null && tableNameList.length() > 0) {
                int count = tableNameList.length();
                for (int i = 0; i < count; i++) {
                    // Every element must be an object with tableName and lastUpdateTime. If one is
                    // malformed, the elements after it are not checked.
                    noticeLoadTableData(uid, tableNameList.getJSONObject(i));
                }
            }
        } else if (!jsonObject.isNull("tableName")) {
            // 通知加载对应的单表数据
            noticeLoadTableData(uid, jsonObject);
        } else {
            // 通知加载所有类型的数据
            if (uid != null) {
                // The version check applies only to the current main uid. If GatewayTool decides
                // the gateway was reset, a GatewayResetTask is queued on the thread pool and the
                // time comparison below is skipped.
                if (!TextUtils.isEmpty(uid) && uid.equals(UserCache.getCurrentMainUid(context))
                        && !jsonObject.isNull("versionID")) {
                    int gatewayVersionId = jsonObject.getInt("versionID");
                    if (GatewayTool.isResetGateway(context, uid, gatewayVersionId)) {
                        ThreadPoolManager.getInstance().submitTask(new GatewayResetTask(this, uid));
                        return;
                    }
                }

                // lastUpdateTime is required on this path. A larger server time reloads all of the
                // uid's data (the -1 serial). When the app's time is ahead on a hub of this type,
                // the gateway is reset, repaired and reloaded. For example, server 100 and app 120
                // on such a hub trigger the reset. Equal times only log.
                int lastUpdateTime = jsonObject.getInt("lastUpdateTime");
                long curTime = UpdateTimePrefs.getUpdateTime(context, uid);
                if (lastUpdateTime > curTime) {
                    LoadUtil.noticeLoadData(uid, -1);
                } else {
                    LogUtil.w("ProcessPayload", "dataUpdated()-lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
                    if (curTime > lastUpdateTime && DeviceTypeHelper.getInstance().isVicenter300Uid(uid)) {
                        LogUtil.e("ProcessPayload", "dataUpdated()-App's lastUpdateTime > Hub's lastUpdateTime."
                                + "Reload hub(" + uid + ") all data now.");
                        GatewayTool.resetGateway(context, uid);
                        GatewayTool.fixGateway(context, uid);
                        LoadUtil.noticeLoadData(uid, -1);
                    }
                }
            }
        }
    }

    private void postDoorEventD(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new DoorStatusEvent(cmd, serial, uid, status));
        }
    }

    private void postDoorEventC(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new DoorSettingEvent(cmd, serial, uid, status));
        }
    }

    /**
     * Used for cmd 11. It requires uid and posts it with serial and status.
     */
    private void postEvent11(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new UidAckEvent(uid, 11, serial, status));
    }

    /**
     * Used for cmd 22. The cmd 23 and 24 handlers below are the same apart from the event type,
     * and all three skip the post without a uid.
     */
    private void postAddSceneBindEvent(final int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new AddSceneBindEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 7. The Floor is parsed from the top-level payload on status 0, and the event
     * carries no uid.
     */
    private void postFloorEvent7(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        Floor floor = null;
        if (status == 0) {
            floor = EntityJsonParser.parseFloor(uid, jsonObject);
        }
        EventBus.getDefault().post(new AddFloorEvent(7, serial, status, floor));
    }

    private void postModifySceneBindEvent(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new ModifySceneBindEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 9. It is the same as cmd 7 but posts a FloorEvent.
     */
    private void postFloorEvent9(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        Floor floor = null;
        if (status == 0) {
            floor = EntityJsonParser.parseFloor(uid, jsonObject);
        }
        EventBus.getDefault().post(new FloorEvent(9, serial, status, floor));
    }

    private void postDeleteSceneBindEvent(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new OwnedUidEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 12. floorId is required on status 0 and is null otherwise.
     */
    private void postFloorIdEvent12(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String floorId = null;
        if (status == 0) {
            floorId = jsonObject.getString("floorId");
        }
        EventBus.getDefault().post(new NameEvent(12, serial, status, floorId));
    }

    /**
     * Used for cmd 66. If deviceList cannot be read, the event carries an empty list.
     */
    private void postDeviceListEvent(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        ArrayList deviceQueryUnbindList = parseUnbindList(jsonObject, "deviceList");
        EventBus.getDefault().post(
                new ItemListEvent(deviceQueryUnbindList, cmd, serial, status));
    }

    /**
     * Used for cmd 52. The whole raw payload is handed to subscribers unparsed.
     */
    private void postEvent52(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new JsonEvent(52, serial, status, jsonObject));
    }

    /**
     * Used for cmd 100. A malformed statusList gives an empty list in the event.
     */
    private void postEventGroupList(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        ArrayList gatewayStatusList = parseGatewayStatusList(jsonObject);
        EventBus.getDefault().post(
                new ClotheShorseListEvent(gatewayStatusList, cmd, serial, status));
    }

    /**
     * Used for cmd 8. The Room is parsed from the top-level payload on status 0. The cmd 10
     * handler below is the same but posts a RoomEvent.
     */
    private void postRoomEvent8(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        Room room = null;
        if (status == 0) {
            room = EntityJsonParser.parseRoom(uid, jsonObject);
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, status, room));
    }

    /**
     * Used for cmd 72. It logs the cmd and posts only when uid is present and not null.
     */
    private void postDeviceUnbindEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        LogUtil.d("ProcessPayload", "deviceUnbind cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new UidStatusEvent(uid, cmd, serial, status));
        }
    }

    private void postRoomEvent10(final int status, int serial, JSONObject jsonObject) throws JSONException {
        final String uid = jsonObject.getString("uid");
        Room room = null;
        if (status == 0) {
            room = EntityJsonParser.parseRoom(uid, jsonObject);
        }
        EventBus.getDefault().post(new RoomEvent(10, serial, status, room));
    }

    /**
     * Used for cmd 104. The updateTime date string is required for every status and is converted
     * to milliseconds for the event.
     */
    private void postFrequentlyModeEvent(int cmd, int status, int serial, JSONObject jsonObject) throws JSONException {
        LogUtil.d("ProcessPayload", "setFrequentlyMode cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            final String uid = jsonObject.getString("uid");
            String dateStr = jsonObject.getString("updateTime");
            long currentTime = DateUtil.dateStrToMillisecond(dateStr);
            EventBus.getDefault().post(new UpdateTimeEvent(uid, cmd, serial, status, currentTime));
        }
    }

    /**
     * Used for cmd 13. uid is required but not passed on. roomId is required on status 0 and is
     * null otherwise.
     */
    private void postRoomIdEvent13(final int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        String roomId = null;
        if (status == 0) {
            roomId = jsonObject.getString("roomId");
        }
        EventBus.getDefault().post(
                new StringPayloadEvent(13, serial, status, roomId));
    }

    /**
     * Used for cmd 60. On status 0 the linkage is parsed from the top-level payload, and the
     * condition and output lists are optional. For other statuses the event carries only uid and
     * status.
     */
    private void postLinkageEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            Linkage linkage = null;
            List<LinkageCondition> conditionList = null;
            List outputList = null;

            if (status == 0) {
                linkage = EntityJsonParser.parseLinkage(uid, jsonObject);
                if (jsonObject.has("linkageConditionList")) {
                    conditionList = EntityJsonParser.parseLinkageConditionList(uid,
                            jsonObject.getJSONArray("linkageConditionList"));
                }
                if (jsonObject.has("linkageOutputList")) {
                    outputList = EntityJsonParser.parseLinkageOutputList(uid,
                            jsonObject.getJSONArray("linkageOutputList"));
                }
            }
            EventBus.getDefault().post(
                    new AddLinkageEvent(cmd, serial, status, uid, linkage, conditionList,
                            outputList));
        }
    }

    /**
     * Used for cmd 18. It requires uid and posts it with serial and status.
     */
    private void postEvent18(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new DeleteDeviceEvent(uid, 18, serial, status));
    }

    /**
     * Used for cmd 61. updateTime is optional and defaults to 0. On status 0, linkageId and
     * linkageName are required and type defaults to 0. The six change lists are each optional.
     * Delete lists hold ids only, while add and modify lists hold full objects.
     */
    private void postLinkageUpdateEvent(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            long currentTime = 0;
            String dateStr = null;
            if (!jsonObject.isNull("updateTime")) {
                dateStr = jsonObject.getString("updateTime");
                currentTime = DateUtil.dateStrToMillisecond(dateStr);
            }
            String linkageId = null;
            String linkageName = null;
            int type = 0;
            List<LinkageCondition> conditionAddList = null;
            List<LinkageCondition> conditionModifyList = null;
            List conditionDeleteList = null;
            List outputAddList = null;
            List outputModifyList = null;
            List outputDeleteList = null;

            if (status == 0) {
                linkageId = jsonObject.getString("linkageId");
                linkageName = jsonObject.getString("linkageName");
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }
                if (jsonObject.has("linkageConditionAddList")) {
                    JSONArray linkageArray = jsonObject.getJSONArray("linkageConditionAddList");
                    conditionAddList = EntityJsonParser.parseLinkageConditionList(uid,
                            linkageArray);
                }
                if (jsonObject.has("linkageConditionModifyList")) {
                    conditionModifyList = EntityJsonParser.parseLinkageConditionList(uid,
                            jsonObject.getJSONArray("linkageConditionModifyList"));
                }
                if (jsonObject.has("linkageConditionDeleteList")) {
                    conditionDeleteList = EntityJsonParser.parseLinkageConditionIdList(uid,
                            jsonObject.getJSONArray("linkageConditionDeleteList"));
                }

                if (jsonObject.has("linkageOutputAddList")) {
                    outputAddList = EntityJsonParser.parseLinkageOutputList(uid,
                            jsonObject.getJSONArray("linkageOutputAddList"));
                }
                if (jsonObject.has("linkageOutputModifyList")) {
                    outputModifyList = EntityJsonParser.parseLinkageOutputList(uid,
                            jsonObject.getJSONArray("linkageOutputModifyList"));
                }
                if (jsonObject.has("linkageOutputDeleteList")) {
                    outputDeleteList = EntityJsonParser.parseLinkageOutputIdList(uid,
                            jsonObject.getJSONArray("linkageOutputDeleteList"));
                }
            }
            // The constructor takes the lists in pairs: condition and output adds, then modifies,
            // then deletes. A change to this order has to match SetLinkageEvent.
            EventBus.getDefault().post(
                    new SetLinkageEvent(cmd, serial, status, uid, currentTime, linkageId,
                            linkageName, type, conditionAddList, outputAddList, conditionModifyList,
                            outputModifyList, conditionDeleteList, outputDeleteList));
        }
    }

    /**
     * Shared by cmd 17 and 115, so cmd is read back from the payload and is required. The Device
     * is parsed with parseDevice, not parseDevice2, and only on status 0.
     */
    private void postDeviceCmdEvent(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        int cmd = jsonObject.getInt("cmd");
        Device device = null;
        if (status == 0) {
            device = EntityJsonParser.parseDevice(uid, jsonObject);
        }
        EventBus.getDefault().post(new DeviceEvent(cmd, serial, status, device));
    }

    /**
     * Used for cmd 62. Nothing is posted without a uid, and linkageId is required only on status
     * 0.
     */
    private void postLinkageIdEvent(final int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            String linkageId = null;
            if (status == 0) {
                linkageId = jsonObject.getString("linkageId");
            }
            EventBus.getDefault().post(
                    new DeleteLinkageEvent(uid, linkageId, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 1. On status 0 the uid becomes the current main uid before the optional account
     * and authority are parsed.
     */
    private void postAuthorityEvent(int status, int serial, JSONObject jsonObject) throws JSONException {
        Authority authority = null;
        Account account = null;
        String uid = jsonObject.getString("uid");
        if (status == 0) {
            UserCache.setCurrentMainUid(context, uid);
            if (jsonObject.has("account")) {
                JSONObject jsonAccount = jsonObject.getJSONObject("account");
                account = EntityJsonParser.parseAccount(context, uid, jsonAccount);
            }
            if (jsonObject.has("authority")) {
                JSONObject jsonAuthority = jsonObject.getJSONObject("authority");
                authority = EntityJsonParser.parseAuthority(uid, jsonAuthority);
            }
        }

        EventBus.getDefault().post(
                new AccountAuthorityEvent(1, serial, status, uid, account, authority));
    }

    /**
     * Used for cmd 28. The cmd 29 and 30 handlers below differ only in the remote-bind event type,
     * and all three need a uid to post.
     */
    private void postAddRemoteBindEvent(final int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new AddRemoteBindEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 34. It matches postAuthorityEvent except that it does not change the current
     * main uid and posts AccountAuthorityEvent2, which is also given cmd 1.
     */
    private void postAuthorityEvent34(final int status, int serial, JSONObject jsonObject) throws JSONException {
        Authority authority = null;
        Account account = null;
        String uid = jsonObject.getString("uid");
        if (status == 0) {
            if (jsonObject.has("account")) {
                JSONObject jsonAccount = jsonObject.getJSONObject("account");
                account = EntityJsonParser.parseAccount(context, uid, jsonAccount);
            }
            if (jsonObject.has("authority")) {
                JSONObject jsonAuthority = jsonObject.getJSONObject("authority");
                authority = EntityJsonParser.parseAuthority(uid, jsonAuthority);
            }
        }
        EventBus.getDefault().post(
                new AccountAuthorityEvent2(1, serial, status, uid, account, authority));
    }

    private void postEvent29(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new ModifyRemoteBindEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 35. uid and userId are both required for every status, and only userId reaches
     * the event.
     */
    private void postUserIdEvent35(final int status, int serial, JSONObject jsonObject) throws JSONException {
        jsonObject.getString("uid");
        String userId = jsonObject.getString("userId");
        EventBus.getDefault().post(
                new UidStoredEvent(35, serial, status, userId));
    }

    private void postEvent30(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new RemoveRemoteBindEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 36. The event's payload argument is null, and nothing is read from the JSON.
     */
    private void postEvent36(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new UidQueryEvent(36, serial, status, null));
    }

    /**
     * Used for cmd 41. On status 0 the success entries are parsed as bind ids, not as full binds.
     * The sizes are logged for every status, so a failure logs zeros.
     */
    private void postBatchResultEvent41(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String currUid = jsonObject.getString("uid");
            List falidList = null;
            List successList = null;
            if (status == 0) {
                if (!jsonObject.isNull("successList")) {
                    successList = EntityJsonParser.parseBindIdList(currUid,
                            jsonObject.getJSONArray("successList"));
                }
                if (!jsonObject.isNull("failList")) {
                    falidList = EntityJsonParser.parseBindFailList(currUid,
                            jsonObject.getJSONArray("failList"));
                }
            }
            MyLogger.jLog().d(
                    "succsize=" + (successList != null ? successList.size() : 0) + "   failsize="
                            + (falidList != null ? falidList.size() : 0));
            EventBus.getDefault().post(
                    new SceneBindReportEvent(currUid, cmd, serial, status, successList, falidList));
        }
    }

    private void postEvent74(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new RemoveResultEvent(74, serial, status));
    }

    /**
     * Used for cmd 46. It uses the SceneBindReportEvent from the remote.bind package, which is
     * written with its full name because the other one is imported.
     */
    private void postBatchResultEvent46(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String currUid = jsonObject.getString("uid");
            List falidList = null;
            List remoteBindId = null;
            if (status == 0) {
                if (!jsonObject.isNull("successList")) {
                    remoteBindId = EntityJsonParser.parseBindIdList(currUid,
                            jsonObject.getJSONArray("successList"));
                }
                if (!jsonObject.isNull("failList")) {
                    falidList = EntityJsonParser.parseBindFailList(currUid,
                            jsonObject.getJSONArray("failList"));
                }
            }
            EventBus.getDefault().post(
                    new com.zenlavex.homemate.event.remote.bind.SceneBindReportEvent(currUid, cmd,
                            serial, status, remoteBindId, falidList));
        }
    }

    /**
     * Used for cmd 70. It forwards serial and status in a QueryResultEvent.
     */
    private void postEvent70(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new QueryResultEvent(70, serial, status));
    }

    /**
     * Used for cmd 56. It posts only when uid is present and not null, and passes cmd through.
     */
    private void postEvent56(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.getString("uid");
            EventBus.getDefault().post(new MutableOwnerEvent(uid, cmd, serial, status));
        }
    }

    /**
     * Used for cmd 47. It requires uid and posts it with serial and status.
     */
    private void postEvent47(final int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        EventBus.getDefault().post(new UidEvent(47, serial, status, uid));
    }

    /**
     * Used for cmd 83. It forwards serial and status, with the cmd fixed at 83.
     */
    private void postEvent83(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new HeartbeatEvent(83, serial, status));
    }

    /**
     * Used for cmd 31. It forwards serial and status in an UpdateResultEvent.
     */
    private void postEvent31(final int status, int serial, JSONObject jsonObject) throws JSONException {
        EventBus.getDefault().post(new UpdateResultEvent(31, serial, status));
    }

    /**
     * Used for cmd 3. On status 0 it checks every table in TableName.LOAD_TABLES and keeps only
     * those whose statistics have both allNum and allPageNum above 0. For example, a table with
     * allNum 30 and allPageNum 0 is left out. The map is null for other statuses, and the event
     * also carries the current user name.
     */
    private void handleQueryStatistics(int status, int serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.getString("uid");
        ConcurrentHashMap statisticsMap = null;
        if (status == 0) {
            String[] tableNames = TableName.LOAD_TABLES;
            statisticsMap = new ConcurrentHashMap<>();
            for (String table : tableNames) {
                TableStatistics statistics = parseOptionalStatistics(jsonObject, table);
                if (statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0) {
                    TableLoadStatistics loadStatistics = new TableLoadStatistics(uid, table,
                            statistics.allPageNum, statistics.allNum);
                    statisticsMap.put(table, loadStatistics);
                }
            }
            LogUtil.d("ProcessPayload", "queryStatistics()-" + uid + " need to load " + statisticsMap.keys());
        }
        String userName = UserCache.getCurrentUserName(context);
        EventBus.getDefault().post(
                new MapDataEvent(uid, userName, 3, serial, status,
                        statisticsMap));
    }

    /**
     * Used for cmd 87. It parses messagePush the same way as the cmd 97 handler but posts a
     * TimerPushEvent.
     */
    private void postMessagePushEvent87(int cmd, final int status, int serial, JSONObject jsonObject) throws JSONException {
        int type = jsonObject.getInt("type");
        String messagePushStr = jsonObject.getString("messagePush");
        MessagePush messagePush = EntityJsonParser.parseMessagePush(new JSONObject(messagePushStr));
        EventBus.getDefault().post(
                new TimerPushEvent(87, serial, status, type, messagePush));
    }

    /**
     * Entry point for every received message. sender is the key used for the server secret.
     * senderIp decides the innerIP flag and the hosts saved for cmd 86 and 123, and port is used
     * only for cmd 86. An unknown cmd runs no handler, but the uid post-processing below still
     * runs.
     */
    public void processPayload(JSONObject jsonObject, String sender, String senderIp, int port) {
        int cmd;
        int serial;
        int status = -1;
        try {
            // cmd is required, while serial and status default to -1 when absent or null.
            cmd = jsonObject.getInt("cmd");
            serial = -1;
            if (!jsonObject.isNull("serial")) {
                serial = jsonObject.getInt("serial");
            }
            if (!jsonObject.isNull("status")) {
                status = jsonObject.getInt("status");
                // A session-expired status stops everything, including the uid post-processing
                // below.
                if (status == ErrorCode.SESSION_EXPIRED) {
                    LogUtil.e("ProcessPayload", "onEventAsync()-sessionId失效");
                    return;
                }
            }
            if (cmd == 32) {
                handleLogoutEvent(status, serial, jsonObject);
            } else if (cmd == 0) {
                // The server key is stored under sender, not senderIp.
                handleRequestKey(status, serial, jsonObject, sender);
            } else if (cmd == 113) {
                handleDataUpdated(0, serial, jsonObject);
                // handleDataUpdated is called with 0 and status is then set to 0, so the
                // post-processing treats cmd 113 as a success whatever status arrived.
                status = 0;
            } else if (cmd == 1) {
                postAuthorityEvent(status, serial, jsonObject);
            } else if (cmd == 2) {
                handleClientLogin(status, serial, jsonObject, sender);
            } else if (cmd == 49) {
                postEvent49(status, serial, jsonObject);
            } else if (cmd == 50) {
                postEvent50(status, serial, jsonObject);
            } else if (cmd == 68) {
                postEvent68(status, serial, jsonObject);
            } else if (cmd == 69) {
                postEvent69(status, serial, jsonObject);
            } else if (cmd == 51) {
                postEvent51(status, serial, jsonObject);
            } else if (cmd == 5) {
                postEvent5(status, serial, jsonObject);
            } else if (cmd == 11) {
                postEvent11(status, serial, jsonObject);
            } else if (cmd == 7) {
                postFloorEvent7(status, serial, jsonObject);
            } else if (cmd == 9) {
                postFloorEvent9(status, serial, jsonObject);
            } else if (cmd == 12) {
                postFloorIdEvent12(status, serial, jsonObject);
            } else if (cmd == 8) {
                postRoomEvent8(status, serial, jsonObject);
            } else if (cmd == 10) {
                postRoomEvent10(status, serial, jsonObject);
            } else if (cmd == 13) {
                postRoomIdEvent13(status, serial, jsonObject);
            } else if (cmd == 17 || cmd == 115) {
                postDeviceCmdEvent(status, serial, jsonObject);
            } else if (cmd == 73 || cmd == 14) {
                postDeviceEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 18) {
                postEvent18(status, serial, jsonObject);
            } else if (cmd == 37) {
                handleNewDevice(serial, jsonObject);
            } else if (cmd == 31) {
                postEvent31(status, serial, jsonObject);
            } else if (cmd == 3) {
                handleQueryStatistics(status, serial, jsonObject);
            } else if (cmd == 4) {
                postPageSyncEvent(status, serial, jsonObject);
            } else if (cmd == 34) {
                postAuthorityEvent34(status, serial, jsonObject);
            } else if (cmd == 35) {
                postUserIdEvent35(status, serial, jsonObject);
            } else if (cmd == 36) {
                postEvent36(status, serial, jsonObject);
            } else if (cmd == 74) {
                postEvent74(status, serial, jsonObject);
            } else if (cmd == 70) {
                postEvent70(status, serial, jsonObject);
            } else if (cmd == 47) {
                // Cmd 34 posts through postAuthorityEvent34, while cmd 47 posts a plain uid event.
                postEvent47(status, serial, jsonObject);
            } else if (cmd == 15) {
                handleUserRemoved(status, serial, jsonObject);
            } else if (cmd == 52) {
                postEvent52(status, serial, jsonObject);
            } else if (cmd == 42) {
                // innerIP reflects whether senderIp is a private address. The same check is passed
                // to the cmd 53, 99 and 102 handlers.
                handlePropertyReport(status, serial, jsonObject, NetUtil.isInnerIP(senderIp));
            } else if (cmd == 53) {
                handleOoReport(status, serial, jsonObject, NetUtil.isInnerIP(senderIp));
            } else if (cmd == 25) {
                postUserEvent25(status, serial, jsonObject);
            } else if (cmd == 26) {
                postEvent26(status, serial, jsonObject);
            } else if (cmd == 43) {
                postIrEvent43(status, serial, jsonObject);
            } else if (cmd == 55) {
                postTimingEvent55(status, serial, jsonObject);
            } else if (cmd == 59) {
                postEvent59(status, serial, jsonObject);
            } else if (cmd == 57) {
                postEvent57(status, serial, jsonObject);
            } else if (cmd == 58) {
                postEvent58(status, serial, jsonObject);
            } else if (cmd == 85) {
                postEvent85(status, serial, jsonObject);
            } else if (cmd == 19) {
                postSceneEvent19(status, serial, jsonObject);
            } else if (cmd == 20) {
                postSceneEvent20(status, serial, jsonObject);
            } else if (cmd == 21) {
                postSceneEvent21(status, serial, jsonObject);
            } else if (cmd == 22) {
                postAddSceneBindEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 23) {
                postModifySceneBindEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 24) {
                postDeleteSceneBindEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 39 || cmd == 40) {
                postBatchResultEvent(status, serial, jsonObject);
            } else if (cmd == 41) {
                postBatchResultEvent41(cmd, status, serial, jsonObject);
            } else if (cmd == 60) {
                postLinkageEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 61) {
                postLinkageUpdateEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 62) {
                postLinkageIdEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 28) {
                postAddRemoteBindEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 29) {
                postEvent29(cmd, status, serial, jsonObject);
            } else if (cmd == 30) {
                postEvent30(cmd, status, serial, jsonObject);
            } else if (cmd == 44 || cmd == 45) {
                postBatchListEvent(status, serial, jsonObject);
            } else if (cmd == 46) {
                postBatchResultEvent46(cmd, status, serial, jsonObject);
            } else if (cmd == 63) {
                postKkIrEvent(status, serial, jsonObject);
            } else if (cmd == 64) {
                postIrIdEvent(status, serial, jsonObject);
            } else if (cmd == 65) {
                postIrTypeEvent(status, serial, jsonObject);
            } else if (cmd == 56) {
                postEvent56(cmd, status, serial, jsonObject);
            } else if (cmd == 54) {
                postCameraEvent(status, serial, jsonObject);
            } else if (cmd == 48) {
                postAddGatewayEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 67) {
                postEvent67(cmd, status, serial, jsonObject);
            } else if (cmd == 72) {
                postDeviceUnbindEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 86) {
                // UDP discovery is the one path that receives the sender's port. It is saved
                // together with the address as the gateway host.
                handleUdpSearchGateway(cmd, status, serial, jsonObject, senderIp, port);
            } else if (cmd == 82) {
                postInfoPushMessage(context, jsonObject);
            } else if (cmd == 83) {
                postEvent83(cmd, status, serial, jsonObject);
            } else if (cmd == 87) {
                postMessagePushEvent87(cmd, status, serial, jsonObject);
            } else if (cmd == 93) {
                postSyncCompleteEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 94) {
                postSyncEvent94(cmd, status, serial, jsonObject);
            } else if (cmd == 95) {
                postSyncEvent95(cmd, status, serial, jsonObject);
            } else if (cmd == 97) {
                postMessagePushEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 66) {
                postDeviceListEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 100) {
                postEventGroupList(cmd, status, serial, jsonObject);
            } else if (cmd == 98) {
                handleUserUnbind(status, serial, jsonObject);
            } else if (cmd == 99) {
                handleClotheShorseReport(status, serial, jsonObject, NetUtil.isInnerIP(senderIp));
            } else if (cmd == 101) {
                postEvent101(cmd, status, serial, jsonObject);
            } else if (cmd == 102) {
                handleClotheShorseTimeReport(status, serial, jsonObject, NetUtil.isInnerIP(senderIp));
            } else if (cmd == 116) {
                handleKkDeviceUpdate(status, serial, jsonObject);
            } else if (cmd == 105) {
                handleDoorUnlock(cmd, status, serial, jsonObject);
            } else if (cmd == 106) {
                postDoorEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 114) {
                postDoorEventB(cmd, status, serial, jsonObject);
            } else if (cmd == 107) {
                postDoorEventD(cmd, status, serial, jsonObject);
            } else if (cmd == 108) {
                postDoorEventC(cmd, status, serial, jsonObject);
            } else if (cmd == 104) {
                postFrequentlyModeEvent(cmd, status, serial, jsonObject);
            } else if (cmd == 109) {
                postCountdownEvent109(status, serial, jsonObject);
            } else if (cmd == 110) {
                postEvent110(status, serial, jsonObject);
            } else if (cmd == 111) {
                postEvent111(status, serial, jsonObject);
            } else if (cmd == 112) {
                postEvent112(status, serial, jsonObject);
            } else if (cmd == 117) {
                postEvent117(status, serial, jsonObject);
            } else if (cmd == 118) {
                postEvent118(status, serial, jsonObject);
            } else if (cmd == 119) {
                postEvent119(status, serial, jsonObject);
            } else if (cmd == 123) {
                handleHostSave(status, serial, jsonObject, senderIp);
            } else if (cmd == 122) {
                postThirdAccountEvent122(status, serial, jsonObject);
            } else if (cmd == 126) {
                postEvent126(status, serial, jsonObject);
            } else if (cmd == 121) {
                postThirdAccountLogin121(status, serial, jsonObject);
            }
            // Post-processing for any payload with a non-empty uid. On a success of a cmd that
            // CmdTool says can load data, the update time is saved (cmd 37 excepted). Status 26 or
            // 30 posts a load request. Status 7 on WiFi, with the gateway on the local LAN or
            // connected, switches it to socket mode 0. Status 41 asks for a reload.
            if (!jsonObject.isNull("uid")) {
                String uidTemp = jsonObject.getString("uid");
                if (!StringUtil.isEmpty(uidTemp)) {
                    if (status == 0 && CmdTool.canLoadCmd(cmd) && cmd != 37) {
                        // Only a positive parsed time is saved, so a payload without a usable
                        // update time leaves the stored value as it was.
                        long updateTime = EntityJsonParser.parseUpdateTime(jsonObject);
                        if (updateTime > 0) {
                            UpdateTimePrefs.saveUpdateTime2(context, uidTemp, updateTime);
                        }
                    } else if (status == 26 || status == 30) {
                        LoadDataPoster.postLoadData(uidTemp, true);
                    } else if (status == 7 && NetUtil.isWifi(context) && (NetUtil.isLocalLan(context, uidTemp) || MinaSocket.isGatewayConnected(uidTemp))) {
                        LogUtil.i("ProcessPayload", "onEventAsync()-Set " + uidTemp + " to local.");
                        SocketModePrefs.saveSocketMode(context, uidTemp, 0);
                    } else if (status == 41) {
                        // LoadCounter limits reloads per serial. When the next load would hit the
                        // limit, the uid's update time is reset first so the reload fetches
                        // everything. Once the limit is reached, the request is only logged.
                        if (loadManager.isMaxLoad(serial)) {
                            LogUtil.e("ProcessPayload", "onEventAsync()-cmd:" + cmd + " Can not load "
                                    + uidTemp + " data because " + serial
                                    + " has been loaded more than 3 count and reset " + uidTemp + "'s latestUpdateTime.");
                        } else {
                            if (loadManager.willBeMaxLoad(serial) && !TextUtils.isEmpty(uidTemp)) {
                                UpdateTimePrefs.resetUpdateTime(context, uidTemp);
                            }
                            LoadUtil.noticeLoadData(uidTemp, serial);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Any handler error is printed and swallowed. Writes the handler made before failing
            // stay in place, and the uid post-processing is skipped for that payload.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
