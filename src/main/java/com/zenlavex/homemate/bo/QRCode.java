/*
 * Describes a QR code entry with an id, type, picture URL and code number, and passes a version
 * and description up to DeviceDescBaseBo. It is a plain bean, and toString prints its own fields
 * followed by the superclass's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class QRCode extends DeviceDescBaseBo implements Serializable {
    private String qrCodeId;
    /**
     * 二维码类型
     */
    private String type;
    private String picUrl;
    private String qrCodeNo;

    public QRCode() {
    }

    /**
     * The last two arguments, version and desc, go to DeviceDescBaseBo before this class's own
     * fields are set.
     */
    public QRCode(String qrCodeId, String type, String picUrl, String qrCodeNo, int version, String desc) {
        super(version, desc);
        this.qrCodeId = qrCodeId;
        this.type = type;
        this.picUrl = picUrl;
        this.qrCodeNo = qrCodeNo;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public String getType() {
        return type;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public String toString() {
        return "QRCode{" +
                "qrCodeId=" + qrCodeId +
                ", type='" + type + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", qrCodeNo='" + qrCodeNo + '\'' +
                "} " + super.toString();
    }

}
