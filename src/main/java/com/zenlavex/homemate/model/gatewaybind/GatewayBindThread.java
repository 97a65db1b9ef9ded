/*
 * Registers each found gateway in turn on a background thread, pausing between registrations and
 * stopping early once binding is cancelled.
 */
package com.zenlavex.homemate.model.gatewaybind;

import com.zenlavex.homemate.util.LogUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @desc 配网网关线程，每个网关间隔100/500ms注册
 */
class GatewayBindThread extends Thread {
    final GatewaySearcher searcher;

    GatewayBindThread(GatewaySearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        // Iterates the live entry set of a ConcurrentHashMap, whose iterator does not throw if a
        // new search changes the map meanwhile.
        Set entrySet = searcher.bindManager.foundUids.entrySet();
        int i = 0;
        for (Iterator it = entrySet.iterator(); it.hasNext(); ) {
            i++;
            Map.Entry entry = (Map.Entry) it.next();
            String curUid = (String) entry.getKey();
            //注册网关
            searcher.bindManager.registerGateway(curUid);

            try {
                // Every third gateway is followed by a 500 ms pause and the others by 100 ms; for
                // five gateways the pauses are 100, 100, 500, 100, 100.
                if (i % 3 == 0) {
                    Thread.sleep(500);//休眠
                } else {
                    Thread.sleep(100);//休眠
                }
                // The flag is checked after each pause, so a cancel takes effect before the next
                // registration.
                if (!GatewayBindManager.isBinding()) {
                    LogUtil.w(GatewayBindManager.TAG, "onSearch()-Bind hub has been canceled.");
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }
}
