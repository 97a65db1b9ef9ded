/*
 * Base for loaders that run the multi-table load for a gateway and hand results back on the main
 * thread. Subclasses call load, checkNetwork and the send methods from any thread; each send
 * method posts a Message to a LoaderHandler bound to the main looper. That handler calls
 * onLoadResult, onError or onLoginResult there unless the loader is canceled. MultiLoad reports in
 * through onImportantTablesLoadFinish and onMultiLoadFinish, and setCanceled(true) both stops
 * MultiLoad and detaches this listener.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.core.load.OnMultiLoadListener;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

public abstract class BaseLoader implements OnMultiLoadListener {
    // 变量与方法 ********************************************************************************
    private static final String TAG = BaseLoader.class.getSimpleName();
    /**
     * 对象调度器
     */
    private Handler handler;

    /**
     * 是否停止加载
     */
    private volatile boolean canceled = false;

    /**
     * 多表加载器
     */
    private MultiLoad multiLoad;

    protected Context context;

    public BaseLoader(Context context) {
        this.context = context;
        // multiLoad is obtained once here and reused for every load and cancel of this loader.
        multiLoad = MultiLoad.getInstance(context);
        initHandler();
    }

    /**
     * 初始化Handler
     */
    private void initHandler() {
        // Binding the handler to the main looper makes the abstract result callbacks run on the UI
        // thread, whichever thread sent the message.
        handler = new LoaderHandler(this, context.getMainLooper());
    }

    /**
     * 停止加载
     */
    public void cancel() {
        // Unlike setCanceled(true), this leaves the canceled flag and the MultiLoad listener as
        // they are, so messages already queued are still delivered.
        if (multiLoad != null) {
            multiLoad.cancel();
        }
    }

    /**
     * 发送错误码
     *
     * @param code 回调错误码
     */
    protected void sendErrorCode(int code) {
        // What 2 is routed to onError by LoaderHandler.
        Message msg = handler.obtainMessage(2);
        msg.arg1 = code;
        handler.sendMessage(msg);
    }

    /**
     * 两段式加载
     *
     * @param uid 网关uid
     */
    protected void load(String uid) {
        // Without a network the load is skipped and error 319 goes to onError instead; the
        // listener is set again before every load so MultiLoad reports to this loader.
        if (NetUtil.isNetworkEnable(context)) {
            multiLoad.setOnMultiLoadListener(this);
            multiLoad.load(uid);
        } else {
            sendErrorCode(319);
        }
    }

    /**
     * 设置是否停止加载
     *
     * @param cancel true停止加载
     */
    protected void setCanceled(boolean cancel) {
        LogUtil.w(TAG, "cancel()-isCancel:" + cancel);
        // A string literal is one interned String object, so this block excludes every other block
        // that locks "HomeMate_Load_LOCK", including those in GatewayLoginManager.
        synchronized ("HomeMate_Load_LOCK") {
            canceled = cancel;
        }
        // Passing false only clears the flag so later loads and handler messages get through; it
        // does not restart anything.
        if (cancel && multiLoad != null) {
            multiLoad.cancel();
            multiLoad.removeOnMultiLoadListener(this);
        }
    }

    // 抽象方法 **********************************************************************************

    /**
     * 错误回调
     *
     * @param code 错误码
     */
    public abstract void onError(int code);

    /**
     * 回调加载结果
     */
    public abstract void onImportTablesLoaded(String uid);

    /**
     * 发送登录结果
     *
     * @param uid    网关uid
     * @param result 结果
     */
    protected void sendLoginResult(String uid, int result) {
        // What 3 carries the uid in obj and the result in arg1 and is routed to onLoginResult.
        Message msg = handler.obtainMessage(3);
        msg.arg1 = result;
        msg.obj = uid;
        handler.sendMessage(msg);
    }

    /**
     * 回调登录结果
     *
     * @param result 结果
     */
    public abstract void onLoginResult(String uid, int result);

    /**
     * 检查网络链接
     * @return 为true时没有网络链接
     */
    protected boolean checkNetwork() {
        // Returns true when the network is down, after it has already posted error 319, so callers
        // only need to return.
        if (!NetUtil.isNetworkEnable(context)) {
            sendErrorCode(319);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送加载结果
     *
     * @param result 结果
     */
    protected void sendLoadResult(String uid, int result) {
        // What 1 is routed to onLoadResult on the main thread.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = result;
        msg.obj = uid;
        handler.sendMessage(msg);
    }


    /**
     * 回调加载结果
     */
    public abstract void onLoadResult(String uid, int result);

    /**
     * 是否停止加载
     *
     * @return true停止
     */
    protected boolean isCanceled() {
        synchronized ("HomeMate_Load_LOCK") {
            if (canceled) {
                LogUtil.w(TAG, "isCanceled()-Canceled");
            }
            return canceled;
        }
    }

    // 接口方法 **********************************************************************************

    /**
     * 多表加载回调
     */
    @Override
    public void onTableLoadFinish(String table, String tableName) {
    }

    /**
     * Forwarded directly rather than through the handler, so onImportTablesLoaded runs on the
     * thread MultiLoad calls from and is not filtered by the canceled flag.
     */
    @Override
    public void onImportantTablesLoadFinish(String uid) {
        LogUtil.i(TAG, "onImportantTablesLoadFinish()-uid:" + uid);
        onImportTablesLoaded(uid);
    }

    /**
     * The final result goes through the handler, so onLoadResult runs on the main thread and is
     * dropped if the loader was canceled in the meantime; isIncremental is not passed on.
     */
    @Override
    public void onMultiLoadFinish(String uid, int result, boolean isIncremental) {
        sendLoadResult(uid, result);
    }
}
