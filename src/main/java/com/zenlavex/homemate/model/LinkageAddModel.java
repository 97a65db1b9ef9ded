/*
 * Sends a linkage-add command built from a name, conditions and outputs, and stores the created
 * linkage when the server accepts it. addLinkage issues the command through doRequestAsync without
 * keeping any state of its own. The uid comes back inside the event, including the cmd 60 failure
 * event that onAsyncException builds. onEventMainThread saves the linkage, its conditions and its
 * outputs on result 0, may remap some failure codes, then calls onAddLinkageResult and the
 * listener. stopAddLinkage tears the request down.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景联动添加
 */
public abstract class LinkageAddModel extends RequestManager {
    private static final String TAG = LinkageAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public LinkageAddModel(Context context) {
        super();
        mContext = context;
    }

    /**
     * Called with the uid taken from the event and the result code, which may have been remapped.
     */
    public abstract void onAddLinkageResult(String uid, int result);

    /**
     * 添加联动接口
     *
     * @param uid              用户ID&主机UID
     * @param userName         用户名称
     * @param linkageName      联动名称
     * @param linkageCondition 联动条件
     * @param linkageOutput    联动结果
     */
    public void addLinkage(String uid, String userName, String linkageName, List linkageCondition, List linkageOutput) {
        Command command = CommandFactory.buildLinkageAdd(mContext, uid, userName, linkageName, linkageCondition, linkageOutput);
        doRequestAsync(mContext, LinkageAddModel.this, command);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        if (resultCode == ErrorCode.TIMEOUT) {
            resultCode = ErrorCode.TIMEOUT_AL;// 服务器请求超时
        }
        // The uid is carried in the event so that the failure path can still report which uid it
        // was for.
        EventBus.getDefault().post(
                new AddLinkageEvent(60, serial, resultCode, uid, null, null, null));
    }

    public final void onEventMainThread(AddLinkageEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 60) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                int resultCode = event.getResult();
                if (resultCode == 0) {// Success
                    Linkage linkage = event.getLinkage();
                    List linkageConditions = event.getLinkageConditions();
                    List linkageOutputs = event.getLinkageOutputs();
                    // The single linkage is wrapped in a list because LinkageDao stores it through
                    // saveAll.
                    ArrayList<Linkage> linkages = new ArrayList<>();
                    linkages.add(linkage);
                    new LinkageDao().saveAll(linkages);//保存情景
                    new LinkageConditionDao().saveAll(linkageConditions);//保存条件
                    // Outputs go through updateLinkageOutputs rather than a saveAll like the
                    // linkage and its conditions.
                    new LinkageOutputDao().updateLinkageOutputs(linkageOutputs);
                } else if (NetUtil.isWifi(mContext) && (resultCode == 257 || resultCode == 258)) {
                    resultCode = 349;
                }
                onAddLinkageResult(event.getUid(), resultCode);
                if (eventDataListener != null) {
                    // The listener gets the event itself, so it sees the original result code, not
                    // the remapped one passed to onAddLinkageResult.
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }

    /**
     * Calls the no-argument stopRequest and then unregisters this object from events.
     */
    public void stopAddLinkage() {
        stopRequest();
        unregisterEvent(this);
    }

}
