/*
 * Multipart upload request for BaseRequest.uploadFiles that sends the files with the caller's
 * params map as its text fields, adding no device fields, token or signature.
 */
package com.draroren.loulilouwai.core.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultiPartStringRequest;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class PlainFileUploadRequest extends MultiPartStringRequest {
    final List files;
    final Map params;
    final String url;
    final BaseRequest owner;
    PlainFileUploadRequest(BaseRequest owner,int method, String url, Response.Listener listener, Response.ErrorListener errorListener, List files, Map params, String url2) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.files = files;
        this.params = params;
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
            for(Map.Entry entry : (Set<Map.Entry>)params.entrySet()) {
                jsonObject.put((String) entry.getKey(),entry.getValue());
            }
            // Backslashes are stripped only in the logged copy.
            LogUtils.log(url + "   " + jsonObject.toString().replaceAll("\\\\",""));
            // Returns the caller's own map; the JSON object above exists only for the log line.
            pp = params;
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure here calls onFailure and returns null, so no text fields are sent.
            owner.onFailure(new VolleyError("参数错误"));
        }
        return pp;
    }
}
