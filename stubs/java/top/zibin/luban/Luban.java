// Stand-in for the Luban image compression library (not served): really decodes the image, scales it
// down and re-encodes it as JPEG into the cache dir, on a worker thread, answering on the main thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses the loaded image on a new thread: decodes it at a power-of-two sample size, scales
 * its long side down to the gear's limit, and writes it as a JPEG temp file in the cache's "luban"
 * folder. onStart, onSuccess and onError are posted to the main looper, and a missing or
 * undecodable file reaches onError as an IOException.
 */
public class Luban {
    public static final int THIRD_GEAR = 3;

    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    private int gear = THIRD_GEAR;
    private OnCompressListener listener;

    private Luban(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static Luban get(Context context) {
        return new Luban(new File(context.getCacheDir(), "luban"));
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final OnCompressListener l = listener;
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onStart();
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    if (l != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onSuccess(out);
                            }
                        });
                    }
                } catch (final Exception e) {
                    if (l != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onError(e);
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    /** Third gear keeps the long side within 1280 px at quality 60; other gears within 1920 px at 75. */
    private File compress() throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no image file: " + file);
        }
        int maxSide = gear == THIRD_GEAR ? 1280 : 1920;
        int quality = gear == THIRD_GEAR ? 60 : 75;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + file);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= maxSide) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + file);
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSide) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / longSide,
                    bitmap.getHeight() * maxSide / longSide, true);
            bitmap.recycle();
            bitmap = scaled;
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File out = File.createTempFile("luban_", ".jpg", cacheDir);
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
