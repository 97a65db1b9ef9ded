/*
 * Runs a paged update of scene bindings on one gateway. modify splits the list, registers for
 * modify reports and sends page 0. The ModifySceneBindEvent handler takes the direct reply and
 * calls back only on failure. onSceneBindModifyReport gathers the updated and failed entries and
 * then either sends the next page or reports the combined code.
 */
package com.zenlavex.homemate.model.scenebind;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关联修改使用
 */
public abstract class SceneBindModifyBase extends BaseBatchRequest implements SceneBindModifyReportListener {

	private final static String TAG = SceneBindModifyBase.class.getSimpleName();
	private List mSuccessSceneBinds = new ArrayList<SceneBind>();
	private List mFailBindList = new ArrayList<SceneBind>();
	private SceneBindReport mSceneBindReport;
	private HashMap mSceneBindMap;

	public SceneBindModifyBase(Context context) {
		super(context);
		mSceneBindReport = new SceneBindReport(context);
	}


	/**
	 * Builds the update command for one page using the uid and user name stored by modify.
	 */
	private void doModify(List sceneBinds) {
		Command command = CommandFactory.buildSceneBindUpdate(mContext, mUid, mUserName, sceneBinds);
		doRequestAsync(mContext, this, command);
	}

	/**
	 * 修改场景关联
	 *
	 * @param uid          网关iD
	 * @param userName     用户名
	 * @param sceneBinds   关联列表
	 */
	public void modify(String uid, String userName, List sceneBinds) {
		mUid = uid;
		mUserName = userName;
		int size = sceneBinds.size();
		mCurrentIndex = 0;
		// Rounds up: 85 bindings give 3 pages of 40, 40 and 5; 0 bindings give 0 pages.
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
		// Each page is a subList view of sceneBinds, so that list must not be structurally changed
		// while pages are still being sent.
		for (int i = 0; i < pages; i++) {
			if (i == (pages - 1)) {
				List newSceneBinds = sceneBinds.subList(mGoodCount * i, size);
				mSceneBindMap.put(i, newSceneBinds);
			} else {
				List newSceneBinds = sceneBinds.subList(mGoodCount * i, mGoodCount * (i + 1));
				mSceneBindMap.put(i, newSceneBinds);
			}
		}
		mCurrentIndex = 0;
		mSuccessSceneBinds.clear();
		mFailBindList.clear();
		mIsCanceled = false;
		// Registers for modify reports before sending page 0, so its report is delivered.
		mSceneBindReport.acceptSceneBindModifyReport(this);
		doModify((List) mSceneBindMap.get(mCurrentIndex));
	}

	@Override
	protected final void onAsyncException(String uid, int serial, int errorCode) {
		// Uses cmd 23 so the handler below accepts the failure as a reply to this request.
		EventBus.getDefault().post(new ModifySceneBindEvent(uid, 23, serial, errorCode));
	}

	public final void onEventMainThread(ModifySceneBindEvent event) {
		int reSerial = event.getSerial();
		if (!needProcess(reSerial) || event.getCmd() != 23) {
			LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
					+ ",serial:" + mSerials);
			return;
		}
		unregisterEvent(this);
		// When isUpdateData returns true, no code is stored and no callback runs.
		boolean isUpdateData = isUpdateData(reSerial, event.getResult());
		if (isUpdateData) {//中断逻辑，需要同步数据
			return;
		}
		stopRequest(reSerial);
		int result = event.getResult();
		// The reply's code is kept for the page until the modify report overwrites it. Only
		// failures are reported here.
		mResults.put(mCurrentIndex, result);
		if (result != 0) {
			onModifySceneBindResult(event.getUid(), result);
			event.setResult(result);
			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
		}
	}

	/**
	 * Hook called once per batch after the last page, with the aggregate code and all accumulated
	 * entries; it is empty by default.
	 */
	protected void onModifyReport(String uid, int result, List successSceneBinds, List failSceneBinds) {

	}

	//(resultCode)modify result
	public abstract void onModifySceneBindResult(String uid, int result);

	@Override
	public final void onSceneBindModifyReport(String uid, int result, List successBindList, List failBindList) {
		MyLogger.kLog().i("successBindList:" + successBindList + "," + "failBindList:" + failBindList + ",mIsCanceled:" + mIsCanceled);
		if (mIsCanceled) {
			return;
		}
		if (successBindList != null && !successBindList.isEmpty()) {
			mSuccessSceneBinds.addAll(successBindList);
		}
		if (failBindList != null && !failBindList.isEmpty()) {
			mFailBindList.addAll(failBindList);
		}
		mResults.put(mCurrentIndex, result);
		// On the last page, the combined code from getResult goes to onModifySceneBindResult and
		// eventDataListener and then to onModifyReport; after that, report reception stops.
		if (mCurrentIndex == mTotalPage - 1) {//最后一次
			int result2 = getResult();
			onModifySceneBindResult(uid, result2);
			ModifySceneBindEvent event = new ModifySceneBindEvent(uid, 23, 0, result);
			event.setResult(result2);
			if (eventDataListener != null) {
				eventDataListener.onResultReturn(event);
			}
			onModifyReport(uid, result2, mSuccessSceneBinds, mFailBindList);
			if (mSceneBindReport != null) {
				mSceneBindReport.stop();
			}
		} else {//请求下一页
			mCurrentIndex++;
			if (mSceneBindMap.containsKey(mCurrentIndex)) {
				doModify((List) mSceneBindMap.get(mCurrentIndex));
			} else {
				MyLogger.kLog().w("mSceneBindMap:" + mSceneBindMap + " not contain " + mCurrentIndex);
			}
		}
	}

	/**
	 * 取消一切请求
	 */
	public void cancel() {
		MyLogger.kLog().d();
		// Reports that arrive while this flag is true are dropped; modify clears it.
		mIsCanceled = true;
		if (mSceneBindReport != null) {
			mSceneBindReport.unacceptSceneBindModifyReport();
		}
		unregisterEvent(this);
		reset();
	}
}
