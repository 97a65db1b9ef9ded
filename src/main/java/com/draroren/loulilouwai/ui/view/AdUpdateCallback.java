/*
 * Handles the reply to an ad info request for AdUpdateService: a 2xx body is logged and passed to
 * parseAdResponse, while a network failure or any other status wipes the stored "ad_info"
 * preferences.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Context;

import com.draroren.loulilouwai.utils.LogUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class AdUpdateCallback implements Callback {

    AdUpdateCallback(AdUpdateService service) {
        super();
        this.service = service;
    }

    final AdUpdateService service;

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
        // commit writes synchronously, so the cleared ad data is on disk before this callback
        // returns.
        service.getSharedPreferences("ad_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            String result = response.body().string();
            LogUtils.debug("result--->", result);
            service.parseAdResponse(result);
        } else {
            service.getSharedPreferences("ad_info", Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
