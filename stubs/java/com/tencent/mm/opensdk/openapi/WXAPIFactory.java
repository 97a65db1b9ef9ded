// Stand-in for the WeChat open SDK (not served): the API it makes reaches no WeChat client, so
// sendReq sends nothing and answers false (no payment).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPIFactory", "WeChat is not available; request not sent");
                return false;
            }
        };
    }
}
