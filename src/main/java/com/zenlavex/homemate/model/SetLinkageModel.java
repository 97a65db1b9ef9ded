/*
 * Sends a full change set for one linkage or security rule, meaning added, modified and deleted
 * conditions and outputs. When the cmd 61 reply succeeds, it applies the same kind of change set
 * to the local tables. Every public setter ends in the eleven-argument setLinkage, which builds
 * one command and sends it asynchronously; Security objects use type 1 and the other setters use
 * type 0. onAsyncException posts a cmd 61 event with the failure result, so replies and failures
 * both go through onEventMainThread. That handler writes the database, remaps some results on
 * Wi-Fi and reports to the subclass and the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 设置联动关系<br>
 * <br>
 * 调用{@link #setLinkage}注册过联动{@link com.zenlavex.homemate.bo.Linkage}
 * <br>
 * 并且使用好之后需要调用{@link #stopSetLinkage},使该Model不再接收和监听相关的通知.
 */
public abstract class SetLinkageModel extends RequestManager {
    private static final String TAG = SetLinkageModel.class.getSimpleName();

    private Context mContext;

    public SetLinkageModel(Context context) {
        this.mContext = context;
    }

    /**
     * 返回请求注册联动指令的结果
     *
     * @param uid    设备uid
     * @param result 请求结果
     */
    public abstract void onSetLinkageResult(String uid, int result);

