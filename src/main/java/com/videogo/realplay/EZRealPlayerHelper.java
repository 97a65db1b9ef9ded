/*
 * Runs live-video playback for one camera and routes its results back to the UI as Handler
 * messages. The constructor builds one backend based on mMPParameters.mPlayType: an
 * EZRealPlayerManager for 0, an EZDemoRealPlayer for 2, and neither for any other value. Start,
 * stop, recording and voice-talk requests are wrapped in Runnables and submitted to a fixed thread
 * pool, so they return before the work is done. For encrypted devices, startRealPlayTask first
 * checks the password; on failure it shows a dialog whose buttons call applyCameraById or
 * dismissPasswordDialogAndNotify, which post messages to the manager's handler. Shared state is
 * the dialog field, the data consumer and the stageController flags, which the tasks update.
 */
package com.videogo.realplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hik.streamconvert.StreamConvertCB;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.constant.Constant;
import com.videogo.demo.EZDemoRealPlayer;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZDataConsumer;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayDataConsumer;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.RestfulUtils;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.voicetalk.EZVoiceTalkManager;
import com.videogo.widget.CustomRect;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EZRealPlayerHelper {
    private static final String TAG = "EZRealPlayerHelper";

    /**
     * Stages for a voice-talk manager: startVoiceTalkTask treats PLAY_STAGE and PLAYING_STAGE as
     * busy, and sets STOP_STAGE on every failure path.
     */
    public enum PlayStage {  PLAY_STAGE, PLAYING_STAGE, STOP_STAGE, EXIT_STAGE}

    /**
     * Single-thread executor, replaced with a fresh one each time shutDownCmdExecutorService runs.
     */
    private ExecutorService cmdExecutorService = null;

    private LocalInfo localInfo = null;
    /**
     * Read once from LocalInfo at construction; it is not refreshed later.
     */
    private String filePath = null;

    /**
     * Holds at most one password dialog. Every path that closes it also sets the field to null, so
     * the dialog callbacks act only once.
     */
    AlertDialog passwordDialog = null;

    /**
     * Taken from mMPParameters and refreshed by setMPParameters so both stay consistent; it
     * supplies the camera ID passed to the password dialog.
     */
    EZMediaCommunicator mCommunicator = null;
    EZMediaPlayer.MediaPlayStateController stageController = null;
    private Handler mHandler = null;
    private EZMediaPlayer mediaPlayer = null;
    EZDataConsumer dataConsumer = null;

    Context mContext = null;

    /**
     * Only one of realPlayerManager and demoRealPlayer is created, chosen by mPlayType in the
     * constructor; the other stays null.
     */
    EZRealPlayerManager realPlayerManager = null;
    private EZDemoRealPlayer demoRealPlayer = null;
    private EZMPParameter mMPParameters;

    CameraInfoEx mCameraInfoEx;
    /**
     * Pool of Constant.CPU_NUMS * Constant.POOL_SIZE threads that runs all start and stop tasks.
     * With more than one thread, tasks submitted in sequence may run at the same time.
     */
    private final ExecutorService executorService;
    private DeviceInfoEx deviceInfoEx;
    /**
     * Limit-stream callback handed to EZRealPlayerManager in mode 0; only its cancel branch does
     * anything.
     */
    private EZLimitStreamController.LimitStreamOps opearator;

    /**
     * Stores the collaborators, then creates the executors and the backend for the play type. The
     * handler is attached later through setHandler, which also forwards it to the backend.
     */
    public EZRealPlayerHelper(Application application, Context context, EZMPParameter parameters, EZMediaPlayer.MediaPlayStateController stageController,
                              EZMediaPlayer mediaPlayer, EZDataConsumer dataConsumer, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx, Handler mHandler, EZPlayerConfiguration configuration) {
        this.mContext = context;
        this.mMPParameters = parameters;
        this.mCommunicator = mMPParameters.mEZCommunicator;
        this.stageController = stageController;
        this.mediaPlayer = mediaPlayer;
        this.dataConsumer = dataConsumer;
        this.mCameraInfoEx = cameraInfoEx;
        this.deviceInfoEx = deviceInfoEx;

        localInfo = LocalInfo.getInstance();
        // Each helper owns its own pool; shutDownExecutorService must be called to release its
        // threads.
        executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * Constant.POOL_SIZE);
        filePath = localInfo.getFilePath();
        cmdExecutorService = Executors.newSingleThreadExecutor();

        opearator = new EZLimitStreamController.LimitStreamOps(){

            @Override
            public void selectCancel() {
                // The message is posted before stopRealPlayTask because stopRealPlayTask clears
                // the manager's handler. Posting afterwards would reach sendMessage with a null
                // handler and be dropped. The values are what 103, arg1 349999, arg2 4.
                sendMessage(realPlayerManager.getHandler(), 103, 349999, 4);
                stopRealPlayTask();
            }

            // Accepting the limit-stream prompt takes no action here.
            @Override
            public void selectOk() {

            }
        };

        // realPlayerManager is only created for play type 0, so the operator's cancel path, which
        // reads the manager's handler, applies to that mode.
        if (mMPParameters.mPlayType == 0) {
            realPlayerManager = new EZRealPlayerManager(mContext, configuration, opearator);

            // The manager receives the consumer and parameters as they are now; the helper's later
            // setters do not pass new values on to it.
            realPlayerManager.setCameraInfo(mCameraInfoEx)
                    .setDeviceInfoEx(this.deviceInfoEx)
                    .setRealPlayDataConsumer(dataConsumer)
                    .setMPParameters(mMPParameters);

        } else if (mMPParameters.mPlayType == 2) {
            demoRealPlayer = new EZDemoRealPlayer(mContext);
            demoRealPlayer.setDataConsumer(dataConsumer);
        }
    }

    /**
     * Replaces the parameters and re-reads the communicator from them. The backend built in the
     * constructor is not rebuilt, even if mPlayType differs.
     */
    public EZRealPlayerHelper setMPParameters(EZMPParameter parameters) {
        this.mMPParameters = parameters;
        this.mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    public EZRealPlayerHelper setStageControl(EZMediaPlayer.MediaPlayStateController stageController) {
        this.stageController = stageController;
        return this;
    }

    public EZRealPlayerHelper setMediaPlayer(EZMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        return this;
    }

    /**
     * Updates only the helper's field. The manager keeps the consumer given to it in the
     * constructor.
     */
    public EZRealPlayerHelper setRealPlayDataConsumer(EZPlayDataConsumer dataConsumer) {
        this.dataConsumer = dataConsumer;
        return this;
    }

    public EZRealPlayerHelper setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public EZRealPlayerHelper setCameraInfoEx(CameraInfoEx cameraInfoEx) {
        this.mCameraInfoEx = cameraInfoEx;
        return this;
    }

    public EZRealPlayerHelper setDeviceInfoEx(DeviceInfoEx deviceInfoEx) {
        this.deviceInfoEx = deviceInfoEx;
        return this;
    }


    /**
     * Stores the handler and forwards it to the backend matching mPlayType. This relies on the
     * constructor having created that backend for the same play type.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
        if (mMPParameters.mPlayType == 0) {
            realPlayerManager.setHandler(mHandler);
        } else if (mMPParameters.mPlayType == 2) {
            demoRealPlayer.setHandler(mHandler);
            // In demo mode the data consumer also posts to the UI, so it gets the same handler.
            dataConsumer.setHandler(mHandler);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Acts only while a password dialog is open, and dismisses it first, so a repeated call does
     * nothing. It derives a camera ID from the given code and looks it up among the added cameras.
     * An empty ID or a missing camera posts 103/400002. Otherwise it installs the camera on the
     * manager and posts 400011 if the manager has device info, or 400002 if not.
     */
    private void applyCameraById(EZRealPlayerManager mgr, String pwd) {
        if (passwordDialog != null) {
            dismissDialog(passwordDialog);
            passwordDialog = null;
            // 根据已添加的设备验证该用户是否有播放权限
            String cameraId = Utils.getCameraId(pwd);
            if (TextUtils.isEmpty(cameraId)) {
                sendMessage(mgr.getHandler(), 103, 400002);
                return;
            }
            CameraInfoEx ci = CameraManager.getInstance().getAddedCameraById(cameraId);
            if (ci == null) {
                sendMessage(mgr.getHandler(), 103, 400002);
                return;
            }

            // The camera is installed before the device-info check, so the manager holds the new
            // camera even when 400002 is then posted.
            mgr.setCameraInfo(ci);

            if (mgr.getDeviceInfoEx() == null) {
                sendMessage(mgr.getHandler(), 103, 400002);
            } else {
                sendMessage(mgr.getHandler(), 103, 400011);
            }
        }
    }


    /**
     * The cancel button and the dialog's cancel listener both route here. Clearing passwordDialog
     * makes any later call a no-op, so 103/400028 is posted at most once per dialog.
     */
    void dismissPasswordDialogAndNotify(EZRealPlayerManager mgr) {
        if (passwordDialog != null) {
            dismissDialog(passwordDialog);
            passwordDialog = null;
            sendMessage(mgr.getHandler(), 103, 400028);
        }
    }


    /**
     * A null code makes handlePassword fall back to the password stored on deviceInfoEx.
     */
    public synchronized void startRealPlayTask(String rtspUrl) {
        startRealPlayTask(rtspUrl, null);
    }

    /**
     * The password is checked on the calling thread while holding the helper lock. Only a passing
     * check queues StartRealPlayTask; a failing one shows the dialog and queues nothing.
     */
    public synchronized void startRealPlayTask(final String rtspUrl, final String rightViewCode) {

        LogUtil.i(TAG, "Enter startRealPlayTask,  .this:" + this);
        if (!handlePassword(rightViewCode)) {
            // The dialog must be built on the UI thread. With an Activity it is posted there with
            // window type TYPE_APPLICATION. Otherwise it is shown directly with type 0, which
            // leaves the default window type in place.
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRealPlayTask: context is instanceof Activity");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, WindowManager.LayoutParams.TYPE_APPLICATION, mCommunicator.getCameraID());
                    }
                });
            } else {
                LogUtil.e(TAG, "startRealPlayTask: context is NOT instanceof Activity");
                showPasswordDialog(mContext, 0, mCommunicator.getCameraID());
            }

        } else {
            LogUtil.i(TAG, "startRealPlayTask, handle password ok. .this:" + this);
            Runnable r = new Runnable() {
                public void run() {
                    new StartRealPlayTask(EZRealPlayerHelper.this).run();
                }
            };
            // submit returns a Future that is only logged, so an exception thrown inside the task
            // is held in that Future and never reported here.
            LogUtil.infoLog(TAG, "startRealPlayTask executorService.submit ret:" + executorService.submit(r));
        }
    }

    // Return true if the password is right.
    private boolean handlePassword(String pwd) {
        // Unencrypted devices always pass. For an encrypted device a null pwd is replaced by the
        // stored password, but an empty string is not replaced and so fails. The check compares
        // deviceInfoEx.getEncryptPwd() with the MD5 of the MD5 hex string of pwd.
        LogUtil.i(TAG, "Enter handlePassword,  .this:" + this);
        if (deviceInfoEx.getIsEncrypt() == 1) {
            if (pwd == null) {
                pwd = deviceInfoEx.getPassword();
            }

            if ((pwd == null || "".equals(pwd)) || !deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pwd)))) {
                LogUtil.i(TAG, "handlePassword, password fail, return false .this:" + this);
                return false;
            }
            // The password is stored and persisted only after it matches, so a wrong entry never
            // replaces a saved one.
            deviceInfoEx.setPassword(pwd);
            DevPwdUtil.savePwd(deviceInfoEx, pwd);
            LogUtil.i(TAG, "handlePassword, password ok, return true1 .this:" + this);
            return true;
        } else {
            LogUtil.i(TAG, "handlePassword, no encrypt");
            return true;
        }
    }

    /**
     * Builds the dialog in code: a vertical layout with an empty label, a masked input limited to
     * 16 characters, and a fixed message. The confirm button stores the typed text on deviceInfoEx
     * without checking it, sets the need-password flag to 1 and calls applyCameraById.
     * handlePassword checks the stored text when a later start passes a null code.
     */
    final void showPasswordDialog(Context context, int type, final String seletedViewCode) {
        LogUtil.i(TAG, "Enter showPasswordDialog,  .this:" + this);
        // Any dialog already showing is closed first, so only one exists at a time.
        dismissDialog(passwordDialog);
        passwordDialog = null;
        LinearLayout linearLayout = new LinearLayout(context);
        // Fixed view IDs 1, 2 and 4; the input field gets none.
        linearLayout.setId(1);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(linearLayoutParams);

        TextView textView = new TextView(context);
        textView.setId(2);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
        textViewParams.leftMargin = Utils.dip2px(context, 10);
        textViewParams.rightMargin = Utils.dip2px(context, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(0, 0, 0));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linearLayout.addView(textView, textViewParams);

        final EditText editText = new EditText(context);
        // Input longer than 16 characters is cut off as it is typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.leftMargin = Utils.dip2px(context, 10);
        editTextParams.rightMargin = Utils.dip2px(context, 10);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setSingleLine(true);
        // Masks the typed characters like a password field.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        linearLayout.addView(editText, editTextParams);

        TextView textView2 = new TextView(context);
        textView2.setId(4);
        LinearLayout.LayoutParams textView2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView2Params.gravity = Gravity.CENTER_HORIZONTAL;
        textView2Params.leftMargin = Utils.dip2px(context, 10);
        textView2Params.rightMargin = Utils.dip2px(context, 10);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(Color.rgb(0, 0, 0));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linearLayout.addView(textView2, textView2Params);

        textView.setText("");
        textView2.setText("\u60a8\u7684\u89c6\u9891\u5df2\u52a0\u5bc6\uff0c\u8bf7\u8f93\u5165\u5bc6\u7801\u8fdb\u884c\u67e5\u770b\uff0c\u521d\u59cb\u5bc6\u7801\u4e3a\u673a\u8eab\u6807\u7b7e\u4e0a\u7684\u9a8c\u8bc1\u7801\uff0c\u5982\u679c\u6ca1\u6709\u9a8c\u8bc1\u7801\uff0c\u8bf7\u8f93\u5165ABCDEF\uff08\u5bc6\u7801\u533a\u5206\u5927\u5c0f\u5199\uff09");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("\u8bf7\u8f93\u5165\u8bbe\u5907\u9a8c\u8bc1\u7801");
        dialogBuilder.setView(linearLayout);
        // The positive slot carries the platform cancel label and routes to
        // dismissPasswordDialogAndNotify.
        dialogBuilder.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismissPasswordDialogAndNotify(realPlayerManager);
            }
        });
        // Back key or touching outside the dialog takes the same path as the cancel button.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissPasswordDialogAndNotify(realPlayerManager);
            }
        });
        // The negative slot carries the platform OK label and applies the typed password.
        dialogBuilder.setNegativeButton( android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable text = editText.getText();
                String pwd = text.toString();
                deviceInfoEx.setPassword(pwd);
                deviceInfoEx.setNeedPassword(1);
                // The code passed here is the communicator's camera ID captured when the dialog
                // was opened.
                applyCameraById(realPlayerManager, seletedViewCode);
            }
        });

        passwordDialog = dialogBuilder.create();
        // The window resizes for the keyboard, and the keyboard stays hidden until the field is
        // focused.
        passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Type 0 means the caller wants the default window type.
        if (type != 0) {
            passwordDialog.getWindow().setType(type);
        }
        LogUtil.i(TAG, "showPasswordDialog, dialog begin shows .this:" + this);
        passwordDialog.show();
    }
    /**
     * Returns null when no consumer is set; otherwise the consumer's frame data.
     */
    public synchronized byte[] capturePictureData() {
        return dataConsumer == null ? null : dataConsumer.capturePictureData();
    }


    public synchronized Calendar getOSDTime() {
        return dataConsumer == null ? null : dataConsumer.getOSDTime();
    }

    /**
     * Returns false when no consumer is set; otherwise the consumer's own result.
     */
    public synchronized boolean openSound() {
        if (dataConsumer == null) {
            return false;
        }
        return dataConsumer.openSound();
    }

    /**
     * Returns true whenever a consumer exists, whatever closeSound did.
     */
    public synchronized boolean closeSound() {
        if (dataConsumer == null) {
            return false;
        }
        dataConsumer.closeSound();
        return true;
    }

    /**
     * Queues a StartRecordTask that delivers converted stream data to dataCB.
     */
    public synchronized void startRecordTask(Resources resources, final int playType,final StreamConvertCB.OutputDataCB dataCB) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new StartRecordTask(EZRealPlayerHelper.this, dataCB).run();
            }
        };
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Writes to recordFilePath. The dataConsumer field is read when the task runs, not when it is
     * submitted.
     */
    public synchronized void startRecordTask(Resources resources, final int playType, final String recordFilePath) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                dataConsumer.startRecord(recordFilePath, null);
            }
        };
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Runs on the calling thread, unlike the start variants. The recording flag is cleared only
     * after stopRecord returns normally.
     */
    public synchronized void stopRecordTask() {
        dataConsumer.stopRecord();
        stageController.setIsRecording(false);
    }

    /**
     * Does nothing without a consumer; player exceptions pass through to the caller.
     */
    public synchronized void setDisplayRegion(boolean whole, CustomRect realRect, CustomRect thumbnailRect) throws PlaySDKException, InnerException {
        if (dataConsumer != null) {
            dataConsumer.setDisplayRegion(whole, realRect, thumbnailRect);
        }
    }

    /**
     * Stamps the request time on the manager's real player so the play duration can later be
     * measured from it.
     */
    final void markPlayRequestTime(EZRealPlayerManager mgr) {
        // 统计播放耗时，初始化
        mgr.getRealPlayer().getPlayTimeInfo().setRequestTime();
    }

    /**
     * The handler is cleared and the stop flag set at once on the caller's thread; the
     * StopRealPlayTask itself is queued on the pool. After this call the manager has no handler,
     * so sendMessage drops anything posted to it.
     */
    public synchronized void stopRealPlayTask() {
        LogUtil.i(TAG, " stopRealPlayTask,  .this:" + this);

        if (realPlayerManager != null) {
            realPlayerManager.setHandler(null);
            realPlayerManager.setStopStatus(true);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                new StopRealPlayTask(EZRealPlayerHelper.this).run();
            }
        };
        LogUtil.infoLog(TAG, "executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Runs the level change on the pool and reports back: what 105 with arg1 0 on success, or 106
     * with the error code on BaseException.
     */
    private void startVideoModeTask(final Handler handler, final int videoLevel) {
        Runnable r = new Runnable() {
            public void run() {
                LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayerManager + " Thread start!");
                CameraInfoEx ci = realPlayerManager.getCameraInfoEx();
                try {
                    // If the level is unchanged, no API call is made, but success is still posted.
                    if (videoLevel != ci.getVideoLevel()) {
                        setCameraVideoLevel(ci, videoLevel);
                        ci.setVideoLevel(videoLevel);
                    }
                    sendMessage(handler, 105, 0);
                } catch (BaseException e) {
                    sendMessage(handler, 106, e.getErrorCode());
                }
                LogUtil.infoLog(TAG, "setVedioModeTask: " + realPlayerManager + " Thread exist!");
            }
        };
        LogUtil.infoLog(TAG, "executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Sends the camera ID, device ID and channel number with the new level to EzvizAPI; any
     * BaseException goes to the caller.
     */
    private void setCameraVideoLevel(CameraInfoEx ci, int videoLevel) throws BaseException {
        EzvizAPI.getInstance().setDeviceVideoLevel(ci.getCameraID(), ci.getDeviceID(), ci.getChannelNo(), videoLevel);
    }

    /**
     * Synchronous version of startVideoModeTask: it runs on the calling thread and throws failures
     * instead of posting them.
     */
    public synchronized void setVideoModeNew(final Handler handler, final int videoLevel) throws BaseException {
        LogUtil.infoLog(TAG, "Enter setVideoModeTaskNew: mRealPlayMgr:" + realPlayerManager);
        CameraInfoEx ci = realPlayerManager.getCameraInfoEx();
        if (videoLevel != ci.getVideoLevel()) {
            setCameraVideoLevel(ci, videoLevel);
            // The cached level is updated only after the API call succeeds, so a failed call
            // leaves the old value and a retry calls the API again.
            ci.setVideoLevel(videoLevel);
        }
        LogUtil.infoLog(TAG, "setVedioModeTask: mRealPlayMgr:" + realPlayerManager);
    }

    /**
     * On a pool thread: mark PLAY_STAGE, resolve the camera and start talking. Success sets
     * PLAYING_STAGE, turns on the talking flag and posts 113/0. A missing camera or device posts
     * 114/0. A BaseException posts 114 with its code and message. Every failure path resets the
     * stage to STOP_STAGE.
     */
    public synchronized void startVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager, final String cameraId, final int mPlayType) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "Enter startVoiceTalkTask thread,  .this:" + EZRealPlayerHelper.this);
                // A null manager, or a talk already starting or running, returns without posting
                // anything.
                if (voiceTalkManager == null || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAY_STAGE || voiceTalkManager.getVoiceTalkStage() == PlayStage.PLAYING_STAGE) {
                    return;
                }
                voiceTalkManager.setVoiceTalkStage(PlayStage.PLAY_STAGE);
                LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread start!");
                // Covers a stop requested after this task was queued but before it ran;
                // stopVoiceTalkTask sets this flag on the caller's thread.
                if (voiceTalkManager.getStopStatus()) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.infoLog(TAG, "startVoiceTalkTask: " + voiceTalkManager + " Thread exist!");
                    return;
                }

                CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraId);
                // The camera info is passed on even when null; the null check comes after,
                // together with the device info the manager returns.
                voiceTalkManager.setCameraInfo(cameraInfo, mPlayType);
                DeviceInfoEx deviceInfoEx = voiceTalkManager.getDeviceInfoEx();
                if (cameraInfo == null || deviceInfoEx == null) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 114, 0);
                    return;
                }

                //统计播放时间
                voiceTalkManager.getPlayTimeInfo().setPlayStartTime();
                try {
                    voiceTalkManager.startVoiceTalk();
                    voiceTalkManager.setVoiceTalkStage(PlayStage.PLAYING_STAGE);
                    stageController.setIsTalking(true);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, send MSG_REALPLAY_VOICETALK_SUCCESS(113) .this:" + EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 113, 0);
                } catch (BaseException e) {
                    voiceTalkManager.setVoiceTalkStage(PlayStage.STOP_STAGE);
                    LogUtil.i(TAG, "Enter startVoiceTalkTask thread, failed. send MSG_REALPLAY_VOICETALK_FAIL(114) .this:" + EZRealPlayerHelper.this);
                    sendMessage(voiceTalkManager.getHandler(), 114, e.getErrorCode(), e.getMessage());
                }
            }
        };
        LogUtil.infoLog(TAG, "startVoiceTalkTask executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * The stop flags are set right away, so a start task still waiting in the pool returns at its
     * stop check. The actual stopVoiceTalk call and the clearing of the talking flag run on the
     * pool.
     */
    public synchronized void stopVoiceTalkTask(final EZVoiceTalkManager voiceTalkManager) {
        LogUtil.i(TAG, "Enter stopVoiceTalkTask,  .this:" + this);

        if (voiceTalkManager != null) {
            voiceTalkManager.setStopStatus(true);
            voiceTalkManager.setVoiceTalkStatus(false);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (voiceTalkManager != null) {
                    voiceTalkManager.stopVoiceTalk();
                    stageController.setIsTalking(false);
                }
            }
        };
        LogUtil.infoLog(TAG, "stopVoiceTalkTask executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Takes the demo player as it is at call time; it is null unless the play type is 2.
     */
    public void startDemoRealPlayTask(final String rtsp) {
        final EZDemoRealPlayer player = this.demoRealPlayer;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                new StartDemoRealPlayTask(EZRealPlayerHelper.this, player, rtsp).run();
            }
        };
        LogUtil.infoLog(TAG, "executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * Detaches the surface, sets the stop flag and removes the handler right away, then queues the
     * StopDemoRealPlayTask.
     */
    public void stopDemoRealPlayTask() {
        final EZDemoRealPlayer player = this.demoRealPlayer;

        if (player != null) {
            player.setPlaySurface(null);
            player.setStopStatus(true);
            player.setHandler(null);
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                new StopDemoRealPlayTask(EZRealPlayerHelper.this, player).run();
            }
        };
        LogUtil.infoLog(TAG, "stopDemoRealPlayTask executorService.submit ret:" + executorService.submit(r));
    }

    /**
     * shutdown lets already queued tasks finish but rejects later submits, so start or stop calls
     * after this will fail to submit.
     */
    public void shutDownExecutorService() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        shutDownCmdExecutorService();
    }

    /**
     * Shuts down the current single-thread executor if there is one, then always creates a new
     * one, so the field is non-null when this returns.
     */
    public void shutDownCmdExecutorService() {
        if (cmdExecutorService != null) {
            if (!cmdExecutorService.isShutdown()) {
                cmdExecutorService.shutdown();
            }
            cmdExecutorService = null;
        }
        cmdExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Posts rtspUrl and an empty resId to the isOpenSound endpoint. The converter maps response
     * code 200 to 1, any other code to 0, and JSON that cannot be parsed to null.
     */
    final int queryOpenSoundState(final String rtspUrl) throws BaseException {
        return RestfulUtils.getInstance().post(new RestfulUtils.Params<String, String>() {
            @Override
            public void addPostParams(Map<String, String> params) {
                params.put("rtspUrl", rtspUrl);
                params.put("resId", "");
            }
        }, "/api/squareDemo/isOpenSound", new RestfulUtils.Converter<Integer>() {
            @Override
            public Integer convert(String json) throws BaseException {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Integer code = jsonObj.getInt("code");
                    if (code == 200) {
                        return 1;
                    } else {
                        return 0;
                    }
                } catch (JSONException e1) {
                    return null;
                }
            }
        });
    }

    /**
     * A null handler drops the message. Message.obtain reuses a pooled Message instead of
     * allocating a new one.
     */
    public void sendMessage(Handler handler, int what, int arg1) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as above, with an object payload in obj.
     */
    public void sendMessage(Handler handler, int what, int arg1, Object obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Same as above, with a second int in arg2.
     */
    public void sendMessage(Handler handler, int what, int arg1, int arg2) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing for a null dialog or one that is not showing; any exception from dismiss is
     * swallowed.
     */
    void dismissDialog(AlertDialog ad) {
        if (ad != null && ad.isShowing()) {
            try {
                ad.dismiss();
            } catch (Exception e) {
            }
        }
    }
}
