/*
 * Plays back one recorded clip, which is either a cloud file or a file stored on the device, by
 * driving an EZRemotePlayBackManager. Each start records the chosen file and a start calendar in
 * shared fields, gives the manager a RemotePlayBackFile, and checks the password. If the check
 * fails, a dialog is shown, and its confirm button calls the same start again with the typed text.
 * Start, stop, pause, resume, record and seek hand their work to a fixed thread pool and return at
 * once, so outcomes arrive only as Message codes on the manager's Handler. setMPParameters and
 * setPBMgr must run before any start, because every start dereferences both the communicator and
 * the manager.
 */
package com.videogo.remoteplayback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import com.videogo.common.PlayTimeInfo;
import com.videogo.constant.Constant;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.EZLimitStreamController;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer.MediaPlayStateController;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Also acts as the limit-stream callback: selectCancel reports and stops playback, and selectOk
 * does nothing.
 */
public class EZRemotePlayBackHelper implements EZLimitStreamController.LimitStreamOps {

    private static final String TAG = "EZRemotePlayBackHelper";
    private static EZRemotePlayBackHelper sInstance = null;
    /**
     * Every task the helper submits runs here. Because the pool has a fixed size, tasks wait in
     * its queue when all threads are busy, and a task that blocks keeps its thread.
     */
    private final ExecutorService executorService;

    private Application application = null;

    private LocalInfo localInfo = null;
    private RemoteFileSearch remoteFileSearch = null;

    /**
     * At most one dialog is tracked. showPasswordDialog dismisses any previous one, and
     * verifyCameraId treats null as meaning the dialog was already handled and returns.
     */
    AlertDialog passwordDialog = null;

    EZMediaCommunicator mCommunicator = null;
    private EZMPParameter mMPParameters = null;
    private EZRemotePlayBackManager playBackManager = null;

    /**
     * The cloud start sets this to STATE_PLAY when its password check passes. seekPlayback reads
     * it and restarts only when it reads STATE_PLAYING.
     */
    EZMediaPlayer.MediaPlayStateController playStateController = null;

    /**
     * At most one of cloudFile and deviceFile is non-null. Each start overload sets its own field
     * and clears the other, and stopRemotePlayBackTask clears both. Seek and the dialog's confirm
     * read these fields to pick which overload to call again.
     */
    CloudFileEx cloudFile = null;
    RemoteFileInfo deviceFile = null;
    /**
     * Holds the start calendar from the last start call. Seek and the password retry pass it back
     * unchanged; the seek point travels in the file's own start time instead.
     */
    Calendar playCalendar = null;

    Context mContext = null;

    /**
     * These stages are kept on the manager, not on the helper. The inline start runnables below
     * act only when the manager is already in PLAY_STAGE, and the nested task classes are what
     * claim that stage.
     */
    public enum PlayState {
        PLAY_STAGE,
        PLAYING_STAGE,
        STOP_STAGE,
        PAUSED_STAGE,
        EXIT_STAGE
    }

    /**
     * The context decides how the password dialog is shown: an Activity gets it posted to its UI
     * thread, and any other context gets it built on the calling thread.
     */
    public EZRemotePlayBackHelper(Application application, EZMediaPlayer.MediaPlayStateController controller , Context context) {
        this.application = application;
        // The thread count is CPU_NUMS times (POOL_SIZE + 1); for example, 4 CPUs with a POOL_SIZE
        // of 2 would give 12 threads.
        executorService = Executors.newFixedThreadPool(Constant.CPU_NUMS * (Constant.POOL_SIZE + 1));
        localInfo = LocalInfo.getInstance();
        playStateController = controller;
        mContext = context;
    }

    /**
     * Returns this so calls can be chained. It caches the parameter's communicator, which later
     * supplies the camera info, device info and camera id for every start. A null argument throws
     * here.
     */
    public EZRemotePlayBackHelper setMPParameters(EZMPParameter parent) {
        mMPParameters = parent;
        mCommunicator = mMPParameters.mEZCommunicator;
        return this;
    }

    public void setPBMgr(EZRemotePlayBackManager manager) {
        this.playBackManager = manager;
    }

