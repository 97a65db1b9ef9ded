/*
 * Multipart upload request for BaseRequest.postFiles. getStringUploads turns the caller's params
 * into a JSON object and adds token and city from stored user info, plus device model, OS release,
 * app version, platform and app id. It signs that object with signParams and stores the result
 * under sig. The JSON text is then URL-encoded and sent as the single text field json alongside
 * the files.
 */
package com.draroren.loulilouwai.core.network;

import android.os.Build;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiPartStringRequest;
import com.draroren.loulilouwai.utils.LogUtils;
import com.draroren.loulilouwai.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart request: the files come from getFileUploads(), and the signed "json" field comes from getStringUploads().
 */
class FileUploadRequest extends MultiPartStringRequest {
    final List files;
    final Map params;
    final String url;
    final BaseRequest owner;
    FileUploadRequest(BaseRequest owner, int method, String url, Response.Listener listener, Response.ErrorListener errorListener, List files, Map params, String url2) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.files = files;
        this.params = params;
        // url2 is kept only for the log lines.
        this.url = url2;
    }

    @Override
    public List getFileUploads() {
        return files;
    }
    @Override
    public Map getStringUploads() {
        JSONObject jsonObject = new JSONObject();
        Map pp = null;
        try {
            // Caller entries go in first, so a caller key named token, city_id, model or any other
            // added field is overwritten by the value set below.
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

            // The signature is computed before sig is put, so it covers every field except sig
            // itself.
            jsonObject.put("sig",owner.signParams(jsonObject));
            pp = new HashMap();
            LogUtils.log(BaseRequest.TAG,jsonObject.toString());
            // Quoted "null" strings become bare JSON nulls before encoding; for example
            // {"a":"null"} is sent as {"a":null}. The signature was taken over the object before
            // this change.
            pp.put("json", URLEncoder.encode(jsonObject.toString().replace("\"null\"", "null"), "UTF-8"));
            LogUtils.log(url + "/json/" + jsonObject.toString().replaceAll("\\\\",""));
            return pp;
        } catch (JSONException e) {
            e.printStackTrace();
            owner.onFailure(new VolleyError("参数错误"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            owner.onFailure(new VolleyError("参数错误"));
        }
        // Reached only after an exception: onFailure has already been called and no text fields
        // are returned.
        return null;
    }
}
