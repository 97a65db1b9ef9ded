/*
 * Serializes linkage conditions, linkage outputs and scene binds into org.json objects and arrays
 * for add, modify and delete requests. Each array builder walks its list in order and passes every
 * element to the matching object builder, which chooses fields by the action string. Add and
 * modify share the private setCommon helpers, and modify also puts the entity id. Delete sends
 * only the id and uid. Scene binds switch on needMaxId instead, to include or omit sceneBindId.
 * Nothing is stored between calls, and each call builds fresh JSON.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下行添加修改删除数据工具类
 */
public class LinkageTool {

    /**
     * These action keys are compared with equals against the caller's string. They are public
     * static but not final, so reassigning one changes which branch every later call takes.
     */
    public static String ADD_LINKAGE = "add_linkage";//添加联动
    public static String MODIFY_LINKAGE = "modify_linkage";//修改联动
    public static String DELETE_LINKAGE = "delete_linkage";//删除联动

    /**
     * Each element becomes {sceneBindId, uid}, in list order. An empty list yields an empty array,
     * and a null list throws NullPointerException on size().
     */
    public static JSONArray getDeleteSceneBindJsonArray(List<SceneBind> sceneBindList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        SceneBind sceneBind;
        int size = sceneBindList.size();
        for (int i = 0; i < size; i++) {
            sceneBind = sceneBindList.get(i);

            jsonObject = new JSONObject();
            jsonObject.put("sceneBindId", sceneBind.getSceneBindId());
            jsonObject.put("uid", sceneBind.getUid());

            jsonArray.put(jsonObject);
        }

        return jsonArray;
    }

