/*
 * Gives UI code static entry points to add, delete, modify, control and search devices, bind hubs
 * and gateways, manage remote-control bindings, send clothes-rack and door-lock requests, and
 * subscribe to device reports. Most methods build a fresh request model on the shared application
 * context, attach the caller's listener, then start the request. Results arrive later through that
 * listener, not as return values. Where a model needs its abstract result callback overridden, the
 * override is empty, so results reach the caller only through the event listener. Door-lock
 * requests, clothes-rack settings, property reports and clothes-rack status go through
 * getInstance() objects, so their listeners sit on instances that other calls share. The report
 * helpers register listeners that forward one matching report and then remove themselves.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnClotheShorseStatusReportListener;
import com.zenlavex.homemate.api.listener.OnDeleteRemoteBindReportListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;
import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.GatewayBindInfo;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DoorUserUpload;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.DeviceBind;
import com.zenlavex.homemate.event.CameraDeviceEvent;
import com.zenlavex.homemate.event.DeviceEvent;
import com.zenlavex.homemate.event.ItemListEvent;
import com.zenlavex.homemate.event.door.DoorAuthUnlockEvent;
import com.zenlavex.homemate.model.BaseModifyHomeName;
import com.zenlavex.homemate.model.CameraAddModel;
import com.zenlavex.homemate.model.DeviceAddModel;
import com.zenlavex.homemate.model.DeviceDeleteModel;
import com.zenlavex.homemate.model.DeviceModifier;
import com.zenlavex.homemate.model.DeviceSearchModel;
import com.zenlavex.homemate.model.DeviceUpdateModel;
import com.zenlavex.homemate.model.GatewayTimeModel;
import com.zenlavex.homemate.model.NewDeviceHandler;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.model.QueryUnbindsRequest;
import com.zenlavex.homemate.model.StringRequestModel;
import com.zenlavex.homemate.model.remotebind.RemoteBindAdd;
import com.zenlavex.homemate.model.remotebind.RemoteBindDelete;
import com.zenlavex.homemate.model.remotebind.RemoteBindDeleteReport;
import com.zenlavex.homemate.model.remotebind.RemoteBindModify;
import com.zenlavex.homemate.model.remotebind.RemoteBindReport;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseControl;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseSetting;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusManager;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusQuery;
import com.zenlavex.homemate.model.control.DeviceControlBase;
import com.zenlavex.homemate.model.device.AddDoorUserRequest;
import com.zenlavex.homemate.model.device.DoorUserNameRequest;
import com.zenlavex.homemate.model.device.ModifyDeviceRequest;
import com.zenlavex.homemate.model.device.SetDoorPasswordRequest;
import com.zenlavex.homemate.model.device.UnbindRequest;
import com.zenlavex.homemate.model.gatewaybind.GatewayBindManager;
import com.zenlavex.homemate.sharedPreferences.GatewayModelStore;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.searchgateway.SearchGateway;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: DeviceApi
 * @Description: 设备的增删改查、控制、主从设备配对、遥控接口
 */
public class DeviceApi  extends  ZenlavexApi{

    /**
     * Set once, when the class is first initialized, and reused by every request model below. The
     * application context must already be available the first time any method of this class runs.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Private because every member is static; the class is never instantiated.
     */
    private DeviceApi(){

    }

