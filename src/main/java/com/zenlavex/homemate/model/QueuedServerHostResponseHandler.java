/*
 * Handles the HTTP reply of a server-host lookup and reports the outcome to the owning
 * ServerHostHandler's obtainer through onHostObtained. A result is delivered only while the
 * obtainer's timeout is still pending, and that timeout is cancelled first, so each lookup is
 * reported at most once. A reply that arrives after the timeout is only logged.
 */
package com.zenlavex.homemate.model;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the http response of obtaining the server host, for the request that ServerHostHandler sends
 * when it is handed a url (message 2).
 */
class QueuedServerHostResponseHandler extends AsyncHttpResponseHandler {

    final ServerHostHandler hostRequest;

    QueuedServerHostResponseHandler(ServerHostHandler hostRequest) {
        this.hostRequest = hostRequest;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.e("ObtainServerHost", "onFailure()-errorCode:" + statusCode);
        // Once the timeout has fired it has already reported the lookup, so this late failure is
        // dropped.
        if (hostRequest.obtainer.hasPendingTimeout()) {
            hostRequest.obtainer.cancelTimeout();
            // Code 1 with a null host marks a failed lookup; every failure path below reports the
            // same values.
            hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, null, 1);
        } else {
            LogUtil.e("ObtainServerHost", "onFailure()-Has been timout.");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LogUtil.d("ObtainServerHost", "onSuccess()-statusCode:" + statusCode);
        if (hostRequest.obtainer.hasPendingTimeout()) {
            hostRequest.obtainer.cancelTimeout();
            if (responseBody != null) {
                String str = new String(responseBody);
                try {
                    JSONObject jsObject = new JSONObject(str);
                    LogUtil.i("ObtainServerHost", "onSuccess()-jsObject:" + jsObject);
                    // A missing errorCode or ip field throws JSONException, which is caught below
                    // and reported as code 1.
                    int errorCode = jsObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String serverHost = jsObject.getString("ip");
                        // The host is stored per user and as the current host only when it is
                        // non-empty, but code 0 is reported with the received value either way.
                        if (!TextUtils.isEmpty(serverHost)) {
                            HostManager.saveHost(hostRequest.obtainer.context, hostRequest.obtainer.userName, serverHost);
                            HostManager.saveCurrentServerHost(serverHost);
                        }
                        hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, serverHost, 0);
                    } else {
                        hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, null, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, null, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, null, 1);
                }
            } else {
                hostRequest.obtainer.onHostObtained(hostRequest.obtainer.userName, null, 1);
            }
        } else {
            LogUtil.e("ObtainServerHost", "onSuccess()-Has been timout.");
        }
    }

}
