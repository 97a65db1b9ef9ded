/*
 * Handles every reply from the requests BaseRequest sends. It parses the string as JSON, lets
 * checkStatus accept or reject it, then calls parseResponse and onSuccess. Rejections and
 * malformed JSON go to onFailure with lastError set.
 */
package com.draroren.loulilouwai.core.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

class StringResponseListener implements Response.Listener<String> {
    final BaseRequest owner;
    StringResponseListener(BaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(String statement) {
        LogUtils.print(BaseRequest.TAG, "result" + statement.toString());
        try {
            JSONObject response = new JSONObject(statement);
            // checkStatus returns true or throws, so this branch runs for every accepted reply.
            if(owner.checkStatus(response)) {
                Object result = owner.parseResponse(response);
                if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                    owner.progressDialog.dismiss();
                }
                owner.onSuccess(result);
            }
        } catch (VolleyError ve) {
            ve.printStackTrace();
            owner.lastError = ve;
            owner.onFailure(ve);
        } catch (JSONException je) {
            je.printStackTrace();
            owner.lastError = new VolleyError("JSON数据格式错误");
            owner.onFailure(owner.lastError);
        } finally {
            if (owner.progressDialog != null && owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
        }
    }
}
