/*
 * Deletes a scene through an asynchronous request and reports the result for each scene to a
 * subclass. delete records the scene number under a uid_serial key before sending. Server replies
 * and local failures both arrive as a DeleteSceneEvent with command number 21. A success or
 * no-data result also removes the scene from the local SceneDao.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public abstract class DeleteSceneModel extends RequestManager {
    private static final String TAG = DeleteSceneModel.class.getSimpleName();
    private Context mContext;
    //不同设备可能会出现相同的serial，所以用uid + _ + serial做key
    private ConcurrentHashMap mSceneIds;

    public DeleteSceneModel(Context context) {
        mSceneIds = new ConcurrentHashMap();
        mContext = context;
    }

    private String getKey(String uid, int serial) {
        // Example: uid "abc" and serial 7 give the key "abc_7".
        return uid + "_" + serial;
    }

    public void delete(String uid, String userId, String sceneNo) {
        Command command = CommandFactory.buildSceneDelete(mContext, uid, userId, sceneNo);
        // The entry is stored before the request goes out. This lets both the failure path and a
        // reply without a scene number find it.
        mSceneIds.put(getKey(uid, command.getSerial()), sceneNo);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The scene number has to be looked up here because the failure callback receives only the
        // uid and serial.
        String sceneNo = (String) mSceneIds.get(getKey(uid, serial));
        EventBus.getDefault().post(new DeleteSceneEvent(uid, sceneNo, 21, serial, errorCode));
    }

    public final void onEventMainThread(DeleteSceneEvent deleteResultEvent) {
        int serial = deleteResultEvent.getSerial();
        if (needProcess(serial) && deleteResultEvent.getCmd() == 21) {
            unregisterEvent(this);
            if (isUpdateData(serial, deleteResultEvent.getResult())) {
                return;
            }
            stopRequest(serial);
            String sceneNo = deleteResultEvent.getSceneNo();
            int result = deleteResultEvent.getResult();
            // A reply with an empty scene number falls back to the one that delete recorded for
            // the same uid and serial.
            if (StringUtil.isEmpty(sceneNo)) {
                sceneNo = (String) mSceneIds.get(getKey(deleteResultEvent.getUid(), serial));
            }
            // Both outcomes remove the local scene, so a scene that is already gone on the server
            // is cleared here too. The raw result, 0 or 26, still goes unchanged to the callback
            // and the listener.
            if (result == 0 || result == 26) {//26:无数据
                SceneDao sceneDao = new SceneDao();
                sceneDao.deleteScene(deleteResultEvent.getUid(), sceneNo);
            }
            onDeleteSceneResult(deleteResultEvent.getUid(), sceneNo, result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(deleteResultEvent);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param result 0表示删除成功,26:无数据。其它请查看错误码.
     */
    public abstract void onDeleteSceneResult(String uid, String sceneNo, int result);
}
