/*
 * Models one message pushed by the socket server. A header of cmd, serial, userId and messageId is
 * followed by display fields (type, action, text, page, url, read flag) and seven payload slots,
 * one per detail class such as timer, property report, sensor setting or countdown. Any slot may
 * be null, and nothing enforces that only one is filled. A second group of fields, declared after
 * the setters, adds family id, message type, device id, notification settings and two DeviceInfo
 * payloads; these appear in neither the constructor nor toString. isSameFamily compares family ids
 * without reading this object's own fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * socket server push msg bo
 */
public class InfoPushMsg implements Serializable {
    /**
     * 消息
     */
    private String cmd;
    /**
     * 序列号
     */
    private long serial;
    /**
     * 用户Id
     */
    private String userId;
    /**
     * 消息Id
     */
    private String messageId;

    /**
     * 消息分类类型
     */
    private int infoType;
    /**
     * 推送消息类型
     */
    private int action;
    /**
     * 文字标题
     */
    private String text;
    /**
     * 详情页面Id
     */
    private int pageId;
    /**
     * 详情链接地址
     */
    private String url;
    /**
     * 是否已读
     */
    private int unRead;
    /**
     * 定时触发
     */
    private InfoPushTimerInfo pushTimerInfo;
    /**
     * 设备状态
     */
    private InfoPushPropertyReportInfo pushPropertyReportInfo;
    /**
     * 定时启动或者定时禁用
     */
    private InfoPushTimerSetInfo pushTimerSetInfo;
    /**
     * 设备离线信息
     */
    private InfoPushDeviceOnlineInfo pushDeviceOnlineInfo;
    /**
     * 邀请信息
     */
    private InfoPushInviteFamilyInfo pushInviteFamilyInfo;
    /**
     * 传感器布防撤防消息
     */
    private InfoPushSensorSetInfo pushSensorSetInfo;
    /**
     * 倒计时相关
     */
    private InfoPushCountdownInfo pushCountdownInfo;

    /**
     * Leaves all fields at their Java defaults except notifyId, whose initializer sets it to -1.
     */
    public InfoPushMsg() {
        super();
    }

    /**
     * Assigns the seventeen arguments of the first field group. Payload objects are stored by
     * reference, so later changes to them show through this message. familyId, messageType,
     * deviceId and the other notification fields are not parameters and keep their defaults, with
     * notifyId at -1.
     */
    public InfoPushMsg(String cmd, long serial, String userId, String messageId, int infoType, int action, String text, int pageId, String url, int unRead, InfoPushTimerInfo pushTimerInfo, InfoPushPropertyReportInfo pushPropertyReportInfo, InfoPushTimerSetInfo pushTimerSetInfo, InfoPushDeviceOnlineInfo pushDeviceOnlineInfo, InfoPushInviteFamilyInfo pushInviteFamilyInfo, InfoPushSensorSetInfo pushSensorSetInfo, InfoPushCountdownInfo pushCountdownInfo) {
        this.cmd = cmd;
        this.serial = serial;
        this.userId = userId;
        this.messageId = messageId;
        this.infoType = infoType;
        this.action = action;
        this.text = text;
        this.pageId = pageId;
        this.url = url;
        this.unRead = unRead;
        this.pushTimerInfo = pushTimerInfo;
        this.pushPropertyReportInfo = pushPropertyReportInfo;
        this.pushTimerSetInfo = pushTimerSetInfo;
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
        this.pushInviteFamilyInfo = pushInviteFamilyInfo;
        this.pushSensorSetInfo = pushSensorSetInfo;
        this.pushCountdownInfo = pushCountdownInfo;
    }

    public int getAction() {
        return action;
    }

    public String getCmd() {
        return cmd;
    }

