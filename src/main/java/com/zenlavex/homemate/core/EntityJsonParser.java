/*
 * Turns JSON records into the app's model objects. Single-record parsers read required keys with
 * org.json get calls, which throw JSONException when a key is missing. They fill defaults for
 * optional keys after isNull or has checks. Loop wrappers run them over a JSONArray, stop at the
 * first failing record and return what was already parsed, while several list parsers hand the
 * whole array to Gson instead. parseListByType picks a list parser by table name. Times become
 * milliseconds through DateUtil or parseUpdateTime, and a few parsers read local caches or DAOs,
 * which parseInfoPushMsg also writes to.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Authority;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.InfoPushCountdownInfo;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushInviteFamilyInfo;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushPropertyReportInfo;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.bo.InfoPushTimerSetInfo;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.StandardIr;
import com.zenlavex.homemate.bo.StandardIrDevice;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorLockRecordDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.sharedPreferences.DeviceModelCache;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.vihomelib.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the log tag: each method is static and builds new objects from its
 * arguments. Some methods also consult UserCache, GatewayModelStore, HostManager or a DAO, so a
 * result can depend on local app state as well as on the JSON passed in.
 */
public class EntityJsonParser {
    /**
     * Simple class name, used as the tag for every LogUtil call in this class.
     */
    private static final String TAG = EntityJsonParser.class.getSimpleName();

    /**
     * Builds an Account from one account record. userId, userType, registerType, delFlag,
     * userName, password, phone and email are required, and a missing one throws JSONException.
     * idc defaults to 0 when the key is absent or JSON null. uid is the caller's value, not a JSON
     * field. The update time goes through parseUpdateTime, so a record with neither updateTimeSec
     * nor updateTime still parses, with time 0.
     */
    public static Account parseAccount(Context context, String uid, JSONObject jsonObject) throws JSONException {
        String userId = jsonObject.getString("userId");
        int userType = jsonObject.getInt("userType");
        int registerType = jsonObject.getInt("registerType");
        int delFlag = jsonObject.getInt("delFlag");
        String userName = jsonObject.getString("userName");
        String password = jsonObject.getString("password");
        String phone = jsonObject.getString("phone");
        String email = jsonObject.getString("email");
        int idc=0;
        if (!jsonObject.isNull("idc")){
            idc=jsonObject.getInt("idc");
        }
        // familyId is not read from the record; it is whatever UserCache reports as the current
        // user for this context at parse time, so the same JSON parsed under another cached user
        // yields a different familyId.
        String familyId=UserCache.getCurrentUserId(context);

        Account account = new Account();
        account.setUserId(userId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);
        account.setIdc(idc);
        account.setUid(uid);
        account.setUserName(userName);
        account.setUpdateTime(parseUpdateTime(jsonObject));
        account.setDelFlag(delFlag);
        return account;
    }

    /**
     * Builds an Authority record. All six keys read here are required, the key authorityLever is
     * read exactly as spelled, and uid comes from the caller. Only the update time tolerates
     * absence, because it goes through parseUpdateTime.
     */
    public static Authority parseAuthority(String uid, JSONObject jsonObject) throws JSONException {
        String authorityId = jsonObject.getString("authorityId");
        String userId = jsonObject.getString("userId");
        int authorityLever = jsonObject.getInt("authorityLever");
        int authorityType = jsonObject.getInt("authorityType");
        String roomNo = jsonObject.getString("roomNo");
        int delFlag = jsonObject.getInt("delFlag");

        Authority authority = new Authority();
        authority.setAuthorityId(authorityId);
        authority.setUserId(userId);
        authority.setAuthorityLever(authorityLever);
        authority.setAuthorityType(authorityType);
        authority.setRoomNo(roomNo);
        authority.setUid(uid);
        authority.setUpdateTime(parseUpdateTime(jsonObject));
        authority.setDelFlag(delFlag);
        return authority;
    }

    /**
     * Parses one pushed info message and, for some types, acts on it at once. cmd, serial,
     * messageId, infoType, action, pageId, url, text and data are required. All seven info holders
     * are created up front and attached to the result, but at most one is filled, chosen by
     * infoType. Values not matched below, such as 2, 7 or 9, leave every holder at its defaults.
     * The property-report branch saves to DAOs, so parsing the same message twice repeats those
     * writes.
     */
    public static InfoPushMsg parseInfoPushMsg(Context context, JSONObject jsonObject) throws JSONException {
        String cmd = jsonObject.getString("cmd");
        long serial = jsonObject.getLong("serial");
        String messageId = jsonObject.getString("messageId");
        int infoType = jsonObject.getInt("infoType");
        int action = jsonObject.getInt("action");
        int pageId = jsonObject.getInt("pageId");
        String url = jsonObject.getString("url");
        String text = jsonObject.getString("text");
        String data = null;

        InfoPushTimerInfo pushTimerInfo = new InfoPushTimerInfo();
        InfoPushPropertyReportInfo pushPropertyReportInfo = new InfoPushPropertyReportInfo();
        InfoPushTimerSetInfo pushTimerSetInfo = new InfoPushTimerSetInfo();
        InfoPushDeviceOnlineInfo pushDeviceOnlineInfo = new InfoPushDeviceOnlineInfo();
        InfoPushInviteFamilyInfo pushInviteFamilyInfo = new InfoPushInviteFamilyInfo();
        InfoPushSensorSetInfo pushSensorSetInfo = new InfoPushSensorSetInfo();
        InfoPushCountdownInfo pushCountdownInfo = new InfoPushCountdownInfo();
        // getString on a nested JSON object returns its JSON text, so data may arrive either as an
        // object or as a string holding one. Either way it is parsed again here and must form a
        // valid JSON object, or JSONException is thrown before any branch runs.
        data = jsonObject.getString("data");
        JSONObject data_jsonObject = new JSONObject(data);
        if (infoType == 0) {//定时相关
            String timingId = data_jsonObject.getString("timingId");
            int status = data_jsonObject.getInt("status");
            String deviceId = data_jsonObject.getString("deviceId");
            int time = data_jsonObject.getInt("time");
            String order = "";
            // Timer branch: timingId, status, deviceId and time are required above. order defaults
            // to an empty string and value1 to value4 default to 0, but only when their keys are
            // absent. has only checks presence, so a present value must be numeric for getInt to
            // succeed.
            if(data_jsonObject.has("order")){
                order = data_jsonObject.getString("order");
            }
            int value1=0;
            if (data_jsonObject.has("value1")) {
                value1=data_jsonObject.getInt("value1");
            }
            int value2=0;
            if (data_jsonObject.has("value2")) {
                value2=data_jsonObject.getInt("value2");
            }
            int value3=0;
            if (data_jsonObject.has("value3")) {
                value3=data_jsonObject.getInt("value3");
            }
            int value4=0;
            if (data_jsonObject.has("value4")) {
                value4=data_jsonObject.getInt("value4");
            }
            pushTimerInfo.setTimingId(timingId);
            pushTimerInfo.setStatus(status);
            pushTimerInfo.setValue1(value1);
            pushTimerInfo.setValue2(value2);
            pushTimerInfo.setValue3(value3);
            pushTimerInfo.setValue4(value4);
            pushTimerInfo.setDeviceId(deviceId);
            pushTimerInfo.setTime(time);
            pushTimerInfo.setOrder(order);
        } else if (infoType == 1 || infoType == 12 || infoType == 13) {//设备状态
            // Three infoType values share this property-report branch. deviceId, time (kept as
            // reportTime) and deviceType are required, while payload is optional and skipped
            // entirely when absent or JSON null.
            String deviceId = data_jsonObject.getString("deviceId");
            int reportTime = data_jsonObject.getInt("time");
            int deviceType = data_jsonObject.getInt("deviceType");
            if (!data_jsonObject.isNull("payload")) {
                String payload = data_jsonObject.getString("payload");
                // The payload text is mapped onto PayloadData by Gson field-name matching, with a
                // new Gson built for each message.
                Gson gson = new Gson();
                PayloadData payloadData = gson.fromJson(payload, PayloadData.class);
                // The payload is saved as a door lock record before its type is examined, so this
                // write happens for every payload type, including 4 and 12.
                DoorLockRecordDao.getInstance().save(payloadData);
                // For payload type 4 the most recent AuthUnlockData found for the payload's device
                // id gets delFlag 1 and is saved back. When the lookup returns null, nothing is
                // changed.
                if (payloadData.getType() == 4) {
                    AuthUnlockData data_ = AuthUnlockDao.getInstance().findLatestByDeviceId(payloadData.getDeviceId());
                    if (data_ != null) {
                        data_.setDelFlag(1);
                        AuthUnlockDao.getInstance().save(data_);
                    }
                } else if (payloadData.getType() == 12) {
                    // For payload type 12 a SoundPool allowing up to 10 streams on STREAM_SYSTEM
                    // is created, the raw lock sound is loaded through the application-wide
                    // context, and a SoundLoadListener is registered for load completion.
                    SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                    soundPool.load(ViHomeApplication.context, R.raw.lock, 1);
                    soundPool.setOnLoadCompleteListener(new SoundLoadListener());
                }
                // The payload is attached only inside this check. Without a payload the report
                // info carries just deviceId, time and deviceType.
                pushPropertyReportInfo.setPayloadData(payloadData);
            }
            pushPropertyReportInfo.setDeviceId(deviceId);
            pushPropertyReportInfo.setTime(reportTime);
            pushPropertyReportInfo.setDeviceType(deviceType);
        } else if (infoType == 3) {//定时开关修改通知
            // Only timingId and status are read, into the same pushTimerInfo holder the timer
            // branch fills, so its deviceId, time, order and values stay at their defaults.
            String timingId = data_jsonObject.getString("timingId");
            int status = data_jsonObject.getInt("status");
            pushTimerInfo.setTimingId(timingId);
            pushTimerInfo.setStatus(status);
        } else if (infoType == 4) {//定时开关修改通知
            // Unlike infoType 3, this branch writes deviceId and status into pushTimerSetInfo
            // rather than pushTimerInfo.
            String deviceId = data_jsonObject.getString("deviceId");
            int status = data_jsonObject.getInt("status");
            pushTimerSetInfo.setDeviceId(deviceId);
            pushTimerSetInfo.setStatus(status);
        } else if (infoType == 5) {//设备在线状态变化
            // online must be an int alongside deviceId; both are required.
            String deviceId = data_jsonObject.getString("deviceId");
            int online = data_jsonObject.getInt("online");
            pushDeviceOnlineInfo.setDeviceId(deviceId);
            pushDeviceOnlineInfo.setOnline(online);
        } else if (infoType == 6) {//邀请主人
            // Only inviteId is read. The message-level deviceId set further down stays null unless
            // data also happens to carry a deviceId key.
            String inviteId = data_jsonObject.getString("inviteId");
            pushInviteFamilyInfo.setInviteId(inviteId);
        } else if (infoType == 8) {//感应器控制
            // All five keys are required. startTime and endTime are kept as strings here, while
            // week is an int.
            String deviceId = data_jsonObject.getString("deviceId");
            int status = data_jsonObject.getInt("status");
            String startTime = data_jsonObject.getString("startTime");
            String endTime = data_jsonObject.getString("endTime");
            int week = data_jsonObject.getInt("week");
            pushSensorSetInfo.setDeviceId(deviceId);
            pushSensorSetInfo.setStatus(status);
            pushSensorSetInfo.setStartTime(startTime);
            pushSensorSetInfo.setEndTime(endTime);
            pushSensorSetInfo.setWeek(week);
        } else if (infoType == 11) {//新版倒计时
            // countdownId, deviceId, startTime, time and status are required. The stored time is
            // computed as time * 60 + startTime, so startTime 1000 with time 5 gives 1300. The sum
            // is int arithmetic, so it overflows if it passes 2147483647.
            String countdownId = data_jsonObject.getString("countdownId");
            String deviceId = data_jsonObject.getString("deviceId");
            int startTime = data_jsonObject.getInt("startTime");
            int time = data_jsonObject.getInt("time");
            int status = data_jsonObject.getInt("status");
            pushCountdownInfo.setCountdownId(countdownId);
            pushCountdownInfo.setStatus(status);
            pushCountdownInfo.setStartTime(startTime);
            pushCountdownInfo.setTime(time * 60 + startTime);
            pushCountdownInfo.setDeviceId(deviceId);
        } else if (infoType == 10) {//老版倒计时
            // Same time * 60 + startTime arithmetic as infoType 11, for example startTime 200 with
            // time 2 gives 320. deviceId is not read here, so the countdown holder's deviceId
            // stays at its default; the message-level deviceId is still taken from data below.
            String countdownId = data_jsonObject.getString("countdownId");
            int startTime = data_jsonObject.getInt("startTime");
            int time = data_jsonObject.getInt("time");
            int status = data_jsonObject.getInt("status");
            pushCountdownInfo.setCountdownId(countdownId);
            pushCountdownInfo.setStatus(status);
            pushCountdownInfo.setStartTime(startTime);
            pushCountdownInfo.setTime(time * 60 + startTime);
        }
        // The envelope is filled after the branch so that every infoType, matched or not, shares
        // the same fields.
        InfoPushMsg pushMsg = new InfoPushMsg();
        pushMsg.setCmd(cmd);
        pushMsg.setSerial(serial);
        // userId is the locally cached current user, while familyId comes from the message's own
        // optional familyId key. The two are set independently of each other.
        String familyId = UserCache.getCurrentUserId(context);
        pushMsg.setUserId(familyId);
        pushMsg.setMessageId(messageId);
        pushMsg.setText(text);
        pushMsg.setInfoType(infoType);
        pushMsg.setAction(action);
        pushMsg.setPageId(pageId);
        pushMsg.setUrl(url);
        // optString with a null fallback leaves familyId null when the key is missing. optInt
        // gives messageType 0 when the key is missing or not numeric.
        pushMsg.setFamilyId(jsonObject.optString("familyId", null));
        pushMsg.setMessageType(jsonObject.optInt("messageType"));
        // deviceId is read from data for every infoType, so types whose data has no deviceId key,
        // such as 3 or 6, get null.
        pushMsg.setDeviceId(data_jsonObject.optString("deviceId", null));
        // Freshly parsed messages start with unRead set to 0.
        pushMsg.setUnRead(0);
        pushMsg.setPushTimerInfo(pushTimerInfo);
        pushMsg.setPushPropertyReportInfo(pushPropertyReportInfo);
        pushMsg.setPushTimerSetInfo(pushTimerSetInfo);
        pushMsg.setPushDeviceOnlineInfo(pushDeviceOnlineInfo);
        pushMsg.setPushInviteFamilyInfo(pushInviteFamilyInfo);
        pushMsg.setPushSensorSetInfo(pushSensorSetInfo);
        pushMsg.setPushCountdownInfo(pushCountdownInfo);
        return pushMsg;
    }

