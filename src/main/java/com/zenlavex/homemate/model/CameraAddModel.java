/*
 * Sends a camera-add command and turns the reply into stored records and callbacks. startAddCamera
 * builds the command, keeps the uid in mUid and hands the command to doRequestAsync. The reply
 * event, or the equivalent event that onAsyncException posts on failure, reaches onEventMainThread
 * on the main thread through EventBus. A matching event with result 0 saves the camera info and
 * the device before the listener and onAddCameraResult are told.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.CommandFactory;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.CameraDeviceEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Add camera command.
 */
public abstract class CameraAddModel extends RequestManager {
    private static final String TAG = CameraAddModel.class.getSimpleName();
    private Context mContext;

    /**
     * Constructor.
     *
     * @param context
     */
    public CameraAddModel(Context context) {
        super();
        mContext = context;
    }

    private String mUid;

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        // Code 322 is reported to callers as 302; every other code passes through unchanged.
        if (resultCode == 322) {
            resultCode = 302;// 服务器请求超时
        }
        // Posting an event with cmd 54 and null payloads sends the failure down the same path as a
        // server reply with a nonzero result.
        EventBus.getDefault().post(
                new CameraDeviceEvent(54, serial,
                        resultCode, null, null));
    }


    public final void onEventMainThread(CameraDeviceEvent event) {
        int receiveSerial = event.getSerial();
        if (needProcess(receiveSerial) && event.getCmd() == 54) {
            unregisterEvent(this);
            if (!isUpdateData(receiveSerial, event.getResult())) {
                stopRequest(receiveSerial);
                // Only result 0 writes to the database; on any other result nothing is saved, but
                // both notifications below still fire.
                if (event.getResult() == 0) {// Success
                    new CameraInfoDao().save(event.getCameraInfo());
                    new DeviceDao().saveDevice(event.getDevice());
                }

                // Here the listener is told before onAddCameraResult, unlike the other add models
                // in this package, which call their result method first.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }

                // mUid holds the uid of the most recent startAddCamera call, so overlapping calls
                // on one instance all report the later uid.
                onAddCameraResult(mUid, receiveSerial, event.getResult(), event.getDevice());
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + receiveSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 当添加摄像头成功/失败时,将调用此结果接口.<br>
     *
     * @param uid    用户或主机的UID
     * @param serial 序列号
     * @param result 结果，成功:0
     */
    public abstract void onAddCameraResult(String uid, int serial, int result, Device device);

    /**
     * 开始添加摄像头
     *
     * @param uid
     * @param cameraId
     * @param deviceType
     * @param deviceKey
     */
    public void startAddCamera(String uid, String cameraId, int deviceType,
                               String deviceKey) {
        Command command = CommandFactory.buildCameraUserAdd(mContext, uid, cameraId, deviceType, deviceKey);
        // Kept for onAddCameraResult, which reports this stored uid rather than one read from the
        // event.
        mUid = uid;//保存uid
        doRequestAsync(mContext, CameraAddModel.this, command);
    }

}
