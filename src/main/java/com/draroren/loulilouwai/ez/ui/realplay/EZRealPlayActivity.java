/*
 * Plays one camera live. onCreate reads the EZCameraInfo extra and, if it is present, fetches the
 * camera's detail on a worker thread. On success that thread posts MSG_DETAIL_OK, and the handler
 * builds an EZMediaPlayer in startPlayer unless onDestroy has already run. The player posts its
 * own messages to the same handler, which clears or sets the status text. The surface callbacks
 * and startPlayer both hand over the holder, so video reaches the surface whichever of the two
 * happens first.
 */
package com.draroren.loulilouwai.ez.ui.realplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.ez.ui.RootActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZMPParameter;
import com.videogo.openapi.EZMediaCommunicator;
import com.videogo.openapi.EZMediaPlayer;
import com.videogo.openapi.bean.EZCameraInfo;

/**
 * Live view of one camera ("com.videogo.EXTRA_CAMERA_INFO"): the camera's details are fetched,
 * then an EZMediaPlayer plays it into the surface. Player messages and errors show as status text.
 */
public class EZRealPlayActivity extends RootActivity implements SurfaceHolder.Callback {
    /**
     * These local codes differ from the player codes below, since both kinds of message arrive at
     * the same handler.
     */
    private static final int MSG_DETAIL_FAIL = 1, MSG_DETAIL_OK = 2;
    /** The player's own messages: connecting, playing, failed (its error code in arg1). */
    private static final int MSG_PLAY_START = 125, MSG_PLAY_SUCCESS = 127, MSG_PLAY_FAIL = 103;

    private EZCameraInfo cameraInfo;
    private EZMediaPlayer player;
    private SurfaceHolder holder;
    private TextView statusText;
    /**
     * Set in onDestroy, so a detail result that arrives late does not start a player on a finished
     * activity.
     */
    private boolean destroyed;

    /**
     * Built without a Looper argument, this handler uses the looper of the thread that constructs
     * the activity, so worker messages are handled where the views may be touched.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_DETAIL_OK) {
                if (!destroyed) {
                    startPlayer();
                }
            } else if (msg.what == MSG_PLAY_START || msg.what == MSG_PLAY_SUCCESS) {
                statusText.setText("");
            } else if (msg.what == MSG_DETAIL_FAIL || msg.what == MSG_PLAY_FAIL) {
                // Both kinds of failure show realplay_fail with the code from arg1; for a detail
                // failure that is the exception's error code.
                statusText.setText(buildErrorMessage(R.string.realplay_fail, msg.arg1));
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_realplay_page);
        cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        statusText = (TextView) findViewById(R.id.realplay_status_tv);
        ((TextView) findViewById(R.id.realplay_title_tv)).setText(cameraInfo == null ? "" : cameraInfo.getCameraName());
        ((SurfaceView) findViewById(R.id.realplay_sv)).getHolder().addCallback(this);
        // With no extra, the title is empty and nothing is fetched or played.
        if (cameraInfo != null) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The returned detail is not kept; only whether the call throws decides
                        // the next step.
                        CameraMgtCtrl.getCameraDetail(cameraInfo.getCameraId());
                        handler.sendEmptyMessage(MSG_DETAIL_OK);
                    } catch (BaseException e) {
                        handler.obtainMessage(MSG_DETAIL_FAIL, e.getErrorCode(), 0).sendToTarget();
                    }
                }
            }.start();
        }
    }

    private void startPlayer() {
        EZMPParameter parameter = new EZMPParameter();
        parameter.mCameraId = cameraInfo.getCameraId();
        parameter.mDeviceSerial = cameraInfo.getDeviceSerial();
        try {
            parameter.mEZCommunicator = new EZMediaCommunicator(
                    DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceSerial()),
                    CameraManager.getInstance().getAddedCameraById(cameraInfo.getCameraId()));
        } catch (InnerException e) {
            // An InnerException is reported as MSG_DETAIL_FAIL, so it shows like a detail failure
            // and no player is created.
            handler.obtainMessage(MSG_DETAIL_FAIL, e.getErrorCode(), 0).sendToTarget();
            return;
        }
        player = new EZMediaPlayer(this, parameter, getApplication());
        player.setHandler(handler);
        // If the surface does not exist yet, surfaceCreated attaches it to the player later.
        if (holder != null) {
            player.setSurfaceHolder(holder);
        }
        player.startRealPlay(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The player is null if the detail fetch failed or never finished.
        if (player != null) {
            player.stopRealPlay();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (player != null) {
            player.setSurfaceHolder(h);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        // The holder is dropped so that a player started later is not given a surface that has
        // been destroyed.
        holder = null;
        if (player != null) {
            player.setSurfaceHolder(null);
        }
    }
}
