/*
 * Parses the device-description response for DeviceDescModel, stores any lists it contains and
 * reports the server's error code and message. A transport failure produces one callback with
 * result 1 and an empty message. A body that parses as a JSON object produces one callback. An
 * empty body, or text that is not JSON, produces no callback at all.
 */
package com.zenlavex.homemate.model;

import com.loopj.android.http.TextHttpResponseHandler;
import com.zenlavex.homemate.core.EntityJsonParser;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceDescResponseHandler extends TextHttpResponseHandler {
    final DeviceDescModel model;

    DeviceDescResponseHandler(DeviceDescModel deviceDescModel) {
        model = deviceDescModel;
    }

    @Override
    public void onFailure(int i, Header[] headers, String res,
                          Throwable throwable) {
        model.onDeviceDescsResult(1, "");
        LogUtil.d(DeviceDescModel.TAG, "onFailure() - response = ");
    }

    @Override
    public void onFinish() {
        LogUtil.d(DeviceDescModel.TAG, "onFinish() - response = ");
    }

    @Override
    public void onSuccess(int i, Header[] headers, String response) {
        LogUtil.d(DeviceDescModel.TAG, "queryDeviceDescs() - response = " + response);
        if (response == null || response.length() == 0) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // errorCode starts at 1 so that a response with a missing or non-integer errorCode is
            // reported as a failure with a null message.
            int errorCode = 1;
            String errorMessage = null;
            try {
                errorCode = jsonObject.getInt("errorCode");
                errorMessage = jsonObject.getString("errorMessage");
                // lastUpdateTime is read only to require that it is present. If it is missing, the
                // JSONException skips all saving, but the errorCode already read is still
                // reported, even when it is 0.
                jsonObject.getLong("lastUpdateTime");
                if (errorCode == 0) {
                    // Each list is optional and saved on its own. A parse error in a later list
                    // leaves the earlier lists already saved.
                    if (jsonObject.has("deviceDescList")) {
                        JSONArray deviceDescs = jsonObject.getJSONArray("deviceDescList");
                        List deviceDescList = EntityJsonParser.parseDeviceDescList(deviceDescs);
                        model.deviceDescDao.saveAll(deviceDescList);
                    }
                    if (jsonObject.has("deviceLanguageList")) {
                        JSONArray deviceLanguages = jsonObject.getJSONArray("deviceLanguageList");
                        List deviceLanguageList = EntityJsonParser.parseDeviceLanguageList(deviceLanguages);
                        model.deviceLanguageDao.saveAll(deviceLanguageList);
                    }
                    if (jsonObject.has("qrCodeList")) {
                        JSONArray qrCodes = jsonObject.getJSONArray("qrCodeList");
                        List qrCodeList = EntityJsonParser.parseQRCodeList(qrCodes);
                        model.qrCodeDao.saveAll(qrCodeList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            model.onDeviceDescsResult(errorCode, errorMessage);
        }
    }

}
