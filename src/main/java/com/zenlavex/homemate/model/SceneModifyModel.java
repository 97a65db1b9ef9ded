/*
 * Sends a scene edit with a new name and picture number, and mirrors it into the local scene table
 * when the reply succeeds. modifyScene stores the scene number, name and picture in volatile
 * fields and sends the command. A reply, or an async failure reposted as a ModifySceneEvent with
 * command 20, arrives in onEventMainThread, which updates SceneDao on result 0. It then calls
 * onModifySceneResult with the uid carried by the event, and then any eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

public abstract class SceneModifyModel extends RequestManager {
    private static final String TAG = SceneModifyModel.class.getSimpleName();
    private Context mContext;
    public SceneModifyModel(Context context) {
        mContext=context;
    }
    /**
     * These fields are volatile because modifyScene may run on a different thread from
     * onEventMainThread, which reads them.
     */
    private volatile String mSceneNo;
    private volatile String mSceneName;
    private volatile int mPic;

    /**
     * @param uid 用户id。
     * @param result 0表示修改成功，其它为失败。
     */
    public abstract void onModifySceneResult(String uid, int result);

    /**
     * An empty uid is rejected here with a NullPointerException before anything is sent. The other
     * overload does not check the uid.
     */
    public void modifyScene(Scene scene) {
        if (StringUtil.isEmpty(scene.getUid())) {
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        modifyScene(scene.getUid(), scene.getUserName(), scene.getSceneNo(), scene.getSceneName(), scene.getPic());
    }

    public void modifyScene(String uid,final String userName, final String sceneNo, final String sceneName, final int pic) {
        mSceneNo = sceneNo;
        mSceneName = sceneName;
        mPic = pic;
        Command command = CommandFactory.buildSceneEdit(mContext, uid, userName, sceneNo, sceneName, pic);
        doRequestAsync(mContext, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // The failure event carries the uid, so the uid handed to onModifySceneResult on failure
        // is the one given to the request.
        EventBus.getDefault().post(new ModifySceneEvent(uid, 20, serial, result));
    }

    public final void onEventMainThread(ModifySceneEvent event) {
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 20) {
            unregisterEvent(this);
            if (!isUpdateData(serial,event.getResult())) {
                stopRequest(serial);
                // The scene is written locally only when the result is success, using
                // the values from the last modifyScene call.
                if (event.getResult() == 0) {
                    new SceneDao().updateSceneInfo(event.getUid(), mSceneNo, mSceneName, mPic);
                }
                // The uid comes from the event. No uid is stored in a field.
                onModifySceneResult(event.getUid(), event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

}
