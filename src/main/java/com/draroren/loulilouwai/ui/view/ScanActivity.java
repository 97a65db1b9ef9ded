/*
 * Runs a full-screen camera barcode scanner: the camera driver opens only once the preview surface
 * exists, after which a CaptureActivityHandler drives decoding and calls back into handleDecode
 * with each result. onResume either opens the camera at once or registers this activity as the
 * surface callback and waits for surfaceCreated, and the surfaceReady flag picks between those two
 * paths. onPause stops the handler and closes the driver, so each resume builds a new handler. A
 * decode with text beeps, vibrates, stores the text through saveScanInfo, returns result code 1001
 * and finishes, while the torch button toggles the flash.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.draroren.loulilouwai.R;
import com.draroren.loulilouwai.google.zxing.camera.CameraManager;
import com.draroren.loulilouwai.google.zxing.decoding.CaptureActivityHandler;
import com.draroren.loulilouwai.google.zxing.decoding.InactivityTimer;
import com.draroren.loulilouwai.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener, View.OnTouchListener {

    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether the
     * camera can be opened right away.
     */
    private boolean surfaceReady;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    /**
     * Cleared in onResume when the ringer is not in normal mode, which stops initBeepSound from
     * creating a player and playBeepSoundAndVibrate from playing.
     */
    private boolean playBeep;
    private boolean shouldVibrate;
    public CaptureActivityHandler captureHandler;
    private Camera.Parameters cameraParameters;
    private LinearLayout scanLeftLayout;
    /**
     * Both this and characterSet are set to null on every resume, so the handler is always built
     * with null formats and a null charset.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;

    ImageButton torchButton;
    ImageButton myQrCodeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before super.onCreate and
        // setContentView, because requestWindowFeature has to come before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan);
        this.initView();
    }

    public void initView() {
        // CameraManager is initialised here, before any CameraManager.get() call in onClick,
        // initCamera or onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
        scanLeftLayout = (LinearLayout) findViewById(R.id.scanleft_btn);
        torchButton = (ImageButton) findViewById(R.id.torch);
        myQrCodeButton = (ImageButton) findViewById(R.id.loger);

        torchButton.setOnClickListener(this);
        myQrCodeButton.setOnClickListener(this);
        // onTouch returns false, so the button still gets its click after the pressed image is
        // swapped in.
        myQrCodeButton.setOnTouchListener(this);
        scanLeftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The checks compare view identity rather than ids, and at most one of them can match a
        // given view.
        if (v == scanLeftLayout) {
            finish();
        }
        if (v == torchButton) {
            try {
                // Any exception while reading or writing the camera parameters is caught below and
                // reported with a toast, and the flash is not toggled.
                cameraParameters = CameraManager.get().camera
                        .getParameters();
                // If torch mode is on, it is turned off; any other mode, including a null from
                // getFlashMode, turns the torch on. The icon follows the new state, and the
                // parameters are written back afterwards.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters
                        .getFlashMode())) {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    torchButton
                            .setImageResource(R.drawable.qb_scan_btn_flash_nor);
                } else {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    torchButton
                            .setImageResource(R.drawable.qb_scan_btn_flash_down);
                }
                CameraManager.get().camera
                        .setParameters(cameraParameters);
            } catch (Exception e) {
                showToast("设备故障", this);
            }

        }
        if (v == myQrCodeButton) {

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                myQrCodeButton.setImageResource(R.drawable.qb_scan_btn_myqrcode_down);
                break;
            case MotionEvent.ACTION_UP:
                myQrCodeButton.setImageResource(R.drawable.qb_scan_btn_myqrcode_nor);
                break;
        }
        return false;
    }

    /**
     * Opens the driver on the given holder. On an IOException or RuntimeException it returns
     * without creating the handler, so no decoding starts. The handler is built at most once per
     * resume because onPause sets it to null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(
                    surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(
                    this, this.decodeFormats, this.characterSet);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface already exists, the camera opens now; otherwise surfaceCreated calls
        // initCamera once the surface arrives.
        if (surfaceReady) {
            this.initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // cam
            surfaceHolder.addCallback(this);
            // Marks the surface as a push-buffer surface, the type used for camera preview.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        this.characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // When the ringer is silent or vibrate-only, playBeep stays false and no player is
        // created.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();

        // Vibration is turned back on at every resume, whatever the ringer mode is.
        shouldVibrate = true;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // quitSynchronously runs before closeDriver, so decoding stops before the camera is
        // released. Setting the handler to null lets initCamera create a fresh one.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps initCamera from running a second time while the surface is already
        // marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the camera itself is closed in onPause.
        surfaceReady = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returned as a plain Handler to the decoding side. It is null after onPause or after a failed
     * camera open.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Builds the beep player once, and only when beeping is allowed and no player exists yet. It
     * reads the raw beep resource by offset and length and plays at volume 0.1 on the music
     * stream. If prepare throws, mediaPlayer is left null, and playback is then skipped.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys then adjust the same music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (shouldVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds.
            vibrator.vibrate(200);
        }
    }

    /**
     * 扫描成功，处理反馈信息
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inactivity timer for each decoded result.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String qrCode = result.getText();
        // Empty text shows a scan-failure toast and keeps the scanner open. Any other text is
        // saved and returned with result code 1001 and an empty intent, and then the activity
        // finishes.
        if ("".equals(qrCode)) {
            showToast("扫描失败", this);
        } else {
            saveScanInfo(this, qrCode + "");
            Intent scanIntent = new Intent();
            setResult(1001, scanIntent);
            finish();

        }
        // onPause is called directly in both branches, which quits the handler and closes the
        // camera driver.
        onPause();
    }
}
