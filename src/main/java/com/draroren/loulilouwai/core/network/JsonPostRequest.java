/*
 * String POST request for BaseRequest.postJson. Its body is one form field, json, holding the
 * caller's params merged with token, city id, device model, OS release, app version, platform and
 * app id, plus a sig that signParams computes over all of them. On a JSONException it calls the
 * owner's onFailure and returns null params.
 */
package com.draroren.loulilouwai.core.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class JsonPostRequest extends StringRequest {
    final Map params;
    final String url;
    final BaseRequest owner;
    JsonPostRequest(BaseRequest owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params, String url2) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.params = params;
        this.url = url2;
    }

    @Override
    protected Map getParams() throws AuthFailureError {
        Map pp = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Caller keys go in first, so any that match an added field name are replaced below.
            for(Map.Entry entry : (Set<Map.Entry>)params.entrySet()) {
                jsonObject.put((String) entry.getKey(),entry.getValue());
            }
            jsonObject.put("token",owner.getUserInfo(owner.activity).getExtra());
            jsonObject.put("city_id",owner.getUserInfo(owner.activity).getCompany());
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("sys_version",Build.VERSION.RELEASE);
            jsonObject.put("app_version",owner.getVersionInfo(owner.activity).getVersionName());
            jsonObject.put("platform","android");
            if (StringUtils.isEmpty("your_app_id")){
                jsonObject.put("app_id","your_app_id");
            }else{
                jsonObject.put("app_id", "your_app_id");
            }


            // Signing happens before sig is added, so the signature covers every other field.
            jsonObject.put("sig",owner.signParams(jsonObject));

            pp = new HashMap();
            LogUtils.log(BaseRequest.TAG,jsonObject.toString());
            // Unlike FileUploadRequest, the JSON text is neither URL-encoded nor null-adjusted
            // here; Volley form-encodes the params map when it builds the body.
            pp.put("json", jsonObject.toString());
            LogUtils.log(url + "/json/" + jsonObject.toString().replaceAll("\\\\",""));

        } catch (JSONException e) {
            e.printStackTrace();
            owner.onFailure(new VolleyError("参数错误"));
        }
        return pp;
    }
}
