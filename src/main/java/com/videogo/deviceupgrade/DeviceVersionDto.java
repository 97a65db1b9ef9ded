/*
 * Carries one device model's upgrade package details: checksum, URL, version, description and
 * size. It also holds a second set of checksum, URL and version for an interim version. All of
 * these are exposed through plain setters and getters, and toString shows them for logging.
 */
package com.videogo.deviceupgrade;

public class DeviceVersionDto {
    private String  mModel;     // 设备型号
    private String  md5;        // 升级包md5校验码
    private String  url;        // 升级包路径
    private String  version;    // 版本号
    private String  desc;       // 升级包描述
    private long size;          // 升级包大小

    // 中间版本信息
    private String interimMd5;
    private String interimUrl;
    private String interimVersion;

    public void setModel(String model) {
        mModel = model;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getModel() {
        return mModel;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public long getSize() {
        return size;
    }
    public String getInterimMd5() {
        return interimMd5;
    }

    public String getInterimUrl() {
        return interimUrl;
    }

    public String getInterimVersion() {
        return interimVersion;
    }
    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }

    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }
    @Override
    public String toString() {
        // Prints every field across three lines, with the interim fields together on the second.
        // Null fields appear as "null".
        return       ("DeviceVersionDto=" + "mModel:" + mModel)
                + ",mMd5:" + md5
                + ",mUrl:" + url
                + ",mVersion:" + version + "\n"
                + ",mInterimMd5:" + interimMd5
                + ",mInterimUrl:" + interimUrl
                + ",mInterimVersion:" + interimVersion + "\n"
                + ",mDesc:" + desc
                + ",mSize:" + size;
    }
}
