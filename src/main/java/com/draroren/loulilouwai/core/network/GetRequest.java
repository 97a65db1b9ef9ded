/*
 * Plain Volley string request for BaseRequest.getRequest, whose getParams returns the caller's map
 * unchanged and logs the tag, which getRequest sets to the URL.
 */
package com.draroren.loulilouwai.core.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.draroren.loulilouwai.utils.LogUtils;

import java.util.Map;

class GetRequest extends StringRequest {
    final Map params;
    final String tag;
    final BaseRequest owner;
    /**
     * method is passed through as given; getRequest passes 0.
     */
    GetRequest(BaseRequest owner, int method,String url,Response.Listener listener, Response.ErrorListener errorListener, String tag, Map params) {
        super(method, url, listener, errorListener);
        this.owner = owner;
        this.tag = tag;
        this.params = params;
    }
    @Override
    protected Map getParams() throws AuthFailureError {
        LogUtils.log(tag);
        return params;
    }
}
