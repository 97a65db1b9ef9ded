// Stand-in for the EZVIZ camera SDK (not served): only the members the app calls.
package com.videogo.device;

import com.hik.CASClient.ST_STREAM_INFO;
import com.videogo.exception.BaseException;
import com.videogo.openapi.RestfulUtils;

import java.util.HashMap;
import java.util.Map;

/** A device as the SDK keeps it: identity, access server, encryption and network facts. */
public class DeviceInfoEx {
    private String deviceID;
    private String userName;
    private String password;
    private String operationCode;
    private String encryptKey;
    private int encryptType;
    private String encryptPwd;
    private int isEncrypt;
    private String cloudSafeModePasswd;
    private String casIp;
    private int casPort;
    private String vtmIp;
    private int vtmPort;
    private int inLan;
    private int inUpnp;
    private int netType;
    private int realPlayType;
    private int online;
    private String belongSerial;
    private int belongNo;
    private int belongState;
    private String diskStatus;
    private int needPassword;
    private final Map<Integer, String> vtduTokens = new HashMap<Integer, String>();

    public String getDeviceID() { return deviceID; }
    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getOperationCode() { return operationCode; }
    public void setOperationCode(String operationCode) { this.operationCode = operationCode; }
    public String getEncryptKey() { return encryptKey; }
    public void setEncryptKey(String encryptKey) { this.encryptKey = encryptKey; }
    public int getEncryptType() { return encryptType; }
    public void setEncryptType(int encryptType) { this.encryptType = encryptType; }
    public String getEncryptPwd() { return encryptPwd; }
    public void setEncryptPwd(String encryptPwd) { this.encryptPwd = encryptPwd; }
    public int getIsEncrypt() { return isEncrypt; }
    public void setIsEncrypt(int isEncrypt) { this.isEncrypt = isEncrypt; }
    public String getCloudSafeModePasswd() { return cloudSafeModePasswd; }
    public void setCloudSafeModePasswd(String passwd) { this.cloudSafeModePasswd = passwd; }
    public String getCasIp() { return casIp; }
    public int getCasPort() { return casPort; }
    public String getVtmIp() { return vtmIp; }
    public int getVtmPort() { return vtmPort; }
    public int getInLan() { return inLan; }
    public int getInUpnp() { return inUpnp; }
    public int getNetType() { return netType; }
    public int getRealPlayType() { return realPlayType; }
    public void setRealPlayType(int realPlayType) { this.realPlayType = realPlayType; }
    public boolean isOnline() { return online == 1; }
    public void setOnline(boolean online) { this.online = online ? 1 : 0; }
    public String getBelongSerial() { return belongSerial; }
    public int getBelongNo() { return belongNo; }
    public int getBelongState() { return belongState; }
    public String getDiskStatus() { return diskStatus; }
    public void setDiskStatus(String diskStatus) { this.diskStatus = diskStatus; }
    public void setNeedPassword(int needPassword) { this.needPassword = needPassword; }

    /** The channel's stream token; one not cached would come from the server, which is unreachable. */
    public String getVtduToken(int channelNo) throws BaseException {
        String token = vtduTokens.get(channelNo);
        if (token == null) {
            throw new BaseException("no vtdu token for channel " + channelNo, RestfulUtils.NO_SERVER);
        }
        return token;
    }

    /** Stream facts for a channel; the STUN server comes from the SDK's server info. */
    public ST_STREAM_INFO getStreamInfo(int channelNo, int streamType, boolean cloud) {
        // In this stub only szDevSerial is set and channelNo, streamType and cloud are ignored, so
        // szStunIP stays null and iStunPort 0, whereas the SDK's version fills the STUN server
        // from its server info.
        ST_STREAM_INFO info = new ST_STREAM_INFO();
        info.szDevSerial = deviceID;
        return info;
    }
}
