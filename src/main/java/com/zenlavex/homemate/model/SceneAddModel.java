/*
 * Sends a scene-add command and stores the created scene when the server accepts it. Both addScene
 * overloads end in doRequestAsync; the Scene overload only checks the uid and unpacks fields. The
 * reply, or the cmd 19 event that onAsyncException posts on failure, reaches onEventMainThread.
 * That handler saves the scene on result 0, then calls onAddSceneResult and the listener, taking
 * the uid from the event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 情景模式添加
 */
public abstract class SceneAddModel extends RequestManager {
    private static final String TAG = SceneAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public SceneAddModel(Context context) {
        super();
        mContext = context;
    }

    /**
     * 当添加情景成功/失败时,将调用此结果接口.<br>
     *
     * @param uid    用户或主机的UID
     * @param result 结果，成功:0
     */
    public abstract void onAddSceneResult(String uid, Scene scene, int result);


    /**
     * 添加情景
     *
     * @param scene 情景
     */
    public void addScene(Scene scene) {
        String uid = scene.getUid();
        if (StringUtil.isEmpty(uid)) {
            // A null or empty uid throws NullPointerException before any command is built.
            throw new NullPointerException("Scene not set uid,please set it and try again.");
        }
        // Only uid, user name, scene name and picture are sent; no other Scene fields are used
        // here.
        addScene(uid, scene.getUserName(), scene.getSceneName(), scene.getPic());
    }

    /**
     * 添加情景
     *
     * @param uid       用户ID
     * @param userName  用户名称
     * @param sceneName 情景模式名称
     * @param pic       情景模式图标
     */
    public void addScene(String uid, String userName, String sceneName, int pic) {
        Command command = CommandFactory.buildSceneAdd(mContext, uid, userName, sceneName, pic);
        doRequestAsync(mContext, SceneAddModel.this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Unlike the other add models, this one remaps no timeout code; the failure code is posted
        // unchanged, together with the uid and a null scene.
        EventBus.getDefault().post(
                new AddSceneEvent(uid, null, 19, serial, resultCode));
    }

    public final void onEventMainThread(AddSceneEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 19) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                Scene scene = event.getScene();
                if (event.getResult() == 0) {// Success
                    new SceneDao().saveScene(scene);
                }

                // scene is null for a failure event, so implementations must accept a null scene
                // when result is nonzero.
                onAddSceneResult(event.getUid(), scene, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }

}
