/*
 * Delivers one page of table data for a user uid: the table name, page position, a data type tag
 * and four JSONArrays for the full set and for added, modified and deleted rows. The constructor
 * stores each array as given, so any of them is null if the caller passed null, and receivers read
 * them through the getters.
 */
package com.zenlavex.homemate.event;

import org.json.JSONArray;

public class QueryDataEvent extends BaseEvent {
    private String targetUid;
    private String tableName;
    /**
     * pageIndex and totalPage come straight from the caller; nothing here keeps pageIndex within
     * totalPage.
     */
    private int pageIndex;
    private int totalPage;
    private String dataType;

    // 总数据
    private JSONArray allJsonArray;
    // 被新增的
    private JSONArray addJsonArray;
    // 被修改的
    private JSONArray modifyJsonArray;
    // 被删除的
    private JSONArray deleteJsonArray;


    /**
     * Argument order: uid, tableName, pageIndex, totalPage, then cmd, serial and result, then
     * dataType and the all, add, modify and delete arrays.
     */
    public QueryDataEvent(String uid, String tableName,int pageIndex, int totalPage, int cmd, int serial, int result, String dataType, JSONArray allJsonArray, JSONArray addJsonArray, JSONArray modifyJsonArray, JSONArray deleteJsonArray) {
        super(cmd, serial,result);
        this.targetUid = uid;
        this.tableName = tableName;
        this.pageIndex = pageIndex;
        this.totalPage = totalPage;
        this.dataType = dataType;
        this.allJsonArray = allJsonArray;
        this.addJsonArray = addJsonArray;
        this.modifyJsonArray = modifyJsonArray;
        this.deleteJsonArray = deleteJsonArray;
    }

    public String getTableName() {
        return tableName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public JSONArray getAllJsonArray() {
        return allJsonArray;
    }

    public JSONArray getAddJsonArray() {
        return addJsonArray;
    }

    public JSONArray getModifyJsonArray() {
        return modifyJsonArray;
    }

    public JSONArray getDeleteJsonArray() {
        return deleteJsonArray;
    }

    @Override
    public String getUid() {
        return targetUid;
    }

    public String getDataType() {
        return dataType;
    }

    /**
     * totalPage is labelled tPage in this output; the arrays are printed in full, so the output
     * grows with the page size.
     */
    @Override
    public String toString() {
        return "QueryDataEvent{" +
                "uid='" + targetUid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", pageIndex=" + pageIndex +
                ", tPage=" + totalPage +
                ", dataType='" + dataType + '\'' +
                ", allJsonArray=" + allJsonArray +
                ", addJsonArray=" + addJsonArray +
                ", modifyJsonArray=" + modifyJsonArray +
                ", deleteJsonArray=" + deleteJsonArray +
                '}';
    }
}
