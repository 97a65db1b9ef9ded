/*
 * Turns scene-binding reports arriving on the event bus into local database changes and listener
 * calls. A SceneBindSuccessReportEvent covers adds and modifies: the reported bindings are saved,
 * and the gateway's stored update time may move forward. A SceneBindReportEvent covers deletes:
 * the reported ids are passed to deleteByIds. Each accept method re-registers this object and
 * fills one listener slot. The unaccept methods clear one slot but unregister the whole object, so
 * no slot gets reports after that.
 */
package com.zenlavex.homemate.model.scenebind;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnSceneBindFinishListener;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SceneBindSuccessReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePrefs;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

/**
 * 接收关联添加、修改、删除的上报
 *
 */
public class SceneBindReport extends BaseAppToGatewayOrServer {
    private static final String TAG = SceneBindReport.class.getSimpleName();
    /**
     * Set only by acceptSceneBindFinish and never cleared in this class; it receives both
     * add/modify and delete reports.
     */
    private OnSceneBindFinishListener finishListener;
    private SceneBindAddReportListener addReportListener;
    private SceneBindModifyReportListener modifyReportListener;
    private SceneBindDeleteReportListener deleteReportListener;


    public SceneBindReport(Context context) {
        // Fails at construction on a null context rather than when a report is handled later.
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        mContext = context;
    }

    /**
     * 取消关联添加报告和监听器
     */
    public void unacceptSceneBindAddReport() {
        addReportListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindAddReport()");
    }




    /**
     * 取消关联修改报告和监听器
     */
    public void unacceptSceneBindModifyReport() {
        modifyReportListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindModifyReport()");
    }

    /**
     * 取消关联删除报告和监听器
     */
    public void unacceptSceneBindDeleteReport() {
        deleteReportListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSceneBindDeleteReport()");
    }

    /**
     * 停止关联接收，全部都操作完后调用
     */
    public void stop() {
        // Unregisters without clearing any listener slot, so a later accept call resumes delivery
        // to every listener still set.
        unregisterEvent(this);
        LogUtil.d(TAG, "stop()");
    }

    /**
     * 监听关联添加、修改、删除结束
     *
     * @param finishListener 监听器
     */
    public void acceptSceneBindFinish(OnSceneBindFinishListener finishListener) {
        // Unregistering before registering keeps repeated accept calls at a single registration.
        // Each accept method replaces only its own listener slot.
        unregisterEvent(this);
        registerEvent(this);
        this.finishListener = finishListener;
        LogUtil.d(TAG, "acceptSceneBindData()");
    }

    /**
     * 添加关联结束时回调，无论成功失败
     *
     * @param addReportListener 监听器
     */
    public void acceptSceneBindAddReport(SceneBindAddReportListener addReportListener) {
        unregisterEvent(this);
        registerEvent(this);
        this.addReportListener = addReportListener;
        LogUtil.d(TAG, "acceptSceneBindAddReport()");
    }


    /**
     * 删除关联结束时回调，无论成功失败
     *
     * @param deleteReportListener 监听器
     */
    public void acceptSceneBindDeleteReport(SceneBindDeleteReportListener deleteReportListener) {
        unregisterEvent(this);
        registerEvent(this);
        this.deleteReportListener = deleteReportListener;
        LogUtil.d(TAG, "acceptSceneBindDeleteReport()");
    }

    /**
     * 修改关联结束时回调，无论成功失败
     *
     * @param modifyReportListener 监听器
     */
    public void acceptSceneBindModifyReport(SceneBindModifyReportListener modifyReportListener) {
        unregisterEvent(this);
        registerEvent(this);
        this.modifyReportListener = modifyReportListener;
        LogUtil.d(TAG, "acceptSceneBindModifyReport()");
    }

    public final void onEventMainThread(SceneBindReportEvent event) {
        int reSerial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        // Answers the report through returnResult with code 0 before any processing, whatever the
        // report's own result.
        returnResult(uid, cmd, reSerial, 0);
        List sceneBindIds = null;
        List failBindList = null;
        // Both lists stay null unless the report's result is 0, so on a failed report listeners
        // get null for each.
        if (result == 0) {
            sceneBindIds = event.getSceneBindIds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
                // Deleted ids go to deleteByIds before any listener runs.
                sceneBindDao.deleteByIds(uid, sceneBindIds);
            }
            failBindList = event.getFailBinds();
        }

        // Each listener that is set receives every delete report.
        if (finishListener != null) {
            finishListener.onDeleteSceneBindFinish(uid, result, sceneBindIds, failBindList);
        }

        if (deleteReportListener != null) {
            deleteReportListener.onDeleteSceneBindDeleteReport(uid, result, sceneBindIds, failBindList);
        }
    }

    public final void onEventMainThread(SceneBindSuccessReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        int reSerial = event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        int cmd = event.getCmd();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        returnResult(uid, cmd, reSerial, 0);
        // 39为添加上报，其余按修改上报处理
        boolean isAdd = (cmd == 39);
        List sceneBindList = null;
        List failBindList = null;
        if (result == 0) {
            sceneBindList = event.getSuccessSceneBinds();
            SceneBindDao sceneBindDao = new SceneBindDao();
            if (sceneBindList != null && !sceneBindList.isEmpty()) {
                sceneBindDao.saveOrUpdate(sceneBindList);
                // The stored update time only moves forward. With 100 stored and bindings at 90
                // and 120, 120 is saved; if every binding is at or below 100, nothing is written.
                long oldUpdateTime = UpdateTimePrefs.getUpdateTime(mContext, uid);
                long maxUpdateTime = 0;
                for (Object o : sceneBindList) {
                    SceneBind sceneBind = (SceneBind) o;
                    maxUpdateTime = Math.max(maxUpdateTime, sceneBind.getUpdateTime());
                }
                if (maxUpdateTime > oldUpdateTime) {
                    UpdateTimePrefs.saveUpdateTime2(mContext, uid, maxUpdateTime);
                }
            }
            failBindList = event.getFailBinds();
        }

        // The finish listener gets every add or modify report along with isAdd; the add and modify
        // listeners each get only their own kind.
        if (finishListener != null) {
            finishListener.onSceneBindFinish(uid, isAdd, result, sceneBindList, failBindList);
        }
        if (addReportListener != null && isAdd) {
            addReportListener.onSceneBindAddReport(uid, result, sceneBindList, failBindList);
        }
        if (modifyReportListener != null && !isAdd) {
            modifyReportListener.onSceneBindModifyReport(uid, result, sceneBindList, failBindList);
        }
    }

}
