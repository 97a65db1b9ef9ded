/*
 * Holds one gateway's stored configuration as a mutable record: its identity and password,
 * hardware, software, coordinator and system versions, static and domain server endpoints, local
 * network addressing and mode, home name, time zone and DST setting, radio channel and network
 * ids, and activation and master/slave flags. The owner and sync values (userId, uid, syncState,
 * updateTime) belong to BaseBo and are passed up by the full constructor. Instances are filled
 * either through that constructor or field by field through the setters, and no method checks or
 * converts any value. toString lists this class's fields and then appends BaseBo's own text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 网关
 */
public class Gateway extends BaseBo implements Serializable {
    /**
     * Fixed stream id for Java serialization; a different value makes previously serialized
     * Gateway objects fail to deserialize with InvalidClassException, so keep it unchanged while
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 6279864708365766742L;
    /**
     * 网关id
     */
    private String gatewayId;
    /**
     * 密码
     */
    private String password;
    /**
     * 硬件版本
     */
    private String hardwareVersion;
    /**
     * 软件版本
     */
    private String softwareVersion;
    /**
     * 协调器版本
     */
    private String coordinatorVersion;
    /**
     * 系统版本
     */
    private String systemVersion;
    /**
     * 静态服务器端口号
     */
    private int static_ServerPort;
    /**
     * 静态服务器IP
     */
    private String static_ServerIP;
    /**
     * 域名服务器端口号
     */
    private int domain_ServerPort;
    /**
     * 版本号
     */
    private int version_ID;
    /**
     * 域名
     */
    private String domainName;
    /**
     * 本地静态IP
     */
    private String localStaticIP;
    /**
     * 本地网关
     */
    private String localGateway;
    /**
     * 本地子网掩码
     */
    private String localNetMask;
    /**
     * 上网模式
     */
    private int DHCP_mode;
    /**
     * 型号
     */
    private String model;
    /**
     * 家庭名称
     */
    private String homeName;
    /**
     * 时区
     */
    private String timeZone;
    /**
     * 夏令时
     */
    private int DST;
    /**
     * 信道
     */
    private int channel;
    /**
     * 局域网id
     */
    private int pan_ID;
    /**
     * 扩展局域网id
     */
    private Long external_Pan_ID;
    /**
     * 安全key
     */
    private String securityKey;
    /**
     * 上传者
     */
    private String uploadUser;
    /**
     * 激活状态
     */
    private int activatedState;

    /**
     * Gateway master slave flag
     */
    private int masterSlaveFlag;

    /**
     * Leaves every field at its Java default: the int fields are 0, and the String fields and
     * external_Pan_ID are null, so a caller must use the setters before reading meaningful values.
     */
    public Gateway() {
        super();
    }

    /**
     * Parameters are positional and mostly Strings, and their order does not follow the field
     * order: password comes before gatewayId, and version_ID comes after DST. Swapping two
     * same-typed arguments therefore compiles and silently stores values in the wrong fields.
     * uploadUser, activatedState and masterSlaveFlag have no parameter here and stay null or 0
     * until their setters run.
     */
    public Gateway(String userId, String uid, String password, String gatewayId, String hardwareVersion,
                   String softwareVersion, String coordinatorVersion, String systemVersion, int static_ServerPort,
                   String static_ServerIP, int domain_ServerPort, String domainName, String localStaticIP,
                   String localGateway, String localNetMask, int DHCP_mode, String model, String homeName,
                   String timeZone, int DST, int version_ID, int channel, int pan_ID, Long external_Pan_ID,
                   String securityKey, int syncState, Long updateTime) {
        // Java requires this super call to come first; it hands the four shared values to BaseBo,
        // because Gateway declares no fields of its own for them.
        super(userId, uid, syncState, updateTime);
        this.gatewayId = gatewayId;
        this.password = password;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.coordinatorVersion = coordinatorVersion;
        this.systemVersion = systemVersion;
        this.static_ServerPort = static_ServerPort;
        this.static_ServerIP = static_ServerIP;
        this.version_ID = version_ID;
        this.domain_ServerPort = domain_ServerPort;
        this.domainName = domainName;
        this.localStaticIP = localStaticIP;
        this.localGateway = localGateway;
        this.localNetMask = localNetMask;
        this.DHCP_mode = DHCP_mode;
        this.model = model;
        this.homeName = homeName;
        this.timeZone = timeZone;
        this.DST = DST;
        this.channel = channel;
        this.pan_ID = pan_ID;
        this.external_Pan_ID = external_Pan_ID;
        this.securityKey = securityKey;
    }