    /**
     * 搜索可加入的WiFi保险插座
     *
     * @param dataListener 返回WiFi保险插座的设备编号
     */
    public static void searchCoCo(BaseResultListener.DataListener dataListener) {
        // A new query object is made on each call, so concurrent searches do not share a listener.
        QueryUnbindsRequest queryUnbindsRequest = new QueryUnbindsRequest(context);
        queryUnbindsRequest.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (dataListener != null) {
                    // The cast assumes the query always reports through an ItemListEvent; the
                    // items list is passed to the caller as the data argument.
                    ItemListEvent itemListEvent = (ItemListEvent) baseEvent;
                    dataListener.onResultReturn(baseEvent,
                            itemListEvent.getItems());
                }
            }
        });
        // The meaning of the boolean flag belongs to QueryUnbindsRequest and is not interpreted
        // here.
        queryUnbindsRequest.queryWifiSockets(context, true);
    }

    /**
     * 发送控制命令
     * @param uid
     * @param homeId
     * @param deviceId
     * @param action
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param delayTime
     * @param baseResultListener
     */
    public static void controlDevice(String uid, String homeId, String deviceId, String action,
                                     int value1, int value2, int value3, int value4, int delayTime,
                                     BaseResultListener baseResultListener) {
        // The abstract result hook must be implemented but is left empty. The outcome reaches the
        // caller only through the listener set on the next line.
        DeviceControlBase deviceControlBase = new DeviceControlBase(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceIidFromEvent, int result) {

            }
        };
        deviceControlBase.setEventDataListener(baseResultListener);
        // The constant trailing arguments (false, 1, 1) are fixed for every call from this API;
        // callers cannot change them.
        deviceControlBase.startControlDevice(uid, homeId, deviceId, action, value1, value2, value3, value4, delayTime, false, 1, 1);
    }

    /**
     * 创建设备
     * @param uid
     * @param homeId
     * @param externalId
     * @param type
     * @param deviceName
     * @param roomId
     * @param address
     * @param dataListener 返回设备信息
     */
    public static void createDevice(String uid, String homeId, int externalId, String type, String deviceName,
                                    String roomId, String address, BaseResultListener.DataListener dataListener){
        // Empty override: the add result is not handled here. The caller learns the outcome from
        // the DeviceEvent forwarded below.
        DeviceAddModel deviceAddModel = new DeviceAddModel(context) {
            @Override
            public void onAddDeviceResult(String command, int result, int errorId, int linkId) {
            }
        };
        deviceAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (dataListener != null) {
                    // Only the Device carried by the event is handed on. On a null listener the
                    // event is dropped without a cast.
                    DeviceEvent deviceEvent = (DeviceEvent) baseEvent;
                    dataListener.onResultReturn(baseEvent, deviceEvent.getDevice());
                }
            }
        });
        // The model takes homeId before uid, the reverse of this method's parameter order.
        deviceAddModel.startAddDevice(homeId, uid, type, externalId, deviceName, roomId, address);
    }

    /**
     * 创建设备
     * @param uid
     * @param homeId
     * @param externalId
     * @param type
     * @param deviceName
     * @param roomId
     * @param address
     * @param parentDeviceId 主设备的deviceId
     * @param dataListener 返回设备信息
     */
    public static void createDevice(String uid, String homeId, int externalId, String type, String deviceName,
                                    String roomId, String address, String parentDeviceId, BaseResultListener.DataListener dataListener){
        // This overload differs from the one above only in the start call. It uses
        // startAddAlloneDevice and passes parentDeviceId, so the new device is attached to a
        // master device.
        DeviceAddModel deviceAddModel = new DeviceAddModel(context) {
            @Override
            public void onAddDeviceResult(String command, int result, int errorId, int code) {

            }
        };
        deviceAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (dataListener != null) {
                    DeviceEvent deviceEvent = (DeviceEvent) baseEvent;
                    dataListener.onResultReturn(baseEvent, deviceEvent.getDevice());
                }
            }
        });
        deviceAddModel.startAddAlloneDevice(homeId, uid, type, externalId, deviceName, roomId, address, parentDeviceId);
    }

    /**
     * 添加摄像头
     * @param uid
     * @param homeId
     * @param cameraType
     * @param cameraUid
     * @param dataListListener 返回添加结果
     */
    public static void addCamera(String uid, String homeId, int cameraType, String cameraUid,
                                 BaseResultListener.DataListListener dataListListener){
        CameraAddModel cameraAddModel = new CameraAddModel(context) {
            @Override
            public void onAddCameraResult(String command, int result, int errorId, Device device) {

            }
        };
        cameraAddModel.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The array always has length 2, so callers can index it without a size check.
                // Index 0 is the Device and index 1 the camera info, filled only when the result
                // is 0. On any other result both slots stay null, and the cast to
                // CameraDeviceEvent is skipped.
                Object[] objs = new Object[2];
                if (baseEvent.getResult() == 0) {
                    CameraDeviceEvent cameraDeviceEvent = (CameraDeviceEvent) baseEvent;
                    objs[0] = cameraDeviceEvent.getDevice();
                    objs[1] = cameraDeviceEvent.getCameraInfo();
                }
                // The listener check comes after the array is built, so a null listener only skips
                // delivery.
                if (dataListListener != null) {
                    dataListListener.onResultReturn(baseEvent, objs);
                }
            }
        });
        cameraAddModel.startAddCamera(homeId, uid, cameraType, cameraUid);
    }

    /**
     * 删除设备
     * @param uid
     * @param homeId
     * @param baseResultListener
     */
    public static void deleteDevice(String uid, String homeId, BaseResultListener baseResultListener){
        // This overload deletes by homeId and uid alone. The one below also passes deviceId, type
        // and externalId so the model can target a specific device.
        DeviceDeleteModel deviceDeleteModel = new DeviceDeleteModel(context);
        deviceDeleteModel.setEventDataListener(baseResultListener);
        deviceDeleteModel.deleteDevice(homeId, uid);
    }

    /**
     * 删除设备
     * @param uid
     * @param homeId
     * @param deviceId
     * @param type
     * @param externalId
     * @param baseResultListener
     */
    public static void deleteDevice(String uid, String homeId, String deviceId, String type, int externalId, BaseResultListener baseResultListener){
        DeviceDeleteModel deviceDeleteModel = new DeviceDeleteModel(context);
        deviceDeleteModel.setEventDataListener(baseResultListener);
        deviceDeleteModel.deleteDevice(homeId, uid, deviceId, type, externalId);
    }

    /**
     * 修改设备
     * @param uid
     * @param homeId
     * @param deviceId
     * @param deviceName
     * @param externalId
     * @param roomId
     * @param startTime
     * @param baseResultListener
     */
    public static void modifyDevice(String uid, String homeId, String deviceId, String deviceName, int externalId,
                                    String roomId, String startTime, BaseResultListener baseResultListener){
        // The modifier takes homeId first and deviceId last, so the arguments are reordered from
        // this method's signature.
        DeviceModifier deviceModifier = new DeviceModifier(context);
        deviceModifier.setEventDataListener(baseResultListener);
        deviceModifier.modifyDevice(homeId, uid, deviceName, externalId, roomId, startTime, deviceId);
    }

    /**
     * 修改设备 as the app's setting screens call it: the last String (a start time the modifier has no
     * field for) is not sent; the rest goes to modifyDevice above.
     */
    public static void modifyDevice(String uid, String homeId, String deviceId, String deviceName, int externalId,
                                    String roomId, String irDeviceId, String startTime, BaseResultListener baseResultListener){
        // Delegates to the eight-argument overload with irDeviceId in the startTime position. This
        // overload's own startTime parameter is not forwarded.
        modifyDevice(uid, homeId, deviceId, deviceName, externalId, roomId, irDeviceId, baseResultListener);
    }

    /**
     * 网关校时
     * @param uid
     * @param homeId
     * @param ip
     * @param timezone
     * @param daylightSavingTime
     * @param baseResultListener
     */
    public static void clockSync(String uid, String homeId, String ip, int timezone,
                                 int daylightSavingTime, BaseResultListener baseResultListener){
        // Passes the gateway ip together with timezone and daylight-saving values. The model takes
        // homeId before uid.
        GatewayTimeModel gatewayTimeModel =  new GatewayTimeModel(context);
        gatewayTimeModel.setEventDataListener(baseResultListener);
        gatewayTimeModel.setGatewayTime(homeId, uid, ip, timezone, daylightSavingTime);
    }

    /**
     * 绑定主机: binds the hub with this uid (as DeviceBind does for any device uid); the result
     * goes to the listener. The hub joins the current family (familyId).
     */
    public static void bindHub(String familyId, String uid, final BaseResultListener baseResultListener){
        // DeviceBind reports through its own callback, not an event listener. The override wraps
        // bindUid, serial and result into a BaseEvent so callers get the same listener shape as
        // elsewhere.
        DeviceBind deviceBind = new DeviceBind() {
            @Override
            public void onBindResult(String bindUid, int serial, int result) {
                if (baseResultListener != null) {
                    baseResultListener.onResultReturn(new BaseEvent(bindUid, serial, result));
                }
            }
        };
        // Only the application context and the hub uid reach the binder.
        deviceBind.bind(context, uid);
    }

    /**绑定网关*/
    public static void bindVicenter(BaseResultListener dataListener){
        GatewayBindManager gatewayBindManager = new GatewayBindManager(context);
        // Binding starts before the callback is attached, and the same manager instance is
        // captured by the callback for cancel and reBind.
        gatewayBindManager.bindGateways(true);
        gatewayBindManager.setListener(new GatewayBindManager.BindCallback() {
            @Override
            public void onBindVicenterResult(List bindFailed, List bindSuccess,
                                             int failedResultCode, int delayTime) {
                // One event carries failedResultCode for every outcome; its uid is filled only on
                // success.
                BaseEvent baseEvent = new BaseEvent(null, 0, failedResultCode);
                if (gatewayBindManager != null) {
                    // The manager is cancelled on every callback, including when a retry follows
                    // through reBind below.
                    gatewayBindManager.cancel();
                }
                // Success requires a non-empty success list, a zero failure code and a non-null
                // listener. Because of the listener test, a successful bind with a null listener
                // goes to the failure branch.
                if (bindSuccess != null && !bindSuccess.isEmpty() && failedResultCode == 0
                        && dataListener != null) {
                    // Only the first successful gateway uid is reported, even if several bound.
                    baseEvent.setUid((String) bindSuccess.get(0));
                    if(dataListener != null){
                        dataListener.onResultReturn(baseEvent);
                    }
                } else {
                    // The network state from NetUtil decides, with the failure code, whether a
                    // retry is worth attempting.
                    int state = NetUtil.judgeNetConnect(context);
                    // On codes 316 or 319, or network states 0 or 2, the failure is reported at
                    // once without retrying. For example, failedResultCode 316 reports immediately
                    // whatever delayTime is.
                    if (failedResultCode == 316 || state == 2
                            || failedResultCode == 319 || state == 0) {
                        if(dataListener != null){
                            dataListener.onResultReturn(baseEvent);
                        }
                    } else {
                        // Any other failure retries after delayTime when it is positive, and the
                        // listener is not called for that attempt. A delayTime of 0 or less ends
                        // the attempt by reporting the failure.
                        if (delayTime > 0) {
                            gatewayBindManager.reBind(delayTime);
                        } else if (dataListener != null) {
                            dataListener.onResultReturn(baseEvent);
                        }
                    }
                }
            }

            // Countdown ticks are ignored; only the final bind result is acted on.
            @Override
            public void onCountdown(int countdown) {

            }
        });
    }

    /**
     * 扫描周围的所有智能设备
     * @param uid
     * @param homeId
     * @param isEnable 开启/关闭扫描
     * @param baseResultListener 返回设备列表
     */
    public static void searchDevice(String uid, String homeId, boolean isEnable, BaseResultListener baseResultListener){
        // A fresh model per call, so the close call acts on a new instance and needs only homeId.
        DeviceSearchModel deviceSearchModel = new DeviceSearchModel(context);
        deviceSearchModel.setEventDataListener(baseResultListener);
        if(isEnable){
            // Only the enable path uses uid; the fourth argument is always false here.
            deviceSearchModel.startSearch(uid, homeId, isEnable, false);
        }else{
            deviceSearchModel.closeSearch(homeId);
        }
    }

    /**
     * 扫描当前网络的所有可用网关
     *
     * @param isEnable 是否开启寻找网关
     */
    public static void searchGateway(boolean isEnable, BaseResultListener.DataListener dataListener){
        // The anonymous subclass turns raw search results into GatewayBindInfo items for the
        // caller.
        SearchGateway searchGateway = new SearchGateway(context) {
            @Override
            public void onSearch(List gatewayInfos) {
                List<GatewayBindInfo> gatewayBindInfoList = new ArrayList<>();
                int result = 0;
                String uid = "";
                // A null or empty result list gives result 1 and an empty list. Otherwise result
                // stays 0, with one entry per gateway found.
                if(gatewayInfos == null || gatewayInfos.isEmpty()){
                    result = 1;
                }else{
                    for (GatewayInfo gatewayInfo : (List<GatewayInfo>) gatewayInfos) {
                        // uid is overwritten on each pass and only serves the current entry.
                        uid = gatewayInfo.uid;
                        GatewayBindInfo gatewayBindInfo = new GatewayBindInfo();
                        gatewayBindInfo.uid = uid;
                        // The model comes from locally stored preferences keyed by uid, not from
                        // the search response.
                        gatewayBindInfo.model = GatewayModelStore.getGatewayModel(uid);
                        // Every found gateway starts with state 0.
                        gatewayBindInfo.state = 0;
                        gatewayBindInfoList.add(gatewayBindInfo);
                    }
                }

                if(dataListener != null) {
                    // The event carries no uid and serial 0. Callers should read the result code
                    // and the list.
                    BaseEvent baseEvent = new BaseEvent(0, 0, result);
                    dataListener.onResultReturn(baseEvent, gatewayBindInfoList);
                }
            }
        };

        // Each call creates its own SearchGateway, and stopSearch runs on that new instance.
        if(isEnable){
            searchGateway.search();
        }else{
            searchGateway.stopSearch();
        }
    }

    /**
     * 复位智能设备
     * @param uid
     * @param deviceId
     * @param deviceType
     * @param baseResultListener
     */
    public static void reset(String uid, String deviceId, int deviceType, BaseResultListener baseResultListener){
        StringRequestModel stringRequestModel = new StringRequestModel(context);
        stringRequestModel.setEventDataListener(baseResultListener);
        // Argument order for the model is deviceId, uid, then deviceType.
        stringRequestModel.sendRequest(deviceId, uid, deviceType);
    }

    /**
     * 创建遥控
     * @param uid
     * @param homeId
     * @param binds
     * @param baseResultListener
     */
    public static void addRemoteBind(String uid, String homeId, List binds,
                                     BaseResultListener baseResultListener)
    {
        // Empty override: the add result reaches the caller only through the event listener.
        // Completion of the binding itself is reported separately through addRemoteBindReport.
        RemoteBindAdd remoteBindAdd = new RemoteBindAdd(context) {
            @Override
            public void onAddRemoteResult(String command, int result) {
            }
        };
        remoteBindAdd.setEventDataListener(baseResultListener);
        // binds is a raw List passed through unchanged; its element type is defined by
        // RemoteBindAdd.
        remoteBindAdd.addBinds(homeId, uid, binds);
    }

    /**
     * 创建遥控监控
     * @param dataListener
     */
    public static void addRemoteBindReport(OnRemoteBindFinishListener dataListener){
        // A new report listener is created per call and lives until one matching report arrives.
        RemoteBindReport remoteBindReport = new RemoteBindReport(context);
        remoteBindReport.startListening(new OnRemoteBindFinishListener() {
            @Override
            public void onRemoteBindFinish(String uid, boolean isRemoteBinding, int result, List bindSuccess, List bindFailed) {
                // Only reports with isRemoteBinding true are forwarded. Others are ignored and
                // listening continues. dataListener must be non-null, because it is called without
                // a check.
                if(isRemoteBinding){
                    dataListener.onRemoteBindFinish(uid, isRemoteBinding, result, bindSuccess, bindFailed);
                    // Stopping after the first match makes this a one-shot subscription. Call it
                    // again before each add.
                    remoteBindReport.stopListening();
                }
            }
        });
    }

    /**
     * 修改遥控
     * @param uid
     * @param homeId
     * @param binds
     * @param baseResultListener
     */
    public static void modifyRemoteBind(String uid, String homeId, List binds, BaseResultListener baseResultListener){
        // Empty override: the outcome goes to the caller through the event listener set below.
        RemoteBindModify remoteBindModify = new RemoteBindModify(context) {
            @Override
            public void onModifyRemoteBindResult(String homeId, int result) {

            }
        };
        remoteBindModify.setEventDataListener(baseResultListener);
        remoteBindModify.modify(homeId, uid, binds);
    }

    /**
     * 监听修改遥控时返回
     * @param dataListener
     */
    public static void modifyRemoteBindReport(OnRemoteBindFinishListener dataListener){
        RemoteBindReport remoteBindReport = new RemoteBindReport(context);
        remoteBindReport.startListening(new OnRemoteBindFinishListener() {
            @Override
            public void onRemoteBindFinish(String uid, boolean isRemoteBinding, int result, List bindSuccess, List bindFailed) {
                // The opposite filter to addRemoteBindReport: only reports with isRemoteBinding
                // false are forwarded, and then listening stops. dataListener must be non-null.
                if (!isRemoteBinding) {
                    dataListener.onRemoteBindFinish(uid, isRemoteBinding, result, bindSuccess, bindFailed);
                    remoteBindReport.stopListening();
                }
            }
        });
    }

    /**
     * 删除遥控
     * @param uid
     * @param homeId
     * @param binds
     * @param baseResultListener
     */
    public static void deleteRemoteBind(String uid, String homeId, List binds, BaseResultListener baseResultListener){
        // Empty override, as in the other remote-bind requests; the caller's listener gets the
        // result.
        RemoteBindDelete remoteBindDelete = new RemoteBindDelete(context) {
            @Override
            public void onDeleteResult(String homeId, int result) {

            }
        };
        remoteBindDelete.setEventDataListener(baseResultListener);
        // The model takes homeId before uid.
        remoteBindDelete.deleteInterface(homeId, uid, binds);
    }

    /**
     * 监听删除遥控
     * @param dataListener
     */
    public static void deleteRemoteBindReport(OnDeleteRemoteBindReportListener dataListener){
        RemoteBindDeleteReport remoteBindDeleteReport = new RemoteBindDeleteReport(context);
        // Unlike the add and modify reports there is no filter: the first report of any kind is
        // forwarded, then listening stops. dataListener must be non-null.
        remoteBindDeleteReport.startListening(new OnDeleteRemoteBindReportListener() {
            @Override
            public void onRemoteBindFinish(String uid, int result, List bindSuccess, List bindFailed) {
                dataListener.onRemoteBindFinish(uid, result, bindSuccess, bindFailed);
                remoteBindDeleteReport.stopListening();
            }
        });
    }

    /**
     * 设置空气净化器定频模式
     * @param uid
     * @param deviceId
     * @param externalId
     * @param value5
     * @param timerFlag
     * @param startTime
     * @param inspectTime
     * @param runPeriod 工作多久
     * @param sleepPeriod 休眠多久
     * @param baseResultListener
     */
    public static void setFrequentlyMode(String uid, String deviceId, String value5, String externalId, String timerFlag,
                                         int startTime, int inspectTime, int runPeriod,  int sleepPeriod, BaseResultListener baseResultListener){
        // The only model here built without a context argument.
        DeviceUpdateModel deviceUpdateModel = new DeviceUpdateModel();
        deviceUpdateModel.setEventDataListener(baseResultListener);
        // value5 and externalId are passed in signature order, which is the reverse of the order
        // in the parameter docs above.
        deviceUpdateModel.updateDeviceInfo(uid, deviceId, value5, externalId, timerFlag, startTime, inspectTime, runPeriod, sleepPeriod);

    }

    /**************************晾衣架**************************/

    /**
     * 晾衣架控制
     * @param uid
     * @param deviceId
     * @param tableEquipmentAction
     * @param actionValue1
     * @param actionValue2
     * @param actionValue3
     * @param actionValue4
     * @param actionValue5
     * @param actionValue6
     * @param actionValue7
     * @param baseResultListener
     */
    public static void clotheShorseControl(String uid, String deviceId,
                                           String tableEquipmentAction, String actionValue1,
                                           String actionValue2,String actionValue3,
                                           String actionValue4,String actionValue5,
                                           String actionValue6,String actionValue7,
                                           BaseResultListener baseResultListener){
        // A new control object per call. All seven action values are strings passed through
        // without parsing.
        ClotheShorseControl  clotheShorseControl = new ClotheShorseControl(context);
        clotheShorseControl.setEventDataListener(baseResultListener);
        clotheShorseControl.sendControl(uid, deviceId, tableEquipmentAction, actionValue1,actionValue2,actionValue3,
                actionValue4, actionValue5,actionValue6, actionValue7);
    }

    /**
     * 晾衣架设置
     * @param uid
     * @param deviceId
     * @param setType
     * @param hour
     * @param minute
     * @param second
     * @param timerSettingValue
     * @param baseResultListener
     */
    public static void clotheShorseTimeSet(String uid, String deviceId,String setType, int hour,
                                           int minute, int second, int timerSettingValue, BaseResultListener baseResultListener){
        // The setting goes through a shared instance, and the listener is attached after the
        // request is sent. Callers using this instance at the same time share one listener.
        ClotheShorseSetting.getInstance().sendSetting(uid,deviceId,setType,hour,minute,second, timerSettingValue);
        ClotheShorseSetting.getInstance().setEventDataListener(baseResultListener);
    }

    /**
     * 晾衣架状态查询
     * @param  uids -网关uid
     */
    public static void queryClotheShorseStatus(List uids,BaseResultListener baseResultListener){
        // uids is a raw list of gateway uids queried in one request.
        ClotheShorseStatusQuery clotheShorseStatusQuery = new ClotheShorseStatusQuery(context);
        clotheShorseStatusQuery.setEventDataListener(baseResultListener);
        clotheShorseStatusQuery.queryStatus(uids);
    }

    /**
     * 查看晾衣架状态
     * @param listener
     */
    public static void deviceClotheShorseStatusReport(final OnClotheShorseStatusReportListener listener){
        // Wraps the caller's listener so it receives exactly one status report.
        OnClotheShorseStatusReportListener onClotheShorseStatusReportListener = new OnClotheShorseStatusReportListener(){

            @Override
            public void onClotheShorseStatusReport(ClotheShorseStatus clotheShorseStatus) {
                listener.onClotheShorseStatusReport(clotheShorseStatus);
                // Passing this removes the wrapper, not the caller's listener, so the manager
                // stops forwarding after the first report. listener must be non-null.
                ClotheShorseStatusManager.getInstance(context).removeListener(this);
            }
        };
        // The manager is obtained by getInstance(context), so every subscription here is added to
        // the same manager.
        ClotheShorseStatusManager.getInstance(context).addListener(onClotheShorseStatusReportListener);
    }

    /***********************新设备上报*****************************/

    /**
     * 监听新设备上报
     * @param isEnable
     * @param onNewDeviceListener
     */
    public static void newDeviceReport(boolean isEnable, OnNewDeviceListener onNewDeviceListener){
        // A fresh handler per call, so the stopListening branch acts on a new handler.
        NewDeviceHandler newDeviceHandler = new NewDeviceHandler();
        newDeviceHandler.setListener(onNewDeviceListener);
        if(isEnable){
            newDeviceHandler.startListening(context);
        }else{
            newDeviceHandler.stopListening();
        }
    }

    /**监听设备状态变化report*/
    public static void devicePropertyReport(OnPropertyReportListener onPropertyReportListener, boolean isRegister){
        // Register and unregister both go to the shared PropertyReport instance. To stop reports,
        // call again with isRegister false and the same listener.
        if(isRegister){
            PropertyReport.getInstance(context).registerPropertyReport(onPropertyReportListener);
        }else{
            PropertyReport.getInstance(context).unregisterPropertyReport(onPropertyReportListener);
        }
    }

    /**
     * 修改家庭名称
     * @param uid
     * @param homeId
     * @param name
     * @param baseResultListener
     */
    public static void modifyHomeName(String uid, String homeId, String name, BaseResultListener baseResultListener){
        // Empty override; the caller's listener receives the result event.
        BaseModifyHomeName baseModifyHomeName = new BaseModifyHomeName(context) {
            @Override
            public void onModifyHomeNameResult(String uid, int serial, int result) {

            }
        };
        baseModifyHomeName.setEventDataListener(baseResultListener);
        baseModifyHomeName.startModifyHomeName(uid, homeId, name);
    }

    /***********************门锁API*******************/

    /**添加门锁用户*/
    public static void authUnlock(final String uid, final String userId, final String userName, final String password,
                                  final int type, final int zenlavexUserid, final BaseResultListener.DataListListener dataListener){
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The cast runs for every event, before the result is checked, so the request must
                // always report through a DoorAuthUnlockEvent.
                DoorAuthUnlockEvent doorAuthUnlockEvent = (DoorAuthUnlockEvent)event;
                // On result 0 only, the new auth record and door user are saved locally before the
                // caller is notified. Callers then see the saved data right away.
                if (event.getResult() == 0){
                    AuthUnlockDao.getInstance().saveAll(java.util.Collections.singletonList(doorAuthUnlockEvent.getAuthUnlockData()));
                    DoorUserUpload.getInstance().saveDoorUser(doorAuthUnlockEvent.getDoorUserData());
                }

                if (dataListener != null){
                    // Index 0 holds the auth data and index 1 the door user data. Both are filled
                    // from the event whatever the result code.
                    Object[] objs = new Object[2];
                    objs[0] = doorAuthUnlockEvent.getAuthUnlockData();
                    objs[1] = doorAuthUnlockEvent.getDoorUserData();
                    dataListener.onResultReturn(event, objs);
                }
            }
        };

        // AddDoorUserRequest is reached through getInstance(), so a later call sets a new listener
        // on the same object.
        AddDoorUserRequest.getInstance().setEventDataListener(eventDataListener);
        AddDoorUserRequest.getInstance().sendRequest(uid,userId,userName,password,type,zenlavexUserid);
    }

    /**修改门锁授权名*/
    public static void authSetName(String uid, String deviceId, String userId, String newUserName,BaseResultListener baseResultListener){
        // Renames the user through the shared DoorUserNameRequest; the listener is set before the
        // request is sent.
        DoorUserNameRequest.getInstance().setEventDataListener(baseResultListener);
        DoorUserNameRequest.getInstance().sendRequest(uid,deviceId,userId,newUserName);
    }

    /**清除记录*/
    public static void authClearRecord(String uid, String deviceId, int userType,String endTimer, BaseResultListener baseResultListener){
        // Sends uid, deviceId, userType and endTimer through the shared SetDoorPasswordRequest.
        SetDoorPasswordRequest.getInstance().setEventDataListener(baseResultListener);
        SetDoorPasswordRequest.getInstance().sendRequest(uid,deviceId,userType,endTimer);
    }

    /**取消授权开锁*/
    public static void authCancelUnlock(String userId, String endTimer, String startTimer, BaseResultListener baseResultListener){
        // Sends userId, endTimer and startTimer through the shared UnbindRequest; no device uid is
        // passed.
        UnbindRequest.getInstance().setEventDataListener(baseResultListener);
        UnbindRequest.getInstance().sendRequest(userId,endTimer,startTimer);
    }

    /**重发门锁*/
    public static void authResendUnlock(String uid, String deviceId, String oldPassword, String newPassword, BaseResultListener baseResultListener){
        // Sends the old and new passwords through the shared ModifyDeviceRequest, with the
        // listener set first.
        ModifyDeviceRequest.getInstance().setEventDataListener(baseResultListener);
        ModifyDeviceRequest.getInstance().sendRequest(uid,deviceId,oldPassword,newPassword);
    }


}
