/*
 * Runs as a foreground service that listens for screen on/off broadcasts and uses the Bluetooth
 * lock library to open the doors saved on the device each time the screen turns on. On screen-on,
 * a user whose stored status is "1" and whose relate id is a positive number gets several steps in
 * order: the callback is attached, the device list is rebuilt from the "doorinfo" preferences, and
 * a one-key open is started. On screen-off, the callback is detached and the lock mode is changed.
 * An open result with mode 0 plays a sound, vibrates and posts an open record to the backend. That
 * request is signed by getSig over its sorted JSON fields. User, door and version data are re-read
 * from SharedPreferences on each use rather than cached.
 */
package com.draroren.loulilouwai.ui.view;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import com.dh.bluelock.imp.BlueLockPubCallBackBase;
import com.dh.bluelock.object.LEDevice;
import com.dh.bluelock.pub.BlueLockManager;
import com.draroren.loulilouwai.GlobalConstants;
import com.draroren.loulilouwai.LoulilouwaiApplication;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.core.entity.DoorEntity;
import com.draroren.loulilouwai.core.entity.UserEntity;
import com.draroren.loulilouwai.core.entity.VersionEntity;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LightScreenLockService extends Service {
    /**
     * Replaced on each registerDevices call; null when no doors are stored.
     */
    private List<DoorEntity> doors;
    MediaPlayer player;
    BlueLockManager lockManager;
    /**
     * Set true when the library reports a scanned device and reset to false after every open/close
     * result.
     */
    private boolean deviceFound;
    private Vibrator vibrator;
    /**
     * Created once in setupCallback; the same instance must be passed to removeResultCallBack for
     * detaching to match the earlier add.
     */
    DeviceCallback callback;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder, but every binder hands back this same service instance.
        LocalBinder binder = new LocalBinder();
        return binder;
    }

    public class LocalBinder extends Binder {
        public LightScreenLockService getService() {
            return LightScreenLockService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification id 1 with an empty Notification keeps the service in the foreground.
        startForeground(1, new Notification());
        IntentFilter screenOnFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        // The same receiver is registered under two filters, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        registerReceiver(screenReceiver, screenOnFilter);
        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(screenReceiver, screenOffFilter);
        // initHardware must run first because setupCallback calls registerDevices, which uses
        // lockManager.
        initHardware();
        setupCallback();
    }

    private void setupCallback() {
        callback = new DeviceCallback();
        registerDevices();
    }

    private void initHardware() {
        player = MediaPlayer.create(this, R.raw.open_door);
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // On a playback error the player is released and nulled, so later opens skip the sound
        // through the null check in DeviceCallback.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                player.release();
                player = null;
                return false;
            }
        });
        // 获取蓝牙单例并初始化
        lockManager = BlueLockManager.bleLockInit(this);
        // A non-zero init state is ignored, and setup continues regardless.
        int state = lockManager.bleInit(this);
        if (state != 0) {
        }
    }

    /**
     * 初始化设备列表
     */
    void registerDevices() {
        // loadDoors returns null when the stored count is 0, which the check below handles.
        doors = loadDoors(); // 从本地保存的门信息读取列表
        List<LEDevice> devices = new ArrayList<LEDevice>();
        if (doors != null && doors.size() != 0) {
            for (int i = 0; i < doors.size(); i++) {
                // Devices whose string contains "L" are skipped; every other device string must be
                // non-null and a decimal number, or parseLong throws.
                if (doors.get(i).getDevice().indexOf("L") == -1) {
                    LEDevice device = new LEDevice();
                    // The decimal id becomes 8 upper-case hex digits, e.g. "255" becomes
                    // "000000FF".
                    device.setDeviceId(Int2HexStr(Long.parseLong(doors.get(i).getDevice()), 8));
                    device.setDevicePsw("12345678");
                    // Every device gets the same fixed password and RSSI value.
                    device.setRssi(-90);
                    devices.add(device);
                }
            }
            // 将当前可用的设备设置到蓝牙库
            if (devices != null && devices.size() != 0) {
                // Reached only when at least one door qualified; with none, no lock mode is set
                // here.
                lockManager.setLockMode(3, devices, true);
            }
        }
    }

    /**
     * Int转Hex字符串，通过设置阶数返回指定位字符串, format 2-byte:4, 4-byte:8
     */
    public static String Int2HexStr(long i, int format) {
        // Long values are padded or cut to exactly format digits: 255 with format 8 gives
        // "000000FF", and 0x123456789 keeps its low digits "23456789". A negative value is
        // rendered in 16-digit two's complement before it is cut.
        String result = Long.toHexString(i).toUpperCase();
        int length = result.length();
        if (length > format) {
            result = result.substring(length - format, length);
        } else if (length != format) {
            StringBuffer sb = new StringBuffer(result);
            for (int j = 0; j < format - length; j++) {
                sb.insert(0, '0');
            }// 补位
            result = sb.toString();
        }
        return result;
    }

    /**
     * Repeated division by 16 stores digits least significant first, and the buffer is then
     * reversed; 255 gives "FF", and 0 gives "0" because the loop always runs once.
     */
    public String intToHex(long n) {
        char ch[] = new char[20];
        int m = 0;
        long q = 0, k = 0;
        while (true) {
            q = n / 16;
            k = n % 16;
            if (k == 15) {
                ch[m] = 'F';
            } else if (k == 14) {
                ch[m] = 'E';
            } else if (k == 13) {
                ch[m] = 'D';
            } else if (k == 12) {
                ch[m] = 'C';
            } else if (k == 11) {
                ch[m] = 'B';
            } else if (k == 10) {
                ch[m] = 'A';
            } else {
                ch[m] = (char) (k + '0');
            }
            m++;
            if (q == 0) {
                break;
            }
            n = q;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(ch, 0, m);
        sb.reverse();
        String str = new String("");
        str += sb.toString();
        return str;
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                LogUtils.i("\u2014\u2014 SCREEN_ON \u2014\u2014");
                // getUserEntity re-reads preferences, so the check follows the latest saved login;
                // an empty relate id makes no open attempt.
                String infoId = getUserEntity().getRelateInfoId();
                if (StringUtils.isEmpty(infoId)) {

                } else {
                    // A non-numeric relate id makes Integer.valueOf throw NumberFormatException.
                    int infoIdNum = Integer.valueOf(infoId);
                    if ("1".equals(getUserEntity().getUserStatus()) && infoIdNum > 0) {
                        // The callback is attached before the open starts so its result reaches
                        // DeviceCallback, and rebuilding the list picks up doors saved since the
                        // last screen-on.
                        lockManager.addResultCallBack(callback);
                        registerDevices();
                        lockManager.oneKeyOpenDevice(null, null, null);
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtils.i("\u2014\u2014 SCREEN_OFF \u2014\u2014");
                // Detached on screen-off so results stop arriving until the next screen-on re-adds
                // it.
                lockManager.removeResultCallBack(callback);
                lockManager.setLockMode(4, null, false);
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                lockManager.removeResultCallBack(callback);
            }
        }
    };

    class DeviceCallback extends BlueLockPubCallBackBase {
        @Override
        public void openCloseDeviceCallBack(int openMode, int error, String... id) {
            // The library reports the id in hex; parsing it base 16 reverses Int2HexStr, e.g.
            // "000000FF" becomes "255", the form stored in "doorinfo".
            String macId = ""; // 将ID 转为十进制
            if (id != null && id.length > 0) {
                macId += "" + Long.parseLong(id[0], 16);
            }
            // Only openMode 0 triggers feedback and the record upload; the error argument is not
            // consulted.
            if (openMode == 0) {
                if (player != null) {
                    player.start();
                }
                // Vibrates for 1000 ms.
                vibrator.vibrate(1000);
                try {
                    // The upload is asynchronous, and JSONException can come only from building
                    // the request body.
                    uploadOpenRecord(macId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            deviceFound = false;
        }

        @Override
        public void disconnectDeviceCallBack(int error, int disType) {
        }

        @Override
        public void scanDeviceCallBack(LEDevice device, int rssi, int newDevice) {
            LogUtils.i("ledevice", "ledevice  " + device.getDeviceId());
            deviceFound = true;
        }
    }

    /**
     * Reads keys "device0", "name0" and so on up to num-1; a missing device or name key yields a
     * null field.
     */
    private List<DoorEntity> loadDoors() {
        SharedPreferences sp = getSharedPreferences("doorinfo", MODE_PRIVATE);
        List<DoorEntity> doors = null;
        if (sp.getInt("num", 0) != 0) {
            int num = sp.getInt("num", 0);
            doors = new ArrayList<>();
            for (int i = 0; i < num; i = i + 1) {
                DoorEntity entity = new DoorEntity();
                entity.setDevice(sp.getString("device" + i, null));
                entity.setName(sp.getString("name" + i, null));
                doors.add(entity);
            }
        }
        return doors;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stop();
        }
        lockManager.setLockMode(4, null, true);
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }

    /**
     * Builds a new entity on each call; missing string keys become null and missing is_bind
     * becomes false.
     */
    public UserEntity getUserEntity() {
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        UserEntity entity = new UserEntity();
        entity.setUserId(sp.getString("user_id", null));
        entity.setUserName(sp.getString("user_name", null));
        entity.setUserStatus(sp.getString("user_status", null));
        entity.setWaterMeterNum(sp.getString("water_meter_num", null));
        entity.setElectricMeterNum(sp.getString("electric_meter_num", null));
        entity.setGasMeterNum(sp.getString("gas_meter_num", null));
        entity.setBuildingName(sp.getString("building_name", null));
        entity.setUnitName(sp.getString("unit_name", null));
        entity.setRoomName(sp.getString("room_name", null));
        entity.setOwnerTel(sp.getString("owner_tel", null));
        entity.setOwnerName(sp.getString("owner_name", null));
        entity.setUserPhoto(sp.getString("user_photo", null));
        entity.setRealname(sp.getString("real_name", null));
        entity.setVillageId(sp.getString("village_id", null));
        entity.setVillageName(sp.getString("village_name", null));
        entity.setBuildingId(sp.getString("building_id", null));
        entity.setSex(sp.getString("user_sex", null));
        entity.setUnitId(sp.getString("unit_id", null));
        entity.setRoomId(sp.getString("room_id", null));
        entity.setUserTel(sp.getString("user_tel", null));
        entity.setBillsStartTiem(sp.getString("bills_start_time", null));
        entity.setBillsEndTime(sp.getString("utility_bills_end_time", null));
        entity.setPropertyTel(sp.getString("property_tel", null));
        entity.setComplainTel(sp.getString("complain_tel", null));
        entity.setSecurityStaffTel(sp.getString("security_staff_tel", null));
        entity.setRepairTel(sp.getString("repair_tel", null));
        entity.setUserRelation(sp.getString("user_relation", null));
        entity.setIsBind(sp.getBoolean("is_bind", false));
        entity.setRelateInfoId(sp.getString("relate_info_id", null));
        entity.setRelateLinkNum(sp.getString("relate_link_num", null));
        entity.setToken(sp.getString("token", null));
        entity.setCityId(sp.getString("city_id", null));
        return entity;
    }

    /**
     * Builds the JSON payload, signs it, and posts it as form fields "method" and "json" through
     * an enqueued OkHttp call. A successful response body is read and discarded, and failures are
     * only printed.
     */
    private void uploadOpenRecord(String equipmentNum) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder();
        RequestBody reqBody;
        final JSONObject obj = new JSONObject();
        // With Android's org.json, putting a null value removes the key, so a missing user id
        // leaves both fields out of the JSON and the signature.
        obj.put("user_id", getUserEntity().getUserId());
        obj.put("user_uid", getUserEntity().getUserId());
        obj.put("equipment_num", equipmentNum);
        obj.put("app_id", "YOUR_APP_ID");
        obj.put("app_version", getVersion().getLocalVersion());
        obj.put("token", GlobalConstants.token);
        obj.put("city_id", GlobalConstants.cityId);
        obj.put("model", Build.MODEL);
        obj.put("sys_version", Build.VERSION.RELEASE);
        obj.put("platform", "android");
        // "sig" must be added last, because getSig signs exactly the keys present at that moment.
        obj.put("sig", getSig(obj));
        encodingBuilder.add("method", "post").add("json", obj.toString());
        reqBody = encodingBuilder.build();
        Request request = new Request.Builder()
                .url(LoulilouwaiApplication.backendUrl("https://server.example/app/index.php?s=/Jmobile/Equipment/record"))
                .post(reqBody)
                .build();
        LogUtils.i("https://server.example/app/index.php?s=/Jmobile/Equipment/record");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    response.body().string();
                }
            }
        });
    }

    public VersionEntity getVersion() {
        SharedPreferences sp = getSharedPreferences("version_info", MODE_PRIVATE);
        VersionEntity entity = new VersionEntity();
        // getString defaults to "", so the stored versions are never null.
        entity.setLocalVersion("" + sp.getString("localVersion", ""));
        entity.setVersion_code("" + sp.getString("serverVersion", ""));
        return entity;
    }

    /**
     * Keys are sorted by String order and joined as key=value with "&", then a fixed suffix is
     * appended and the whole string is MD5-hashed. For example, {"b":"2","a":"1"} hashes
     * "a=1&b=2&sig=" followed by the suffix.
     */
    public String getSig(JSONObject obj) {
        String sig = "";
        try {
            JSONObject j = obj;
            Iterator iter = j.keys();
            List<String> keyList = new ArrayList<String>();
            while (iter.hasNext()) {
                keyList.add(iter.next().toString());
            }
            Collections.sort(keyList);
            for (int i = 0; i < keyList.size(); i++) {
                if (i == 0) {
                    sig += keyList.get(i).toString() + "=" + j.getString(keyList.get(i));
                } else {
                    sig += "&" + keyList.get(i).toString() + "=" + j.getString(keyList.get(i));
                }
            }
            sig += "&sig=YOUR_SIG_SALT";
            sig = StringUtils.md5(sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sig;
    }
}
