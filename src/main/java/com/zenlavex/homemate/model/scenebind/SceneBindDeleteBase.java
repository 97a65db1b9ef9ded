/*
 * Runs a paged delete of scene bindings on one gateway. All three delete overloads end in
 * delete(userName, uid, list): the single-id form wraps the id in a SceneBind, and the
 * two-argument form uses the cached user name. The gateway's direct reply for a page reaches the
 * OwnedUidEvent handler, which calls back only on failure. The SceneBindReport callback collects
 * the deleted and failed entries, then sends the next page or, after the last one, the combined
 * result. cancel and mIsCanceled keep an abandoned batch from acting on reports that arrive later.
 */
package com.zenlavex.homemate.model.scenebind;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.OwnedUidEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 给关联删除使用
 * Description: 基本算法，由子类去实现一些界面结果的展示
 * 步骤：调用delete方法后，按mGoodCount把关联ID列表分页，每次只请求一页；
 * 收到上一页的上报后再请求下一页，最后一页上报后通过getResult汇总结果并回调子类。
 */
public abstract class SceneBindDeleteBase extends BaseBatchRequest implements SceneBindDeleteReportListener {

    private static final String TAG = SceneBindDeleteBase.class.getSimpleName();
    private List mSceneBindIds = new ArrayList<>();  //要删除的ID
    private List mSuccessSceneBinds = new ArrayList<>();
    private List mFailBindList = new ArrayList<>();
    private SceneBindReport mSceneBindReport;
    private HashMap mSceneBindMap;

