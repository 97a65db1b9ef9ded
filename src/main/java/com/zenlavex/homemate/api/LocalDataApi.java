package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.model.family.FamilyManage;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询本地数据的数据操作类
 * 本类仅供需要在外部程序或控件中获取本地缓存数据之用。如果在自己程序中获取本地数据，请直接调用相应的DAO类的方法。
 */
public class LocalDataApi extends ZenlavexApi{

    /**
     * Application context taken once when the class loads. It is shared by every static call, so
     * no caller has to supply a Context.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 获取用户发送的控制命令
     *
     * @param uid 用户id
     * @return 发布用户发送的命令的消息集合
     */
    public static List getMessagesByUserId(String uid) {
        // Each query builds a new DAO and returns its result unchanged. Null or empty results come
        // straight from the DAO, with no checking here.
        return new MessageDao().getMessagesByUserId(uid);
    }

    /**
     * 获取跟某个设备相关的用户发布的命令
     *
     * @param uid      用户id
     * @param deviceId 设备的id
     * @return 用户发布的命令的消息集合
     */
    public static List getDeviceMessage(String uid, String deviceId) {
        return new MessageDao().getMessagesByUserIdAndDeviceId(uid, deviceId);
    }

    /**
     * 获取用户的所有设备
     *
     * @param uid 用户id
     * @return 所有设备的列表
     */
    public static List<Device> getAllDevices(String uid) {
        return new DeviceDao().getAllDevices(uid);
    }

    /**
     * 获取房间的所有设备
     *
     * @param uid    用户id
     * @param roomId 房间id
     * @return 房间设备列表
     */
    public static List<Device> getDevicesByRoom(String uid, String roomId) {
        if (roomId == null) {
            // No room given (the app's callers pass the family id): the devices of every hub bound to the family.
            List<Device> devices = new ArrayList<Device>();
            for (String hubUid : FamilyManage.getFamilyHubUids(uid)) {
                devices.addAll(new DeviceDao().getAllDevices(hubUid));
            }
            return devices;
        }
        return new DeviceDao().getDevicesByRoomId(uid, roomId);
    }

    /**
     * 获取wifi设备
     *
     * @param uid 用户id
     * @return wifi设备列表
     */
    public static List<Device> getWifiDevicesByUserId(String uid) {
        return new DeviceDao().getWifiDevicesByUserId(uid);
    }

    /**
     * 根据设备类型获取设备列表
     *
     * @param deviceType 设备类型
     * @return 设备列表
     */
    public static List<Device> getDevicesByDeviceType(String uid, int deviceType) {
        return new DeviceDao().getDevicesByType(uid, deviceType);
    }

    /**
     * 获取跟其它房间设备共用相同接口的ir设备
     *
     * @param irDeviceId 红外设备id
     * @return 共用接口的红外设备列表
     */
    public static List<Device> getIRDeviceByDeviceId(String uid, String irDeviceId) {
        // Returns devices whose ext address matches the given IR device's, not only that device
        // itself.
        return new DeviceDao().getDevicesSharingExtAddr(uid, irDeviceId);
    }

    /**
     * 获取未分配房间的控制设备
     *
     * @return 设备列表
     */
    public List<Device> getNoRoomControlDevices(String uid) {
        // This is the only instance method in the class. Callers need a LocalDataApi object, while
        // every other query here is static.
        return new DeviceDao().getDevicesWithoutRoom(uid);
    }

    /**
     * 根据设备的Mac地址获取设备
     *
     * @param extAddr 设备的Mac地址
     * @return 设备
     */
    public static Device getDeviceByExtAddr(String uid, String extAddr) {
        return new DeviceDao().getDeviceByExtAddr(uid, extAddr);
    }

    /**
     * 获取账号
     *
     * @param account 账号
     * @return 账号
     */
    public static Account getAccount(String account) {
        return new AccountDao().getAccountByAccountName(account);
    }

    /**
     * 获取所有房间列表
     *
     * @param uid 用户Id
     * @return 房间列表
     */
    public static List getAllRooms(String uid) {
        return new RoomDao().getRoomsByUid(uid);
    }

    /**
     * 获取所有楼层列表
     *
     * @param uid 用户Id
     * @return 楼层列表
     */
    public static List getAllFloors(String uid) {
        return new FloorDao().getFloors(uid);
    }

    /**
     * 获取楼层的所有房间
     *
     * @param uid     用户
     * @param floorId 楼层id
     * @return 房间列表
     */
    public static List getRoomsByFloor(String uid, String floorId) {
        return new RoomDao().getRoomsByFloor(uid, floorId);
    }

    /**
     * 获取家庭本地网关
     *
     * @return 网关
     */
    public static Gateway getGatewayByUid(String uid) {
        return new GatewayDao().getGatewayByUid(uid);
    }