    public static JSONArray getLinkageConditionJsonArray(List<LinkageCondition> linkageConditionList, String action) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = linkageConditionList.size();
        for (int i = 0; i < size; i++) {
            jsonArray.put(getLinkageConditionJsonObject(linkageConditionList.get(i), action));
        }
        return jsonArray;
    }

    public static JSONObject getLinkageConditionJsonObject(LinkageCondition linkageCondition, String action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // An action matching none of the three constants yields an empty object, and a null action
        // throws NullPointerException on equals.
        if (action.equals(ADD_LINKAGE)) {
            setCommonLinkageCondition(jsonObject, linkageCondition);
        } else if (action.equals(MODIFY_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            setCommonLinkageCondition(jsonObject, linkageCondition);
        } else if (action.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageConditionId", linkageCondition.getLinkageConditionId());
            // Presence is tested on deviceId, not uid, so a condition with a uid but an empty
            // deviceId still leaves uid out.
            if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {//为空时，不需要在json字符串中拼uid字段
                jsonObject.put("uid", linkageCondition.getUid());
            }
        }
        return jsonObject;
    }

    public static JSONArray getLinkageOutputJsonArray(List<LinkageOutput> linkageOutputList, String action) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = linkageOutputList.size();
        for (int i = 0; i < size; i++) {
            jsonArray.put(getLinkageOutputJsonObject(linkageOutputList.get(i), action));
        }
        return jsonArray;
    }

    public static JSONObject getLinkageOutputJsonObject(LinkageOutput linkageOutput, String action) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (action.equals(ADD_LINKAGE)) {
            setCommonLinkageOutput(jsonObject, linkageOutput);
        } else if (action.equals(MODIFY_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            setCommonLinkageOutput(jsonObject, linkageOutput);
        } else if (action.equals(DELETE_LINKAGE)) {
            jsonObject.put("linkageOutputId", linkageOutput.getLinkageOutputId());
            // Unlike conditions, delete for outputs always puts uid. If getUid returns null,
            // org.json's put removes the key, so the key is absent rather than null.
            jsonObject.put("uid", linkageOutput.getUid());
        }
        return jsonObject;
    }

    /**
     * needMaxId applies to every element alike: true leaves sceneBindId out of all of them, false
     * includes it in each.
     */
    public static JSONArray getSceneBindJsonArray(List<SceneBind> sceneBindList, boolean needMaxId) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        int size = sceneBindList.size();
        for (int i = 0; i < size; i++) {

            jsonArray.put(getSceneJsonObject(sceneBindList.get(i), needMaxId));
        }
        return jsonArray;
    }

    public static JSONObject getSceneJsonObject(SceneBind sceneBind, boolean needMaxId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceId", sceneBind.getDeviceId());
        if (!needMaxId) {
            jsonObject.put("sceneBindId", sceneBind.getSceneBindId());
        }
        jsonObject.put("uid", sceneBind.getUid());
        // actionName falls back to the command when the name is null or empty. For example, name
        // "" with command "on" gives actionName "on". The command is always sent as order as well.
        if (!TextUtils.isEmpty(sceneBind.getName())) {
            jsonObject.put("actionName", sceneBind.getName());
        } else {
            jsonObject.put("actionName", sceneBind.getCommand());
        }
        jsonObject.put("order", sceneBind.getCommand());
        jsonObject.put("value1", sceneBind.getValue1());
        jsonObject.put("value2", sceneBind.getValue2());
        jsonObject.put("value3", sceneBind.getValue3());
        jsonObject.put("value4", sceneBind.getValue4());
        jsonObject.put("freq", sceneBind.getFreq());
        jsonObject.put("pluseNum", sceneBind.getPluseNum());
        jsonObject.put("pluseData", sceneBind.getPluseData());
        jsonObject.put("delayTime", sceneBind.getDelayTime());

        return jsonObject;
    }

    /**
     * Shared by add and modify. Any key whose getter returns null is dropped by put instead of
     * being sent as JSON null.
     */
    private static void setCommonLinkageCondition(JSONObject jsonObject, LinkageCondition linkageCondition) throws JSONException {
        jsonObject.put("linkageType", linkageCondition.getLinkageType());
        jsonObject.put("condition", linkageCondition.getCondition());
        jsonObject.put("deviceId", linkageCondition.getDeviceId());
        jsonObject.put("statusType", linkageCondition.getStatusType());
        jsonObject.put("value", linkageCondition.getValue());
        jsonObject.put("authorizedId", linkageCondition.getAuthorizedId());
        // As in delete, the check is on deviceId while the value written is uid.
        if (!StringUtil.isEmpty(linkageCondition.getDeviceId())) {//deviceId为空时，不需要在json字符串中拼uid字段
            jsonObject.put("uid", linkageCondition.getUid());
        }
        jsonObject.put("keyNo", linkageCondition.getKeyNo());
        jsonObject.put("keyAction", linkageCondition.getKeyAction());
    }

    /**
     * Fields for output add and modify. uid is always written here, unlike for conditions, and
     * actionName uses the same name-or-command fallback as scene binds.
     */
    private static void setCommonLinkageOutput(JSONObject jsonObject, LinkageOutput linkageOutput) throws JSONException {
        jsonObject.put("uid", linkageOutput.getUid());
        jsonObject.put("deviceId", linkageOutput.getDeviceId());
        jsonObject.put("order", linkageOutput.getCommand());
        jsonObject.put("value1", linkageOutput.getValue1());
        jsonObject.put("value2", linkageOutput.getValue2());
        jsonObject.put("value3", linkageOutput.getValue3());
        jsonObject.put("value4", linkageOutput.getValue4());
        jsonObject.put("delayTime", linkageOutput.getDelayTime());
        jsonObject.put("outputType", linkageOutput.getOutputType());
        jsonObject.put("freq", linkageOutput.getFreq());
        jsonObject.put("pluseNum", linkageOutput.getPluseNum());
        jsonObject.put("pluseData", linkageOutput.getPluseData());
        if (!TextUtils.isEmpty(linkageOutput.getName())) {
            jsonObject.put("actionName", linkageOutput.getName());
        } else {
            jsonObject.put("actionName", linkageOutput.getCommand());
        }
    }

}
