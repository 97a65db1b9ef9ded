/*
 * Volley JSON listener held by BaseRequest that only logs the reply; it calls no owner callback
 * and leaves the dialog alone.
 */
package com.draroren.loulilouwai.core.network;

import com.android.volley.Response;
import com.draroren.loulilouwai.utils.LogUtils;

import org.json.JSONObject;

class JsonResponseListener implements Response.Listener<JSONObject> {
    final BaseRequest owner;
    JsonResponseListener(BaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.print(BaseRequest.TAG, " on response json" + response.toString());
    }
}