    /**
     * Maps a raw JSON string onto KKDevice by Gson field matching. Unlike the org.json parsers it
     * throws no JSONException: malformed input raises a Gson runtime exception instead. Fields
     * missing from the JSON are left unset by Gson.
     */
    public static KKDevice parseKKDevice(String kkDeviceJson){
        Gson gson=new Gson();
        KKDevice kkDevice=gson.fromJson(kkDeviceJson, KKDevice.class);
        return kkDevice;
    }

    /**
     * Builds a full status snapshot from a record whose every key is required: deviceId, each
     * State and StateTime pair, motorPosition with its time, exceptionInfo with its time, and the
     * four duration ints. Any missing key throws JSONException, so no partial snapshot is
     * produced. No uid is read or set here, unlike parseClotheShorseStatus.
     */
    public static ClotheShorseAllStatus parseClotheShorseAllStatus(JSONObject jsonObject) throws JSONException{
        // Logs the whole input object at debug level before any key is read, so a record that then
        // fails to parse is still visible in the log.
        LogUtil.d(TAG,"parseClotheShorseAllStatus-jsonObject:"+jsonObject);

        String deviceId = jsonObject.getString("deviceId");
        String motorState = jsonObject.getString("motorState");
        String motorStateTime=jsonObject.getString("motorStateTime");

        // motorPosition is the only int among the state fields. Every other state and each time
        // stamp is kept as the raw string, with no DateUtil conversion.
        int motorPosition=jsonObject.getInt("motorPosition");
        String motorPositionTime=jsonObject.getString("motorPositionTime");

        String lightingState=jsonObject.getString("lightingState");
        String lightingStateTime=jsonObject.getString("lightingStateTime");

        String sterilizingState=jsonObject.getString("sterilizingState");
        String sterilizingStateTime=jsonObject.getString("sterilizingStateTime");

        String heatDryingState=jsonObject.getString("heatDryingState");
        String heatDryingStateTime=jsonObject.getString("heatDryingStateTime");

        String windDryingState=jsonObject.getString("windDryingState");
        String windDryingStateTime=jsonObject.getString("windDryingStateTime");

        String mainSwitchState=jsonObject.getString("mainSwitchState");
        String mainSwitchStateTime=jsonObject.getString("mainSwitchStateTime");

        String exceptionInfo=jsonObject.getString("exceptionInfo");

        String exceptionInfoTime=jsonObject.getString("exceptionInfoTime");

        int lightingTime=jsonObject.getInt("lightingTime");
        int sterilizingTime=jsonObject.getInt("sterilizingTime");
        int heatDryingTime=jsonObject.getInt("heatDryingTime");
        int windDryingTime=jsonObject.getInt("windDryingTime");

        ClotheShorseAllStatus clotheShorseAllStatus = new ClotheShorseAllStatus();
        clotheShorseAllStatus.setDeviceId(deviceId);
        clotheShorseAllStatus.setMotorState(motorState);
        clotheShorseAllStatus.setMotorStateTime(motorStateTime);
        clotheShorseAllStatus.setMotorPosition(motorPosition);
        clotheShorseAllStatus.setMotorPositionTime(motorPositionTime);

        clotheShorseAllStatus.setLightingState(lightingState);
        clotheShorseAllStatus.setLightingStateTime(lightingStateTime);
        clotheShorseAllStatus.setSterilizingState(sterilizingState);
        clotheShorseAllStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseAllStatus.setHeatDryingState(heatDryingState);
        clotheShorseAllStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseAllStatus.setWindDryingState(windDryingState);
        clotheShorseAllStatus.setWindDryingStateTime(windDryingStateTime);

        clotheShorseAllStatus.setMainSwitchState(mainSwitchState);
        clotheShorseAllStatus.setMainSwitchStateTime(mainSwitchStateTime);
        clotheShorseAllStatus.setExceptionInfo(exceptionInfo);
        clotheShorseAllStatus.setExceptionInfoTime(exceptionInfoTime);
        clotheShorseAllStatus.setLightingTime(lightingTime);
        clotheShorseAllStatus.setSterilizingTime(sterilizingTime);
        clotheShorseAllStatus.setHeatDryingTime(heatDryingTime);
        clotheShorseAllStatus.setWindDryingTime(windDryingTime);

        return clotheShorseAllStatus;
    }

