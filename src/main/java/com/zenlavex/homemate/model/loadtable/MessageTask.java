/*
 * Handles a delayed check or timeout message on TableLoader's worker thread. Under the
 * "loadTableLock" literal, the same interned object as TableLoader.LOCK, it finds the load by key
 * and routes on what. The state's check id leads to checkLoseData, its timeout id ends the load
 * with result 322, and any other id is only logged.
 */
package com.zenlavex.homemate.model.loadtable;

import com.zenlavex.homemate.util.LogUtil;

/**
 * @ClassName MessageTask
 */
class MessageTask implements Runnable {
    /**
     * The Uid.
     */
    final String uid;
    /**
     * The Table name.
     */
    final String tableName;
    /**
     * The What.
     */
    final int what;
    final TableLoader loader;

    /**
     * Instantiates a new Message task.
     *
     * @param uid       the uid
     * @param tableName the table name
     * @param what      the what
     */
    MessageTask(TableLoader loader, String uid, String tableName, int what) {
        this.loader = loader;
        this.uid = uid;
        this.tableName = tableName;
        this.what = what;
    }

    @Override
    public void run() {
        synchronized ("loadTableLock") {
            String key = loader.buildKey(uid, tableName);
            LogUtil.w("LoadTable", "handleMsg()-what:" + what + ",key:" + key + ",mLoadTableStates:" +
                    loader.loadStates);
            // callback and cancel remove the state, so a missing key means the load already ended
            // and this stale message is dropped.
            if (loader.loadStates.containsKey(key)) {
                LoadTableState loadTableState = (LoadTableState) loader.loadStates.get(key);
                if (loadTableState != null) {
                    if (loadTableState.msgWhat == what) {
                        loader.checkLoseData(uid, tableName);
                    } else if (loadTableState.msgTimeoutWhat == what) {
                        LogUtil.e("LoadTable", "handleMsg()-Timeout to load " + tableName);
                        loader.sendResultMessage(loadTableState.uid, loadTableState.tableName, 322);
                    } else {
                        LogUtil.w("LoadTable", "handleMsg()-Other message action " + what + " from " + key);
                    }
                } else {
                    LogUtil.e("LoadTable", "handleMsg()-Don't load " + key + " data.loadTableState:" + loadTableState);
                }
            } else {
                LogUtil.w("LoadTable", "handleMsg()-Don't load " + key + " data because it has been canceled.");
            }
        }
    }
}
