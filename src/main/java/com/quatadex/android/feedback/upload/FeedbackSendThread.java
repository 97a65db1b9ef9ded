/*
 * Posts a finished feedback payload to the server on its own thread and logs the result. A
 * response code of 0 counts as success; because optInt returns 0 for a missing key, a response
 * without a code is also logged as success. Failures and exceptions are only logged: nothing is
 * retried or reported back to the uploader.
 */
package com.quatadex.android.feedback.upload;

import com.quatadex.android.log.LibLog;
import com.quatadex.android.util.Network;

import org.json.JSONObject;

class FeedbackSendThread extends Thread {

    final FeedbackUploader uploader;
    final JSONObject payload;

    FeedbackSendThread(FeedbackUploader uploader, JSONObject payload) {
        this.uploader = uploader;
        this.payload = payload;
    }

    @Override
    public void run() {
        LibLog.debug(FeedbackUploader.TAG, "send feedback data: " + payload.toString());
        try {
            JSONObject response = new Network().post("/cpi/pre", payload.toString(), null, null);
            int code = response.optInt("code");
            if (code == 0) {
                LibLog.debug(FeedbackUploader.TAG, "send feedback data successfully");
            } else {
                LibLog.debug(FeedbackUploader.TAG, "send feedback data failed");
            }
        } catch (Exception ex) {
            LibLog.debug(FeedbackUploader.TAG, "send feedback data with Exception: " + ex.toString());
        }
    }
}
