/*
 * Holds the shared state for requests that send a list to a gateway in pages of at most mGoodCount
 * entries, one page at a time. Subclasses record each page's result code under its page index in
 * mResults, and getResult folds those codes into one. reset stops pending waits and clears the
 * recorded codes.
 */
package com.zenlavex.homemate.model.scenebind;

import android.content.Context;

import com.zenlavex.homemate.model.RequestManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseBatchRequest extends RequestManager {
    protected int mGoodCount;  //分割点
    protected Context mContext;
    protected String mUserName;
    protected String mUid;
    protected HashMap mResults;
    protected int mTotalPage;
    protected volatile int mCurrentIndex;
    protected volatile boolean mIsCanceled = false;


    public BaseBatchRequest(Context context) {
        mContext = context;
        mGoodCount = 40;
    }

    /**
     * 只要有一页成功即返回0，否则返回1
     */
    protected int getResult() {
        // Page order does not matter: {0→1, 1→0} gives 0, while an empty map, or one holding only
        // non-zero codes, gives 1.
        Iterator iter = mResults.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Integer val = (Integer) entry.getValue();
            if (val == 0) {
                return val;//SUCCESS
            }
        }
        return 1;
    }

    protected boolean isCallbackNow(int cmd) {
        return (cmd == 319 || cmd == 258
                || cmd == 316 || cmd == 349
                || cmd == 12 || cmd == 25
                || cmd == 321);
    }

    protected void reset() {

        stopRequest();   //停止所有等待
        if (mResults != null) {
            mResults.clear();
        }

    }
}