    /**
     * Starts a cloud clip. It always returns 0, whether playback begins, the password dialog opens
     * or the start fails later. The real outcome is reported only through handler messages.
     */
    public synchronized int startRemotePlayBackTask(CloudFileEx cloudFileEx, Calendar startTime, String oldPwd) {
        cloudFile = cloudFileEx;
        deviceFile = null;
        playCalendar = startTime;

        final EZRemotePlayBackManager manager = playBackManager;
        // Camera info is refreshed from the communicator on every start, so a camera switch in the
        // communicator carries over into the next start.
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();
        // The cloud times are 14-character strings turned into Calendars. seekPlayback writes them
        // back in the yyyyMMddHHmmss pattern, so both directions must agree on that format.
        remotePlayBackFile.setStartTime(Utils.convert14Calender(cloudFileEx.getStartTime()));
        remotePlayBackFile.setStopTime(Utils.convert14Calender(cloudFileEx.getStopTime()));
        // A null remote file info combined with a set cloud file is what sends authen down its
        // cloud branch, because authen tests the remote file info first.
        remotePlayBackFile.setRemoteFileInfo(null);
        remotePlayBackFile.setCloudFile(cloudFileEx);
        manager.setRemotePlayBackFile(remotePlayBackFile);

        LogUtil.i(TAG, "startRemotePlayBackTask, CloudFileEx: " + cloudFileEx.toString() + " .this:" + this);

        final boolean check = authen(manager, remotePlayBackFile, oldPwd, mCommunicator.getDeviceInfoEx());
        if (!check) {
            // seekPlayback calls this method from a pool thread, so with an Activity context the
            // dialog is built through runOnUiThread rather than on the caller's thread.
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // Passing 0 for type keeps the default window type, and passing 0 for
                        // title skips the resource title.
                        showPasswordDialog(mContext, 0,
                                manager, mCommunicator.getCameraID(), remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime(),
                                0, 0, 0);

                    }
                });
            } else {
                showPasswordDialog(mContext, 0,
                        manager, mCommunicator.getCameraID(), remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime(),
                        0, 0, 0);
            }
        } else {
            LogUtil.i(TAG, "startRemotePlayBackTask, password check pass, begin thread .this:" + this);
            // The controller moves to STATE_PLAY before the task is queued, so seekPlayback, which
            // needs STATE_PLAYING, will not restart playback until something else advances the
            // state.
            playStateController.setState(MediaPlayStateController.STATE_PLAY);

            // The runnable does nothing, and sends no message, unless the manager is in PLAY_STAGE
            // and not aborted. On success it moves to PLAYING_STAGE, records timing, opens sound
            // and sends 205. On a BaseException it sends 206 with the error code and moves to
            // EXIT_STAGE.
            final Runnable startPlayThread = new Runnable() {
                public void run() {
                    if (manager.getCurrentState() == PlayState.PLAY_STAGE && !manager.isAbort()) {
                        try {
                            manager.newStartPlay(null, null);
                            manager.setCurrentState(PlayState.PLAYING_STAGE);
                            // Timing is updated only on the success path here, whereas the nested
                            // start tasks update it in a finally block.
                            updatePlayTimeInfo(manager);
                            manager.openSound();
                            sendMessage(manager.getHandler(), 205, 0);
                        } catch (BaseException e) {
                            e.printStackTrace();
                            sendMessage(manager.getHandler(), 206, e.getErrorCode());
                            manager.setCurrentState(PlayState.EXIT_STAGE);
                        }
                    }
                }
            };

            // The Future is only logged and never waited on, so an exception other than
            // BaseException thrown inside the task is kept in the Future and never reported.
            Future resultFuture = executorService.submit(startPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + resultFuture + " .this:" + this);
        }

        return 0;
    }

    /**
     * Starts a device-stored clip. Unlike the cloud overload, its start and stop Calendars come
     * straight from RemoteFileInfo, and it does not set the controller to STATE_PLAY before
     * queuing the task.
     */
    public synchronized int startRemotePlayBackTask(RemoteFileInfo remoteFileInfo, Calendar startTime, String oldPwd) {
        deviceFile = remoteFileInfo;
        cloudFile = null;
        playCalendar = startTime;

        final EZRemotePlayBackManager manager = playBackManager;
        manager.setCameraInoEx(mCommunicator.getCameraInfoEx());
        RemotePlayBackFile remotePlayBackFile = new RemotePlayBackFile();

        remotePlayBackFile.setStartTime(remoteFileInfo.getStartTime());
        remotePlayBackFile.setStopTime(remoteFileInfo.getStopTime());
        // A non-null remote file info sends authen down its device branch, which takes priority
        // over any cloud file.
        remotePlayBackFile.setRemoteFileInfo(remoteFileInfo);
        remotePlayBackFile.setCloudFile(null);
        manager.setRemotePlayBackFile(remotePlayBackFile);

        final boolean check = authen(manager, remotePlayBackFile, oldPwd, mCommunicator.getDeviceInfoEx());
        if (!check) {
            if (mContext instanceof Activity) {
                LogUtil.i(TAG, "startRemotePlayBackTask: context is instanceof Activity");
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        showPasswordDialog(mContext, 0,
                                manager, mCommunicator.getCameraID(), remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime(),
                                0, 0, 0);
                    }
                });
            } else {
                showPasswordDialog(mContext, 0,
                        manager, mCommunicator.getCameraID(), remotePlayBackFile.getStartTime(), remotePlayBackFile.getStopTime(),
                        0, 0, 0);
            }

        } else {
            final Runnable startPlayThread = new Runnable() {

                public void run() {
                    if (manager.getCurrentState() == PlayState.PLAY_STAGE && !manager.isAbort()) {
                        try {
                            manager.newStartPlay(null, null);
                            manager.setCurrentState(PlayState.PLAYING_STAGE);
                            updatePlayTimeInfo(manager);
                            manager.openSound();
                            sendMessage(manager.getHandler(), 205, 0);

                        } catch (BaseException e) {
                            e.printStackTrace();
                            sendMessage(manager.getHandler(), 206, e.getErrorCode());
                            manager.setCurrentState(PlayState.EXIT_STAGE);
                        }
                    }

                }
            };

            Future resultFuture = executorService.submit(startPlayThread);
            LogUtil.infoLog(TAG, "mStartPlayThread executorService.submit ret:" + resultFuture);
        }

        return 0;
    }


    // false: need show password dialog, true: password ok, continue
    private boolean authen(EZRemotePlayBackManager manager,
                           RemotePlayBackFile playBackFile, String pswd, DeviceInfoEx deviceInfoEx) {
        boolean encrypt = false;
        if (playBackFile.getRemoteFileInfo() != null) {
            // Only the value 1 counts as encrypted, and any other value plays without a password.
            if (deviceInfoEx.getIsEncrypt() == 1) {
                encrypt = true;
            }
            // Only a null password falls back to the stored device password. An empty string is
            // kept as it is and then fails the isEmpty test, which leads to the dialog.
            if (encrypt && null == pswd) {
                pswd = deviceInfoEx.getPassword();
            }

            if (!encrypt) {
                return true;
            } else if (!TextUtils.isEmpty(pswd)
                    && deviceInfoEx.getEncryptPwd().equals(MD5Util.getMD5String(MD5Util.getMD5String(pswd)))) {
                deviceInfoEx.setPassword(pswd);
                DevPwdUtil.savePwd(deviceInfoEx, pswd);
                return true;
            }

            sendMessageWithObject(manager.getHandler(), 209, null);
            return false;
        } else if (playBackFile.getCloudFile() != null) {
            // A cloud file with no key checksum is treated as unprotected and plays without any
            // password.
            if (TextUtils.isEmpty(playBackFile.getCloudFile().getKeyChecksum())) {
                return true;
            }

            // inputPswd keeps whether the caller actually supplied a password, before the fallback
            // below replaces null. This later decides whether the value may become the safe-mode
            // password.
            String inputPswd = pswd;
            if (null == pswd) {
                pswd = deviceInfoEx.getPassword();
            }

            // Both local checksums use the same double MD5 and are compared with the server value
            // ignoring case, unlike the case-sensitive equals used in the device branch.
            String localKeyCheckSum = MD5Util.getMD5String(MD5Util.getMD5String(pswd));
            String localKeyCheckSum2 = MD5Util.getMD5String(MD5Util.getMD5String(deviceInfoEx.getCloudSafeModePasswd()));
            String serverKeyCheckSum = playBackFile.getCloudFile().getKeyChecksum();

            // 1、输入的密码能够匹配key_checksum则继续播放，并保存为设备密码或安全模式密码。
            // 2、否则判断安全模式密码是否匹配，如果匹配则继续播放。
            // 3、都不匹配则返回false，由调用方弹出密码输入框。
            if (!TextUtils.isEmpty(pswd) && localKeyCheckSum.equalsIgnoreCase(serverKeyCheckSum)) {
                // The typed password becomes the device password and is saved only when it differs
                // from the stored password and also matches the device's encrypt hash. Otherwise,
                // a caller-supplied value is kept as the safe-mode password in memory only,
                // without savePwd.
                if (deviceInfoEx.getEncryptPwd() != null && !pswd.equalsIgnoreCase(deviceInfoEx.getPassword())
                        && deviceInfoEx.getEncryptPwd().equals(localKeyCheckSum)) {
                    deviceInfoEx.setPassword(pswd);
                    DevPwdUtil.savePwd(deviceInfoEx, pswd);
                } else if (null != inputPswd) {
                    deviceInfoEx.setCloudSafeModePasswd(pswd);
                }

                return true;
            } else if (!TextUtils.isEmpty(deviceInfoEx.getCloudSafeModePasswd())
                    && localKeyCheckSum2.equalsIgnoreCase(serverKeyCheckSum)) {
                if (deviceInfoEx.getEncryptPwd() != null
                        && deviceInfoEx.getEncryptPwd().equals(localKeyCheckSum2)) {
                    deviceInfoEx.setPassword(deviceInfoEx.getCloudSafeModePasswd());
                    DevPwdUtil.savePwd(deviceInfoEx, deviceInfoEx.getCloudSafeModePasswd());
                }

                return true;
            }

            sendMessageWithObject(manager.getHandler(), 209, null);
            return false;
        }

        return true;
    }

    /**
     * Clears both file fields, so seek and the dialog retry find nothing to restart. It then
     * detaches the handler, marks the manager aborted and drops the surface on the calling thread
     * before queuing the stop, so a start still in flight sees the abort at once.
     */
    public synchronized void stopRemotePlayBackTask() {
        LogUtil.i(TAG, "Enter stopRemotePlayBackTask,  this:" + this);
        final EZRemotePlayBackManager manager = playBackManager;
        cloudFile = null;
        deviceFile = null;

        // With no manager set, nothing is changed here and the queued runnable does nothing.
        if (null != manager) {
            manager.setHandler(null);
            manager.setAbort();
            manager.setPlaySurface(null);
        }

        final Runnable stopPlayThread = new Runnable() {

            public void run() {
                if (null != manager) {
                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);
                    manager.setCurrentState(PlayState.EXIT_STAGE);

                    // stopAllPlay runs between EXIT_STAGE and STOP_STAGE, so any other check of
                    // the state sees EXIT_STAGE for the whole time the stop is running.
                    manager.stopAllPlay();

                    LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                    manager.setCurrentState(PlayState.STOP_STAGE);
                    sendMessage(manager.getHandler(), EZPlayer.MSG_REALPLAY_STOP_SUCCESS_NO_OPERATION, 0);
                }
            }
        };

        Future resultFuture = executorService.submit(stopPlayThread);
        LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + resultFuture);

    }

    /**
     * Sound is closed at once on the calling thread, before the pause is queued. The pause task
     * itself does not check the state first. On failure the state is left unchanged and sound
     * stays closed.
     */
    public synchronized void pauseRemotePlayBackTask() {
        final EZRemotePlayBackManager manager = playBackManager;
        manager.closeSound();

        final Runnable pausePlayTask = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.pausePlay();
                    manager.setCurrentState(PlayState.PAUSED_STAGE);
                    sendMessage(manager.getHandler(), EZPlayer.MSG_REALPLAY_PAUSE_SUCCESS, 0);

                } catch (BaseException e) {
                    sendMessage(manager.getHandler(), EZPlayer.MSG_REALPLAY_PAUSE_FAIL, e.getErrorCode());
                }
            }
        };

        Future resultFuture = executorService.submit(pausePlayTask);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + resultFuture);
    }

    /**
     * Resumes only from PAUSED_STAGE when the manager is not aborted. It sends 205 on success and
     * 206 with the error code on failure, and it does not reopen the sound that pause closed.
     */
    public synchronized void resumeRemotePlayBackTask() {
        final EZRemotePlayBackManager manager = playBackManager;

        final Runnable resumePlayTask = new Runnable() {
            @Override
            public void run() {
                if (manager.getCurrentState() == PlayState.PAUSED_STAGE && !manager.isAbort()) {
                    try {
                        manager.resumePlay();
                        manager.setCurrentState(PlayState.PLAYING_STAGE);
                        sendMessage(manager.getHandler(), 205, 0);

                    } catch (BaseException e) {
                        sendMessage(manager.getHandler(), 206, e.getErrorCode());
                    }
                }
            }
        };

        Future resultFuture = executorService.submit(resumePlayTask);
        LogUtil.infoLog(TAG, "resumeTask executorService.submit ret:" + resultFuture);
    }

    /**
     * Records through a callback instead of to a file. Success sends 212 with an empty string as
     * the object, and an InnerException sends 213 with its error code.
     */
    public synchronized void startRecordTask(final StreamConvertCB.OutputDataCB outputCallback) {
        final EZRemotePlayBackManager manager = playBackManager;

        final Runnable startRecordTask = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(outputCallback);
                    sendMessageWithObject(manager.getHandler(), 212, "");

                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }

            }
        };

        Future resultFuture = executorService.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + resultFuture);
    }

    /**
     * Success sends 212 with the file path as the object, so the handler can tell which file was
     * written.
     */
    public synchronized void startRecordTask(final String filePath) {
        final EZRemotePlayBackManager manager = playBackManager;

        final Runnable startRecordTask = new Runnable() {
            @Override
            public void run() {
                try {
                    manager.startRecord(filePath);
                    sendMessageWithObject(manager.getHandler(), 212, filePath);
                } catch (InnerException e) {
                    sendMessage(manager.getHandler(), 213, e.getErrorCode());
                }

            }
        };

        Future resultFuture = executorService.submit(startRecordTask);
        LogUtil.infoLog(TAG, "startRecordTask executorService.submit ret:" + resultFuture);
    }

    /**
     * Runs synchronously on the caller's thread and, unlike the sound methods below, has no null
     * check, so setPBMgr must have run first.
     */
    public synchronized void stopRecordTask() {
        playBackManager.stopRecord();
    }

    public synchronized void openSound() {
        if (null != playBackManager) {
            playBackManager.openSound();
        }
    }

    public synchronized void closeSound() {
        if (null != playBackManager) {
            playBackManager.closeSound();
        }
    }

    /**
     * Captures on the calling thread and returns null when either capture exception is thrown. It
     * requires a manager to be set.
     */
    public synchronized byte[] capturePictureData() {
        byte[] bJpeg = null;
        EZRemotePlayBackManager manager = playBackManager;

        try {
            bJpeg = manager.capturePicture();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }

        return bJpeg;
    }

    /**
     * Returns null when no manager is set; otherwise it returns whatever the manager reports.
     */
    public synchronized Calendar getOSDTime() {
        Calendar osdTime = null;
        if (null != playBackManager) {
            osdTime = playBackManager.getOSDTime();
        }

        return osdTime;
    }

    /**
     * Does nothing when no manager is set; otherwise exceptions from the manager pass through to
     * the caller.
     */
    public synchronized void setDisplayRegion(boolean isDisplay, CustomRect realRect, CustomRect oldRect)
            throws PlaySDKException, InnerException {
        if (null != playBackManager) {
            playBackManager.setDisplayRegion(isDisplay, realRect, oldRect);
        }
    }

    /**
     * Seeks by stopping playback and starting it again from the new time. It returns false only
     * when no file is set, and returns true even when the state check below skips the restart.
     */
    public synchronized boolean seekPlayback(final Calendar calendar) {
        Calendar startTime = null;
        Calendar stopTime = null;

        if (cloudFile != null) {
            startTime = Utils.convert14Calender(cloudFile.getStartTime());
            stopTime = Utils.convert14Calender(cloudFile.getStopTime());
        } else if (deviceFile != null) {
            startTime = deviceFile.getStartTime();
            stopTime = deviceFile.getStopTime();
        } else {
            LogUtil.i(TAG, "seekPlayback, no play files, return:");
            return false;
        }

        // An out-of-range seek is only logged, never rejected. For example, in a 10:00 to 11:00
        // file a seek to exactly 10:00 gives compareTo 0, is logged as wrong, and still goes
        // ahead.
        if (calendar.compareTo(startTime) <= 0 || calendar.compareTo(stopTime) >= 0) {
            LogUtil.i(TAG, "seekPlayback, wrong seek pos: start:" + startTime.getTime() + " end:" + stopTime.getTime() + " seek:" + calendar.getTime() + " .this:" + this);
        }
        LogUtil.i(TAG, "seekPlayback. : seekTime:" + calendar);

        final EZRemotePlayBackManager manager = playBackManager;
        // The restart happens only in STATE_PLAYING; in any other state the method only logs and
        // does nothing else.
        if (playStateController.getState() == MediaPlayStateController.STATE_PLAYING) {
            LogUtil.i(TAG, "seekPlayback, now is playing, stop it first .this:" + this);

            final Runnable stopPlayThread = new Runnable() {
                public void run() {
                    // The stop and the restart both hold the manager's lock. The nested start call
                    // also locks the helper, because it is synchronized.
                    synchronized (manager) {
                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, begin stop this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.EXIT_STAGE);

                        manager.stopAllPlay();

                        LogUtil.i(TAG, "stopRemotePlayBackTask, in thread, stop all succeed this:" + EZRemotePlayBackHelper.this);
                        manager.setCurrentState(PlayState.STOP_STAGE);

                        if (cloudFile != null) {
                            LogUtil.i(TAG, "seekPlayback, after stop, start cloud play .this:" + this);
                            // The seek instant is written into the shared cloud file in the same
                            // 14-character pattern the start converts back, so later restarts also
                            // begin from this point.
                            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                            String startD = mSimpleDateFormat.format(calendar.getTime());
                            cloudFile.setStartTime(startD);
                            // The password is null, so authen falls back to the stored device and
                            // safe-mode passwords. If they fail, the dialog appears through the
                            // UI-thread path.
                            startRemotePlayBackTask(cloudFile, playCalendar, null);
                        } else if (deviceFile != null) {
                            LogUtil.i(TAG, "seekPlayback, after stop, start device play .this:" + this);
                            // Changes the shared RemoteFileInfo in place, so the new start time
                            // stays for any later restart.
                            deviceFile.setStartTime(calendar);
                            startRemotePlayBackTask(deviceFile, playCalendar, null);
                        }
                    }
                }
            };

            Future resultFuture = executorService.submit(stopPlayThread);
            LogUtil.infoLog(TAG, "mStopPlayThread executorService.submit ret:" + resultFuture);
        } else {
            LogUtil.i(TAG, "seekPlayback. wrong state:" + playStateController.getStateString());
        }

        return true;
    }

    /**
     * Builds the dialog content in code: a vertical layout holding an empty text line, a masked
     * input field and a tip text. Cancelling goes to verifyCameraId, and confirming restarts
     * playback with the typed text.
     */
    final void showPasswordDialog(Context cxt, int type,
                                   final EZRemotePlayBackManager manager, final String cameraId,
                                   Calendar stime, Calendar etime, int title, int msg, int password) {
        // The previous dialog is dismissed first, so at most one stays open and the field always
        // points at the newest one.
        dismissDialog(passwordDialog);
        passwordDialog = null;

        LinearLayout main = new LinearLayout(cxt);
        main.setId(1);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setLayoutParams(fl);

        final TextView textView = new TextView(cxt);
        textView.setId(2);

        LinearLayout.LayoutParams tl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tl.gravity = Gravity.CENTER_HORIZONTAL;
        tl.leftMargin = Utils.dip2px(cxt, 10);
        tl.rightMargin = Utils.dip2px(cxt, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(0, 0, 0));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        main.addView(textView, tl);

        final EditText editText = new EditText(cxt);
        InputFilter[] FilterArray = new InputFilter[1];
        // The input is capped at 16 characters; longer typing or pasting is cut off by the filter.
        FilterArray[0] = new InputFilter.LengthFilter(16);
        editText.setFilters(FilterArray);

        LinearLayout.LayoutParams el = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        el.leftMargin = Utils.dip2px(cxt, 10);
        el.rightMargin = Utils.dip2px(cxt, 10);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        main.addView(editText, el);

        final TextView textView2 = new TextView(cxt);
        textView2.setId(4);
        LinearLayout.LayoutParams tl2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tl2.gravity = Gravity.CENTER_HORIZONTAL;
        tl2.leftMargin = Utils.dip2px(cxt, 10);
        tl2.rightMargin = Utils.dip2px(cxt, 10);
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(Color.rgb(0, 0, 0));
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        main.addView(textView2, tl2);

        String tip = "\u60a8\u7684\u89c6\u9891\u5df2\u52a0\u5bc6\uff0c\u8bf7\u8f93\u5165\u5bc6\u7801\u8fdb\u884c\u67e5\u770b\uff0c\u521d\u59cb\u5bc6\u7801\u4e3a\u673a\u8eab\u6807\u7b7e\u4e0a\u7684\u9a8c\u8bc1\u7801\uff0c\u5982\u679c\u6ca1\u6709\u9a8c\u8bc1\u7801\uff0c\u8bf7\u8f93\u5165ABCDEF\uff08\u5bc6\u7801\u533a\u5206\u5927\u5c0f\u5199\uff09";

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        if (title != 0) {
            builder.setTitle(title);
        }

        textView.setText("");
        textView2.setText(tip);
        builder.setTitle("\u8bf7\u8f93\u5165\u8bbe\u5907\u5bc6\u7801");
        builder.setView(main);
        // The positive slot carries the platform cancel label and leads to verifyCameraId, while
        // the retry sits on the negative slot below.
        builder.setPositiveButton(android.R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                verifyCameraId(manager, cameraId);
            }
        });

        // A back press or a touch outside the dialog follows the same path as the cancel button.
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                verifyCameraId(manager, cameraId);
            }
        });

        builder.setNegativeButton(android.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is passed as it is, including an empty string. Since an empty string is
                // not null there is no fallback to the stored password, so the device check fails,
                // but a cloud check can still pass through the stored safe-mode password.
                String pswd = editText.getText().toString();
                dismissDialog(passwordDialog);
                passwordDialog = null;
                // retry playback with the entered password
                if (cloudFile != null) {
                    startRemotePlayBackTask(cloudFile, playCalendar, pswd);
                } else if (deviceFile != null) {
                    startRemotePlayBackTask(deviceFile, playCalendar, pswd);
                }
            }
        });

        // The window resizes for the keyboard and opens with the keyboard hidden.
        passwordDialog = builder.create();
        passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // A nonzero type overrides the window type, but every call in this class passes 0.
        if (type != 0) {
            passwordDialog.getWindow().setType(type);
        }

        passwordDialog.show();
    }

    /**
     * Returns immediately when no dialog is tracked, so a repeat call after the dialog is cleared
     * does nothing. Every other path sends 206: failures carry 400002 and a resolved device
     * carries 400011. Playback is not restarted here.
     */
    final void verifyCameraId(final EZRemotePlayBackManager manager,
                              String verifyCode) {
        if (null != passwordDialog) {
            dismissDialog(passwordDialog);
            passwordDialog = null;
        } else {
            return;
        }

        String cameraId = Utils.getCameraId(verifyCode);
        if (TextUtils.isEmpty(cameraId)) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        }

        CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCameraById(cameraId);
        if (cameraInfo == null) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        }

        // The manager keeps the looked-up camera even if the device lookup below then fails.
        manager.setCameraInoEx(cameraInfo);

        DeviceInfoEx deviceInfoEx = null;
        try {
            // An InnerException is only printed, and the case is then treated like a missing
            // device.
            deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
        } catch (InnerException e) {
            e.printStackTrace();
        }
        if (null == deviceInfoEx) {
            sendMessage(manager.getHandler(), 206, 400002);
            return;
        } else {
            sendMessage(manager.getHandler(), 206, 400011);
        }
    }

    /**
     * The update depends on playback type: types 1, 2, 4 and 5 stamp the request time, type 3
     * copies RTSP timings, and any other type changes nothing.
     */
    private void updatePlayTimeInfo(EZRemotePlayBackManager manager) {
        EZRemotePlayBack playBack = manager.getPlayBack();
        PlayTimeInfo playTimeInfo = playBack.getPlayTimeInfo();
        long[] rtspTimes = null;
        switch (playBack.getPlayBackType()) {
            case 1:
            case 2:
                playTimeInfo.setRequestTime();
                break;
            case 3:
                rtspTimes = playBack.getRtspTimes();
                // Reads indices 2, 3 and 5 of the RTSP times, so the array must hold at least six
                // entries for type 3.
                playTimeInfo.setDescribeTime(rtspTimes[2]);
                playTimeInfo.setSetupTime(rtspTimes[3]);
                playTimeInfo.setPlayTime(rtspTimes[5]);
                break;
            case 4:
                playTimeInfo.setRequestTime();
                break;
            case 5:
                playTimeInfo.setRequestTime();
                break;
            default:
                break;
        }
    }

    /**
     * Drops the message silently when the handler is null, which is the case after
     * stopRemotePlayBackTask detaches it. The error code travels in arg1.
     */
    final void sendMessage(Handler handler, int what, int error) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = error;
            handler.sendMessage(msg);
        }
    }

    /**
     * The object travels in msg.obj, and arg1 stays 0.
     */
    final void sendMessageWithObject(Handler handler, int what, Object obj) {
        if (null != handler) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Does nothing unless the dialog is showing, and ignores any exception thrown by dismiss.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends 206 with the value 4 before stopping, because stopRemotePlayBackTask detaches the
     * handler and later messages would be dropped.
     */
    @Override
    public void selectCancel() {
        sendMessage(playBackManager.getHandler(), 206, 4);
        stopRemotePlayBackTask();
    }

    @Override
    public void selectOk() {

    }

    /**
     * Runs the full start sequence: it claims PLAY_STAGE, waits for a surface, starts playback,
     * and sets both the manager stage and the controller state. This is unlike the inline
     * runnables in startRemotePlayBackTask, which need PLAY_STAGE to be set already.
     */
    static class StartPlayBackTask implements Runnable {
        StartPlayBackTask(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
            this.helper = helper;
            this.manager = manager;
        }

        final EZRemotePlayBackHelper helper;
        final EZRemotePlayBackManager manager;

        @Override
        public void run() {
            // A start runs only when none is under way or playing; otherwise this logs and returns, so
            // a repeated start is harmless.
            if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAY_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAYING_STAGE) {
                // PLAY_STAGE is claimed before the abort check, so a stop task arriving now waits for
                // this start to finish instead of racing it.
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAY_STAGE);
                if (this.manager.isAbort()) {
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for abort .this:" + this.helper);
                } else {
                    // 214 is sent before the wait for a surface, and 217 after a surface is found,
                    // so the handler can follow each step.
                    this.helper.sendMessage(this.manager.getHandler(), 214, 0);

                    // Polls every 50 ms until a surface exists or the task is aborted; if neither
                    // happens, this thread never leaves the loop.
                    while (this.manager.getPlaySurface() == null && !this.manager.isAbort()) {
                        LogUtil.warnLog("EZRemotePlayBackHelper", "watting for surfaceview not create,isAbort:" + this.manager.isAbort() + " .this:" + this.helper);
                        SystemClock.sleep(50L);
                    }

                    if (this.manager.isAbort()) {
                        this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                        LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for abort .this:" + this.helper);
                        return;
                    }

                    LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, got play surface .this:" + this.helper);
                    this.helper.sendMessage(this.manager.getHandler(), 217, 0);
                    // The play start time is stamped just before newStartPlay, so the recorded
                    // timing covers only the start call itself.
                    this.manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();

                    try {
                        LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, newStartPlay .this:" + this.helper);
                        // Nothing is passed to the start call here.
                        this.manager.newStartPlay(null, null);
                        LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, play succeed .this:" + this.helper);
                        this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAYING_STAGE);
                        this.helper.playStateController.setState(MediaPlayStateController.STATE_PLAYING);
                        this.helper.sendMessage(this.manager.getHandler(), 219, 0);
                    } catch (BaseException e) {
                        e.printStackTrace();
                        this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                        this.helper.playStateController.setState(MediaPlayStateController.STATE_STOP);
                        this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
                    } finally {
                        // Runs after both success and BaseException; any other exception still passes
                        // through this first.
                        this.helper.updatePlayTimeInfo(this.manager);
                    }

                }
            } else {
                LogUtil.i("EZRemotePlayBackHelper", "startRemotePlayBackTask, in thread, return for wrong stage .this:" + this.helper);
            }
        }
    }

    /**
     * Follows the same sequence as StartPlayBackTask with less logging. It returns directly on the
     * first abort instead of using an else branch.
     */
    static class QuietStartPlayBackTask implements Runnable {
        QuietStartPlayBackTask(final EZRemotePlayBackHelper helper, final EZRemotePlayBackManager manager) {
            this.helper = helper;
            this.manager = manager;
        }

        final EZRemotePlayBackHelper helper;
        final EZRemotePlayBackManager manager;

        @Override
        public void run() {
            // Skips without logging when a start is in progress or already playing.
            if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAY_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.PLAYING_STAGE) {
                // Set before checking abort, so a concurrent stop task waits on PLAY_STAGE until this
                // start settles.
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAY_STAGE);
                if (this.manager.isAbort()) {
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    return;
                }
                this.helper.sendMessage(this.manager.getHandler(), 214, 0);

                // Polls every 50 ms; only a surface or an abort ends the wait.
                while (this.manager.getPlaySurface() == null && !this.manager.isAbort()) {
                    LogUtil.warnLog("EZRemotePlayBackHelper", "watting for surfaceview not create,isAbort:" + this.manager.isAbort());
                    SystemClock.sleep(50L);
                }
                if (this.manager.isAbort()) {
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    return;
                }
                this.helper.sendMessage(this.manager.getHandler(), 217, 0);
                this.manager.getPlayBack().getPlayTimeInfo().setPlayStartTime();
                try {
                    LogUtil.debugLog("EZRemotePlayBackHelper", "newStartPlay");
                    this.manager.newStartPlay(null, null);
                    LogUtil.debugLog("EZRemotePlayBackHelper", "play succeed");
                    // On success the manager state and the controller state are both advanced before
                    // the handler is told.
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PLAYING_STAGE);
                    this.helper.playStateController.setState(MediaPlayStateController.STATE_PLAYING);
                    this.helper.sendMessage(this.manager.getHandler(), 219, 0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
                    this.helper.playStateController.setState(MediaPlayStateController.STATE_STOP);
                    this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
                } finally {
                    // Runs on both outcomes, after state and messages are set.
                    this.helper.updatePlayTimeInfo(this.manager);
                }
            }
        }
    }

    /**
     * Unlike the inline confirm listener in showPasswordDialog, an empty entry here does not retry
     * playback.
     */
    static class PasswordConfirmListener implements DialogInterface.OnClickListener {
        PasswordConfirmListener(final EZRemotePlayBackHelper helper, final EditText editText, final EZRemotePlayBackManager manager) {
            this.helper = helper;
            this.editText = editText;
            this.manager = manager;
        }

        final EZRemotePlayBackHelper helper;
        final EditText editText;
        final EZRemotePlayBackManager manager;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The field is cleared before any task starts, so the dialog is never reused.
            this.helper.dismissDialog(this.helper.passwordDialog);
            this.helper.passwordDialog = null;
            String password = this.editText.getText().toString();
            // An empty password starts nothing and reports 206 with 400011. The cloud file wins when
            // both files are set; with neither, nothing happens.
            if (!TextUtils.isEmpty(password)) {
                if (this.helper.cloudFile != null) {
                    this.helper.startRemotePlayBackTask(this.helper.cloudFile, this.helper.playCalendar, password);
                } else if (this.helper.deviceFile != null) {
                    this.helper.startRemotePlayBackTask(this.helper.deviceFile, this.helper.playCalendar, password);
                }
            } else {
                this.helper.sendMessage(this.manager.getHandler(), 206, 400011);
            }

        }
    }

    /**
     * Unlike the inline stop in stopRemotePlayBackTask, this task waits for a start in progress,
     * skips a stop that was already done, and neither detaches the handler nor sends a message.
     */
    static class StopPlayBackTask implements Runnable {
        StopPlayBackTask(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
            this.helper = helper;
            this.manager = manager;
        }

        final EZRemotePlayBackHelper helper;
        final EZRemotePlayBackManager manager;

        @Override
        public void run() {
            LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, stop play this:" + this.helper);

            // Waits in 500 ms steps while a start holds PLAY_STAGE, so stopping never overlaps
            // newStartPlay. An interrupt is only printed and the wait goes on.
            while (this.manager.getCurrentState() == EZRemotePlayBackHelper.PlayState.PLAY_STAGE) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, begin stop this:" + this.helper);
            // EXIT_STAGE marks a stop under way, so a second stop task finding EXIT_STAGE or
            // STOP_STAGE returns and stopAllPlay runs once.
            if (this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.EXIT_STAGE && this.manager.getCurrentState() != EZRemotePlayBackHelper.PlayState.STOP_STAGE) {
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.EXIT_STAGE);
                // stopAllPlay runs only in this branch, after EXIT_STAGE has been set, and
                // STOP_STAGE follows it.
                this.manager.stopAllPlay();
                LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, stop all succeed this:" + this.helper);
                this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.STOP_STAGE);
            } else {
                LogUtil.i("EZRemotePlayBackHelper", "stopRemotePlayBackTask, in thread, already stop, return this:" + this.helper);
            }

        }
    }

    /**
     * Unlike pauseRemotePlayBackTask, this task checks the stage first, leaves sound on, sends
     * nothing on success, and reports failure with 206.
     */
    static class PausePlayBackTask implements Runnable {
        PausePlayBackTask(EZRemotePlayBackHelper helper, EZRemotePlayBackManager manager) {
            this.helper = helper;
            this.manager = manager;
        }

        final EZRemotePlayBackHelper helper;
        final EZRemotePlayBackManager manager;

        @Override
        public void run() {
            // Pauses only live, unaborted playback. If pausing fails, the state stays PLAYING_STAGE
            // and the error code goes to the handler.
            if (this.manager.getCurrentState() == EZRemotePlayBackHelper.PlayState.PLAYING_STAGE && !this.manager.isAbort()) {
                try {
                    this.manager.pausePlay();
                    this.manager.setCurrentState(EZRemotePlayBackHelper.PlayState.PAUSED_STAGE);
                } catch (BaseException e) {
                    this.helper.sendMessage(this.manager.getHandler(), 206, e.getErrorCode());
                }
            }

        }
    }
}
