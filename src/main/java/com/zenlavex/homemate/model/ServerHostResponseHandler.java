/*
 * Turns the HTTP response of a host lookup into one onHostObtained call on its ServerHostObtainer.
 * A pending timeout message means the request is still being waited for. When that message is
 * gone, the timeout has already reported, and the response is ignored. On a JSON body with
 * errorCode 0 the ip is saved through HostManager and reported with code 0. Any other outcome
 * reports code 1.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.util.LogUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * 服务器响应接口
     */
    class ServerHostResponseHandler extends AsyncHttpResponseHandler {
        final Context context;
        final ServerHostObtainer obtainer;
        final String userName;

        ServerHostResponseHandler(ServerHostObtainer obtainer, Context context, String userName) {
            this.obtainer = obtainer;
            this.context = context;
            this.userName = userName;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            LogUtil.d("ObtainServerHost", "onSuccess()-statusCode:" + statusCode);
            // This check, together with cancelTimeout, makes sure only one of the timeout and the
            // response reaches onHostObtained.
            if (!obtainer.hasPendingTimeout()) {
                LogUtil.e("ObtainServerHost", "onSuccess()-Has been timout.");
                return;
            }
            obtainer.cancelTimeout();
            String host = null;
            int errorCode = 0;
            if (responseBody != null) {
                // The body is decoded with the platform default charset.
                String responseString = new String(responseBody);
                try {
                    JSONObject jsObject = new JSONObject(responseString);
                    LogUtil.i("ObtainServerHost", "onSuccess()-jsObject:" + jsObject);
                    // A body without errorCode throws JSONException and ends as code 1. For
                    // example, {"errorCode":0,"ip":"h"} reports host "h" with code 0, and
                    // {"errorCode":5} reports code 1.
                    errorCode = jsObject.getInt("errorCode");
                    if (errorCode == 0) {
                        host = jsObject.getString("ip");
                        // An empty ip is not stored, but it is still reported with code 0.
                        if (!TextUtils.isEmpty(host)) {
                            HostManager.saveHost(context, userName, host);
                            HostManager.saveCurrentServerHost(host);
                        }
                        obtainer.onHostObtained(userName, host, 0);
                    } else {
                        obtainer.onHostObtained(userName, null,1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    obtainer.onHostObtained(userName, null,1);
                } catch (Exception e) {
                    e.printStackTrace();
                    obtainer.onHostObtained(userName, null,1);
                }
            } else {
                obtainer.onHostObtained(userName, null,1);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.e("ObtainServerHost", "onFailure()-errorCode:" + statusCode);
            // HTTP failures after the timeout are dropped in the same way as late successes.
            if (!obtainer.hasPendingTimeout()) {
                LogUtil.e("ObtainServerHost", "onFailure()-Has been timout.");
                return;
            }
            obtainer.cancelTimeout();
            obtainer.onHostObtained(userName, null,1);
        }
    }