    public int getInfoType() {
        return infoType;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getPageId() {
        return pageId;
    }

    public InfoPushCountdownInfo getPushCountdownInfo() {
        return pushCountdownInfo;
    }

    public InfoPushDeviceOnlineInfo getPushDeviceOnlineInfo() {
        return pushDeviceOnlineInfo;
    }

    public InfoPushInviteFamilyInfo getPushInviteFamilyInfo() {
        return pushInviteFamilyInfo;
    }

    public InfoPushPropertyReportInfo getPushPropertyReportInfo() {
        return pushPropertyReportInfo;
    }

    public InfoPushSensorSetInfo getPushSensorSetInfo() {
        return pushSensorSetInfo;
    }

    public InfoPushTimerInfo getPushTimerInfo() {
        return pushTimerInfo;
    }

    public InfoPushTimerSetInfo getPushTimerSetInfo() {
        return pushTimerSetInfo;
    }

    public long getSerial() {
        return serial;
    }

    public String getText() {
        return text;
    }

    public int getUnRead() {
        return unRead;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setPushCountdownInfo(InfoPushCountdownInfo pushCountdownInfo) {
        this.pushCountdownInfo = pushCountdownInfo;
    }

    public void setPushDeviceOnlineInfo(InfoPushDeviceOnlineInfo pushDeviceOnlineInfo) {
        this.pushDeviceOnlineInfo = pushDeviceOnlineInfo;
    }

    public void setPushInviteFamilyInfo(InfoPushInviteFamilyInfo pushInviteFamilyInfo) {
        this.pushInviteFamilyInfo = pushInviteFamilyInfo;
    }

    public void setPushPropertyReportInfo(InfoPushPropertyReportInfo pushPropertyReportInfo) {
        this.pushPropertyReportInfo = pushPropertyReportInfo;
    }

    public void setPushSensorSetInfo(InfoPushSensorSetInfo pushSensorSetInfo) {
        this.pushSensorSetInfo = pushSensorSetInfo;
    }

    public void setPushTimerInfo(InfoPushTimerInfo pushTimerInfo) {
        this.pushTimerInfo = pushTimerInfo;
    }

    public void setPushTimerSetInfo(InfoPushTimerSetInfo pushTimerSetInfo) {
        this.pushTimerSetInfo = pushTimerSetInfo;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 家庭Id、消息类型及通知相关信息
     */
    private String familyId;
    /**
     * messageType is a separate int from infoType and action; nothing in this class ties the three
     * together.
     */
    private int messageType;
    private String deviceId;
    private String msgActivityUrl;
    private String msgKey;
    /**
     * Initialized to -1 rather than 0. Field initializers run before every constructor body, so
     * both constructors start with -1, and getNotifyId returns it until setNotifyId is called.
     */
    private int notifyId = -1;
    /**
     * notification and showDialogAfterEnterApp start as false in both constructors.
     */
    private boolean notification;
    private String notificationActivityUrl;
    private boolean showDialogAfterEnterApp;
    /**
     * Both this slot and infoPushProgram use DeviceInfo, which carries only a device id; they are
     * separate slots and can be set independently.
     */
    private DeviceInfo commonInfoPushMsg;
    private DeviceInfo infoPushProgram;

    /**
     * 只带设备Id的通用消息或节目消息内容
     */
    public static class DeviceInfo implements Serializable {
        /**
         * DeviceInfo is a static nested class, so it holds no hidden reference to an enclosing
         * InfoPushMsg, and serializing it does not pull one in.
         */
        private String deviceId;

        /**
         * This is the only constructor, and there is no setter, so deviceId cannot change after
         * creation; a null argument stays null.
         */
        public DeviceInfo(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMsgActivityUrl() {
        return msgActivityUrl;
    }

    public void setMsgActivityUrl(String msgActivityUrl) {
        this.msgActivityUrl = msgActivityUrl;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public String getNotificationActivityUrl() {
        return notificationActivityUrl;
    }

    public void setNotificationActivityUrl(String notificationActivityUrl) {
        this.notificationActivityUrl = notificationActivityUrl;
    }

    public boolean isShowDialogAfterEnterApp() {
        return showDialogAfterEnterApp;
    }

    public void setShowDialogAfterEnterApp(boolean showDialogAfterEnterApp) {
        this.showDialogAfterEnterApp = showDialogAfterEnterApp;
    }

    public DeviceInfo getCommonInfoPushMsg() {
        return commonInfoPushMsg;
    }

    public void setCommonInfoPushMsg(DeviceInfo commonInfoPushMsg) {
        this.commonInfoPushMsg = commonInfoPushMsg;
    }

    public DeviceInfo getInfoPushProgram() {
        return infoPushProgram;
    }

    public void setInfoPushProgram(DeviceInfo infoPushProgram) {
        this.infoPushProgram = infoPushProgram;
    }

    /**
     * 消息的家庭是否为当前家庭；消息没有家庭Id时视为当前家庭
     */
    public boolean isSameFamily(String currentFamilyId, String msgFamilyId) {
        // Uses only its two arguments and never this message's familyId field, so callers must
        // pass the message's family id themselves. Worked cases: a null or empty msgFamilyId gives
        // true whatever currentFamilyId is; "f1" against "f1" gives true; "f1" against "f2" gives
        // false; and "f1" against a null currentFamilyId gives false, since String.equals(null) is
        // false. The null test runs before length(), so a null msgFamilyId never throws.
        return msgFamilyId == null || msgFamilyId.length() == 0 || msgFamilyId.equals(currentFamilyId);
    }

    @Override
    public String toString() {
        // Lists only the seventeen first-group fields; familyId, messageType, deviceId, the
        // notification settings and the two DeviceInfo slots never appear. Payload objects print
        // through their own toString, or as null.
        return "InfoPushMsg{" +
                "cmd='" + cmd + '\'' +
                ", serial=" + serial +
                ", userId='" + userId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", infoType=" + infoType +
                ", action=" + action +
                ", text='" + text + '\'' +
                ", pageId=" + pageId +
                ", url='" + url + '\'' +
                ", unRead=" + unRead +
                ", pushTimerInfo=" + pushTimerInfo +
                ", pushPropertyReportInfo=" + pushPropertyReportInfo +
                ", pushTimerSetInfo=" + pushTimerSetInfo +
                ", pushDeviceOnlineInfo=" + pushDeviceOnlineInfo +
                ", pushInviteFamilyInfo=" + pushInviteFamilyInfo +
                ", pushSensorSetInfo=" + pushSensorSetInfo +
                ", pushCountdownInfo=" + pushCountdownInfo +
                '}';
    }
}
