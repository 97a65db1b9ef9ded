/*
 * OkHttp callback for LightScreenLockService requests. An IOException is only printed, and a 2xx
 * body is read fully and discarded, which closes it. The service field is not used.
 */
package com.draroren.loulilouwai.ui.view;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class LightScreenLockCallback implements Callback {

    LightScreenLockCallback(LightScreenLockService service) {
        super();
        this.service = service;
    }

    final LightScreenLockService service;

    @Override
    public void onFailure(Request request, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            response.body().string();
        }
    }
}
