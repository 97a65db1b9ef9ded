/*
 * Caches one gateway model string per uid in the "HomeMate_Gateway" preference file under
 * "gatewayCache_model_" + uid. Reads fall back to ModelCache when the local entry is null or
 * empty, so a removed or never-saved model may still come back from there. All access goes through
 * the application context, and writes commit synchronously.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.data.ModelCache;

public class GatewayModelStore {

    private static final String TAG = GatewayModelStore.class.getSimpleName();

    /**
     * 删除网关型号
     */
    public static void removeGatewayModel(String uid) {
        Context context = ViHomeApplication.getAppContext();
        // An empty uid leaves the file untouched.
        if (!StringUtil.isEmpty(uid)) {
            Editor editor = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE).edit();
            editor.remove(gatewayModelKey(uid));
            editor.commit();
        }
    }

    /**
     * 保存网关型号到手机
     *
     * @param uid
     * @param model
     */
    public static void saveGatewayModel(String uid, String model) {
        Context context = ViHomeApplication.getAppContext();
        // An empty model is not saved, so this cannot blank an entry; removeGatewayModel deletes
        // one.
        if (!StringUtil.isEmpty(uid) && !StringUtil.isEmpty(model)) {
            Editor editor = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE).edit();
            editor.putString(gatewayModelKey(uid), model);
            editor.commit();
        }
    }

    /**
     * 获取网关型号
     * 先从本地缓存中获取，获取不到再从ModelCache获取
     *
     * @param uid
     * @return 网关型号
     */
    public static String getGatewayModel(String uid) {
        String gatewayModel = null;
        Context context = ViHomeApplication.getAppContext();
        // The result stays null when the context is missing or the uid is empty; otherwise it is
        // the local value or whatever ModelCache returns.
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences shared = context.getSharedPreferences("HomeMate_Gateway", Context.MODE_PRIVATE);
            gatewayModel = shared.getString(gatewayModelKey(uid), null);
            if (StringUtil.isEmpty(gatewayModel)) {
                gatewayModel = ModelCache.getGatewayModel(context, uid);
            }
        }
        return gatewayModel;
    }

    private static String gatewayModelKey(String uid) {
        return "gatewayCache_model_" + uid;
    }

}
