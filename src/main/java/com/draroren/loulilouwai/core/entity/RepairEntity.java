/*
 * Holds the data for one repair request: a type id, summary, contact name and phone, appointment
 * time, an image count and a list of image strings. Every value is stored and returned unchanged.
 */
package com.draroren.loulilouwai.core.entity;

import java.util.List;

public class RepairEntity {
    private String repairTypeId;
    /**
     * imageNum is a String and is not tied to imgList. After setImgList with three entries,
     * getImageNum still returns whatever was set before, or null.
     */
    private String repairSummary, repairPeopleName, repairPeopleTel, imageNum;
    private List<String> imgList;

    public String getRepairAppoTime() {
        return repairAppoTime;
    }

    public void setRepairAppoTime(String repairAppoTime) {
        this.repairAppoTime = repairAppoTime;
    }

    private String repairAppoTime;//预约时间

    public String getRepairTypeId() {
        return repairTypeId;
    }

    public void setRepairTypeId(String repairTypeId) {
        this.repairTypeId = repairTypeId;
    }

    public String getRepairSummary() {
        return repairSummary;
    }

    public void setRepairSummary(String repairSummary) {
        this.repairSummary = repairSummary;
    }


    public String getRepairPeopleName() {
        return repairPeopleName;
    }

    public void setRepairPeopleName(String repairPeopleName) {
        this.repairPeopleName = repairPeopleName;
    }

    public String getRepairPeopleTel() {
        return repairPeopleTel;
    }

    public void setRepairPeopleTel(String repairPeopleTel) {
        this.repairPeopleTel = repairPeopleTel;
    }

    public String getImageNum() {
        return imageNum;
    }

    public void setImageNum(String imageNum) {
        this.imageNum = imageNum;
    }

    /**
     * Returns the stored list itself, not a copy. It is null if setImgList has not been called.
     */
    public List<String> getImgList() {
        return imgList;
    }

    /**
     * Keeps the caller's list reference, so later additions the caller makes to that list appear
     * in this request.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }
}
