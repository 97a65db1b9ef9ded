/*
 * OkHttp callback for requests made by JpushReceiver. Failures are only printed, and a 2xx reply
 * body is read to its end, which closes it, but the text is discarded.
 */
package com.draroren.loulilouwai.ui.view;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class JpushCallback implements Callback {

    JpushCallback(JpushReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    final JpushReceiver receiver;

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
