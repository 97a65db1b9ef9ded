/*
 * Builds the Command objects the app sends. Each public builder puts the fields for one request
 * into a JSONObject, then passes that object, a numeric cmd code and a serial to buildCommand.
 * buildCommand writes cmd, serial and sometimes lastUpdateTime back into the same object. It then
 * chooses the gateway or server session id and key from preferences and network state, encrypts
 * the JSON with AesCipher, and puts the 42-byte header from buildHeader in front. The uid field
 * that a builder puts is what steers routing, so a builder without one goes down the server path.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.device.DeviceTypeHelper;
import com.zenlavex.homemate.model.key.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.ServerKeyPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionIdPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModePrefs;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.LinkageTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建发往服务器或网关的指令。
 */
public class CommandFactory {

    private static final String TAG = CommandFactory.class.getSimpleName();

    /**
     * Sentinel serial. When buildCommand sees this value it replaces it with a fresh
     * AppTool.getSerial() value. Every builder that passes it therefore gets a new serial, and so
     * does any caller that passes -1 explicitly to buildMessageStatus or buildFromJsonWithSerial.
     */
    private static int UNSET_SERIAL = -1;

    public static Command buildBaseRequest(Context context) {
        // Sends an empty object, so buildCommand finds no uid and, for a non-pk cmd, takes the
        // server session id and server key. buildUserNameUpdate uses the same cmd code but adds
        // uid and userName, which can move it to the gateway route.
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The result serial comes from AppTool.getSerial, because UNSET_SERIAL is passed.
            command = buildCommand(context, params, 32, UNSET_SERIAL);
        } catch (JSONException e) {
            // Like every builder here, a JSONException is printed and null is returned, so callers
            // must null-check the result. Unchecked exceptions thrown inside buildCommand or
            // buildHeader are not caught here and reach the caller.
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备推送设置。
     */
    public static Command buildDevicePushRequest(Context context, int type, String deviceId, int isPush) {
        Command command = null;
        try {
            // No uid is put. For a non-pk cmd, buildCommand skips both gateway branches and
            // attaches the server session id and server key, whichever home the device belongs to.
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("deviceId", deviceId);
            params.put("isPush", isPush);
            // isPush and type are passed through as given ints; nothing here checks their range.
            command = buildCommand(context, params, 87, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;

    }

    public static Command buildMessageStatus(Context context, int cmd, String messageId, int serial, int status) {
        // The caller picks the cmd code, so this one builder serves more than one message-status
        // request type.
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The serial goes into params and is also passed to buildCommand. buildCommand
            // rewrites the serial key with the final value, so the two copies stay equal. Example:
            // serial 7 leaves "serial":7 in the JSON and 7 on the Command. Serial -1 is replaced
            // by a generated number in both places.
            params.put("serial", serial);
            params.put("status", status);
            params.put("messageId", messageId);
            command = buildCommand(context, params, cmd, serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;

    }

    /**
     * 日程表授权。
     * uid(String)：type不小于5时传当前主uid
     * type(int)：类型
     * deviceId(String)：设备ID
     * authorizedId(int)：授权ID
     * isPush(int)：是否推送设备
     * startTime(String)：开始时间
     * endTime(String)：结束时间
     * week(int)：循环周期
     */
    public static Command buildAuthorizationSchedule(Context context, int type, String deviceId, int authorizedId, int isPush,
                                                     String startTime, String endTime, int week) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The current main uid from UserCache is added only when type is 5 or more. Example:
            // type 4 sends no uid, so buildCommand routes it to the server. Type 5 sends the main
            // uid, which lets buildCommand choose the gateway session and secret key for that uid.
            if (type >= 5) {
                params.put("uid", UserCache.getCurrentMainUid(context));
            }
            params.put("type", type);
            params.put("deviceId", deviceId);
            params.put("authorizedId", authorizedId);
            params.put("isPush", isPush);
            // startTime and endTime are strings passed through unparsed. week is sent as the given
            // int, without validation here.
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            params.put("week", week);
            command = buildCommand(context, params, 97, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 用户修改昵称。
     * nickname(String)：昵称
     */
    public static Command buildNicknameUpdate(Context context, String nickname) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Only the nickname is sent. With no uid, buildCommand attaches the server session id
            // for a non-pk cmd.
            params.put("nickname", nickname);
            command = buildCommand(context, params, 70, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 获取手机验证码。
     */
    public static Command buildPhoneVerify(Context context, String phone, int type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // No uid is present, so the server branch is used for a non-pk cmd; type is sent as
            // given.
            params.put("phone", phone);
            params.put("type", type);
            command = buildCommand(context, params, 49, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改用户名。
     */
    public static Command buildUserNameUpdate(Context context, String uid, String userName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Same cmd code as buildBaseRequest, but this payload carries a uid, so buildCommand
            // may take a gateway or socket-mode route instead of the fixed server one.
            params.put("uid", uid);
            params.put("userName", userName);
            command = buildCommand(context, params, 32, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 用户类型变更。
     */
    public static Command buildUserTypeUpdate(Context context, String uid, String userName, int userType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The userType argument goes out under the key type, not userType.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("type", userType);
            command = buildCommand(context, params, 31, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加猫眼的用户发送
     */
    public static Command buildCameraUserAdd(Context context, String uid, String userName, int type, String
            cameraUid) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Both uid and cameraUid are sent, but only uid is read by buildCommand for routing
            // and for the lastUpdateTime lookup.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("type", type);
            params.put("cameraUid", cameraUid);
            params.put("user", "admin");
            params.put("password", "123456");
            command = buildCommand(context, params, 54, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改联动信息。
     * uid(String)：用户ID
     * userName(String)：用户名
     * linkageId(String)：联动规则ID
     * linkageName(string)：联动规则名称
     * 各条件/输出列表为空时不发送对应字段。
     */
    public static Command buildLinkageUpdate(Context context, String uid, String userName, int type, String linkageId,
                                             String linkageName, List linkageConditionAddList,
                                             List linkageOutputAddList,
                                             List linkageConditionModifyList,
                                             List linkageOutputModifyList,
                                             List linkageConditionDeleteList,
                                             List linkageOutputDeleteList) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The five scalar fields are sent on every call. A null uid or linkageId is dropped by
            // org.json, because put with a null value removes the key.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("linkageId", linkageId);
            params.put("linkageName", linkageName);
            params.put("type", type);
            // Condition lists go through getLinkageConditionJsonArray and output lists through
            // getLinkageOutputJsonArray. Each list is tagged with the mode constant that matches
            // its key: ADD for the add lists, MODIFY for the modify lists, DELETE for the delete
            // lists.
            if (linkageConditionAddList != null && linkageConditionAddList.size() > 0) {
                params.put("linkageConditionAddList", LinkageTool.
                        getLinkageConditionJsonArray(linkageConditionAddList, LinkageTool.ADD_LINKAGE));
            }
            if (linkageConditionModifyList != null && linkageConditionModifyList.size() > 0) {
                params.put("linkageConditionModifyList", LinkageTool.
                        getLinkageConditionJsonArray(linkageConditionModifyList, LinkageTool.MODIFY_LINKAGE));
            }
            if (linkageConditionDeleteList != null && linkageConditionDeleteList.size() > 0) {
                params.put("linkageConditionDeleteList", LinkageTool.getLinkageConditionJsonArray(linkageConditionDeleteList,
                        LinkageTool.DELETE_LINKAGE));
            }
            if (linkageOutputAddList != null && linkageOutputAddList.size() > 0) {
                params.put("linkageOutputAddList", LinkageTool.getLinkageOutputJsonArray(linkageOutputAddList, LinkageTool.ADD_LINKAGE));
            }
            if (linkageOutputModifyList != null && linkageOutputModifyList.size() > 0) {
                params.put("linkageOutputModifyList", LinkageTool.getLinkageOutputJsonArray(linkageOutputModifyList, LinkageTool.MODIFY_LINKAGE));
            }
            if (linkageOutputDeleteList != null && linkageOutputDeleteList.size() > 0) {
                params.put("linkageOutputDeleteList", LinkageTool.getLinkageOutputJsonArray(linkageOutputDeleteList, LinkageTool.DELETE_LINKAGE));
            }
            // An update with no changed list still sends the scalar fields, so a rename alone is
            // possible.
            command = buildCommand(context, params, 61, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 同步数据请求。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * lastUpdateTime(long)：上次更新时间
     */
    public static Command buildDataSyncRequest(Context context, String uid, String userName, long lastUpdateTime) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The lastUpdateTime given here can be replaced. When CmdTool.canLoadCmd accepts this
            // cmd and uid is not empty, buildCommand writes the stored UpdateTimePrefs value under
            // the same key, and the argument is lost.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("lastUpdateTime", lastUpdateTime);
            command = buildCommand(context, params, 3, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 同步表数据。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * lastUpdateTime(long)：上次更新时间
     * tableName(String)：表名
     * pageIndex(int)：分页
     * dataType(String)：数据类型
     */
    public static Command buildTableSyncRequest(Context context, String uid, String userName, long lastUpdateTime, String tableName, int pageIndex, String dataType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The same lastUpdateTime override as in buildDataSyncRequest can apply. tableName,
            // pageIndex and dataType are sent unchanged, so paging is driven by the caller.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("lastUpdateTime", lastUpdateTime);
            params.put("tableName", tableName);
            params.put("pageIndex", pageIndex);
            params.put("dataType", dataType);
            command = buildCommand(context, params, 4, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 更新某一类型数据的请求。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * type(String)：数据类型
     */
    public static Command buildTypeDataRequest(Context context, String uid, String userName, String type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // type is a String here, unlike the int type fields in most other builders.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("type", type);
            command = buildCommand(context, params, 5, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildSceneAdd(Context context, String uid, String userName, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // pic is always put, even when it is -1. buildSceneEdit is the builder that drops pic
            // for -1.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("sceneName", sceneName);
            params.put("pic", pic);
            command = buildCommand(context, params, 19, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 时间参数设置，值为-1的时间不发送。
     */
    public static Command buildDryerTimeSet(Context context, String userName, String uid, String deviceId, int lightingTime,
                                            int disinfectTime, int autoDryTime, int autoAndDisinfectDryTime) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            // A value of -1 leaves that key out. The other three times go out under key names that
            // differ from their parameters: disinfectTime as sterilizingTime, autoDryTime as
            // heatDryingTime, and autoAndDisinfectDryTime as windDryingTime. Example: (10, -1, 30,
            // -1) sends only lightingTime 10 and heatDryingTime 30.
            if (lightingTime != -1) {
                params.put("lightingTime", lightingTime);
            }
            if (disinfectTime != -1) {
                params.put("sterilizingTime", disinfectTime);
            }
            if (autoDryTime != -1) {
                params.put("heatDryingTime", autoDryTime);
            }
            if (autoAndDisinfectDryTime != -1) {
                params.put("windDryingTime", autoAndDisinfectDryTime);
            }
            // The parameter order is userName before uid, the reverse of most builders here, so
            // call sites must match it.
            command = buildCommand(context, params, 101, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 时区设置。
     * uid(String)：用户ID
     */
    public static Command buildTimezoneSet(Context context, String uid, String userName, String timezone, int dst, long utcTime) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // dst is sent as given, and utcTime goes out under the key time.
            params.put("timezone", timezone);
            params.put("dst", dst);
            params.put("time", utcTime);
            command = buildCommand(context, params, 47, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildDeviceAdd(Context context, String uid, String userName, String deviceName,
                                         int deviceType, String roomId, String irDeviceId, String deviceId,
                                         String company) {
        // Field for field, this matches buildDeviceCreate; only the cmd code differs.
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // deviceId and irDeviceId are put without a check. org.json removes a key put with a
            // null value, so a null id is left out rather than sent as null.
            params.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                params.put("deviceName", deviceName);
            }
            params.put("deviceType", deviceType);
            // deviceType is always sent, even as -1. roomId is sent only when deviceType is not
            // -1, so for -1 any roomId the caller gives is ignored.
            if (deviceType != -1) {
                params.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                //厂商编号
                params.put("company", company);
            }
            params.put("irDeviceId", irDeviceId);
            command = buildCommand(context, params, 17, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 上报APP版本信息。
     */
    public static Command buildAppVersionReport(Context context, String softwareVersion, String sysVersion,
                                                String hardwareVersion, String language) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // source comes from AppTool, not from a parameter. cmd 0 is treated specially in
            // buildCommand: it never gets a session id, so buildHeader fills the session field
            // with spaces. The payload has no uid, so it is still encrypted with the server key
            // unless the cmd counts as pk.
            params.put("source", AppTool.getSource(context));
            params.put("softwareVersion", softwareVersion);// APP版本
            params.put("sysVersion", sysVersion);// 系统版本
            params.put("hardwareVersion", hardwareVersion);
            params.put("language", language);
            command = buildCommand(context, params, 0, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 新增房间。
     * uid(String)：家庭ID
     * roomName(String)：房间名称
     * floorId(String)：楼层ID
     */
    public static Command buildRoomAdd(Context context, String uid, String userName, String roomName, String floorId, int roomType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The uid here is also what buildCommand uses to pick the gateway or server route and
            // to look up lastUpdateTime.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("roomName", roomName);
            params.put("floorId", floorId);
            params.put("roomType", roomType);
            command = buildCommand(context, params, 8, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加电话告警定义
     * uid(String)：用户id
     * userName(String)：用户账号
     * deviceId(String)：设备id
     * phone(String)：电话号码
     * time(Integer)：等待时间
     * number(Integer)：拨打次数
     */
    public static Command buildPhoneAlarmAdd(Context context, String userName, String uid, final String deviceId, final String phone, final int time, final int number) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The parameter order is userName, then uid, the reverse of most builders. time and
            // number go out as plain ints under those names.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("phone", phone);
            params.put("time", time);
            params.put("number", number);
            command = buildCommand(context, params, 105, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 发送控制指令。
     */
    public static Command buildInfraredSend(Context context, String uid, String userName, String deviceId, String order,
                                            int value1, int value2, int value3, int value4, int delayTime,
                                            int qualityOfService, int defaultResponse) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // All four value slots, delayTime, qualityOfService and defaultResponse are always
            // sent, even when the order uses fewer. buildInfraredPulseSend sends under the same
            // cmd code and adds the pulse fields.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("order", order);
            params.put("value1", value1);
            params.put("value2", value2);
            params.put("value3", value3);
            params.put("value4", value4);
            params.put("delayTime", delayTime);
            params.put("qualityOfService", qualityOfService);
            params.put("defaultResponse", defaultResponse);
            command = buildCommand(context, params, 15, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 发送脉冲数据
     */
    public static Command buildInfraredPulseSend(Context context, String uid, String userName, String deviceId, String order,
                                                 int value1, int value2, int value3, int value4, int delayTime,
                                                 int qualityOfService, int defaultResponse, int freq, int pluseNum, String pluseData) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("order", order);
            params.put("value1", value1);
            params.put("value2", value2);
            params.put("value3", value3);
            params.put("value4", value4);
            params.put("delayTime", delayTime);
            params.put("qualityOfService", qualityOfService);
            params.put("defaultResponse", defaultResponse);
            //freq frequency
            params.put("freq", freq);
            // pluseNum and pluseData use the key spellings given here. A null pluseData is removed
            // by org.json, so the request then carries only freq and pluseNum from the pulse
            // fields.
            params.put("pluseNum", pluseNum);
            params.put("pluseData", pluseData);
            command = buildCommand(context, params, 15, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 定时设置。
     */
    public static Command buildTimingSet(Context context, String uid, String userName, String deviceId, String order,
                                         int value1, int value2, int value3, int value4, int hour, int minute, int second, int week,
                                         String target, int freq, int pluseNum, String pluseData) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            // The target argument is sent under the key name. buildTimingUpdate sends the same
            // shape but identifies the timer by timingId instead of deviceId.
            params.put("name", target);
            params.put("order", order);// 指令
            params.put("value1", value1);
            params.put("value2", value2);
            params.put("value3", value3);
            params.put("value4", value4);
            params.put("hour", hour);// 时
            params.put("minute", minute);// 分
            params.put("second", second);// 秒
            // hour, minute, second and week are passed through without range checks. Values the
            // receiver does not accept are not caught here.
            params.put("week", week);// 周
            params.put("freq", freq);
            params.put("pluseNum", pluseNum);
            params.put("pluseData", pluseData);
            command = buildCommand(context, params, 55, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildSceneKeyBind(Context context, String uid, String userName, String deviceId, String keyName,
                                            int keyType, String bindDeviceId, int rid, int fid) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // keyType, rid and fid are passed through as given. The device the key is bound to is
            // named by bindDeviceId, while deviceId names the key's own device.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("keyName", keyName);
            params.put("keyType", keyType);
            params.put("bindDeviceId", bindDeviceId);
            params.put("rid", rid);
            params.put("fid", fid);
            command = buildCommand(context, params, 63, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * APP修改设备名称、修改设备房间，空值字段不发送。
     * deviceName(String)：设备名称
     */
    public static Command buildDeviceUpdate(Context context, String uid, String userName, String deviceId, String deviceName,
                                            int deviceType, String roomId, String irDeviceId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // uid and userName are always put. Every other field is optional: an empty string, or
            // a deviceType of -1, leaves that key out, so one call can change the name alone or
            // the room alone.
            params.put("uid", uid);
            params.put("userName", userName);
            if (!StringUtil.isEmpty(deviceName)) {
                params.put("deviceName", deviceName);
            }
            if (!StringUtil.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            }
            if (deviceType != -1) {
                params.put("deviceType", deviceType);
            }
            if (!StringUtil.isEmpty(roomId)) {
                params.put("roomId", roomId);
            }
            if (!StringUtil.isEmpty(irDeviceId)) {
                params.put("irDeviceId", irDeviceId);
            }
            // The cmd code depends on the uid. When DeviceTypeHelper's isVicenter300Uid returns
            // true, cmd 14 is used, otherwise 73. That uid also decides buildCommand's routing, so
            // both choices follow the same value.
            boolean isGateWay = DeviceTypeHelper.getInstance().isVicenter300Uid(uid);
            command = buildCommand(context, params, isGateWay ? 14 : 73, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildIrKeyAdd(Context context, String uid, String userName, String deviceIrId, String kkIrId,
                                        String keyName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Each IR id is skipped when empty, and nothing requires at least one of them, so both
            // may be missing. keyName is always put.
            if (!TextUtils.isEmpty(deviceIrId)) {
                params.put("deviceIrId", deviceIrId);
            }
            if (!TextUtils.isEmpty(kkIrId)) {
                params.put("kkIrId", kkIrId);
            }
            params.put("keyName", keyName);// 名称
            command = buildCommand(context, params, 64, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改房间。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * roomId(String)：房间ID
     * roomName(String)：房间名称
     * floorId(String)：楼层ID
     */
    public static Command buildRoomUpdate(Context context, String uid, String userName, String roomId, String roomName, String floorId, int roomType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Every field is put on each call, with no empty-value skipping, unlike
            // buildDeviceUpdate or buildSceneEdit. Only null values drop out, through org.json.
            params.put("roomId", roomId);
            params.put("roomName", roomName);
            params.put("floorId", floorId);
            params.put("roomType", roomType);
            command = buildCommand(context, params, 10, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 更新常用模式。
     * uid(String)：用户ID
     * deviceId(String)：常用模式ID
     */
    public static Command buildSceneUpdate(Context context, String userName, String uid, String deviceId, String name,
                                           String order, int value1, int value2, int value3, int value4) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // The deviceId argument is sent as frequentlyModeId. name and order are skipped when
            // empty, but the four values are always sent. Note the userName-before-uid parameter
            // order.
            params.put("frequentlyModeId", deviceId);
            if (!StringUtil.isEmpty(name)) {
                params.put("name", name);
            }
            if (!StringUtil.isEmpty(order)) {
                params.put("order", order);
            }
            params.put("value1", value1);
            params.put("value2", value2);
            params.put("value3", value3);
            params.put("value4", value4);
            command = buildCommand(context, params, 104, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildAccountRegister(Context context, String account, String registerType, String PassWord,
                                               String country, String provinceCode, String cityCode) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The account is always sent under phone, and the registerType argument under email,
            // whatever kind of account it is.
            params.put("phone", account);
            params.put("email", registerType);
            params.put("password", PassWord);
            // A null country, province or city becomes an empty string, so all three keys are
            // always present instead of being removed by org.json's null handling.
            params.put("country", country == null ? "" : country);// 国家
            params.put("state", provinceCode == null ? "" : provinceCode);// 省代码
            params.put("city", cityCode == null ? "" : cityCode);// 市代码
            command = buildCommand(context, params, 51, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /* 用户新建。 */
    public static Command buildUserCreate(Context context, String uid, String userId, String userName, String password, String phone,
                                          String email, int userType, int registerType, long time, int timeZone, int daylightSaving) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Every identity field is put as given. A null email or phone is removed by org.json
            // rather than sent empty, unlike buildAccountRegister's location fields.
            params.put("uid", uid);
            params.put("userId", userId);
            params.put("userName", userName);
            params.put("password", password);
            params.put("phone", phone);
            params.put("email", email);
            params.put("userType", userType);
            params.put("registerType", registerType);
            //native language code
            params.put("language", PhoneUtil.getLanguage(context));
            // 时间时区等信息
            params.put("utcTime", time);
            params.put("zoneOffset", timeZone);
            //dst ==》Daylight-saving time
            params.put("dstOffset", daylightSaving);
            command = buildCommand(context, params, 1, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备状态控制。
     * uid(String)：用户ID
     * userName(String)：用户账号
     * deviceId(String)：目标设备编号
     */
    public static Command buildDeviceControlState(Context context, String uid, String userName,
                                                  String deviceId, String motorCtrl, String lightingCtrl, String sterilizingCtrl,
                                                  String heatDryingCtrl, String windDryingCtrl, String mainSwitchCtrl, String queryState) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Every control string is put as given. Passing null for a control removes its key
            // under org.json, so that control is left out of the request.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("motorCtrl", motorCtrl);
            params.put("lightingCtrl", lightingCtrl);
            params.put("sterilizingCtrl", sterilizingCtrl);
            params.put("heatDryingCtrl", heatDryingCtrl);
            params.put("windDryingCtrl", windDryingCtrl);
            params.put("mainSwitchCtrl", mainSwitchCtrl);
            params.put("queryState", queryState);
            command = buildCommand(context, params, 98, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 新增联动信息。
     * uid(String)：用户ID
     * userName(String)：用户名
     * linkageName(string)：联动规则名称
     */
    public static Command buildLinkageAdd(Context context, String uid, String userName, String linkageName,
                                          List linkageConditionList,
                                          List linkageOutputList) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Unlike buildLinkageUpdate, both lists are tagged ADD_LINKAGE and sent under
            // linkageConditionList and linkageOutputList. A null or empty list adds no key, so a
            // rule can be created with only a name.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("linkageName", linkageName);

            if (linkageConditionList != null && linkageConditionList.size() > 0) {
                params.put("linkageConditionList",
                        LinkageTool.getLinkageConditionJsonArray(linkageConditionList, LinkageTool.ADD_LINKAGE));
            }
            if (linkageOutputList != null && linkageOutputList.size() > 0) {
                params.put("linkageOutputList", LinkageTool.getLinkageOutputJsonArray(linkageOutputList, LinkageTool.ADD_LINKAGE));
            }
            command = buildCommand(context, params, 60, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 同步楼层及其房间列表。
     *
     * @param floorList 每项为一个楼层及其房间列表
     */
    public static Command buildFloorListSync(Context context, String uid, String userName, ArrayList<HashMap<Floor,
            List<Room>>> floorList) {
        Command command = null;
        try {
            JSONArray floorArray = new JSONArray();
            JSONObject floor;
            Floor item;
            List<Room> roomslist;
            JSONArray roomsArray;
            JSONObject room;
            // Each map is taken as one floor with its rooms. The first key and the first value are
            // read by index, and they match because a HashMap's keySet and values iterate in the
            // same order. Entries after the first are ignored. An empty map throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            for (HashMap<Floor, List<Room>> map : floorList) {
                floor = new JSONObject();
                item = (Floor) map.keySet().toArray()[0];
                roomslist = (List<Room>) map.values().toArray()[0];
                roomsArray = new JSONArray();

                // Each room sends only roomName and roomType, and each floor only floorName, with
                // no ids. Example: one map {floor "1F" -> [room "Hall" type 1]} produces floorList
                // [{floorName:"1F", roomNameList:[{roomName:"Hall", roomType:1}]}].
                for (Room r : roomslist) {
                    room = new JSONObject();
                    room.put("roomName", r.getRoomName());
                    room.put("roomType", r.getRoomType());
                    roomsArray.put(room);
                }

                floor.put("floorName", item.getFloorName());
                floor.put("roomNameList", roomsArray);

                floorArray.put(floor);
            }

            // The params object is built after the loop, so a floor that fails to serialise stops
            // the build before any request fields exist.
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("floorList", floorArray);
            command = buildCommand(context, params, 52, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 上传情景设备绑定信息
     * sceneBindList(List)：情景设备绑定信息集合
     */
    public static Command buildSceneBindSync(Context context, String uid, String userName,
                                             List sceneBindList) {
        Command command = null;
        try {
            // isPack is fixed to true for this upload. The list is turned into JSON only by
            // LinkageTool, so its element type must suit getSceneBindJsonArray.
            boolean isPack = true;
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("sceneBindList", LinkageTool.getSceneBindJsonArray(sceneBindList, isPack));
            command = buildCommand(context, params, 22, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * uid (String): 用户uid
     * deviceType (String)
     * payload (JSONObject)
     */
    public static Command buildPayloadRequest(Context context, String uid, String deviceType, JSONObject jsonObject) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The caller's jsonObject is nested as the same object under payload. Later changes
            // the caller makes to it before sending are not reflected in the encrypted bytes,
            // because buildCommand serialises at build time.
            params.put("uid", uid);
            params.put("deviceType", deviceType);
            params.put("payload", jsonObject);
            command = buildCommand(context, params, 48, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备状态查询。
     * deviceList(List)：目标设备编号集合
     * deviceId(String)：目标设备编号
     */
    public static Command buildDeviceListQuery(Context context, List<String> deviceList) {
        Command command = null;
        try {
            // Each id becomes its own {deviceId: id} object, in list order. An empty list sends an
            // empty array. A null list throws NullPointerException, which is not caught. With no
            // uid, a non-pk cmd takes the server route.
            JSONArray array = new JSONArray();
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = new JSONObject();
                item.put("deviceId", deviceList.get(i));
                array.put(item);
            }
            JSONObject request = new JSONObject();
            request.put("deviceList", array);
            command = buildCommand(context, request, 100, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 以json中的cmd和指定的serial构建。
     */
    public static Command buildFromJson(Context context, JSONObject jsonObject, int serial) {
        try {
            // The cmd code is read from the JSON itself, so a missing or non-integer cmd raises
            // JSONException. That and every other exception are caught, so null is the only
            // failure signal. buildCommand then writes cmd, serial and possibly lastUpdateTime
            // back into this caller-owned object.
            int cmd = jsonObject.getInt("cmd");
            return buildCommand(context, jsonObject, cmd, serial);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据json以特定的serial构建。
     */
    public static Command buildFromJsonWithSerial(Context context, JSONObject jsonObject, int cmd, int serial) {
        try {
            // Unlike buildFromJson, the cmd is passed in separately. It replaces any cmd already
            // in the object, because buildCommand puts it under the same key.
            return buildCommand(context, jsonObject, cmd, serial);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static JSONArray buildRemoteBindIdArray(List<String> remoteBindIdList) throws JSONException {
        // Wraps each id as {remoteBindId: id} and keeps list order. A null list throws
        // NullPointerException, and an empty list gives an empty array.
        JSONArray remoteBindIdArray = new JSONArray();
        int length = remoteBindIdList.size();
        for (int i = 0; i < length; i++) {
            JSONObject bindIdItem = new JSONObject();
            bindIdItem.put("remoteBindId", remoteBindIdList.get(i));
            remoteBindIdArray.put(bindIdItem);
        }
        return remoteBindIdArray;
    }


    private static JSONArray buildRemoteBindArray(List<RemoteBind> remoteBindList, boolean hasUuid) throws JSONException {
        // With hasUuid true, each entry gets itemId and no remoteBindId. With false, it gets
        // remoteBindId and no itemId. buildRemoteBindAdd passes true and buildRemoteBindRemove
        // passes false.
        JSONArray remoteBindArray = new JSONArray();
        int length = remoteBindList.size();
        for (int i = 0; i < length; i++) {
            RemoteBind remoteBind = remoteBindList.get(i);
            JSONObject remoteBindObject = buildRemoteBindObject(remoteBind, hasUuid);
            if (hasUuid) {
                // itemId is added here, after the shared fields, because buildRemoteBindObject
                // only puts remoteBindId for the false case and leaves the true case to this loop.
                remoteBindObject.put("itemId", remoteBind.getItemId());
            }
            remoteBindArray.put(remoteBindObject);
        }
        return remoteBindArray;
    }

    /**
     * 根据有没有itemId，构建不同的数据
     *
     * @param remoteBind 遥控绑定对象
     * @param hasItemId  是否有itemId，没有时带上remoteBindId
     * @return 转换成JSONObject之后的遥控绑定对象
     * @throws JSONException 组装JSONObject异常
     */
    private static JSONObject buildRemoteBindObject(RemoteBind remoteBind, boolean hasItemId) throws JSONException {
        JSONObject remoteBindObject = new JSONObject();
        if (!hasItemId) {
            remoteBindObject.put("remoteBindId", remoteBind.getRemoteBindId());
        }
        remoteBindObject.put("deviceId", remoteBind.getDeviceId());
        remoteBindObject.put("keyNo", remoteBind.getKeyNo());
        remoteBindObject.put("keyAction", remoteBind.getKeyAction());
        remoteBindObject.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        // RemoteBind's command goes out under order, the same key the infrared and timing builders
        // use for a command.
        remoteBindObject.put("order", remoteBind.getCommand());
        remoteBindObject.put("value1", remoteBind.getValue1());
        remoteBindObject.put("value2", remoteBind.getValue2());
        remoteBindObject.put("value3", remoteBind.getValue3());
        remoteBindObject.put("value4", remoteBind.getValue4());
        return remoteBindObject;
    }

    private static byte[] buildHeader(int hdLen, String pkOrDk, String crc, String sessionId) {
        // The header layout is: two marker bytes, the total length from index 2, the two-character
        // flag at 4 and 5, CRC bytes from index 6, and a 32-byte session field from index 10. The
        // result is always 42 bytes.
        byte[] headByte = new byte[42];// 定义头字节数组42
        char[] headChar = "hd".toCharArray();
        headByte[0] = (byte) headChar[0];//头
        headByte[1] = (byte) headChar[1];//头
        // hdLen counts header plus cipher text. Example: 128 encrypted bytes give hdLen 170, which
        // is written from index 2, before the flag at index 4.
        StringUtil.intTobyte(headByte, hdLen, 2);//包的总长度
        // pkOrDk needs at least two characters; buildCommand passes pk or dk.
        char[] chars = pkOrDk.toCharArray();//加密方式标志
        headByte[4] = (byte) chars[0];
        headByte[5] = (byte) chars[1];

        // Every CRC byte is written into the working array, but only its first ten bytes are
        // copied out below. So the CRC occupies indices 6 to 9, and any byte past index 9 is not
        // carried into the result.
        byte[] crcBytes = StringUtil.hexStringToBytes(crc);
        int crcLen = crcBytes.length;
        //crc: 16进制字符串转换byte[]
        for (int k = 6; k < crcLen + 6; k++) {
            headByte[k] = crcBytes[k - 6];
        }
        String fg = sessionId;
        // A null session id, which happens for pk cmds and cmd 0, becomes 32 spaces, so the
        // session field is still filled with readable bytes.
        if (sessionId == null) {
            fg = "";
            for (int c = 0; c < 32; c++) {
                fg = fg + " ";
            }
        }

        byte[] fgLength = new byte[42];
        // Copying ten bytes takes the marker, length, flag and CRC slots; the session field is
        // written separately from index 10.
        System.arraycopy(headByte, 0, fgLength, 0, 10);//将头字节数组存入返回的数组
        // A non-empty id must encode to at least 32 bytes in the platform charset, because exactly
        // 32 are copied. An empty string skips the copy and logs a warning, leaving indices 10 to
        // 41 as zero bytes.
        if (!StringUtil.isEmpty(fg)) {
            System.arraycopy(fg.getBytes(), 0, fgLength, 10, 32);
        } else {
            LogUtil.w(TAG, "getHead()-sessionId is empty");
        }
        return fgLength;//返回42字节：头、长度、pk/dk、crc、session
    }

    /**
     * 构建包含uid的指令
     *
     * @param context context
     * @param uid     uid
     * @return 返回指令对象
     */
    public static Command buildUidRequest(Context context, String uid) {
        Command command = null;
        try {
            int cmd = 72;
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            // buildCommand either returns a Command or throws, so command is not null on the next
            // line. setUid stores the same uid that buildCommand already copied from params.
            command = buildCommand(context, params, cmd, UNSET_SERIAL);
            command.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 获取邮箱验证码
     */
    public static Command buildEmailVerify(Context context, String email, int type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // With no uid, a non-pk cmd takes the server route; type is sent as given.
            params.put("email", email);
            params.put("type", type);
            command = buildCommand(context, params, 68, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 验证手机验证码
     */
    public static Command buildPhoneCodeVerify(Context context, String phone, String code) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Only code and phone are sent, with no uid, so routing follows the server branch for
            // a non-pk cmd.
            params.put("code", code);
            params.put("phone", phone);
            command = buildCommand(context, params, 50, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 登录
     */
    public static Command buildLoginRequest(Context context, String account, String loginToken, int loginType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("userName", account);
            // The login token is sent under the key password. buildUidLoginRequest sends the same
            // cmd code with a uid, which lets buildCommand consider the gateway route; this one
            // has no uid.
            params.put("password", loginToken);
            params.put("type", loginType);
            command = buildCommand(context, params, 2, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除设备
     * deviceId(String)：设备id
     */
    public static Command buildDeviceRemove(Context context, String userName, String uid, int type, final String deviceId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // userName comes before uid in the parameter list. type and deviceId are sent
            // unchanged.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("type", type);
            params.put("deviceId", deviceId);
            command = buildCommand(context, params, 114, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改家庭名称。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * homeName(String)：家庭名称
     */
    public static Command buildHomeNameUpdate(Context context, String uid, String userName, String homeName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // homeName is put as given. A null name removes the key under org.json rather than
            // clearing the name.
            params.put("homeName", homeName);
            command = buildCommand(context, params, 11, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 带uid的登录
     */
    public static Command buildUidLoginRequest(Context context, String uid, String userName, String password, int type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The added uid is the only routing difference from buildLoginRequest. For a non-pk
            // cmd with requestTo 1, it selects that uid's gateway session and secret key.
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("password", password);
            params.put("type", type);
            command = buildCommand(context, params, 2, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildDeviceCreate(Context context, String uid, String userName, String deviceName,
                                            int deviceType, String roomId, String irDeviceId, String deviceId,
                                            String company) {
        // The same field rules as buildDeviceAdd apply, including roomId being sent only when
        // deviceType is not -1. buildDeviceUpdateExtended uses this same cmd code with a different
        // payload.
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                params.put("deviceName", deviceName);
            }
            params.put("deviceType", deviceType);
            if (deviceType != -1) {
                params.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                //厂商编号
                params.put("company", company);
            }
            params.put("irDeviceId", irDeviceId);
            command = buildCommand(context, params, 115, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * APP修改楼层名称
     * uid(String)：用户id
     * floorId(String)：楼层id
     * floorName(String)：楼层名称
     */
    public static Command buildFloorUpdate(Context context, String uid, String userName, String floorId, String floorName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // floorId and floorName are always put, so a rename must give both.
            params.put("floorId", floorId);
            params.put("floorName", floorName);
            command = buildCommand(context, params, 9, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改情景。
     * uid(String)：用户ID
     * userName(String)：用户帐号
     * sceneNo(String)：情景号
     * sceneName(String)：情景名称，为空时不发送
     * pic(int)：情景图标，为-1时不发送
     */
    public static Command buildSceneEdit(Context context, String uid, String userName, String sceneNo, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // sceneNo is always put; the optional name and pic follow the rules in the method
            // note.
            params.put("sceneNo", sceneNo);

            if (!StringUtil.isEmpty(sceneName)) {
                params.put("sceneName", sceneName);
            }
            if (pic != -1) {
                params.put("pic", pic);
            }
            command = buildCommand(context, params, 20, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改定时。
     */
    public static Command buildTimingUpdate(Context context, String uid, String userName, String timingId, String order,
                                            int value1, int value2, int value3, int value4, int hour, int minute, int second, int week,
                                            String name, int freq, int pluseNum, String pluseData) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // The payload matches buildTimingSet's shape, except that timingId replaces deviceId
            // and the name parameter fills the name key.
            params.put("timingId", timingId);
            params.put("name", name);
            params.put("order", order);// 指令
            params.put("value1", value1);
            params.put("value2", value2);
            params.put("value3", value3);
            params.put("value4", value4);
            params.put("hour", hour);// 时
            params.put("minute", minute);// 分
            params.put("second", second);// 秒
            params.put("week", week);// 周
            params.put("freq", freq);
            params.put("pluseNum", pluseNum);
            params.put("pluseData", pluseData);
            command = buildCommand(context, params, 59, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 红外按键名称修改
     * deviceId (String) : 设备ID
     * order (String): 指令
     * fid (Integer) : 遥控编号
     * fkey (String): 遥控按键值
     * fname (String): 要修改的名字
     */
    public static Command buildInfraredKeyUpdate(Context context, String uid, String userName, String deviceId, String order, int fid, String fkey, String fName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("deviceId", deviceId);
            params.put("order", order);
            params.put("fid", fid);
            // The fkey parameter goes out under fKey with a capital K. fid goes out as an int.
            params.put("fKey", fkey);
            params.put("fName", fName);
            command = buildCommand(context, params, 25, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 更新情景设备绑定信息
     * sceneBindList(List)：情景设备绑定信息集合
     */
    public static Command buildSceneBindUpdate(Context context, String uid, String userName, List sceneBindList) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // isPack=false here; buildSceneBindSync passes true, and buildSceneBindGet builds its
            // list with getDeleteSceneBindJsonArray.
            params.put("sceneBindList", LinkageTool.getSceneBindJsonArray(sceneBindList, false));
            command = buildCommand(context, params, 23, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 根据 cmd, jsonObject, serial 构造可直接发送的cmd。
     *
     * @param context    context
     * @param jsonObject json对象。
     * @param cmd        指令码。
     * @param serial     序列号。
     * @return 返回命令。
     * @throws JSONException json异常
     */
    private static Command buildCommand(Context context, JSONObject jsonObject, int cmd, int serial) throws JSONException {
        // Returns a Command on every path that does not throw, but only the full path sets data
        // and crc. A null jsonObject, a missing key, a null cipher result or an exception during
        // encryption each return early without data, so a caller must check for data before
        // sending.
        Command command = new Command();
        // The serial is settled first, so the JSON and the Command carry the same value even when
        // encryption later fails.
        if (serial == UNSET_SERIAL) {
            serial = AppTool.getSerial();
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        if (jsonObject == null) {
            LogUtil.e(TAG, "getCommand()-jsonObject is empty.");
        } else {
            String uid = null;
            // uid is read only from the payload. A builder that omits it is routed to the server
            // below and gets no lastUpdateTime.
            if (jsonObject.has("uid")) {
                uid = jsonObject.getString("uid");
            }

            // CmdTool.getRequestState classifies the cmd. Here, requestTo 1 selects the gateway, 2
            // marks server-only, and any other value lets the stored socket mode and the network
            // state decide.
            int requestTo = CmdTool.getRequestState(cmd, jsonObject);
            boolean isOnlyToServer = (requestTo == 2);
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.type = requestTo;
            requestConfig.requestDirection = 0;

            // pk指令和cmd 0不带sessionId；socketMode 0为本地，1为服务器
            String sessionId = null;
            int socketMode = 1;
            boolean localMode = false;
            // pk cmds and cmd 0 skip session selection entirely, so sessionId stays null and
            // buildHeader writes spaces. localMode also stays false, so cmd 0 uses the server key.
            boolean testPK = AppTool.isPkByCmd(cmd);
            if (!testPK && cmd != 0) {
                // The gateway is considered only when there is a uid and the cmd is not
                // server-only. Otherwise the outer else takes the server session id.
                if (!isOnlyToServer && !StringUtil.isEmpty(uid)) {
                    // Example: requestTo 1 with a uid reads that uid's gateway session and sets
                    // local mode. Local mode later selects the uid's secret key and sets
                    // expectResponse to 0.
                    if (requestTo == 1) {
                        sessionId = SessionIdPrefs.getGatewaySessionId(context, uid);
                        localMode = true;
                        socketMode = 0;
                    } else if (requestTo == 2) {
                        sessionId = SessionIdPrefs.getServerSessionId(context);
                        localMode = false;
                        socketMode = 1;
                    } else {
                        // For other requestTo values, the stored socket mode for the uid is read
                        // first, but the network check below can override it.
                        socketMode = SocketModePrefs.getSocketMode(context, uid);
                        boolean isWifiConnected = (NetUtil.judgeNetConnect(context) == 2);
                        // When NetUtil.judgeNetConnect returns 2, the request goes to the server.
                        // A stored mode of 0 is rewritten to 1, so later calls for this uid also
                        // start from server mode.
                        if (isWifiConnected) {
                            if (socketMode == 0) {
                                SocketModePrefs.saveSocketMode(context, uid, 1);
                            }
                            socketMode = 1;
                            localMode = false;
                            sessionId = SessionIdPrefs.getServerSessionId(context);
                        } else if (socketMode == 0 && !StringUtil.isEmpty(uid)) {
                            sessionId = SessionIdPrefs.getGatewaySessionId(context, uid);
                            localMode = true;
                        } else {
                            sessionId = SessionIdPrefs.getServerSessionId(context);
                            localMode = false;
                        }
                    }
                } else {
                    localMode = false;
                    sessionId = SessionIdPrefs.getServerSessionId(context);
                }
            }
            command.setUid(uid);
            // cmd and serial overwrite any existing values in the given object before it is
            // serialised, so callers of buildFromJson see their JSON changed.
            jsonObject.put("cmd", cmd);
            jsonObject.put("serial", serial);
            // For cmds that CmdTool.canLoadCmd accepts, the stored update time for the uid
            // replaces any lastUpdateTime the builder supplied. With no uid, nothing is added and
            // a builder's own value stays.
            if (CmdTool.canLoadCmd(cmd)) {
                if (!StringUtil.isEmpty(uid)) {
                    jsonObject.put("lastUpdateTime", UpdateTimePrefs.getUpdateTime(context, uid));
                }
            }
            // Local requests get expectResponse 0 and server requests 1. The config is attached
            // before encryption, so the early returns below also carry it.
            requestConfig.expectResponse = localMode ? 0 : 1;
            command.setRequestConfig(requestConfig);
            String jsonStr = jsonObject.toString();
            // getBytes uses the platform default charset, so the encrypted payload depends on it.
            byte[] request = jsonStr.getBytes();
            String key = null;
            byte[] data;
            try {
                // pk cmds leave key null and ask AesCipher for pk encryption. Other cmds take the
                // uid's secret key in local mode, and the server key otherwise.
                if (!testPK) {
                    if (localMode) {
                        key = ServerKeyPrefs.getSecretKey(context, uid);
                    } else {
                        key = ServerKeyPrefs.getServerKey(context);
                    }
                }
                command.setCmd(cmd);
                // A missing key for a non-pk cmd ends the build here. The Command has cmd, serial,
                // uid and config set but no data, so it cannot be sent as it is.
                if (!testPK && StringUtil.isEmpty(key)) {
                    LogUtil.e(TAG, "getCommand()--Can't obtain dk.uid:" + uid + ",socketMode:"
                            + socketMode + ",isOnlyToServer:" + isOnlyToServer
                            + ",cmd:" + cmd + ",sessionId:" + sessionId + ",command:" + command);
                    return command;
                }
                data = AesCipher.encrypt(request, key, testPK);
                if (data == null) {
                    LogUtil.e(TAG, "getCommand()-JsonBytes is empty after encrypt.");
                    return command;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return command;
            }
            // The CRC covers the encrypted bytes, not the JSON text. The same hex string goes into
            // the header and onto the Command.
            String crc = AppTool.getCrc32(data);
            // Example: 200 encrypted bytes give hdLen 242, a 242-byte packet with the header in
            // bytes 0 to 41 and the cipher text from byte 42 on.
            int hdLen = data.length + 42;
            // The flag is pk for pk cmds and dk for the rest. The session id is null only for pk
            // cmds and cmd 0, which buildHeader turns into spaces.
            byte[] head = buildHeader(hdLen, testPK ? "pk" : "dk", crc, sessionId);
            byte[] sendData = new byte[hdLen];
            System.arraycopy(head, 0, sendData, 0, 42);
            System.arraycopy(data, 0, sendData, 42, data.length);
            String socketModel = localMode ? "LOCAL" : "SERVER";
            LogUtil.d(TAG, "getCommand()-cmd:" + cmd + ",len:" + hdLen + ",crc:" + crc + ",sessionId:" + sessionId
                    + ",uid:" + uid + ",socketModel:" + socketModel + ",serial:" + serial
                    + "\njson(before encrypt) length:(" + jsonStr.getBytes().length + ")");
            command.setData(sendData);
            command.setCmd(cmd);
            command.setCrc(crc);
        }
        return command;
    }

    public static Command buildDeviceTypeQuery(Context context, String deviceType) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Only deviceType is sent. With no uid, a non-pk cmd takes the server route.
            params.put("deviceType", deviceType);
            command = buildCommand(context, params, 66, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 邀请回复
     *
     * @param context  context
     * @param inviteId 邀请id
     * @param type     邀请结果
     * @return 返回Command对象
     */
    public static Command buildInviteReply(Context context, String inviteId, int type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // inviteId and type are the only fields. Without a uid, the reply goes through the
            // server branch for a non-pk cmd.
            params.put("inviteId", inviteId);
            params.put("type", type);
            command = buildCommand(context, params, 95, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 验证邮箱验证码
     */
    public static Command buildEmailCodeVerify(Context context, String registerValue, String code) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The registerValue argument is sent under the key email, paired with the code.
            params.put("code", code);
            params.put("email", registerValue);
            command = buildCommand(context, params, 69, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 用户查询。
     */
    public static Command buildUserQuery(Context context, String account, String uid, int type) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // uid is optional. Without it, the request takes the server route; with it,
            // buildCommand may choose the gateway session for that uid.
            if (!StringUtil.isEmpty(uid)) {
                params.put("uid", uid);
            }
            params.put("userName", account);
            params.put("type", type);
            command = buildCommand(context, params, 56, UNSET_SERIAL);
            if (command != null) {
                // requestDirection is set to 1 on the attached config after the packet bytes
                // exist. The encrypted JSON does not include it, so only code that reads the
                // config sees the change.
                command.getRequestConfig().requestDirection = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 根据楼层同步房间
     */
    public static Command buildFloorRoomQuery(Context context, String uid, String userName, String floorId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // floorId selects which floor's rooms are requested; uid and userName are always sent
            // alongside.
            params.put("floorId", floorId);
            command = buildCommand(context, params, 12, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildTimingPause(Context context, String uid, String userName, String timingId, int isPause) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("timingId", timingId);
            // isPause is passed through as an int flag for the timer named by timingId.
            params.put("isPause", isPause);
            command = buildCommand(context, params, 58, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildDeviceExtAddrBind(Context context, String uid, String userName, final String deviceId, final String extAddr) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // This shares its cmd code with buildDeleteDevice. deviceId and extAddr are each
            // skipped when empty, so an all-empty call sends only uid and userName.
            if (!StringUtil.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            }
            if (!StringUtil.isEmpty(extAddr)) {
                params.put("extAddr", extAddr);
            }
            command = buildCommand(context, params, 18, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildIrDeviceAdd(Context context, String uid, String userName, String deviceIrId, String kkIrId, int mouldId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Both IR ids are always put, unlike buildIrKeyAdd, which skips empty ones. The
            // mouldId argument goes out under the key type.
            params.put("deviceIrId", deviceIrId);
            params.put("kkIrId", kkIrId);
            params.put("type", mouldId);
            command = buildCommand(context, params, 65, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 获取情景设备绑定信息
     * sceneBindList(List)：情景设备绑定信息集合
     */
    public static Command buildSceneBindGet(Context context, String uid, String userName, List sceneBindList) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // The list is serialised with getDeleteSceneBindJsonArray rather than
            // getSceneBindJsonArray, so its JSON shape follows that helper.
            params.put("sceneBindList", LinkageTool.getDeleteSceneBindJsonArray(sceneBindList));
            command = buildCommand(context, params, 24, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildUserNameQuery(Context context, String userName) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // The single-field payload matches buildAccountQuery, with a different cmd code. With
            // no uid, it takes the server route.
            params.put("userName", userName);
            command = buildCommand(context, params, 93, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildRoomDelete(Context context, String uid, String userName, String roomId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // roomId is the only target field; uid and userName accompany it.
            params.put("roomId", roomId);
            command = buildCommand(context, params, 13, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildLinkagePause(Context context, String uid, String userName, String linkageId, int isPause) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            params.put("linkageId", linkageId);
            // isPause is sent as given for the rule named by linkageId.
            params.put("isPause", isPause);
            command = buildCommand(context, params, 85, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    //门锁用户重命名
    public static Command buildDoorUserRename(Context context, String account, String uid, String mobileWifiId, String name) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            // mobileWifiId is sent as doorUserId here, but buildDoorUserPhone sends the same
            // argument as deviceId.
            params.put("doorUserId", mobileWifiId);
            params.put("name", name);
            params.put("userName", account);
            command = buildCommand(context, params, 107, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    //门锁设备手机号提交
    public static Command buildDoorUserPhone(Context context, String account, String uid, String mobileWifiId, String phone) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", account);
            // The account goes out under userName, and the mobileWifiId argument under deviceId.
            params.put("deviceId", mobileWifiId);
            params.put("phone", phone);
            command = buildCommand(context, params, 108, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加遥控绑定。
     * remoteBindList:List<RemoteBind>
     */
    public static Command buildRemoteBindAdd(Context context, String uid, String userName, List<RemoteBind> remoteBindList) {
        Command command = null;

        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Entries carry itemId and no remoteBindId. A null list throws NullPointerException
            // from buildRemoteBindArray, which is not a JSONException and so is not caught here.
            JSONArray jsonArray = buildRemoteBindArray(remoteBindList, true);
            params.put("remoteBindList", jsonArray);
            command = buildCommand(context, params, 28, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询账号信息
     */
    public static Command buildAccountQuery(Context context, String account) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // Only userName is sent, so a non-pk cmd takes the server route.
            params.put("userName", account);
            command = buildCommand(context, params, 94, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildSceneDelete(Context context, String uid, String userName, String sceneNo) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // sceneNo identifies the scene to remove, alongside uid and userName.
            params.put("sceneNo", sceneNo);
            command = buildCommand(context, params, 21, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildRemoteBindRemove(Context context, String uid, String userName, List<RemoteBind> remoteBindList) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Entries carry remoteBindId and no itemId, the opposite of buildRemoteBindAdd.
            JSONArray array = buildRemoteBindArray(remoteBindList, false);
            params.put("remoteBindList", array);
            command = buildCommand(context, params, 29, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildDeviceDeleteById(Context context, String uid, String userName, String deviceId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // The device is named only by deviceId, unlike buildDeleteDevice, which can also use
            // extAddr or deviceUid.
            params.put("deviceId", deviceId);
            command = buildCommand(context, params, 26, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 按remoteBindId列表提交遥控绑定。
     *
     * @param context       context
     * @param uid           uid
     * @param userName      userName
     * @param remoteBindIds remoteBindId列表
     */
    public static Command buildRemoteBindUpdate(Context context, String uid, String userName, List<String> remoteBindIds) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // Only the ids are sent, each wrapped as {remoteBindId: id}, under the same
            // remoteBindList key that add and remove use.
            JSONArray remoteBindArray = buildRemoteBindIdArray(remoteBindIds);
            params.put("remoteBindList", remoteBindArray);
            command = buildCommand(context, params, 30, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 注册手机三方推送token。
     * os (String)：操作系统
     * phoneToken (String)：推送号码
     */
    public static Command buildPushTokenRegister(Context context, String language, String os, String phoneToken) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            // No uid is sent. The language is a parameter here, whereas buildUserCreate reads it
            // from PhoneUtil.
            params.put("language", language);
            params.put("os", os);
            params.put("phoneToken", phoneToken);
            command = buildCommand(context, params, 83, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除授权解锁
     * authorizedUnlockId(String)：授权解锁id
     */
    public static Command buildUnlockAuthorizationDelete(Context context, String userName, String uid, String authorizationId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            // authorizationId goes out as authorizedUnlockId. The parameter order is userName,
            // then uid.
            params.put("authorizedUnlockId", authorizationId);
            params.put("userName", userName);
            command = buildCommand(context, params, 106, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除定时
     * uid(String)：用户id
     * timingId(String)：定时id
     */
    public static Command buildTimingDelete(Context context, String uid, String userName, String timingId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // timingId names the timer; it is sent with uid and userName.
            params.put("timingId", timingId);
            command = buildCommand(context, params, 57, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command buildLinkageDelete(Context context, String uid, String userName, String linkageId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("userName", userName);
            // linkageId names the rule to remove; it is sent with uid and userName.
            params.put("linkageId", linkageId);
            command = buildCommand(context, params, 62, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除设备(cmd 18)，空值字段不发送。
     * extAddr(String)：设备物理地址
     * deviceUid(String)：子设备uid
     * deviceId(String)：设备id
     */
    public static Command buildDeleteDevice(Context context, String uid, String extAddr, String deviceUid, String deviceId) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            // userName is read from UserCache, not from a parameter. Each of the three identifiers
            // is skipped when empty, so any subset of them may be sent.
            params.put("userName", UserCache.getCurrentUserName(context));
            if (!StringUtil.isEmpty(extAddr)) {
                params.put("extAddr", extAddr);
            }
            if (!StringUtil.isEmpty(deviceUid)) {
                params.put("deviceUid", deviceUid);
            }
            if (!StringUtil.isEmpty(deviceId)) {
                params.put("deviceId", deviceId);
            }
            command = buildCommand(context, params, 18, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加小方等wifi设备(cmd 115)：设备名称、房间及位置。
     */
    public static Command buildDeviceUpdateExtended(Context context, String uid, String password, String deviceId,
                                                    int deviceType, String name, String roomId, String lat, String lon) {
        Command command = null;
        try {
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            // userName comes from UserCache. Every other field, including password and the
            // coordinates as strings, is put on each call, with null values dropped by org.json.
            params.put("userName", UserCache.getCurrentUserName(context));
            params.put("password", password);
            params.put("deviceId", deviceId);
            params.put("deviceType", deviceType);
            params.put("deviceName", name);
            params.put("roomId", roomId);
            params.put("latitude", lat);
            params.put("longitude", lon);
            // This is the same cmd code as buildDeviceCreate, which sends a different set of
            // fields.
            command = buildCommand(context, params, 115, UNSET_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
}