    /**
     * Returns an ArrayList that is never null for a non-null array. A JSONException at element i
     * ends the loop and keeps only elements 0 to i-1. A null jArray throws NullPointerException at
     * the length call.
     */
    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseAllStatusList(JSONArray jArray) {
        ArrayList<ClotheShorseAllStatus> clotheShorseAllStatuses = new ArrayList<ClotheShorseAllStatus>();
        JSONObject jsonObject = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                clotheShorseAllStatuses.add(parseClotheShorseAllStatus(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return clotheShorseAllStatuses;
    }

    /**
     * Same state and time keys as parseClotheShorseAllStatus, but uid is read from the JSON
     * itself. Neither exceptionInfo nor the four durations are read, so exceptionInfoTime is the
     * only exception field set. All keys read are required.
     */
    public static ClotheShorseStatus parseClotheShorseStatus(JSONObject jsonObject) throws JSONException{
        LogUtil.d(TAG,"parseClotheShorseStatus-jsonObject:"+jsonObject);

        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        String motorState = jsonObject.getString("motorState");
        String motorStateTime=jsonObject.getString("motorStateTime");

        int motorPosition=jsonObject.getInt("motorPosition");
        String motorPositionTime=jsonObject.getString("motorPositionTime");

        String lightingState=jsonObject.getString("lightingState");
        String lightingStateTime=jsonObject.getString("lightingStateTime");

        String sterilizingState=jsonObject.getString("sterilizingState");
        String sterilizingStateTime=jsonObject.getString("sterilizingStateTime");

        String heatDryingState=jsonObject.getString("heatDryingState");
        String heatDryingStateTime=jsonObject.getString("heatDryingStateTime");

        String windDryingState=jsonObject.getString("windDryingState");
        String windDryingStateTime=jsonObject.getString("windDryingStateTime");

        String mainSwitchState=jsonObject.getString("mainSwitchState");
        String mainSwitchStateTime=jsonObject.getString("mainSwitchStateTime");


        String exceptionInfoTime=jsonObject.getString("exceptionInfoTime");

        ClotheShorseStatus clotheShorseStatus = new ClotheShorseStatus();
        clotheShorseStatus.setUid(uid);
        clotheShorseStatus.setDeviceId(deviceId);
        clotheShorseStatus.setMotorState(motorState);
        clotheShorseStatus.setMotorStateTime(motorStateTime);
        clotheShorseStatus.setMotorPosition(motorPosition);
        clotheShorseStatus.setMotorPositionTime(motorPositionTime);

        clotheShorseStatus.setLightingState(lightingState);
        clotheShorseStatus.setLightingStateTime(lightingStateTime);
        clotheShorseStatus.setSterilizingState(sterilizingState);
        clotheShorseStatus.setSterilizingStateTime(sterilizingStateTime);
        clotheShorseStatus.setHeatDryingState(heatDryingState);
        clotheShorseStatus.setHeatDryingStateTime(heatDryingStateTime);
        clotheShorseStatus.setWindDryingState(windDryingState);
        clotheShorseStatus.setWindDryingStateTime(windDryingStateTime);

        clotheShorseStatus.setMainSwitchState(mainSwitchState);
        clotheShorseStatus.setMainSwitchStateTime(mainSwitchStateTime);

        clotheShorseStatus.setExceptionInfoTime(exceptionInfoTime);

        return clotheShorseStatus;
    }

    /**
     * Reads only the uid, deviceId and four duration ints. All six keys are required, and no time
     * stamps are involved.
     */
    public static ClotheShorseCountdown parseClotheShorseCountdown(JSONObject jsonObject) throws JSONException{
        LogUtil.d(TAG,"parseClotheShorseStatus-jsonObject:"+jsonObject);

        String uid = jsonObject.getString("uid");
        String deviceId = jsonObject.getString("deviceId");
        int lightingTime=jsonObject.getInt("lightingTime");
        int sterilizingTime=jsonObject.getInt("sterilizingTime");
        int heatDryingTime=jsonObject.getInt("heatDryingTime");
        int windDryingTime=jsonObject.getInt("windDryingTime");

        ClotheShorseCountdown clotheShorseCountdown = new ClotheShorseCountdown();
        clotheShorseCountdown.setUid(uid);
        clotheShorseCountdown.setDeviceId(deviceId);
        clotheShorseCountdown.setLightingTime(lightingTime);
        clotheShorseCountdown.setSterilizingTime(sterilizingTime);
        clotheShorseCountdown.setHeatDryingTime(heatDryingTime);
        clotheShorseCountdown.setWindDryingTime(windDryingTime);
        return clotheShorseCountdown;
    }

    /**
     * Parses the JSONArray to list by the type.
     *
     * @param context   上下文
     * @param uid       uid
     * @param type      类型
     * @param jArray    对应类型的JSONObject数组
     * @param <T>       泛型
     * @return 根据type值解析生成对应的泛型
     * @throws JSONException
     */
    public static <T> List<T> parseListByType(Context context, String uid, String type,
                                              JSONArray jArray) throws JSONException {
        // list starts null and stays null when type is empty, jArray is null or has no elements,
        // or type matches none of the names below. Callers must therefore handle null as well as
        // an empty list.
        List<T> list = null;
        if (!StringUtil.isEmpty(type)) {
            if (jArray != null) {
                int length = jArray.length();
                if (length > 0) {
                    // Each branch casts the concrete list to List<T> unchecked. The caller's T
                    // must match the element type of the chosen branch, otherwise a
                    // ClassCastException surfaces only later, when elements are read.
                    if (type.equals("account")) {
                        list = (List<T>) parseAccountList(context, uid, jArray);
                    } else if (type.equals("authority")) {
                        list = (List<T>) parseAuthorityList(uid, jArray);
                    } else if (type.equals("deviceStatus")) {
                        list = (List<T>) parseDeviceStatusList(uid, jArray);
                    } else if (type.equals("deviceJoinIn")) {
                        list = (List<T>) parseDeviceJoinInList(uid, jArray);
                    } else if (type.equals("device")) {
                        list = (List<T>) parseDeviceList(uid, jArray);
                    } else if (type.equals("floor")) {
                        list = (List<T>) parseFloorList(uid, jArray);
                    } else if (type.equals("room")) {
                        list = (List<T>) parseRoomList(uid, jArray);
                    } else if (type.equals("scene")) {
                        list = (List<T>) parseSceneList(uid, jArray);
                    } else if (type.equals("sceneBind")) {
                        list = (List<T>) parseSceneBindList(uid, jArray);
                    } else if (type.equals("remoteBind")) {
                        list = (List<T>) parseRemoteBindList(uid, jArray);
                    } else if (type.equals("standardIrDevice")) {
                        list = (List<T>) parseStandardIrDeviceList(uid, jArray);
                    } else if (type.equals("deviceIr")) {
                        list = (List<T>) parseDeviceIrList(uid, jArray);
                    } else if (type.equals("standardIr")) {
                        list = (List<T>) parseStandardIrList(uid, jArray);
                    } else if (type.equals("timing")) {
                        list = (List<T>) parseTimingList(uid, jArray);
                    } else if (type.equals("cameraInfo")) {
                        list = (List<T>) parseCameraInfoList(uid, jArray);
                    } else if (type.equals("gateway")) {
                        list = (List<T>) parseGatewayList(uid, jArray);
                    } else if (type.equals("userGatewayBind")) {
                        // account and userGatewayBind pass the context on because their record
                        // parsers read the cached current user id through it.
                        list = (List<T>) parseUserGatewayBindList(context, uid, jArray);
                    } else if (type.equals("message")) {
                        list = (List<T>) parseMessageList(jArray);
                    } else if (type.equals("messagePush")) {
                        list = (List<T>) parseMessagePushList(jArray);
                    } else if (type.equals("linkage")) {
                        list = (List<T>) parseLinkageList(uid, jArray);
                    } else if (type.equals("linkageCondition")) {
                        list = (List<T>) parseLinkageConditionList(uid, jArray);
                    } else if (type.equals("linkageOutput")) {
                        list = (List<T>) parseLinkageOutputList(uid, jArray);
                    } else if (type.equals("countdown")) {
                        list = (List<T>) parseCountdownList(uid, jArray);
                    } else if (type.equals("frequentlyMode")) {
                        list = (List<T>) parseFrequentlyModeList(uid, jArray);
                    } else if (type.equals("authorizedUnlock")) {
                        // Most branches from here down use whole-array Gson parsers. A type
                        // mismatch there raises a Gson runtime exception instead of returning a
                        // list truncated at the bad record.
                        list = (List<T>) parseAuthUnlockDataList(jArray);
                    } else if (type.equals("doorUser")) {
                        list = (List<T>) parseDoorUserList(jArray);
                    } else if (type.equals("doorLockRecord")) {
                        list = (List<T>) parseDoorLockRecordList(jArray);
                    } else if (type.equals("dStatus")) {
                        list = (List<T>) parseDStatusList(jArray);
                    } else if (type.equals("mStatus")) {
                        list = (List<T>) parseMStatusList(jArray);
                    } else if (type.equals("rStatus")) {
                        list = (List<T>) parseRStatusList(jArray);
                    } else if (type.equals("security")) {
                        // parseSecurityList takes the array first and uid second, the reverse
                        // order of the neighbouring calls. It also returns null for an empty
                        // array, although that case never reaches it from here.
                        list = (List<T>) parseSecurityList(jArray, uid);
                    } else if (type.equals("thirdAccount")) {
                        list = (List<T>) parseThirdAccountList(context, uid, jArray);
                    } else if (type.equals("kkDevice")) {
                        list = (List<T>) parseKKDeviceList(jArray);
                    } else if (type.equals("kkIr")) {
                        list = (List<T>) parseKKIrList(jArray);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Account loop wrapper: the first record that throws ends the loop, and accounts parsed before
     * it are still returned.
     */
    private static List<Account> parseAccountList(Context context, String uid, JSONArray jArray) {
        List<Account> accounts = new ArrayList<Account>();
        JSONObject jsonObject = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                Account account = parseAccount(context, uid, jsonObject);
                accounts.add(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accounts;
    }

    /**
     * Authority loop wrapper with the same rule: parsing stops at the first bad record, and
     * earlier authorities are returned.
     */
    private static List<Authority> parseAuthorityList(String uid, JSONArray jArray) {
        List<Authority> authorities = new ArrayList<Authority>();
        JSONObject jsonObject = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                Authority authority = parseAuthority(uid, jsonObject);
                authorities.add(authority);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return authorities;
    }


    /**
     * Parses the JSONArray to frequentlyMode list.
     *
     * @param frequentlyModeArray the JSONArray.
     * @return the frequentlyMode list.
     */
    public static List<FrequentlyMode> parseFrequentlyModeList(String uid, JSONArray frequentlyModeArray) {
        // Public variant that tolerates a null array. It returns an empty list for null or empty
        // input and a truncated list if a record fails part way.
        List<FrequentlyMode> frequentlyModes = new ArrayList<FrequentlyMode>();
        if (frequentlyModeArray == null || frequentlyModeArray.length() == 0) {
            return frequentlyModes;
        }
        JSONObject jsonObject = null;
        FrequentlyMode frequentlyMode;
        int length = frequentlyModeArray.length();
        try {
            for (int i = 0; i < length; i++) {
                jsonObject = frequentlyModeArray.getJSONObject(i);
                frequentlyMode = parseFrequentlyMode(uid, jsonObject);
                frequentlyModes.add(frequentlyMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return frequentlyModes;
    }


    /**
     * Returns null, not an empty list, for a null or empty array, but returns an empty or partial
     * list when parsing fails part way. uid is applied after parseSecurity because that parser
     * does not set it.
     */
    public static List<Security> parseSecurityList(JSONArray jsonArray, String uid) {
        List<Security> securityList = new ArrayList<>();
        JSONObject jsonObject = null;
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    Security security = parseSecurity(jsonObject);
                    security.setUid(uid);
                    securityList.add(security);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return securityList;
        }

        return null;
    }

    /**
     * Skips entries for which parseDeviceStatus returns null, meaning records without statusId, so
     * the result can be shorter than the array even when nothing fails. Each status is logged at
     * debug level before the null check, nulls included.
     */
    private static List<DeviceStatus> parseDeviceStatusList(String uid, JSONArray jArray) {
        List<DeviceStatus> deviceStatuses = new ArrayList<DeviceStatus>();
        JSONObject jsonObject = null;
        DeviceStatus deviceStatus = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                deviceStatus = parseDeviceStatus(uid, jsonObject);
                LogUtil.d(TAG, "parseDeviceStatuses()-" + deviceStatus);
                if (deviceStatus != null) {
                    deviceStatuses.add(deviceStatus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceStatuses;
    }

    /**
     * Returns null when statusId is missing or JSON null. Otherwise deviceId, value1 to value3,
     * online and alarmType are required and value4 defaults to 0. updateTime is taken only from
     * the updateTime string, never from updateTimeSec, and stays 0 when absent, null or empty.
     * delFlag is forced to 0 whatever the JSON holds.
     */
    public static DeviceStatus parseDeviceStatus(String uid, JSONObject jsonObject) throws JSONException {
        DeviceStatus deviceStatus = null;
        if (!jsonObject.isNull("statusId")) {
            String statusId = jsonObject.getString("statusId");
            String deviceId = jsonObject.getString("deviceId");
            int value1 = jsonObject.getInt("value1");
            int value2 = jsonObject.getInt("value2");
            int value3 = jsonObject.getInt("value3");
            int value4 = 0;
            if (!jsonObject.isNull("value4")) {
                value4 = jsonObject.getInt("value4");
            }

            int online = jsonObject.getInt("online");
            int alarmType = jsonObject.getInt("alarmType");
            long updateTime = 0;
            if (!jsonObject.isNull("updateTime")) {
                String time = jsonObject.getString("updateTime");
                if (!StringUtil.isEmpty(time)) {
                    updateTime = DateUtil.dateStrToMillisecond(time);
                }
            }

            deviceStatus = new DeviceStatus();
            deviceStatus.setUid(uid);
            deviceStatus.setStatusId(statusId);
            deviceStatus.setDeviceId(deviceId);
            deviceStatus.setValue1(value1);
            deviceStatus.setValue2(value2);
            deviceStatus.setValue3(value3);
            deviceStatus.setValue4(value4);
            deviceStatus.setOnline(online);
            deviceStatus.setAlarmType(alarmType);
            deviceStatus.setDelFlag(0);
            deviceStatus.setUpdateTime(updateTime);
        }
        return deviceStatus;
    }

    /**
     * Join-in loop wrapper: each record goes through parseDeviceJoinIn, and the first failure
     * stops the loop.
     */
    private static List<DeviceJoinIn> parseDeviceJoinInList(String uid, JSONArray jArray) {
        List<DeviceJoinIn> devices = new ArrayList<DeviceJoinIn>();
        JSONObject jsonObject = null;
        DeviceJoinIn device = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                device = parseDeviceJoinIn(uid, jsonObject);
                devices.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * All eight keys are required, including the updateTime string, which DateUtil converts
     * directly rather than through parseUpdateTime. uid comes from the caller.
     */
    public static DeviceJoinIn parseDeviceJoinIn(String uid, JSONObject jsonObject) throws JSONException {
        DeviceJoinIn device = new DeviceJoinIn();
        String joinInId = jsonObject.getString("joinInId");
        int capabilities = jsonObject.getInt("capabilities");
        int activeType = jsonObject.getInt("activeType");
        int endpointNum = jsonObject.getInt("endpointNum");
        int actualNum = jsonObject.getInt("actualNum");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");

        device.setUid(uid);
        device.setJoinInId(joinInId);
        device.setCapabilities(capabilities);
        device.setActiveType(activeType);
        device.setEndpointNum(endpointNum);
        device.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setActualNum(actualNum);
        return device;
    }

    /**
     * Loop wrapper that passes the context through so each bind can pick up the cached current
     * user id as its familyId.
     */
    private static List<UserGatewayBind> parseUserGatewayBindList(Context context, String uid, JSONArray jArray) {
        List<UserGatewayBind> userGatewayBinds = new ArrayList<UserGatewayBind>();
        JSONObject jsonObject = null;
        UserGatewayBind userGatewayBind = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                userGatewayBind = parseUserGatewayBind(context, uid, jsonObject);
                userGatewayBinds.add(userGatewayBind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userGatewayBinds;
    }

    /**
     * The stored uid comes from the record's own uid key, not from the uid parameter, and familyId
     * is the cached current user rather than a JSON field. bindId, userId, uid, userType and
     * delFlag are required, and the update time goes through parseUpdateTime.
     */
    public static UserGatewayBind parseUserGatewayBind(Context context, String uid, JSONObject jsonObject) throws JSONException {
        UserGatewayBind userGatewayBind = new UserGatewayBind();
        String familyId = UserCache.getCurrentUserId(context);
        String bindId = jsonObject.getString("bindId");
        String userId = jsonObject.getString("userId");
        String gatewayUid = jsonObject.getString("uid");
        int userType = jsonObject.getInt("userType");
        int delFlag = jsonObject.getInt("delFlag");
        userGatewayBind.setBindId(bindId);
        userGatewayBind.setUserId(userId);
        userGatewayBind.setUid(gatewayUid);
        userGatewayBind.setUserType(userType);
        userGatewayBind.setFamilyId(familyId);
        userGatewayBind.setUpdateTime(parseUpdateTime(jsonObject));
        userGatewayBind.setDelFlag(delFlag);
        return userGatewayBind;
    }

    /**
     * Uses parseDevice2 rather than parseDevice, so devices from list sync get zoneId, the
     * cached-model rule and the updateTimeSec-aware update time.
     */
    private static List<Device> parseDeviceList(String uid, JSONArray jArray) {
        List<Device> devices = new ArrayList<Device>();
        JSONObject jsonObject = null;
        Device device = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                device = parseDevice2(uid, jsonObject);
                devices.add(device);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return devices;
    }

    /**
     * Builds a Device including zoneId. deviceId, endpoint, profileID, appDeviceId, deviceType,
     * zoneId, roomId, irDeviceId, delFlag, extAddr and deviceName are required. company defaults
     * to an empty string when absent or JSON null. The update time goes through parseUpdateTime,
     * so updateTimeSec wins over the updateTime string when both exist.
     */
    public static Device parseDevice2(String uid, JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseDevice(" + uid + ")-jsonObject:" + jsonObject);

        String deviceId = jsonObject.getString("deviceId");
        int endpoint = jsonObject.getInt("endpoint");
        int profileID = jsonObject.getInt("profileID");
        int appDeviceId = jsonObject.getInt("appDeviceId");
        int deviceType = jsonObject.getInt("deviceType");
        int zoneId = jsonObject.getInt("zoneId");
        String roomId = jsonObject.getString("roomId");
        String irDeviceId = jsonObject.getString("irDeviceId");
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");

        String deviceName = jsonObject.getString("deviceName");
        String company = "";
        if (!jsonObject.isNull("company")) {
            company = jsonObject.getString("company");
        }
        String model = "";
        String modeStr = "";
        // model stays an empty string when the key is absent or JSON null. In that case the cache
        // is not consulted even for isType52 devices, and only an error is logged.
        if (!jsonObject.isNull("model")) {
            modeStr = jsonObject.getString("model");
            // For types DeviceTypeHelper reports as isType52, a non-empty model stored in
            // GatewayModelStore for this uid beats the JSON value. If the store returns null or
            // empty, the JSON model is used, and other device types always take the JSON model.
            if (DeviceTypeHelper.getInstance().isType52(deviceType)) {//优先使用本地缓存的model
                model = GatewayModelStore.getGatewayModel(uid);
                if (StringUtil.isEmpty(model)) {
                    model = modeStr;
                }
            } else {
                model = modeStr;
            }
        } else {
            LogUtil.e(TAG, "parseDevice()-Could not found model at the json.");
        }
        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setZoneId(zoneId);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        device.setUpdateTime(parseUpdateTime(jsonObject));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        return device;
    }

    /**
     * A leaner Device parser: zoneId is not read, and company and model default to null rather
     * than empty. model comes straight from JSON with no cache lookup. updateTime is a required
     * string converted by DateUtil, so updateTimeSec is ignored and a missing updateTime throws.
     */
    public static Device parseDevice(String uid, JSONObject jsonObject) throws JSONException {
        String deviceId = jsonObject.getString("deviceId");
        int endpoint = jsonObject.getInt("endpoint");
        int profileID = jsonObject.getInt("profileID");
        int appDeviceId = jsonObject.getInt("appDeviceId");
        int deviceType = jsonObject.getInt("deviceType");
        String roomId = jsonObject.getString("roomId");
        String irDeviceId = jsonObject.getString("irDeviceId");
        String company = null;
        if (!jsonObject.isNull("company")) {
            company = jsonObject.getString("company");
        }
        String model = null;
        if (!jsonObject.isNull("model")) {
            model = jsonObject.getString("model");
        }
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String extAddr = jsonObject.getString("extAddr");
        String deviceName = jsonObject.getString("deviceName");

        Device device = new Device();
        device.setUid(uid);
        device.setDeviceId(deviceId);
        device.setEndpoint(endpoint);
        device.setProfileID(profileID);
        device.setAppDeviceId(appDeviceId);
        device.setDeviceType(deviceType);
        device.setRoomId(roomId);
        device.setIrDeviceId(irDeviceId);
        device.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        device.setDelFlag(delFlag);
        device.setExtAddr(extAddr);
        device.setDeviceName(deviceName);
        device.setCompany(company);
        device.setModel(model);
        return device;
    }

    /**
     * Floor loop wrapper, with parsing stopping at the first failing record.
     */
    private static List<Floor> parseFloorList(String uid, JSONArray jArray) {
        List<Floor> floors = new ArrayList<Floor>();
        JSONObject jsonObject = null;
        Floor floor = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                floor = parseFloor(uid, jsonObject);
                floors.add(floor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return floors;
    }

    /**
     * All four keys are required, and updateTime is converted directly by DateUtil with no
     * updateTimeSec path.
     */
    public static Floor parseFloor(String uid, JSONObject jsonObject) throws JSONException {
        String floorId = jsonObject.getString("floorId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String floorName = jsonObject.getString("floorName");

        Floor floor = new Floor();
        floor.setUid(uid);
        floor.setFloorId(floorId);
        floor.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        floor.setDelFlag(delFlag);
        floor.setFloorName(floorName);

        return floor;
    }

    /**
     * Room loop wrapper, with the same stop-at-first-failure rule.
     */
    private static List<Room> parseRoomList(String uid, JSONArray jArray) {
        List<Room> rooms = new ArrayList<Room>();
        JSONObject jsonObject = null;
        Room room = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                room = parseRoom(uid, jsonObject);
                rooms.add(room);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rooms;
    }

    /**
     * roomType defaults to -1 when absent or JSON null; the other five keys are required. The
     * update time is converted directly from the updateTime string.
     */
    public static Room parseRoom(String uid, JSONObject jsonObject) throws JSONException {
        String roomId = jsonObject.getString("roomId");
        String floorId = jsonObject.getString("floorId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String roomName = jsonObject.getString("roomName");
        int roomType = -1;
        if (!jsonObject.isNull("roomType")) {
            roomType = jsonObject.getInt("roomType");
        }

        Room room = new Room();
        room.setUid(uid);
        room.setRoomId(roomId);
        room.setFloorId(floorId);
        room.setRoomName(roomName);
        room.setRoomType(roomType);
        room.setDelFlag(delFlag);
        room.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));

        return room;
    }

    /**
     * Scene loop wrapper: the first record that throws ends parsing, and earlier scenes are kept.
     */
    private static List<Scene> parseSceneList(String uid, JSONArray jArray) {
        List<Scene> scenes = new ArrayList<Scene>();
        JSONObject jsonObject = null;
        Scene scene = null;
        int length = jArray.length();
        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                scene = parseScene(uid, jsonObject);
                scenes.add(scene);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scenes;
    }

    /**
     * All nine keys are required. sceneNo is kept as a string, while sceneId, groupId, onOffFlag
     * and pic are ints.
     */
    public static Scene parseScene(String uid, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.getString("sceneNo");
        String roomId = jsonObject.getString("roomId");
        int onOffFlag = jsonObject.getInt("onOffFlag");
        int sceneId = jsonObject.getInt("sceneId");
        int groupId = jsonObject.getInt("groupId");
        int pic = jsonObject.getInt("pic");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String sceneName = jsonObject.getString("sceneName");

        Scene scene = new Scene();
        scene.setSceneNo(sceneNo);
        scene.setRoomId(roomId);
        scene.setOnOffFlag(onOffFlag);
        scene.setSceneId(sceneId);
        scene.setUid(uid);
        scene.setGroupId(groupId);
        scene.setPic(pic);
        scene.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        scene.setDelFlag(delFlag);
        scene.setSceneName(sceneName);
        return scene;
    }

    /**
     * Public scene-bind loop wrapper. Each record may trigger a local sceneNo lookup through
     * parseSceneBind.
     */
    public static List<SceneBind> parseSceneBindList(String uid, JSONArray jArray) {
        List<SceneBind> sceneBinds = new ArrayList<SceneBind>();
        JSONObject jsonObject = null;
        SceneBind sceneBind = null;
        int length = jArray.length();
        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                sceneBind = parseSceneBind(uid, jsonObject);
                sceneBinds.add(sceneBind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sceneBinds;
    }

    /**
     * Builds a SceneBind with several fallbacks: itemId is -1 when absent, sceneNo comes from
     * local data when omitted, value1 falls back to the value key, and value2 to value4 default to
     * 0. sceneBindId, deviceId, delayTime, updateTime, delFlag and order are required. order is
     * stored as the command.
     */
    public static SceneBind parseSceneBind(String uid, JSONObject jsonObject) throws JSONException {
        LogUtil.d(TAG, "parseSceneBind()-jsonObject:" + jsonObject);
        int itemId = -1;
        if (!jsonObject.isNull("itemId")) {
            itemId = jsonObject.getInt("itemId");
        }

        // sceneBindId is read before sceneNo because the local lookup for a missing sceneNo is
        // keyed by it.
        String sceneBindId = jsonObject.getString("sceneBindId");
        String sceneNo = "";
        if (jsonObject.isNull("sceneNo")) {//没有sceneNo时从本地数据中查找
            // A new SceneBindDao is built for each such record. sceneNo becomes whatever
            // getSceneNoById returns for this sceneBindId.
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneNo = sceneBindDao.getSceneNoById(sceneBindId);
        } else {
            sceneNo = jsonObject.getString("sceneNo");
        }
        String deviceId = jsonObject.getString("deviceId");
        // value1 wins when both keys exist. For example {value1:3, value:7} gives 3, {value:7}
        // gives 7, and neither key gives 0.
        int value1 = 0;
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {//兼容旧版本的value
            value1 = jsonObject.getInt("value");
        }
        int value2 = 0;
        if (!jsonObject.isNull("value2")) {
            value2 = jsonObject.getInt("value2");
        }
        int value3 = 0;
        if (!jsonObject.isNull("value3")) {
            value3 = jsonObject.getInt("value3");
        }
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        int delayTime = jsonObject.getInt("delayTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");

        SceneBind sceneBind = new SceneBind();
        sceneBind.setItemId(itemId);
        sceneBind.setSceneBindId(sceneBindId);
        sceneBind.setSceneNo(sceneNo);
        sceneBind.setDeviceId(deviceId);
        sceneBind.setValue1(value1);
        sceneBind.setValue2(value2);
        sceneBind.setValue3(value3);
        sceneBind.setValue4(value4);
        sceneBind.setUid(uid);
        sceneBind.setDelayTime(delayTime);
        sceneBind.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        sceneBind.setDelFlag(delFlag);
        sceneBind.setCommand(order);
        return sceneBind;
    }

    /**
     * Public remote-bind loop wrapper, with the first failing record ending the loop.
     */
    public static List<RemoteBind> parseRemoteBindList(String uid, JSONArray jArray) {
        List<RemoteBind> remoteBinds = new ArrayList<RemoteBind>();
        JSONObject jsonObject = null;
        RemoteBind remoteBind = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                remoteBind = parseRemoteBind(uid, jsonObject);
                remoteBinds.add(remoteBind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return remoteBinds;
    }

    /**
     * Same value1 and value fallback and value2 to value4 defaults as parseSceneBind, but there is
     * no itemId and no local lookup. remoteBindId, deviceId, keyNo, keyAction, bindedDeviceId,
     * updateTime, delFlag and order are required.
     */
    public static RemoteBind parseRemoteBind(String uid, JSONObject jsonObject) throws JSONException {
        String remoteBindId = jsonObject.getString("remoteBindId");
        String deviceId = jsonObject.getString("deviceId");
        int keyNo = jsonObject.getInt("keyNo");
        int keyAction = jsonObject.getInt("keyAction");
        String bindedDeviceId = jsonObject.getString("bindedDeviceId");
        int value1 = 0;
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {//兼容旧版本的value
            value1 = jsonObject.getInt("value");
        }
        int value2 = 0;
        if (!jsonObject.isNull("value2")) {
            value2 = jsonObject.getInt("value2");
        }
        int value3 = 0;
        if (!jsonObject.isNull("value3")) {
            value3 = jsonObject.getInt("value3");
        }
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");

        RemoteBind remoteBind = new RemoteBind();
        remoteBind.setRemoteBindId(remoteBindId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setBindedDeviceId(bindedDeviceId);
        remoteBind.setUid(uid);
        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        remoteBind.setDelFlag(delFlag);
        remoteBind.setCommand(order);
        return remoteBind;
    }

    /**
     * Collects one id per record through parseBindId, so a record carrying neither id adds an
     * empty string instead of being skipped.
     */
    public static List<String> parseBindIdList(String uid, JSONArray jArray) {
        List<String> bindIds = new ArrayList<String>();
        JSONObject jsonObject = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                bindIds.add(parseBindId(uid, jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bindIds;
    }

    /**
     * 取sceneBindId, 没有时取remoteBindId
     */
    public static String parseBindId(String uid, JSONObject jsonObject) throws JSONException {
        // The result is an empty string when both keys are absent or JSON null, and sceneBindId
        // wins when both are present.
        String bindId = "";
        if (!jsonObject.isNull("sceneBindId")) {
            bindId = jsonObject.getString("sceneBindId");
        } else if (!jsonObject.isNull("remoteBindId")) {
            bindId = jsonObject.getString("remoteBindId");
        }
        return bindId;
    }

    /**
     * Loop wrapper over bind failure records. Since parseBindFail only requires errorCode, a
     * record lacking it ends the loop.
     */
    public static List<BindFail> parseBindFailList(String uid, JSONArray jArray) {
        List<BindFail> bindFails = new ArrayList<BindFail>();
        JSONObject jsonObject = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                bindFails.add(parseBindFail(uid, jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bindFails;
    }

    /**
     * Pairs a bind id with its errorCode, which is stored as the result. itemId defaults to -1,
     * and the id follows the sceneBindId-then-remoteBindId order of parseBindId, ending as an
     * empty string. Only errorCode is required, and the record is logged at warning level.
     */
    public static BindFail parseBindFail(String uid, JSONObject jsonObject) throws JSONException {
        LogUtil.w(TAG, "parseBindFail()-jsonObject:" + jsonObject);
        int itemId = -1;
        if (!jsonObject.isNull("itemId")) {
            itemId = jsonObject.getInt("itemId");
        }
        String bindId = "";
        if (!jsonObject.isNull("sceneBindId")) {
            bindId = jsonObject.getString("sceneBindId");
        } else if (!jsonObject.isNull("remoteBindId")) {
            bindId = jsonObject.getString("remoteBindId");
        }
        int errorCode = jsonObject.getInt("errorCode");

        BindFail bindFail = new BindFail();
        bindFail.setItemId(itemId);
        bindFail.setBindId(bindId);
        bindFail.setResult(errorCode);
        return bindFail;
    }

    /**
     * Standard IR device loop wrapper with the usual truncation on the first failing record.
     */
    private static List<StandardIrDevice> parseStandardIrDeviceList(String uid, JSONArray jArray) {
        List<StandardIrDevice> standardIrDevices = new ArrayList<StandardIrDevice>();
        JSONObject jsonObject = null;
        StandardIrDevice standardIrDevice = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                standardIrDevice = parseStandardIrDevice(uid, jsonObject);
                standardIrDevices.add(standardIrDevice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return standardIrDevices;
    }

    /**
     * All five keys are required, including company and model, which parseDevice treats as
     * optional.
     */
    public static StandardIrDevice parseStandardIrDevice(String uid, JSONObject jsonObject) throws JSONException {
        String irDeviceId = jsonObject.getString("irDeviceId");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String company = jsonObject.getString("company");
        String model = jsonObject.getString("model");

        StandardIrDevice standardIrDevice = new StandardIrDevice();
        standardIrDevice.setIrDeviceId(irDeviceId);
        standardIrDevice.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        standardIrDevice.setDelFlag(delFlag);
        standardIrDevice.setCompany(company);
        standardIrDevice.setUid(uid);
        standardIrDevice.setModel(model);
        return standardIrDevice;
    }

    /**
     * Standard IR code loop wrapper; each record also decodes its ir text into bytes.
     */
    private static List<StandardIr> parseStandardIrList(String uid, JSONArray jArray) {
        List<StandardIr> standardIrs = new ArrayList<StandardIr>();
        JSONObject jsonObject = null;
        StandardIr standardIr = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                standardIr = parseStandardIr(uid, jsonObject);
                standardIrs.add(standardIr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return standardIrs;
    }

    /**
     * The ir text goes through StringUtil.hexStringToBytes before storing. order is stored with
     * setOrder here, whereas most other parsers store order as the command. All six keys are
     * required.
     */
    public static StandardIr parseStandardIr(String uid, JSONObject jsonObject) throws JSONException {
        String standardIrId = jsonObject.getString("standardIrId");
        String irDeviceId = jsonObject.getString("irDeviceId");
        byte[] irBytes = StringUtil.hexStringToBytes(jsonObject.getString("ir"));
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");

        StandardIr standardIr = new StandardIr();
        standardIr.setStandardIrId(standardIrId);
        standardIr.setIrDeviceId(irDeviceId);
        standardIr.setIr(irBytes);
        standardIr.setUid(uid);
        standardIr.setOrder(order);
        standardIr.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        standardIr.setDelFlag(delFlag);
        return standardIr;
    }


    /**
     * Device IR loop wrapper with the same stop-at-first-failure rule.
     */
    private static List<DeviceIr> parseDeviceIrList(String uid, JSONArray jArray) {
        List<DeviceIr> irs = new ArrayList<DeviceIr>();
        JSONObject jsonObject = null;
        DeviceIr ir = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                ir = parseDeviceIr(uid, jsonObject);
                irs.add(ir);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return irs;
    }

    /**
     * length is stored as given, independently of the bytes produced from the ir text. keyName is
     * the only optional key and stays null when absent. deviceAddress and order are required, and
     * order is stored as the command.
     */
    public static DeviceIr parseDeviceIr(String uid, JSONObject jsonObject) throws JSONException {
        String deviceIrId = jsonObject.getString("deviceIrId");
        String deviceId = jsonObject.getString("deviceId");
        int length = jsonObject.getInt("length");
        byte[] ir = StringUtil.hexStringToBytes(jsonObject.getString("ir"));
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");
        String keyName = null;
        if (!jsonObject.isNull("keyName")) {
            keyName = jsonObject.getString("keyName");
        }
        String deviceAddress = jsonObject.getString("deviceAddress");

        DeviceIr deviceIr = new DeviceIr();
        deviceIr.setDeviceIrId(deviceIrId);
        deviceIr.setDeviceId(deviceId);
        deviceIr.setLength(length);
        deviceIr.setIr(ir);
        deviceIr.setUid(uid);
        deviceIr.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        deviceIr.setDelFlag(delFlag);
        deviceIr.setCommand(order);
        deviceIr.setKeyName(keyName);
        deviceIr.setDeviceAddress(deviceAddress);
        return deviceIr;
    }


    /**
     * Timing loop wrapper; a failing record stops the loop and earlier timings are returned.
     */
    private static List<Timing> parseTimingList(String uid, JSONArray jArray) {
        List<Timing> timings = new ArrayList<Timing>();
        JSONObject jsonObject = null;
        Timing timing = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                timing = parseTiming(uid, jsonObject);
                timings.add(timing);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return timings;
    }

    /**
     * value2 and value3 are required, while value1 falls back to the value key and value4 to 0.
     * freq and pluseNum default to 0, and pluseData to null. isPause, hour, minute, second, week,
     * delFlag, order and name are required. The update time goes through parseUpdateTime, so a
     * record with no time key still parses with 0.
     */
    public static Timing parseTiming(String uid, JSONObject jsonObject) throws JSONException {
        String timingId = jsonObject.getString("timingId");
        String deviceId = jsonObject.getString("deviceId");
        int value1 = 0;
        if (!jsonObject.isNull("value1")) {
            value1 = jsonObject.getInt("value1");
        } else if (!jsonObject.isNull("value")) {//兼容旧版本的value
            value1 = jsonObject.getInt("value");
        }
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = 0;
        if (!jsonObject.isNull("value4")) {
            value4 = jsonObject.getInt("value4");
        }
        int isPause = jsonObject.getInt("isPause");
        int hour = jsonObject.getInt("hour");
        int minute = jsonObject.getInt("minute");
        int second = jsonObject.getInt("second");
        int week = jsonObject.getInt("week");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");
        String name = jsonObject.getString("name");
        int freq = 0;
        if (!jsonObject.isNull("freq")) {
            freq = jsonObject.getInt("freq");
        }
        int pluseNum = 0;
        if (!jsonObject.isNull("pluseNum")) {
            pluseNum = jsonObject.getInt("pluseNum");
        }
        String pluseData = null;
        if (!jsonObject.isNull("pluseData")) {
            pluseData = jsonObject.getString("pluseData");
        }

        Timing timing = new Timing();
        timing.setTimingId(timingId);
        timing.setDeviceId(deviceId);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setUid(uid);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setUpdateTime(parseUpdateTime(jsonObject));
        timing.setDelFlag(delFlag);
        timing.setCommand(order);
        timing.setName(name);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);
        return timing;
    }

    /**
     * Countdown loop wrapper with the usual truncation rule.
     */
    private static List<Countdown> parseCountdownList(String uid, JSONArray jArray) {
        List<Countdown> countdowns = new ArrayList<Countdown>();
        JSONObject jsonObject = null;
        Countdown countdown = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                countdown = parseCountdown(uid, jsonObject);
                countdowns.add(countdown);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countdowns;
    }

    /**
     * 解析倒计时
     */
    public static Countdown parseCountdown(String uid, JSONObject jsonObject) throws JSONException {
        // Unlike parseTiming, all four values are required here and there is no value fallback,
        // while name is optional and null when absent. time and startTime are stored as given,
        // without the time * 60 + startTime arithmetic the countdown push branch of
        // parseInfoPushMsg applies.
        String countdownId = jsonObject.getString("countdownId");
        String deviceId = jsonObject.getString("deviceId");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        int isPause = jsonObject.getInt("isPause");
        int time = jsonObject.getInt("time");
        int startTime = jsonObject.getInt("startTime");
        int delFlag = jsonObject.getInt("delFlag");
        String order = jsonObject.getString("order");

        String name = null;
        if (!jsonObject.isNull("name")) {
            name = jsonObject.getString("name");
        }
        int freq = 0;
        if (!jsonObject.isNull("freq")) {
            freq = jsonObject.getInt("freq");
        }
        int pluseNum = 0;
        if (!jsonObject.isNull("pluseNum")) {
            pluseNum = jsonObject.getInt("pluseNum");
        }
        String pluseData = null;
        if (!jsonObject.isNull("pluseData")) {
            pluseData = jsonObject.getString("pluseData");
        }

        Countdown countdown = new Countdown();
        countdown.setCountdownId(countdownId);
        countdown.setDeviceId(deviceId);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setUid(uid);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        countdown.setUpdateTime(parseUpdateTime(jsonObject));
        countdown.setDelFlag(delFlag);
        countdown.setCommand(order);
        countdown.setName(name);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        return countdown;
    }

    /**
     * Camera info loop wrapper, with parsing stopping at the first bad record.
     */
    private static List<CameraInfo> parseCameraInfoList(String uid, JSONArray jArray) {
        List<CameraInfo> cameraInfos = new ArrayList<CameraInfo>();
        JSONObject jsonObject = null;
        CameraInfo cameraInfo = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                cameraInfo = parseCameraInfo(uid, jsonObject);
                cameraInfos.add(cameraInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cameraInfos;
    }

    /**
     * Two uids are involved: the caller's uid is stored as uid, and the record's own uid key is
     * stored as cameraUid. All nine keys, including user and password, are required.
     */
    public static CameraInfo parseCameraInfo(String uid, JSONObject jsonObject) throws JSONException {
        String cameraInfoId = jsonObject.getString("cameraInfoId");
        String cameraDeviceId = jsonObject.getString("deviceId");
        int port = jsonObject.getInt("port");
        int type = jsonObject.getInt("type");
        int delFlag = jsonObject.getInt("delFlag");
        String url = jsonObject.getString("url");
        String cameraUid = jsonObject.getString("uid");
        String user = jsonObject.getString("user");
        String password = jsonObject.getString("password");

        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setCameraInfoId(cameraInfoId);
        cameraInfo.setUid(uid);
        cameraInfo.setDeviceId(cameraDeviceId);
        cameraInfo.setPort(port);
        cameraInfo.setType(type);
        cameraInfo.setUpdateTime(parseUpdateTime(jsonObject));
        cameraInfo.setDelFlag(delFlag);
        cameraInfo.setUrl(url);
        cameraInfo.setCameraUid(cameraUid);
        cameraInfo.setUser(user);
        cameraInfo.setPassword(password);
        return cameraInfo;
    }

    /**
     * Gateway loop wrapper; each record may consult HostManager for its local address.
     */
    private static List<Gateway> parseGatewayList(String uid, JSONArray jArray) {
        List<Gateway> gateways = new ArrayList<Gateway>();
        JSONObject jsonObject = null;
        Gateway gateway = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                gateway = parseGateway(uid, jsonObject);
                gateways.add(gateway);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gateways;
    }

    /**
     * Most keys are required, with externalPanID read as a long. coordinatorVersion,
     * systemVersion, timeZone and uploadUser default to empty strings, createTime to 0 and
     * activatedState to -1. Several JSON keys differ from their setter names, for example
     * versionID feeds setVersion_ID and homeName feeds setHomeName, so a renamed key must be
     * changed here.
     */
    public static Gateway parseGateway(String uid, JSONObject jsonObject) throws JSONException {
        String gatewayId = jsonObject.getString("gatewayId");
        int version_ID = jsonObject.getInt("versionID");
        int static_serverPort = jsonObject.getInt("staticServerPort");
        int domain_serverPort = jsonObject.getInt("domainServerPort");
        int dHCP_mode = jsonObject.getInt("dhcpMode");
        int DST = jsonObject.getInt("dst");
        int channel = jsonObject.getInt("channel");
        int pan_ID = jsonObject.getInt("panID");
        long external_Pan_ID = jsonObject.getLong("externalPanID");
        int masterSlaveFlag = jsonObject.getInt("masterSlaveFlag");
        int delFlag = jsonObject.getInt("delFlag");
        String hardwareVersion = jsonObject.getString("hardwareVersion");
        String softwareVersion = jsonObject.getString("softwareVersion");
        String coordinatorVersion = "";
        if (!jsonObject.isNull("coordinatorVersion")) {
            coordinatorVersion = jsonObject.getString("coordinatorVersion");
        }
        String systemVersion = "";
        if (!jsonObject.isNull("systemVersion")) {
            systemVersion = jsonObject.getString("systemVersion");
        }
        String static_serverIP_old = jsonObject.getString("staticServerIP");
        String domainName = jsonObject.getString("domainName");
        //优先使用本地已知的网关地址
        String localHostIP = HostManager.getGatewayHost(null, uid);
        // When HostManager has a non-empty host for this uid, the JSON localStaticIP is never
        // read, so that key is only required when no local host is known.
        String localStaticIP;
        if(TextUtils.isEmpty(localHostIP)){
            localStaticIP = jsonObject.getString("localStaticIP");
        }else{
            localStaticIP = localHostIP;
        }
        // localGateway, model, homeName, password, localNetMask and securityKey are all required
        // strings.
        String localGateway = jsonObject.getString("localGateway");
        String model = jsonObject.getString("model");
        String name = jsonObject.getString("homeName");
        String password = jsonObject.getString("password");
        String timeZone = "";
        if (!jsonObject.isNull("timeZone")) {
            timeZone = jsonObject.getString("timeZone");
        }

        // A present createTime string is converted by DateUtil; absent or JSON null leaves 0.
        long createTime = 0;
        if (!jsonObject.isNull("createTime")) {
            createTime = DateUtil.dateStrToMillisecond(jsonObject.getString("createTime"));
        } else {
            createTime = 0;
        }

        String uploadUser = "";
        if (!jsonObject.isNull("uploadUser")) {
            uploadUser = jsonObject.getString("uploadUser");
        }
        int activatedState = -1;
        if (!jsonObject.isNull("activatedState")) {
            activatedState = jsonObject.getInt("activatedState");
        }
        String localNetMask = jsonObject.getString("localNetMask");

        String securityKey = jsonObject.getString("securityKey");

        Gateway gateway = new Gateway();
        gateway.setActivatedState(activatedState);
        gateway.setUploadUser(uploadUser);
        gateway.setCreateTime(createTime);
        gateway.setUid(uid);
        gateway.setGatewayId(gatewayId);
        gateway.setVersion_ID(version_ID);
        gateway.setStatic_ServerPort(static_serverPort);
        gateway.setDomain_ServerPort(domain_serverPort);
        gateway.setDHCP_mode(dHCP_mode);
        gateway.setDST(DST);
        gateway.setChannel(channel);
        gateway.setPan_ID(pan_ID);
        gateway.setExternal_Pan_ID(external_Pan_ID);
        gateway.setMasterSlaveFlag(masterSlaveFlag);
        // The update time goes through parseUpdateTime, so updateTimeSec takes priority over the
        // updateTime string.
        gateway.setUpdateTime(parseUpdateTime(jsonObject));
        gateway.setDelFlag(delFlag);
        gateway.setHardwareVersion(hardwareVersion);
        gateway.setSoftwareVersion(softwareVersion);
        gateway.setCoordinatorVersion(coordinatorVersion);
        gateway.setSystemVersion(systemVersion);
        gateway.setStatic_ServerIP(static_serverIP_old);
        gateway.setDomainName(domainName);
        gateway.setLocalStaticIP(localStaticIP);
        gateway.setLocalGateway(localGateway);
        gateway.setModel(model);
        gateway.setHomeName(name);
        gateway.setPassword(password);
        gateway.setTimeZone(timeZone);
        gateway.setLocalNetMask(localNetMask);
        gateway.setSecurityKey(securityKey);
        return gateway;
    }

    /**
     * Parses the JSONArray to a {@link MessagePush} list.
     *
     * @param messagePushJson the JSONArray
     * @return the {@link MessagePush} list
     */
    private static List<MessagePush> parseMessagePushList(JSONArray messagePushJson) {
        // A JSONException at element i stops the loop, and only pushes 0 to i-1 are returned.
        List<MessagePush> messagePushs = new ArrayList<MessagePush>();
        JSONObject jsonObject = null;
        MessagePush messagePush = null;
        int length = messagePushJson.length();
        try {
            for (int i = 0; i < length; i++) {
                jsonObject = messagePushJson.getJSONObject(i);
                messagePush = parseMessagePush(jsonObject);
                messagePushs.add(messagePush);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messagePushs;
    }

    /**
     * Parses the JSONObject to {@link MessagePush}
     *
     * @param messagePushJson the JSONObject
     * @return {@link MessagePush}
     * @throws JSONException
     */
    public static MessagePush parseMessagePush(JSONObject messagePushJson) throws JSONException {
        // pushId, userId, type, taskId, isPush, createTime and delFlag are required. authorizedId
        // is read as an int defaulting to 0, whereas parseLinkageCondition reads a key of the same
        // name as a string.
        String pushId = messagePushJson.getString("pushId");
        String userId = messagePushJson.getString("userId");
        int type = messagePushJson.getInt("type");
        String taskId = messagePushJson.getString("taskId");
        int authorizedId = 0;
        if (!messagePushJson.isNull("authorizedId")) {
            authorizedId = messagePushJson.getInt("authorizedId");
        }
        int ispush = messagePushJson.getInt("isPush");
        // startTime and endTime default to 00:00:00 when absent or JSON null and are kept as
        // strings, not converted.
        String startTime = "00:00:00";
        if (!messagePushJson.isNull("startTime")) {
            startTime = messagePushJson.getString("startTime");
        }
        String endTime = "00:00:00";
        if (!messagePushJson.isNull("endTime")) {
            endTime = messagePushJson.getString("endTime");
        }
        // The week default depends on type: 0 normally, 255 when type is 3, and an explicit week
        // overrides either. For example, type 3 without week gives 255, type 3 with week 31 gives
        // 31, and type 1 without week gives 0.
        int week = 0;
        if (type == 3) {
            week = 255;
        }

        if (!messagePushJson.isNull("week")) {
            week = messagePushJson.getInt("week");
        }

        String createTime = messagePushJson.getString("createTime");
        int delFlag = messagePushJson.getInt("delFlag");

        MessagePush messagePush = new MessagePush();
        messagePush.setPushId(pushId);
        messagePush.setUserId(userId);
        messagePush.setType(type);
        messagePush.setTaskId(taskId);
        messagePush.setAuthorizedId(authorizedId);
        messagePush.setIsPush(ispush);
        messagePush.setStartTime(startTime);
        messagePush.setEndTime(endTime);
        messagePush.setWeek(week);
        // createTime is converted directly with DateUtil, while the update time goes through
        // parseUpdateTime and so may come from updateTimeSec.
        messagePush.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        messagePush.setUpdateTime(parseUpdateTime(messagePushJson));
        messagePush.setDelFlag(delFlag);
        return messagePush;
    }

    /**
     * Parses the JSONArray to a message list.
     *
     * @param messageJson the JSONArray.
     * @return the message list.
     */
    private static List<Message> parseMessageList(JSONArray messageJson) {
        // Message loop wrapper: the first failing record ends parsing, and earlier messages are
        // returned.
        List<Message> messages = new ArrayList<Message>();
        JSONObject jsonObject = null;
        Message message = null;
        int length = messageJson.length();
        try {
            for (int i = 0; i < length; i++) {
                jsonObject = messageJson.getJSONObject(i);
                message = parseMessage(jsonObject);
                messages.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * Parses the JSONObject to message.
     *
     * @param messageJson the JSONObject.
     * @return the Message.
     * @throws JSONException
     */
    public static Message parseMessage(JSONObject messageJson) throws JSONException {
        // messageId, userId, deviceId, text, readType, time, deviceType, value1 to value4 and
        // updateTime are required. createTime falls back to 0 when absent or JSON null.
        String messageId = messageJson.getString("messageId");
        String userId = messageJson.getString("userId");
        String deviceId = messageJson.getString("deviceId");
        String text = messageJson.getString("text");
        int readType = messageJson.getInt("readType");
        int time = messageJson.getInt("time");
        int deviceType = messageJson.getInt("deviceType");

        int value1 = messageJson.getInt("value1");
        int value2 = messageJson.getInt("value2");
        int value3 = messageJson.getInt("value3");
        int value4 = messageJson.getInt("value4");
        long createTime = 0;
        if (!messageJson.isNull("createTime")) {
            String str_createTime = messageJson.getString("createTime");
            createTime = DateUtil.dateStrToMillisecond(str_createTime);
        } else {
            createTime = 0;
        }
        String updateTime = messageJson.getString("updateTime");
        int delFlag = 0;

        // has checks presence only, so delFlag defaults to 0 just when the key is absent, and a
        // present value must be numeric.
        if (messageJson.has("delFlag")) {
            delFlag = messageJson.getInt("delFlag");
        }

        Message message = new Message();
        message.setMessageId(messageId);
        message.setUserId(userId);
        message.setDeviceId(deviceId);
        message.setText(text);
        message.setReadType(readType);
        message.setTime(time);
        message.setDeviceType(deviceType);
        message.setValue1(value1);
        message.setValue2(value2);
        message.setValue3(value3);
        message.setValue4(value4);
        message.setCreateTime(createTime);
        message.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        message.setDelFlag(delFlag);
        return message;
    }

    /**
     * Linkage loop wrapper; unlike the condition and output lists it returns an empty list, not
     * null, for an empty array.
     */
    private static List<Linkage> parseLinkageList(String uid, JSONArray jArray) {
        List<Linkage> linkages = new ArrayList<Linkage>();
        JSONObject jsonObject = null;
        Linkage linkage = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                linkage = parseLinkage(uid, jsonObject);
                linkages.add(linkage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return linkages;
    }

    /**
     * All six keys are required, and both createTime and updateTime are strings converted by
     * DateUtil, with no updateTimeSec path.
     */
    public static Linkage parseLinkage(String uid, JSONObject jsonObject) throws JSONException {
        String linkageId = jsonObject.getString("linkageId");
        String linkageName = jsonObject.getString("linkageName");
        int isPause = jsonObject.getInt("isPause");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        Linkage linkage = new Linkage();
        linkage.setUid(uid);
        linkage.setLinkageId(linkageId);
        linkage.setLinkageName(linkageName);
        linkage.setIsPause(isPause);
        linkage.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        linkage.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        linkage.setDelFlag(delFlag);
        return linkage;
    }


    /**
     * Returns null, not an empty list, for a null or empty array; otherwise it returns a list
     * truncated at the first failing element. Each parsed condition is logged together with the
     * array length.
     */
    public static List<LinkageCondition> parseLinkageConditionList(String uid, JSONArray jArray) {
        List<LinkageCondition> linkageConditions = null;
        if (jArray != null && jArray.length() > 0) {
            linkageConditions = new ArrayList<>();
            JSONObject jsonObject = null;
            LinkageCondition linkageCondition = null;
            int length = jArray.length();

            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = jArray.getJSONObject(i);
                    linkageCondition = parseLinkageCondition(uid, jsonObject);
                    linkageConditions.add(linkageCondition);
                    LogUtil.d(TAG, "parseLinkageConditionList(" + length + ")-linkageCondition:" + linkageCondition);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linkageConditions;
    }


    /**
     * linkageConditionId, linkageId, linkageType, condition, deviceId, statusType, value and
     * updateTime are required. Optional keys are tested with has, so they default only when
     * absent: delFlag to 0, keyNo to 1, keyAction to 0, authorizedId to an empty string and
     * createTime to 0.
     */
    public static LinkageCondition parseLinkageCondition(String uid, JSONObject jsonObject) throws JSONException {

        String linkageConditionId = jsonObject.getString("linkageConditionId");
        String linkageId = jsonObject.getString("linkageId");
        int linkageType = jsonObject.getInt("linkageType");
        int condition = jsonObject.getInt("condition");
        String deviceId = jsonObject.getString("deviceId");
        int statusType = jsonObject.getInt("statusType");
        int value = jsonObject.getInt("value");
        String updateTime = jsonObject.getString("updateTime");
        String createTime = "";
        if (jsonObject.has("createTime")) {
            createTime = jsonObject.getString("createTime");
        }

        int delFlag = 0;
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }
        int keyNo = 1;
        if (jsonObject.has("keyNo")) {
            keyNo = jsonObject.getInt("keyNo");
        }
        int keyAction = 0;
        if (jsonObject.has("keyAction")) {
            keyAction = jsonObject.getInt("keyAction");
        }
        String authorizedId = "";
        if (jsonObject.has("authorizedId")) {
            authorizedId = jsonObject.getString("authorizedId");
        }


        LinkageCondition linkageCondition = new LinkageCondition();
        linkageCondition.setUid(uid);
        linkageCondition.setLinkageConditionId(linkageConditionId);
        linkageCondition.setLinkageId(linkageId);
        linkageCondition.setLinkageType(linkageType);
        linkageCondition.setCondition(condition);
        linkageCondition.setDeviceId(deviceId);
        linkageCondition.setStatusType(statusType);
        linkageCondition.setValue(value);
        linkageCondition.setKeyNo(keyNo);
        linkageCondition.setKeyAction(keyAction);
        linkageCondition.setAuthorizedId(authorizedId);

        linkageCondition.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        // has is checked again rather than testing the string, so a present createTime key always
        // goes through DateUtil, while an absent one sets 0 without calling it.
        if (jsonObject.has("createTime")) {
            linkageCondition.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        } else {
            linkageCondition.setCreateTime(0);
        }
        linkageCondition.setDelFlag(delFlag);
        return linkageCondition;
    }

    /**
     * Same null-for-empty rule as parseLinkageConditionList, but the logging happens per output.
     */
    public static List<LinkageOutput> parseLinkageOutputList(String uid, JSONArray jArray) {
        List<LinkageOutput> linkageOutputs = null;
        if (jArray != null && jArray.length() > 0) {
            linkageOutputs = new ArrayList<>();
            JSONObject jsonObject = null;
            LinkageOutput linkageOutput = null;
            int length = jArray.length();

            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = jArray.getJSONObject(i);
                    linkageOutput = parseLinkageOutput(uid, jsonObject);
                    linkageOutputs.add(linkageOutput);
                    LogUtil.d(TAG, "parseLinkageOutputList(" + length + ")-linkageOutput:" + linkageOutput);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linkageOutputs;
    }

    /**
     * linkageOutputId, linkageId, deviceId, order (stored as the command), value1 to value4,
     * delayTime and updateTime are required. delFlag, outputType and createTime default to 0 when
     * their keys are absent.
     */
    public static LinkageOutput parseLinkageOutput(String uid, JSONObject jsonObject) throws JSONException {
        String linkageOutputId = jsonObject.getString("linkageOutputId");
        String linkageId = jsonObject.getString("linkageId");
        String deviceId = jsonObject.getString("deviceId");
        String order = jsonObject.getString("order");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        int delayTime = jsonObject.getInt("delayTime");
        String updateTime = jsonObject.getString("updateTime");
        String createTime = "";
        if (jsonObject.has("createTime")) {
            createTime = jsonObject.getString("createTime");
        }
        int delFlag = 0;
        if (jsonObject.has("delFlag")) {
            delFlag = jsonObject.getInt("delFlag");
        }
        int outputType = 0;
        if (jsonObject.has("outputType")) {
            outputType = jsonObject.getInt("outputType");
        }
        LinkageOutput linkageOutput = new LinkageOutput();
        linkageOutput.setUid(uid);
        linkageOutput.setLinkageOutputId(linkageOutputId);
        linkageOutput.setLinkageId(linkageId);
        linkageOutput.setDeviceId(deviceId);
        linkageOutput.setCommand(order);
        linkageOutput.setValue1(value1);
        linkageOutput.setValue2(value2);
        linkageOutput.setValue3(value3);
        linkageOutput.setValue4(value4);
        linkageOutput.setDelayTime(delayTime);
        linkageOutput.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        linkageOutput.setOutputType(outputType);
        if (jsonObject.has("createTime")) {
            linkageOutput.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        } else {
            linkageOutput.setCreateTime(0);
        }
        linkageOutput.setDelFlag(delFlag);
        return linkageOutput;
    }

    /**
     * Extracts only linkageConditionId from each record. It returns null for null or empty input,
     * and a record without the key ends the loop while earlier ids are kept.
     */
    public static List<String> parseLinkageConditionIdList(String uid, JSONArray jArray) {
        List<String> linkageConditionIds = null;
        if (jArray != null && jArray.length() > 0) {
            linkageConditionIds = new ArrayList<>();
            JSONObject jsonObject = null;
            String linkageConditionId = null;
            int length = jArray.length();
            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = jArray.getJSONObject(i);
                    linkageConditionId = jsonObject.getString("linkageConditionId");
                    linkageConditionIds.add(linkageConditionId);
                    LogUtil.d(TAG, "parseLinkageConditionDeleteList(" + length + ")-linkageConditionId:" + linkageConditionId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linkageConditionIds;
    }

    /**
     * Output counterpart of parseLinkageConditionIdList, with the same null and truncation rules
     * and no per-id logging.
     */
    public static List<String> parseLinkageOutputIdList(String uid, JSONArray jArray) {
        List<String> linkageOutputIds = null;
        if (jArray != null && jArray.length() > 0) {
            linkageOutputIds = new ArrayList<>();
            JSONObject jsonObject = null;
            String linkageOutputId;
            int length = jArray.length();
            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = jArray.getJSONObject(i);
                    linkageOutputId = jsonObject.getString("linkageOutputId");
                    linkageOutputIds.add(linkageOutputId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return linkageOutputIds;
    }

    /**
     * 对应的jsonArray有{@link QRCode} 数据时调用此方法进行数据处理
     *
     * @param qRCodeJsons 存有 {@link QRCode} 数据的 JSONArray
     * @return 解析完成的 {@link QRCode} List
     */
    public static List<QRCode> parseQRCodeList(JSONArray qRCodeJsons) {
        // Returns null for a null or empty array rather than an empty list, and a truncated list
        // when a record fails.
        List<QRCode> qRCodes = null;
        if (qRCodeJsons != null && qRCodeJsons.length() > 0) {
            qRCodes = new ArrayList<>();
            JSONObject jsonObject = null;
            QRCode pushMsg = null;
            int length = qRCodeJsons.length();
            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = qRCodeJsons.getJSONObject(i);
                    pushMsg = parseQRCode(jsonObject);
                    qRCodes.add(pushMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qRCodes;
    }


    /**
     * 解析获取到的 qRCodeJson
     *
     * @param qRCodeJson 准备解析的 JSONObject
     * @return QRCode
     * @throws JSONException 用于解析JSON的异常类
     */
    public static QRCode parseQRCode(JSONObject qRCodeJson) throws JSONException {
        // All seven keys are required. type is a string here, and createTime and updateTime are
        // stored as raw strings, not converted to milliseconds.
        String qrCodeId = qRCodeJson.getString("qrCodeId");
        String qrCodeNo = qRCodeJson.getString("qrCodeNo");
        String type = qRCodeJson.getString("type");
        String picUrl = qRCodeJson.getString("picUrl");
        String createTime = qRCodeJson.getString("createTime");
        String updateTime = qRCodeJson.getString("updateTime");
        int delFlag = qRCodeJson.getInt("delFlag");

        QRCode qRCode = new QRCode();
        qRCode.setQrCodeId(qrCodeId);
        qRCode.setQrCodeNo(qrCodeNo);
        qRCode.setType(type);
        qRCode.setPicUrl(picUrl);
        qRCode.setCreateTime(createTime);
        qRCode.setUpdateTime(updateTime);
        qRCode.setDelFlag(delFlag);
        return qRCode;
    }

    public static FrequentlyMode parseFrequentlyMode(String uid, JSONObject jsonObject) throws
            JSONException {
        // Every key read is required, with no defaults. order is stored as the command, and both
        // times are converted by DateUtil.
        FrequentlyMode frequentlyMode = new FrequentlyMode();
        String frequentlyModeId = jsonObject.getString("frequentlyModeId");
        int modeId = jsonObject.getInt("modeId");
        String name = jsonObject.getString("name");
        String deviceId = jsonObject.getString("deviceId");
        String order = jsonObject.getString("order");
        int value1 = jsonObject.getInt("value1");
        int value2 = jsonObject.getInt("value2");
        int value3 = jsonObject.getInt("value3");
        int value4 = jsonObject.getInt("value4");
        String createTime = jsonObject.getString("createTime");
        String updateTime = jsonObject.getString("updateTime");
        int delFlag = jsonObject.getInt("delFlag");
        frequentlyMode.setUid(uid);
        frequentlyMode.setFrequentlyModeId(frequentlyModeId);
        frequentlyMode.setModeId(modeId);
        frequentlyMode.setDeviceId(deviceId);
        frequentlyMode.setName(name);
        frequentlyMode.setCommand(order);
        frequentlyMode.setValue1(value1);
        frequentlyMode.setValue2(value2);
        frequentlyMode.setValue3(value3);
        frequentlyMode.setValue4(value4);
        frequentlyMode.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        frequentlyMode.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        frequentlyMode.setDelFlag(delFlag);
        return frequentlyMode;
    }

    /**
     * 解析授权开锁记录数据
     */
    public static List<AuthUnlockData> parseAuthUnlockDataList(JSONArray data) {
        // Deserializes the whole array in one Gson call from its text form, using the element type
        // carried by AuthUnlockDataListType. There is no per-record parsing or partial result, and
        // a mismatch raises a Gson runtime exception rather than JSONException.
        Gson gson = new Gson();
        List<AuthUnlockData> list = gson.fromJson(data.toString(), new
                AuthUnlockDataListType().getType());
        return list;
    }

    /**
     * 解析用户数据
     */
    public static List parseDoorUserList(JSONArray data) {
        // The element type is fixed by DoorUserListType, and the raw List return hides it from
        // callers.
        Gson gson = new Gson();
        // The JSONArray is written back to text with toString so that Gson can read it.
        List list = gson.fromJson(data.toString(), new
                DoorUserListType().getType());
        return list;
    }

    /**
     * 解析开锁记录数据
     */
    public static List<PayloadData> parseDoorLockRecordList(JSONArray data) {
        List<PayloadData> doorLockRecordList;
        // Same whole-array Gson approach, with the element type coming from
        // DoorLockRecordListType. The result is declared as a PayloadData list, the same type
        // parseInfoPushMsg saves as a door lock record.
        Gson gson = new Gson();
        doorLockRecordList = gson.fromJson(data.toString(), new
                DoorLockRecordListType().getType());
        return doorLockRecordList;
    }

    /**
     * 对应的jsonArray有DStatus 数据时调用此方法进行数据处理
     */
    public static List parseDStatusList(JSONArray dStatusJsons) {
        // Returns a raw List whose element type is fixed only by DStatusListType, so callers must
        // cast the elements themselves.
        Gson gson = new Gson();
        List dStatusList = gson.fromJson(dStatusJsons.toString(), new
                DStatusListType().getType());

        return dStatusList;
    }

    /**
     * 对应的jsonArray有MStatus 数据时调用此方法进行数据处理
     */
    public static List parseMStatusList(JSONArray mStatusJsons) {

        Gson gson = new Gson();
        // Same raw-list Gson approach, with the element type coming from MStatusListType.
        List mStatusList = gson.fromJson(mStatusJsons.toString(), new
                MStatusListType().getType());

        return mStatusList;
    }

    /**
     * 对应的jsonArray有RStatus 数据时调用此方法进行数据处理
     */
    public static List parseRStatusList(JSONArray rStatusJsons) {

        Gson gson = new Gson();
        // Same raw-list Gson approach, with the element type coming from RStatusListType.
        List rStatusList = gson.fromJson(rStatusJsons.toString(), new
                RStatusListType().getType());

        return rStatusList;
    }

    /**
     * Third-party account loop wrapper, stopping at the first failing record.
     */
    private static List<ThirdAccount> parseThirdAccountList(Context context, String uid, JSONArray jArray) {
        List<ThirdAccount> thirdAccounts = new ArrayList<ThirdAccount>();
        JSONObject jsonObject = null;
        ThirdAccount thirdAccount = null;
        int length = jArray.length();

        try {
            for (int i = 0; i < length; i++) {
                jsonObject = jArray.getJSONObject(i);
                thirdAccount = parseThirdAccount(context, uid, jsonObject);
                thirdAccounts.add(thirdAccount);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return thirdAccounts;
    }

    public static ThirdAccount parseThirdAccount(Context context, String uid, JSONObject jsonObject) throws JSONException {
        // All nine keys, including token and file, are required. uid comes from the caller, and
        // the update time comes from parseUpdateTime.
        String thirdAccountId = jsonObject.getString("thirdAccountId");
        String userId = jsonObject.getString("userId");
        String thirdId = jsonObject.getString("thirdId");
        String thirdUserName = jsonObject.getString("thirdUserName");
        String token = jsonObject.getString("token");
        String file = jsonObject.getString("file");
        int userType = jsonObject.getInt("userType");
        int registerType = jsonObject.getInt("registerType");
        int delFlag = jsonObject.getInt("delFlag");

        ThirdAccount thirdAccount = new ThirdAccount();
        thirdAccount.setThirdAccountId(thirdAccountId);
        thirdAccount.setUserId(userId);
        thirdAccount.setThirdId(thirdId);
        thirdAccount.setThirdUserName(thirdUserName);
        thirdAccount.setToken(token);
        thirdAccount.setFile(file);
        thirdAccount.setUserType(userType);
        thirdAccount.setRegisterType(registerType);

        thirdAccount.setUid(uid);
        thirdAccount.setUpdateTime(parseUpdateTime(jsonObject));
        thirdAccount.setDelFlag(delFlag);
        return thirdAccount;
    }

    /**
     * 将jsonArray中的数据解析为KKDevice列表
     *
     * @param kkDeviceJsons jsonArray
     * @return KKDevice列表
     */
    public static List<KKDevice> parseKKDeviceList(JSONArray kkDeviceJsons) {

        // Gson builds the list from the array's text, and an empty JSON array yields an empty
        // list.
        Gson gson = new Gson();
        List<KKDevice> kkDeviceList = gson.fromJson(kkDeviceJsons.toString(), new
                KKDeviceListType().getType());
        return kkDeviceList;
    }

    /**
     * 将jsonArray中的数据解析为KKIR列表
     *
     * @param kkDeviceJsons jsonArray
     * @return KKIR列表
     */
    public static List<KKIr> parseKKIrList(JSONArray kkDeviceJsons) {

        // Same whole-array Gson approach, with the element type supplied by KKIrListType.
        Gson gson = new Gson();
        List<KKIr> kkIrList = gson.fromJson(kkDeviceJsons.toString(), new
                KKIrListType().getType());
        return kkIrList;

    }

    /**
     * 解析设备描述信息
     *
     * @param deviceDescJson
     * @return
     */
    public static DeviceDesc parseDeviceDesc(JSONObject deviceDescJson) throws JSONException {

        // Every key except wifiFlag is required, and wifiFlag defaults to -1 when absent or JSON
        // null. createTime and updateTime stay raw strings, as in parseQRCode.
        String deviceDescId = deviceDescJson.getString("deviceDescId");
        String model = deviceDescJson.getString("model");
        String productModel = deviceDescJson.getString("productModel");
        String endpointSet = deviceDescJson.getString("endpointSet");
        String picUrl = deviceDescJson.getString("picUrl");
        String createTime = deviceDescJson.getString("createTime");
        String updateTime = deviceDescJson.getString("updateTime");
        int delFlag = deviceDescJson.getInt("delFlag");
        int wifiFlag = -1;
        if (!deviceDescJson.isNull("wifiFlag")) {
            wifiFlag = deviceDescJson.getInt("wifiFlag");
        }

        DeviceDesc deviceDesc = new DeviceDesc();
        deviceDesc.setDeviceDescId(deviceDescId);
        deviceDesc.setModel(model);
        deviceDesc.setProductModel(productModel);
        deviceDesc.setEndpointSet(endpointSet);
        deviceDesc.setPicUrl(picUrl);
        deviceDesc.setCreateTime(createTime);
        deviceDesc.setUpdateTime(updateTime);
        deviceDesc.setDelFlag(delFlag);
        deviceDesc.setWifiFlag(wifiFlag);
        return deviceDesc;
    }

    /**
     * 对应的jsonArray有设备描述信息时调用此方法进行数据处理
     */
    public static List<DeviceDesc> parseDeviceDescList(JSONArray deviceDescJsons) {
        // Null for null or empty input, and a list truncated at the first failing record
        // otherwise.
        List<DeviceDesc> deviceDescs = null;
        if (deviceDescJsons != null && deviceDescJsons.length() > 0) {
            deviceDescs = new ArrayList<>();
            JSONObject jsonObject = null;
            DeviceDesc deviceDesc = null;
            int length = deviceDescJsons.length();

            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = deviceDescJsons.getJSONObject(i);
                    deviceDesc = parseDeviceDesc(jsonObject);
                    deviceDescs.add(deviceDesc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceDescs;
    }

    /**
     * 解析语言包信息
     */
    public static DeviceLanguage parseDeviceLanguage(JSONObject deviceLanguageJson) throws JSONException {

        // All ten keys are required, and both times are kept as raw strings.
        String deviceLanguageId = deviceLanguageJson.getString("deviceLanguageId");
        String dataId = deviceLanguageJson.getString("dataId");
        String language = deviceLanguageJson.getString("language");
        String productName = deviceLanguageJson.getString("productName");
        String manufacturer = deviceLanguageJson.getString("manufacturer");
        String defaultName = deviceLanguageJson.getString("defaultName");
        String stepInfo = deviceLanguageJson.getString("stepInfo");
        String createTime = deviceLanguageJson.getString("createTime");
        String updateTime = deviceLanguageJson.getString("updateTime");
        int delFlag = deviceLanguageJson.getInt("delFlag");

        DeviceLanguage deviceLanguage = new DeviceLanguage();
        deviceLanguage.setDeviceLanguageId(deviceLanguageId);
        deviceLanguage.setDataId(dataId);
        deviceLanguage.setLanguage(language);
        deviceLanguage.setProductName(productName);
        deviceLanguage.setManufacturer(manufacturer);
        deviceLanguage.setDefaultName(defaultName);
        deviceLanguage.setStepInfo(stepInfo);
        deviceLanguage.setCreateTime(createTime);
        deviceLanguage.setUpdateTime(updateTime);
        deviceLanguage.setDelFlag(delFlag);
        return deviceLanguage;
    }

    /**
     * 对应的jsonArray有语言包信息时调用此方法进行数据处理
     */
    public static List<DeviceLanguage> parseDeviceLanguageList(JSONArray deviceLanguageJsons) {
        // Same null-for-empty and truncation rules as parseDeviceDescList.
        List<DeviceLanguage> deviceLanguages = null;
        if (deviceLanguageJsons != null && deviceLanguageJsons.length() > 0) {
            deviceLanguages = new ArrayList<>();
            JSONObject jsonObject = null;
            DeviceLanguage deviceLanguage = null;
            int length = deviceLanguageJsons.length();

            try {
                for (int i = 0; i < length; i++) {
                    jsonObject = deviceLanguageJsons.getJSONObject(i);
                    deviceLanguage = parseDeviceLanguage(jsonObject);
                    deviceLanguages.add(deviceLanguage);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deviceLanguages;
    }

    /**
     * 解析感应器分组信息
     */
    public static Security parseSecurity(JSONObject securityJson) throws JSONException {

        // The name key is stored as securityName. uid is not set here, which is why
        // parseSecurityList sets it on each result. All eight keys are required, and both times go
        // through DateUtil.
        String securityId = securityJson.getString("securityId");
        String name = securityJson.getString("name");
        int isArm = securityJson.getInt("isArm");
        int type = securityJson.getInt("type");
        int secType = securityJson.getInt("secType");
        String createTime = securityJson.getString("createTime");
        String updateTime = securityJson.getString("updateTime");
        int delFlag = securityJson.getInt("delFlag");

        Security security = new Security();
        security.setSecurityId(securityId);
        security.setSecurityName(name);
        security.setIsArm(isArm);
        security.setType(type);
        security.setSecType(secType);
        security.setCreateTime(DateUtil.dateStrToMillisecond(createTime));
        security.setUpdateTime(DateUtil.dateStrToMillisecond(updateTime));
        security.setDelFlag(delFlag);


        return security;
    }

    /**
     * 将json字符串解析为KKIr
     *
     * @param kkIrJserver json字符串
     * @return KKIr
     */
    public static KKIr parseKKIr(String kkIrJserver) {
        // Gson maps the string directly onto KKIr and returns null for a null string.
        Gson gson = new Gson();
        KKIr kkIr = gson.fromJson(kkIrJserver, KKIr.class);

        return kkIr;
    }

    /**
     * 解析updateTime 优先级为：
     * 1、使用updateTimeSec时间戳返回标准时间戳
     * 2、使用updateTime字符串时间戳转换为标准时间戳
     * 3、以上两者都没有情况，返回0
     *
     * @param jsonObject 需要解析的jsonObject
     * @return 已转换为标后时间戳
     */
    public static long parseUpdateTime(JSONObject jsonObject) {
        // Never throws: any JSONException is printed and 0 is returned. If updateTimeSec is
        // present but not numeric, getLong throws and the updateTime string is not tried. For
        // example, updateTimeSec 1234 gives 1234000, and the multiplication is done in long.
        long updateTime = 0;
        try {
            // A null jsonObject returns 0, as does one with neither key.
            if (jsonObject != null) {
                if (!jsonObject.isNull("updateTimeSec")) {
                    updateTime = jsonObject.getLong("updateTimeSec") * 1000;//转换为毫秒
                } else if (!jsonObject.isNull("updateTime")) {
                    String timeStr = jsonObject.getString("updateTime");
                    updateTime = DateUtil.dateStrToMillisecond(timeStr);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateTime;
    }
}