    /**
     * 清空消息列表
     *
     * @param uid 用户id
     */
    public static void clearMessage(String uid) {
        new MessageDao().deleteMessagesByUserId(uid);
    }

    /**
     * 查询设备状态数据
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @return 状态数据
     */
    public static DeviceStatus getDeviceStatus(String uid, String deviceId) {
        // Same name as the uid-only overload. This one returns the single latest status for one
        // device; the other returns every status under the user.
        return new DeviceStatusDao().findLatestByDeviceId(uid, deviceId);
    }

    /**
     * 查询用户下所有设备状态数据
     *
     * @param uid 用户id
     * @return 用户下所有设备的状态数据
     */
    public static List<DeviceStatus> getDeviceStatus(String uid) {
        return new DeviceStatusDao().findAllByUid(uid);
    }

    /**
     * 获取所有定时器
     *
     * @param uid 用户id
     * @return 定时器列表
     */
    public static List getAllTimings(String uid) {
        return new TimingDao().getTimingsByUid(uid);
    }

    /**
     * 获取定时器
     *
     * @param deviceId 设备ID
     * @return 定时器列表
     */
    public static List getTimingsByDevice(String uid, String deviceId) {
        return new TimingDao().getTimingsByUidAndDevice(uid, deviceId);
    }

    /**************************************************************************
     * 智能场景API********************************************************************
     **************************************************************************/


    /**************************************************************************
     * 条件操作
     *******************************************************************************/

    /**
     * 获取所有联动任务
     *
     * @param uid 用户id
     * @return 联动任务列表
     */
    public static List getAllLinkages(String uid) {
        return new LinkageDao().getLinkages(uid);
    }

    /**
     * 根据设备id获取条件
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @return 条件列表
     */
    public static List getLinkageConditionsByDeviceId(String uid, String deviceId) {
        return new LinkageConditionDao().getConditionsByDevice(uid, deviceId);
    }

    /**
     * 根据联动任务id获取条件
     *
     * @param uid       用户id
     * @param linkageId 联动任务id
     * @return 条件列表
     */
    public static List getLinkageConditionsByLinkageId(String uid, String linkageId) {
        return new LinkageConditionDao().getConditions(uid, linkageId);
    }

    /**************************************************************************
     * 执行操作
     *******************************************************************************/

    /**
     * 根据设备id获取执行操作
     *
     * @param uid      用户id
     * @param deviceId 设备id
     * @return 执行操作列表
     */
    public static List getLinkageOutputsByDeviceId(String uid, String deviceId) {
        return new LinkageOutputDao().getLinkageOutputsByDeviceId(uid, deviceId);
    }

    /**
     * 根据联动任务id获取执行操作
     *
     * @param uid       用户id
     * @param linkageId 联动任务id
     * @return 执行操作列表
     */
    public static List getLinkageOutputsByLinkageId(String uid, String linkageId) {
        return new LinkageOutputDao().getLinkageOutputs(uid, linkageId);
    }

    /**
     * 根据场景id获取场景绑定
     *
     * @param uid     用户id
     * @param sceneId 场景id
     * @return 场景绑定列表
     */
    public static List getSceneBindsByScene(String uid, String sceneId) {
        return new SceneBindDao().getSceneBinds(uid, sceneId);
    }

    /**
     * 获取所有场景
     *
     * @param uid 用户id
     * @return 场景列表
     */
    public static List getAllScenes(String uid) {
        return new SceneDao().getScenes(uid);
    }

    /**
     * 消息推送信息查询
     */
    public static MessagePush getMessagePushByDeviceId(String deviceId) {
        // The device id is passed as the task id key of the push lookup, so the value given must
        // match what push records store as task id.
        return new MessagePushDao().getMessagePushByTaskId(deviceId);
    }

    /**
     * 获取红外键值
     */
    public static DeviceIr getDeviceIr(String uid, String deviceId, String command) {
        // Lookup is keyed by user, device and command together. One device can hold many IR
        // entries, and this picks the one for the command.
        return new DeviceIrDao().getIrByCommand(uid, deviceId, command);
    }

    /**
     * Returns every IR entry of the device, with no command filter.
     */
    public static List<DeviceIr> getDeviceIrs(String uid, String deviceId) {
        return new DeviceIrDao().listIrs(uid, deviceId);
    }

    /**
     * 获取设备描述
     */
    public static DeviceDesc getDeviceDesc(String model) {
        // Keyed only by model, with no uid, so the description is shared by all users.
        return new DeviceDescDao().getByModel(model);
    }

    /**
     * 获取设备语言信息
     */
    public static DeviceLanguage getDeviceLanguage(String model, String language) {
        // Keyed by model and language together. A model can have one entry per language.
        return new DeviceLanguageDao().findLanguage(model, language);
    }
}
