/*
 * Carries one payment option as strings: the pay type, sale name, fee after the sale, sale flag
 * and service-charge text. Values are stored and returned unchanged.
 */
package com.draroren.loulilouwai.core.entity;

public class PayTypeEntity {
    private String payType;
    private String saleName;
    private String saleAfterFee;
    /**
     * Kept as a String rather than a boolean, so callers have to compare its text themselves. A
     * null value means it was never set.
     */
    private String isSale;
    /**
     * The underscore name carries into the accessors (getService_charge_info), which gives the
     * JavaBeans property name service_charge_info.
     */
    private String service_charge_info;


    public String getService_charge_info() {
        return service_charge_info;
    }

    public void setService_charge_info(String service_charge_info) {
        this.service_charge_info = service_charge_info;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSaleName() {
        return saleName;
    }

    public void setSaleName(String saleName) {
        this.saleName = saleName;
    }

    public String getSaleAfterFee() {
        return saleAfterFee;
    }

    public void setSaleAfterFee(String saleAfterFee) {
        this.saleAfterFee = saleAfterFee;
    }

    public String getIsSale() {
        return isSale;
    }

    public void setIsSale(String isSale) {
        this.isSale = isSale;
    }
}
