/*
 * Runs a paged add of scene bindings against one gateway. Two paths share mCurrentIndex and
 * mResults. The event-bus handler gets the gateway's direct reply to a page and calls back only on
 * failure. The SceneBindReport callback accumulates the success and failure lists and moves on to
 * the next page. A new addSceneBind cancels the running batch first, and while mIsCanceled is true
 * any arriving report is ignored.
 */
package com.zenlavex.homemate.model.scenebind;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 给关联创建使用
 * Description: 基本算法，由子类去实现一些界面结果的展示
 * 步骤：调用addSceneBind方法后，按mGoodCount把关联列表分页，每次只请求一页；
 * 收到上一页的上报后再请求下一页，最后一页上报后通过getResult汇总结果并回调子类。
 */

public abstract class SceneBindAddBase extends BaseBatchRequest implements SceneBindAddReportListener {
    private final String TAG = SceneBindAddBase.class.getSimpleName();

    private List mSuccessSceneBinds = new ArrayList<SceneBind>();
    private List mFailBindList = new ArrayList<SceneBind>();
    private SceneBindReport mSceneBindReport;
    /**
     * Maps each page index to its sublist; built once per batch in addSceneBind and read as
     * mCurrentIndex advances.
     */
    private HashMap mSceneBindMap;

    public SceneBindAddBase(Context context) {
        super(context);
        mSceneBindReport = new SceneBindReport(context);
    }

    private void doSceneBind(List sceneBindList) {
        Command command = CommandFactory.buildSceneBindSync(mContext, mUid, mUserName, sceneBindList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加场景关联
     *
     * @param uid          网关id
     * @param userName     用户名
     * @param sceneBindList 要添加的关联
     */
    public void addSceneBind(String uid, String userName,
                        List sceneBindList) {
        // Stops the previous batch before any field of this one is set: its report listener is
        // removed, pending waits are stopped and old results are cleared.
        cancel();
        mUid = uid;
        mUserName = userName;
        int size = sceneBindList.size();
        mCurrentIndex = 0;
        // Ceiling division: 85 entries with mGoodCount 40 give 85/40 = 2, plus 1 for the remainder
        // of 5, so 3 pages; 80 entries give exactly 2. An empty list gives 0 pages, so the lookup
        // for page 0 returns null.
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
        // Pages are subList views of the caller's list; for 85 entries they are [0,40), [40,80)
        // and [80,85). The caller must not structurally change that list until the batch ends,
        // because that invalidates the views.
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
        // The listener is registered before page 0 is sent, so the report for that page has
        // somewhere to go.
        mSceneBindReport.acceptSceneBindAddReport(this);
        doSceneBind((List) mSceneBindMap.get(mCurrentIndex));
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Sends an async failure through the same main-thread handler as a normal reply, tagged
        // with cmd 22 so that handler accepts it.
        EventBus.getDefault().post(new AddSceneBindEvent(uid, 22, serial, errorCode));
    }

    public final void onEventMainThread(AddSceneBindEvent event) {
        int reSerial = event.getSerial();
        // Drops events whose serial needProcess rejects, and events for any other command.
        if (!needProcess(reSerial) || event.getCmd() != 22) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        // When isUpdateData returns true, the handler stops here without recording a result or
        // calling back.
        boolean isUpdateData = isUpdateData(reSerial, event.getResult());
        if (isUpdateData) {//中断逻辑，需要同步数据
            return;
        }
        stopRequest(reSerial);
        int result = event.getResult();
        // The reply's code is stored for the current page; the gateway report for the same page
        // later overwrites it in onSceneBindAddReport.
        mResults.put(mCurrentIndex, result);
        String uid = event.getUid();
        onAddSceneBindResult(uid, result, mCurrentIndex);
        // Only failures are reported from here. On success nothing happens until the gateway
        // report arrives, and that report drives the next page.
        if (result != 0) {
            onAddSceneResult(uid, result);
            event.setResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 分割请求，可以根据index
     * @param uid 网关ID
     * @param result 请求结果
     * @param index 当前分页序号
     */
    protected void onAddSceneBindResult(String uid, int result, int index) {
    }

    public abstract void onAddSceneResult(String uid, int result);

    @Override
    public final void onSceneBindAddReport(String uid, int result, List sceneBindList, List failBindList) {
        MyLogger.kLog().i("onSceneBindAddReport:" + sceneBindList + "\nfailBindList:" +
                failBindList + "\nmIsCanceled:" + mIsCanceled);
        if (mIsCanceled) {
            LogUtil.e(TAG, "onSceneBindAddReport()-canceled.");
            return;
        }
        if (sceneBindList != null && !sceneBindList.isEmpty()) {
            mSuccessSceneBinds.addAll(sceneBindList);
        }
        if (failBindList != null && !failBindList.isEmpty()) {
            mFailBindList.addAll(failBindList);
        }
        mResults.put(mCurrentIndex, result);

        // On the last page, the code from getResult goes to onAddSceneResult and to
        // eventDataListener (on an event with serial 0 whose result is replaced by that code). It
        // then goes to onAddReport with all accumulated entries, and report reception stops. Pages
        // coded 1, 0, 1 give 0.
        if (mCurrentIndex == mTotalPage - 1) {//最后一次
            int result2 = getResult();
            onAddSceneResult(uid, result2);
            AddSceneBindEvent event = new AddSceneBindEvent(uid, 22, 0, result);
            event.setResult(result2);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            onAddReport(uid, result2, mSuccessSceneBinds, mFailBindList);
            if (mSceneBindReport != null) {
                mSceneBindReport.stop();
            }
        } else {//请求下一页
            mCurrentIndex++;
            // A missing page is only logged, and no further request is sent.
            if (mSceneBindMap.containsKey(mCurrentIndex)) {
                doSceneBind((List) mSceneBindMap.get(mCurrentIndex));
            } else {
                MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
            }
        }
    }

    protected void onAddReport(String uid, int result, List successSceneBinds, List failSceneBinds) {

    }

    /**
     * 取消一切请求
     */
    public void cancel() {
        MyLogger.kLog().d();
        // While this flag is true, reports that still reach onSceneBindAddReport are dropped;
        // addSceneBind sets it back to false.
        mIsCanceled = true;
        if (mSceneBindReport != null) {
            mSceneBindReport.unacceptSceneBindAddReport();
        }
        unregisterEvent(this);
        reset();
    }
}