    public String getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public int getStatic_ServerPort() {
        return static_ServerPort;
    }

    public void setStatic_ServerPort(int static_ServerPort) {
        this.static_ServerPort = static_ServerPort;
    }

    public String getStatic_ServerIP() {
        return static_ServerIP;
    }

    public void setStatic_ServerIP(String static_ServerIP) {
        this.static_ServerIP = static_ServerIP;
    }

    public int getDomain_ServerPort() {
        return domain_ServerPort;
    }

    public void setDomain_ServerPort(int domain_ServerPort) {
        this.domain_ServerPort = domain_ServerPort;
    }

    public int getVersion_ID() {
        return version_ID;
    }

    public void setVersion_ID(int version_ID) {
        this.version_ID = version_ID;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getLocalStaticIP() {
        return localStaticIP;
    }

    public void setLocalStaticIP(String localStaticIP) {
        this.localStaticIP = localStaticIP;
    }

    public String getLocalGateway() {
        return localGateway;
    }

    public void setLocalGateway(String localGateway) {
        this.localGateway = localGateway;
    }

    public String getLocalNetMask() {
        return localNetMask;
    }

    public void setLocalNetMask(String localNetMask) {
        this.localNetMask = localNetMask;
    }

    public int getDHCP_mode() {
        return DHCP_mode;
    }

    public void setDHCP_mode(int DHCP_mode) {
        this.DHCP_mode = DHCP_mode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getDST() {
        return DST;
    }

    public void setDST(int DST) {
        this.DST = DST;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getPan_ID() {
        return pan_ID;
    }

    public void setPan_ID(int pan_ID) {
        this.pan_ID = pan_ID;
    }

    /**
     * external_Pan_ID is a boxed Long and can be null, unlike the int network fields; a caller
     * that assigns the result to a primitive long gets a NullPointerException when it is null.
     */
    public Long getExternal_Pan_ID() {
        return external_Pan_ID;
    }

    public void setExternal_Pan_ID(Long external_Pan_ID) {
        this.external_Pan_ID = external_Pan_ID;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    /**
     * Filled only through this setter, because the full constructor skips it; a constructor-built
     * Gateway returns null here until setUploadUser is called.
     */
    public String getUploadUser() {
        return uploadUser;
    }

    public void setUploadUser(String uploadUser) {
        this.uploadUser = uploadUser;
    }

    /**
     * Also outside the constructor, so it reads 0 until setActivatedState runs; masterSlaveFlag
     * below behaves the same way.
     */
    public int getActivatedState() {
        return activatedState;
    }

    public void setActivatedState(int activatedState) {
        this.activatedState = activatedState;
    }

    public int getMasterSlaveFlag() {
        return masterSlaveFlag;
    }

    public void setMasterSlaveFlag(int masterSlaveFlag) {
        this.masterSlaveFlag = masterSlaveFlag;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation, so a null String prints as null inside its
        // quotes, for example gatewayId='null'. Every field of this class appears, password and
        // securityKey included, but not in declaration order: coordinatorVersion and systemVersion
        // come last. The result ends with "} " followed by super.toString(), so its content also
        // depends on BaseBo.
        return "Gateway{" +
                "gatewayId='" + gatewayId + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", static_ServerPort=" + static_ServerPort +
                ", static_ServerIP='" + static_ServerIP + '\'' +
                ", domain_ServerPort=" + domain_ServerPort +
                ", version_ID=" + version_ID +
                ", domainName='" + domainName + '\'' +
                ", localStaticIP='" + localStaticIP + '\'' +
                ", localGateway='" + localGateway + '\'' +
                ", localNetMask='" + localNetMask + '\'' +
                ", DHCP_mode=" + DHCP_mode +
                ", model='" + model + '\'' +
                ", homeName='" + homeName + '\'' +
                ", timeZone='" + timeZone + '\'' +
                ", DST=" + DST +
                ", channel=" + channel +
                ", pan_ID=" + pan_ID +
                ", external_Pan_ID=" + external_Pan_ID +
                ", securityKey='" + securityKey + '\'' +
                ", password='" + password + '\'' +
                ", uploadUser='" + uploadUser + '\'' +
                ", activatedState=" + activatedState +
                ", masterSlaveFlag=" + masterSlaveFlag +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                "} " + super.toString();
    }
}