    public SceneBindDeleteBase(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    /**
     * When the builder returns null, nothing is sent for that page.
     */
    private void doDelete(List linkIds) {
        Command command = CommandFactory
                .buildSceneBindGet(mContext, mUid, UserCache.getCurrentUserName(mContext), linkIds);
        if (command != null) {
            doRequestAsync(mContext, this, command);
        }
    }

    /**
     * 删除场景关联
     *
     * @param uid         网关iD
     * @param sceneBindId 关联iD
     */
    public void delete(String uid, String sceneBindId) {
        List sceneBindIds = new ArrayList();
        // The delete command reads each entry as a SceneBind, so the id is wrapped in one.
        SceneBind sceneBind = new SceneBind();
        sceneBind.setSceneBindId(sceneBindId);
        sceneBind.setUid(uid);
        sceneBindIds.add(sceneBind);
        delete(UserCache.getCurrentMainUid(mContext), uid, sceneBindIds);
    }

    /**
     * 删除场景关联
     *
     * @param uid          网关iD
     * @param sceneBindIds 要删除的关联ID
     */
    public void delete(String uid, List sceneBindIds) {
        delete(UserCache.getCurrentUserName(mContext), uid, sceneBindIds);
    }

    /**
     * 删除场景关联
     *
     * @param uid           网关iD
     * @param sceneBindList 要删除的关联ID
     */
    public void delete(String userName, String uid, List sceneBindList) {
        mUid = uid;
        // The previous batch's list belongs to the caller, so it is replaced rather than cleared.
        mSceneBindIds = sceneBindList;
        cancel();
        mUid = uid;
        mUserName = userName;
        int size = sceneBindList.size();
        mCurrentIndex = 0;
        // Ceiling division: 41 entries give 41/40 = 1 plus 1 for the remainder, so a page of 40
        // and a page of 1.
        int pages = size / (mGoodCount);
        if (size % (mGoodCount) != 0) {
            pages++;
        }
        mTotalPage = pages;
        if (mResults != null) {
            mResults.clear();
        }
        mResults = new HashMap<Integer, Integer>();
        //存储分割好的场景数据
        mSceneBindMap = new HashMap<Integer, List>();
        // Each page is a subList view of sceneBindList, which mSceneBindIds also holds. The list
        // must stay structurally unchanged until the last report has been handled.
        for (int i = 0; i < pages; i++) {
            if (i == pages - 1) {
                List newSceneBindIds = sceneBindList.subList(mGoodCount * i, size);
                mSceneBindMap.put(i, newSceneBindIds);
            } else {
                List newSceneBindIds = sceneBindList.subList(mGoodCount * i, mGoodCount * (i + 1));
                mSceneBindMap.put(i, newSceneBindIds);
            }
        }
        mCurrentIndex = 0;
        mSuccessSceneBinds.clear();
        mFailBindList.clear();
        mIsCanceled = false;
        // The listener is registered before the first page goes out, so that page's report is
        // received.
        mSceneBindReport.acceptSceneBindDeleteReport(this);
        doDelete((List) mSceneBindMap.get(mCurrentIndex));
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Tags the failure with cmd 24, so the main-thread handler below treats it as a reply to
        // this request.
        EventBus.getDefault().post(new OwnedUidEvent(uid, 24, serial, errorCode));
    }

    public final void onEventMainThread(OwnedUidEvent event) {
        int reSerial = event.getSerial();
        // Skips events whose serial needProcess rejects, and events of any other command.
        if (!needProcess(reSerial) || event.getCmd() != 24) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);
        // When isUpdateData returns true, the handler ends without storing a code or calling back.
        boolean isUpdateData = isUpdateData(reSerial, event.getResult());
        if (isUpdateData) {//中断逻辑，需要同步数据
            return;
        }
        stopRequest(reSerial);
        int result = event.getResult();
        // Stores the reply's code for the page; a later delete report for the same page replaces
        // it. Only a non-zero code is passed on from here.
        mResults.put(mCurrentIndex, result);
        if (result != 0) {
            onDeleteResult(event.getUid(), result);
            event.setResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public abstract void onDeleteResult(String uid, int result);

    @Override
    public final void onDeleteSceneBindDeleteReport(String uid, int result, List sceneBindIds, List failBindList) {
        MyLogger.kLog().i("sceneBindIds:" + sceneBindIds + "," +
                "failBindList:" + failBindList + ",mIsCanceled:" + mIsCanceled);
        if (mIsCanceled) {
            return;
        }
        if (sceneBindIds != null && !sceneBindIds.isEmpty()) {
            mSuccessSceneBinds.addAll(sceneBindIds);
        }
        if (failBindList != null && !failBindList.isEmpty()) {
            mFailBindList.addAll(failBindList);
        }
        mResults.put(mCurrentIndex, result);
        // On the last page, onDeleteResult gets the aggregate code (pages coded 1 and 0 give 0).
        // eventDataListener gets an OwnedUidEvent with serial 0 carrying that code, and
        // onSceneBindDeleteReport receives every deleted and failed entry of the batch before
        // reception stops.
        if (mCurrentIndex == mTotalPage - 1) {//最后一次
            int result2 = getResult();
            onDeleteResult(uid, result2);
            OwnedUidEvent event = new OwnedUidEvent(uid, 24, 0, result);
            event.setResult(result2);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onSceneBindDeleteReport(uid, result2, mSuccessSceneBinds, mFailBindList);
            if (mSceneBindReport != null) {
                mSceneBindReport.stop();
            }
        } else {//请求下一页
            mCurrentIndex++;
            if (mSceneBindMap.containsKey(mCurrentIndex)) {
                // A page that is missing from the map is only logged, and no request follows.
                doDelete((List) mSceneBindMap.get(mCurrentIndex));
            } else {
                MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
            }
        }
    }

    /**
     * @param uid            网关Uid
     * @param result         结果码
     * @param sceneBindIds   成功数据
     * @param failSceneBinds 失败数据
     */
    public void onSceneBindDeleteReport(String uid, int result, List sceneBindIds, List failSceneBinds) {

    }

    /**
     * 取消一切请求
     */
    public void cancel() {
        MyLogger.kLog().d();
        // Reports still delivered after this point are ignored until delete clears the flag.
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unacceptSceneBindDeleteReport();
        }
        unregisterEvent(this);
        reset();
    }
}
