/*
 * Routes Volley transport errors back to the owning BaseRequest. It logs any response body,
 * dismisses the dialog, stores a wrapped copy as lastError and calls onFailure, then also calls
 * onError when the status code is 909.
 */
package com.draroren.loulilouwai.core.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.draroren.loulilouwai.utils.LogUtils;

class ErrorListener implements Response.ErrorListener {
    final BaseRequest owner;
    ErrorListener(BaseRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if(error!= null && error.networkResponse != null) {
            LogUtils.print(BaseRequest.TAG, " error " + new String(error.networkResponse.data));
        }
        if (owner.progressDialog != null && owner.progressDialog.isShowing())
            owner.progressDialog.dismiss();
        owner.lastError = new VolleyError(error);
        owner.onFailure(owner.lastError);
        // onError runs after onFailure, not instead of it.
        if(909 == owner.lastError.getStatusCode()) {

            owner.onError(owner.lastError);

        }
    }
}
