/*
 * Holds three money values as strings: property money, grant money and total money. All are stored
 * and returned as given.
 */
package com.draroren.loulilouwai.core.entity;

public class ProperTyCountEntity {
    /**
     * totalMoney is not computed from the other two. With propertyMoney "80" and grantMoney "20",
     * totalMoney stays null until it is set explicitly.
     */
    private String propertyMoney,grantMoney,totalMoney;

    public String getPropertyMoney() {
        return propertyMoney;
    }

    public void setPropertyMoney(String propertyMoney) {
        this.propertyMoney = propertyMoney;
    }

    public String getGrantMoney() {
        return grantMoney;
    }

    public void setGrantMoney(String grantMoney) {
        this.grantMoney = grantMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