    public void setSecurity(Security security, List linkageConditionAddList,
                            List linkageConditionModifyList, List linkageConditionDeleteList,
                            List linkageOutputAddList, List linkageOutputModifyList,
                            List linkageOutputDeleteList) {
        String uid = security.getUid();
        // The uid check runs before any command is built; an empty uid throws NullPointerException
        // instead of sending.
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Linkage not set uid,please set it "
                    + "and try again.");
        }
        // Type 1 marks a security rule; the reply handler skips the linkage-name update for it.
        setLinkage(uid, security.getUserName(), 1, security.getSecurityId(), security
                .getSecurityName(), linkageConditionAddList, linkageConditionModifyList,
                linkageConditionDeleteList, linkageOutputAddList, linkageOutputModifyList,
                linkageOutputDeleteList);
    }

    /**
     * 设置联动规则.如果注册联动规则成功,联动条件、判断条件及触发动作都会同步完成数据库更新.
     *
     * @param linkage            需要得参数有设备uid
     * @param conditionAddList   联动条件添加列表
     * @param conditionModifyList 联动条件更新列表
     * @param conditionDeleteList 联动条件删除列表
     * @param outputAddList      联动输出（联动结果）的添加列表
     * @param outputModifyList   联动输出（联动结果）的更新列表
     * @param outputDeleteList   联动输出（联动结果）的删除列表
     * @throws NullPointerException 如果linkage的uid为空.
     */
    public void setLinkage(Linkage linkage, List conditionAddList,
                           List conditionModifyList,
                           List conditionDeleteList,
                           List outputAddList, List outputModifyList,
                           List outputDeleteList) {

        String uid = linkage.getUid();
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Linkage not set uid,please set it and "
                    + "try again.");
        }

        setLinkage(uid, linkage.getUserName(), 0, linkage.getLinkageId(), linkage
                .getLinkageName(), conditionAddList, conditionModifyList, conditionDeleteList,
                outputAddList, outputModifyList, outputDeleteList);
    }

    /**
     * 设置联动规则.如果注册联动规则成功,联动条件、判断条件及触发动作都会同步完成数据库更新.
     *
     * @param uid                网关设备uid
     * @param userName           用户名
     * @param linkageId          联动ID
     * @param linkageName        联动名称
     * @param conditionAddList   联动条件添加列表
     * @param conditionModifyList 联动条件修改列表
     * @param conditionDeleteList 联动条件删除列表
     * @param outputAddList      联动输出（联动结果）的添加列表
     * @param outputModifyList   联动输出（联动结果）的更新列表
     * @param outputDeleteList   联动输出（联动结果）的删除列表
     */
    public void setLinkage(String uid, String userName, String linkageId, String linkageName,
                           List conditionAddList,
                           List conditionModifyList,
                           List conditionDeleteList,
                           List outputAddList, List outputModifyList,
                           List outputDeleteList) {
        // This overload does not check the uid, unlike the two object-based setters.
        setLinkage(uid, userName, 0, linkageId, linkageName, conditionAddList,
                conditionModifyList, conditionDeleteList, outputAddList,
                outputModifyList, outputDeleteList);
    }

    /**
     * @param type                0:联动 1:安防
     * @param conditionAddList    联动条件添加列表
     * @param conditionModifyList 联动条件修改列表
     * @param conditionDeleteList 联动条件删除列表
     * @param outputAddList       联动结果添加列表
     * @param outputModifyList    联动结果修改列表
     * @param outputDeleteList    联动结果删除列表
     */
    public void setLinkage(String uid, String userName, int type, String id, String name,
                            List conditionAddList,
                            List conditionModifyList,
                            List conditionDeleteList,
                            List outputAddList, List outputModifyList,
                            List outputDeleteList) {
        // The handler later writes the lists carried by the reply event, not these arguments.
        Command command = CommandFactory.buildLinkageUpdate(mContext, uid, userName, type, id,
                name, conditionAddList, conditionModifyList, conditionDeleteList, outputAddList,
                outputModifyList, outputDeleteList);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止设置联动关系
     */
    public void stopSetLinkage() {
        // Stops the outstanding request and drops the subscription, so a reply that arrives later
        // is not handled.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * RequestManager 抽象方法：简单的处理超时方法
     */
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // The failure event carries the uid, a zero update time, an empty id and name, type 0 and
        // null lists. Apart from the uid, those fields are read only on the success branch.
        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(61, serial, result,
                uid, 0L, "", "", 0, null, null, null, null, null, null);
        EventBus.getDefault().post(setLinkageEvent);
    }

    /**
     * 注册联动回调事件
     *
     * @param setLinkageEvent 联动结果
     */
    public final void onEventMainThread(SetLinkageEvent setLinkageEvent) {
        int reSerial = setLinkageEvent.getSerial();
        if (!needProcess(reSerial) || setLinkageEvent.getCmd() != 61) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
            return;
        }
        // The subscription is dropped before the isUpdateData check, so it is gone even when that
        // check returns early.
        unregisterEvent(this);

        boolean isUpdateData = isUpdateData(reSerial, setLinkageEvent.getResult());
        // When isUpdateData returns true, the handler stops here: the request is not stopped,
        // nothing is written and no callback runs.
        if (isUpdateData) {
            return;
        }
        stopRequest(reSerial);

        int result = setLinkageEvent.getResult();

        if (result == 0) {
            // Only linkage rules (type 0) have their stored name replaced by the one in the reply;
            // the linkage is looked up by uid and linkage id.
            if (setLinkageEvent.getType() == 0) {
                LinkageDao linkageDao = new LinkageDao();
                Linkage linkage = linkageDao.getLinkage(setLinkageEvent.getUid(),
                        setLinkageEvent.getLinkageId());
                linkage.setLinkageName(setLinkageEvent.getLinkageName());
                linkageDao.updateLinkage(linkage);
            }
            // Conditions and outputs are applied in the same order: inserts first, then saves of
            // modified entries, then deletes scoped to the uid.
            LinkageConditionDao linkageConditionDao = new LinkageConditionDao();

            // 添加联动条件
            linkageConditionDao.insertConditions(setLinkageEvent.getLinkageConditionAddList());
            // 保存联动条件
            linkageConditionDao.saveAll(setLinkageEvent.getLinkageConditionModifyList());
            // 删除联动条件
            linkageConditionDao.deleteConditions(setLinkageEvent.getUid(), setLinkageEvent
                    .getLinkageConditionDeleteList());

            LinkageOutputDao linkageOutputDao = new LinkageOutputDao();

            // 新建联动结果
            linkageOutputDao.insertLinkageOutputs(setLinkageEvent.getLinkageOutputAddList());
            // 修改联动结果
            linkageOutputDao.updateLinkageOutputs(setLinkageEvent.getLinkageOutputModifyList());
            // 删除联动结果
            linkageOutputDao.deleteLinkageOutputs(setLinkageEvent.getUid(), setLinkageEvent
                    .getLinkageOutputDeleteList());
        } else {
            // wifi下返回0x0101或0x0102时转换结果
            if (NetUtil.isWifi(mContext)
                    && (result == 257 || result == 258)) {
                result = 349;
            }
        }

        // The subclass gets the possibly remapped result, while the listener receives the event
        // unchanged, still holding the original result.
        onSetLinkageResult(setLinkageEvent.getUid(), result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(setLinkageEvent);
        }
    }

}
