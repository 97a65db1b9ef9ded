/*
 * Runs a frame-by-frame decode loop between the main thread and a private decode thread. The
 * constructor starts the preview and requests a single preview frame for decodeHandler. decode
 * runs on that thread and posts success or failure back to this handler, which runs on the main
 * looper. A failure requests the next frame, and a success clears running and calls
 * ScanActivity.handleDecode. The camera must already be opened through CameraManager, because
 * startPreview and requestPreviewFrame do nothing without it. quitSynchronously ends the loop.
 */
package com.draroren.loulilouwai.google.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.draroren.loulilouwai.google.zxing.camera.CameraManager;
import com.draroren.loulilouwai.ui.view.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop: starts the preview, decodes one preview frame at a time on a background
 * thread, and gives the first decoded code to ScanActivity.handleDecode. A frame with no code asks
 * for the next one.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Sent to decodeHandler with the frame bytes in obj and the width and height in arg1 and arg2.
     */
    private static final int DECODE = 1;
    /**
     * These two are sent back to this handler; a success carries the Result in obj.
     */
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final ScanActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Cleared on the first success or on quit; after that, every incoming message is dropped.
     */
    private boolean running = true;

    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        // Bound to the main looper, so handleMessage and handleDecode run on the UI thread
        // whatever thread builds this object.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With null or empty formats no format hint is set, and the reader uses its default set of
        // formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started before getLooper, or no looper would be available for
        // decodeHandler.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.get().startPreview();
        activity.drawViewfinder();
        // Frames are one-shot, so only one frame is decoded at a time, and the next is asked for
        // only after a failure.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** On the decode thread: the whole frame is searched; its luminance is the Y plane. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The final false means the frame is not mirrored horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } catch (IllegalArgumentException e) {
            // frame smaller than its stated size
        } finally {
            // Runs after every attempt, whatever its outcome, so state from decodeWithState does
            // not carry into the next frame.
            reader.reset();
        }
        if (result != null) {
            // Posted to this handler, so the result is handled on the main looper.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // Cleared before handleDecode, so a second success already queued cannot call it
            // again.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // The decode thread is told to quit and then given up to 500 ms to finish a frame it is
        // working on.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Removed after the join, so any result posted while the thread was finishing is discarded
        // along with earlier ones.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
