/*
 * Registers a load's serial in the shared LoadStateCache, subscribes itself to the LoadServer
 * singleton and starts the load. When the server reports completion, it sends one broadcast for
 * every serial currently in the cache, with the action "LOADED_DATA" plus the serial and a
 * LoadEvent extra. Serials are not removed here, so a serial is broadcast again on each later
 * finish until removeSerial is called.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.core.load.loadserver.LoadServer;
import com.zenlavex.homemate.core.load.loadserver.OnLoadServerListener;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 读表结束后按序列号广播读表结果
 */
public class LoadFinishBroadcaster implements OnLoadServerListener {
    private Context context;

    public LoadFinishBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * The lock keeps two finish callbacks from interleaving their broadcasts. The serial is
     * narrowed to int inside the LoadEvent, but the full long value goes into the action string.
     */
    private void broadcastLoadEvent(String uid, int result) {
        synchronized (this) {
            ConcurrentHashSet<Long> serials = LoadStateCache.getInstance().getSerials();
            if (CollectionUtils.isNotEmpty(serials)) {
                MyLogger.kLog().d("serials:" + serials);
                for (Long serial : serials) {
                    LoadEvent loadEvent = new LoadEvent(uid, serial.intValue(), result, null);
                    Intent intent = new Intent("LOADED_DATA" + serial);
                    intent.putExtra("LOAD_EVENT", loadEvent);
                    BroadcastUtil.sendBroadcast(context, intent);
                }
            }
        }
    }

    /**
     * 开始进行读表操作，并加入读表结束后的观察者
     *
     * @param loadParam 读表参数
     */
    public void startLoad(LoadParam loadParam) {
        if (loadParam != null) {
            // Only positive serials are tracked. With a zero or negative serial the load still
            // starts, but no broadcast targets it.
            if (loadParam.serial > 0L) {
                LoadStateCache.getInstance().addSerial(loadParam.serial);
            }
            // The listener must be registered before loadServer so the finish is not missed;
            // repeat calls are harmless because listeners is a set.
            LoadServer.getInstance(context).addOnLoadServerListener(this);
            LoadServer.getInstance(context).loadServer(loadParam);
        }
    }

    @Override
    public void onLoadServerFinish(List<String> tableNames, int result) {
        broadcastLoadEvent("", result);
    }
}
