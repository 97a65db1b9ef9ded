/*
 * Requests one page of a table's data from the server and delivers the parsed rows to
 * onPageReadResult, which subclasses override. readPage builds a sync command, records its table
 * name and data type under a uid-plus-serial key, and sends it. The reply arrives as a
 * QueryDataEvent in onEventAsync, which picks the JSON array that matches the data type and parses
 * it into entities. A send failure in onAsyncException becomes a QueryDataEvent of the same
 * command type, built from the recorded table name and data type, so it reaches subscribers the
 * same way as a server reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.core.EntityJsonParser;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.RuntimeIoException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 分页读取数据请求。</br>
 * dataType:全部-all 新增-add 修改-modify 删除-delete.</br>
 * 回调-{@link #onPageReadResult(String, String, String, int, int, List, int)}.</br>
 *
 */
public class PagedReadRequest extends RequestManager {

    private static final String TAG = PagedReadRequest.class.getSimpleName();
    /**
     * Monitor used in readPage so that the table name and data type for one request key are put
     * into the two maps together.
     */
    public final String readLockKey = "readLock";
    private Context mContext;

    /**
     * Map<uid_serial, dataType>.dataType:全部-all 新增-add 修改-modify 删除-delete.
     */
    private ConcurrentHashMap mDataTypes;

    /**
     * Map<uid_serial, 表名>.
     */
    private ConcurrentHashMap mTableNames;

    public PagedReadRequest(Context context) {
        mDataTypes = new ConcurrentHashMap();
        mTableNames = new ConcurrentHashMap();
        mContext = context;
    }

    /**
     * 分页读取某张表的数据。
     *
     * @param uid        用户ID
     * @param tableName  表名
     * @param pageIndex  请求第几页数据
     * @param dataType   请求的数据类型:全部-all 新增-add 修改-modify 删除-delete.
     * @param updateTime 需要同步的时间线
     * @return 返回封装的Command命令
     */
    public final Command readPage(String uid, String tableName, int pageIndex,
                               String dataType, long updateTime) {
        // updateTime is treated as seconds here; it is multiplied by 1000 only to format it as a
        // date for the log.
        LogUtil.d(TAG, "read()-" + uid + "的" + tableName + "的第" + pageIndex
                + "页的数据,dataType:" + dataType + ",updateTime:" + updateTime
                + "[" + DateUtil.millisecondToDateString(updateTime * 1000) + "]");
        String userName = UserCache.getCurrentUserName(mContext);
        Command command = CommandFactory.buildTableSyncRequest(mContext, uid, userName,
                updateTime, tableName, pageIndex, dataType);
        // The key pairs the uid with the command's serial, so a reply or failure that carries the
        // same uid and serial can find this request's table name and data type.
        String pageRequestKey = buildPageKey(uid, command.getSerial());
        // Both entries are stored before the command is sent, so a quick reply or failure already
        // finds them.
        synchronized (readLockKey) {
            mDataTypes.put(pageRequestKey, dataType);
            mTableNames.put(pageRequestKey, tableName);
        }
        // The result comes back later, either through onEventAsync as a reply or through
        // onAsyncException as a failure.
        doRequestAsync(mContext, this, command);
        return command;
    }

    /**
     * 取消注册EventBus.
     */
    public void cancelAll() {
        // Unregistering first means no further QueryDataEvent reaches this instance while its
        // requests are being stopped.
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 取消单次请求.
     */
    public void cancel(int serial) {
        stopRequest(serial);
    }

    /**
     * 分页读取某张表数据的回调.
     *
     * @param tableName 表名
     * @param dataType  dataType:全部-all 新增-add 修改-modify 删除-delete.
     * @param pageIndex 第几页
     * @param totalPage 总页数
     * @param results   解析得到的数据列表
     * @param result    结果:{@link com.zenlavex.homemate.data.ErrorCode}
     */
    protected void onPageReadResult(String uid, String tableName, String dataType, int pageIndex, int totalPage, List results, int result) {
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The posted event carries command type 4 and page values of -1. With a nonzero error code
        // it goes through the failure branch of onEventAsync, like a server error would.
        LogUtil.w(TAG, "onAsyncException()-uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode + ",mTableNames:" + mTableNames + ",mDataTypes:" + mDataTypes);
        String requestKey = buildPageKey(uid, serial);
        String tableName = (String) mTableNames.get(requestKey);
        String dataType = (String) mDataTypes.get(requestKey);
        // A generic TIMEOUT is reported as TIMEOUT_QD; every other code passes through unchanged.
        errorCode = errorCode == ErrorCode.TIMEOUT ? ErrorCode.TIMEOUT_QD : errorCode;
        QueryDataEvent queryDataEvent = new QueryDataEvent(uid, tableName,
                -1, -1, 4, serial, errorCode,
                dataType, null, null, null, null);
        EventBus.getDefault().post(queryDataEvent);
    }

    /**
     * 处理服务器返回的数据.
     *
     * @param event 事件
     * @see QueryDataEvent
     */
    public final void onEventAsync(QueryDataEvent event) {
        int serial = event.getSerial();
        List results = null;
        try {
            // Only events with command type 4 whose serial this instance is still waiting for are
            // handled; any other event is logged and ignored.
            if (needProcess(serial) && event.getCmd() == 4) {
                // The pending send for this serial is stopped before the result is parsed.
                stopSendTask(serial);
                int result = event.getResult();
                String uid = event.getUid();
                String tableName = event.getTableName();
                String dataType = event.getDataType();
                if (result == 0) {
                    int pageIndex = event.getPageIndex();
                    // The data type selects which of the four JSON arrays is parsed. If the type
                    // matches none of them, results stays null but onPageReadResult is still
                    // called with result 0.
                    if ("all".equals(dataType)) {
                        JSONArray data = event.getAllJsonArray();
                        results = EntityJsonParser.parseListByType(mContext, uid, tableName, data);
                    } else if ("add".equals(dataType)) {
                        JSONArray data = event.getAddJsonArray();
                        results = EntityJsonParser.parseListByType(mContext, uid, tableName, data);
                    } else if ("modify".equals(dataType)) {
                        JSONArray data = event.getModifyJsonArray();
                        results = EntityJsonParser.parseListByType(mContext, uid, tableName, data);
                    } else if ("delete".equals(dataType)) {
                        JSONArray data = event.getDeleteJsonArray();
                        results = EntityJsonParser.parseListByType(mContext, uid, tableName, data);
                    }
                    onPageReadResult(uid, tableName, dataType, pageIndex, event.getTotalPage(), results, result);
                } else {
                    // On failure a null uid is passed on as an empty string, and the page index
                    // and total page count are both -1.
                    if (uid == null) {
                        uid = "";
                    }
                    onPageReadResult(uid, tableName, dataType, -1, -1, null, result);
                }
            } else {
                LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial
                        + ",serial:" + mSerials);
            }
        } catch (JSONException e) {
            // A parse failure is rethrown as RuntimeIoException, so onPageReadResult is not called
            // for that page.
            e.printStackTrace();
            throw new RuntimeIoException("JSONException Can't parse json.");
        }
    }

    /**
     * Map的键：UID_序号
     *
     * @param uid    用户ID
     * @param serial 序号
     * @return 键
     */
    private String buildPageKey(String uid, int serial) {
        // For example, uid "abc" with serial 12 gives "abc_12", while a null or empty uid with
        // serial 12 gives just "12".
        return StringUtil.isEmpty(uid) ? ("" + serial) : (uid + "_" + serial);
    }
}
