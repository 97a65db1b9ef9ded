/*
 * Sends a command that sets a linkage's pause state and handles the matching reply.
 * startActivateLinkage stores uid, linkageId and isPause in fields, builds the command and sends
 * it. The reply arrives on EventBus as a PairResultEvent with cmd 85; on result 0 the stored
 * linkage is updated with that isPause, then onActivateLinkageResult and any eventDataListener are
 * told. Asynchronous failures are posted as the same event type, so they take the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.event.PairResultEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 激活联动
 */
public abstract class ActivateLinkage extends RequestManager {

    private static final String TAG = ActivateLinkage.class.getSimpleName();
    private String uid;
    private String linkageId;
    private Context mContext;
    private LinkageDao mLinkageDao;
    private int isPause;
    public ActivateLinkage(Context mContext){
        this.mContext=mContext;
        mLinkageDao=new LinkageDao();
    }

    public void cancel(){
        unregisterEvent(this);
        stopRequest();
    }


    /**
     * 激活结果
     * @param uid 网关Id
     * @param serial 序列号
     * @param result 激活结果
     */
    public abstract void onActivateLinkageResult(String uid,int serial,int result);
    @Override
    protected final void onAsyncException(String uid, int serial, int result) {
        // 322映射为346
        if(result== 322){
            // A failure code of 322 is reported as 346; all other codes pass through unchanged.
            result=346;
        }
        // Uses cmd 85 so the failure passes the cmd check in onEventMainThread.
        PairResultEvent pairResultEvent=new PairResultEvent(85,serial,result);
        EventBus.getDefault().post(pairResultEvent);
    }
    public final void onEventMainThread(PairResultEvent pairResultEvent){
        int serial=pairResultEvent.getSerial();
        if(needProcess(serial) && pairResultEvent.getCmd()==85){
            // Only when isUpdateData returns false is the request stopped and the result
            // delivered.
            if(!isUpdateData(serial,pairResultEvent.getResult())){
                stopRequest(serial);
                if (pairResultEvent.getResult() == 0){
                   // uid and linkageId come from the last startActivateLinkage call, so starting
                   // another activation before this reply arrives changes which linkage is
                   // updated.
                   Linkage linkage= mLinkageDao.getLinkage(uid,linkageId);
                    linkage.setIsPause(isPause);
                    mLinkageDao.updateLinkage(linkage);
                }
                onActivateLinkageResult(uid,serial,pairResultEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(pairResultEvent);
                }
            }
        }else{
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:"
                    + mSerials);
        }
    }


    /**
     * 启动激活
     * @param uid 网关Id
     * @param homeId 家庭Id
     * @param linkageId 此次激活的联动Id
     * @param isPause 联动暂停状态
     */
    public void startActivateLinkage(String uid, String homeId, String linkageId, int isPause) {
        this.uid = uid;
        this.linkageId = linkageId;
        this.isPause = isPause;
        Command command = CommandFactory.buildLinkagePause(mContext, uid, homeId, linkageId,isPause);
        doRequestAsync(mContext, this, command);
    }
}
