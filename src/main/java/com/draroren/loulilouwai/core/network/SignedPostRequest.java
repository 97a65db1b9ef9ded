/*
 * String POST request for BaseRequest.postSigned. getParams copies the caller's map and adds
 * device model, OS release, app version, platform and the stored oauth token. It copies every
 * entry into a JSON object only so that signParams can sign it, then adds the result as sig and
 * returns the map as the form fields.
 */
package com.draroren.loulilouwai.core.network;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a copy of the params map as form fields, with device and oauth fields added and a "sig"
 * computed over them.
 */
class SignedPostRequest extends StringRequest {
    final Map params;
    final String url;
    final BaseRequest owner;
    SignedPostRequest(BaseRequest owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, Map params, String url2) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.params = params;
        this.url = url2;
    }

    @Override
    protected Map getParams() throws AuthFailureError {
        JSONObject jsonObject = new JSONObject();
        Map pp = null;
        // This local copy shadows the field, and every step below edits the copy.
        Map params = new HashMap(this.params);
        try {

            params.put("model", Build.MODEL);
            params.put("sys_version", Build.VERSION.RELEASE);
            params.put("app_version",owner.getVersionInfo(owner.activity).getVersionName());
            params.put("platform","android");
            params.put("oauth_token",owner.getOauthInfo(owner.activity).getScope());
            for(Map.Entry entry : (Set<Map.Entry>)params.entrySet()) {
                jsonObject.put((String) entry.getKey(),entry.getValue());
            }
            // sig is added after signing, so it is not part of the signed input. Unlike
            // JsonPostRequest, no token, city_id or app_id is sent.
            params.put("sig", owner.signParams(jsonObject));
            LogUtils.log(url + "   " + params.toString().replaceAll("\\\\",""));
            pp = params;
        } catch (JSONException e) {
            e.printStackTrace();
            owner.onFailure(new VolleyError("参数错误"));
        }
        return pp;
    }
}
