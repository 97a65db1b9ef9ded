/*
 * display answers from the LRU cache on the caller's thread when it can. Otherwise it clears the
 * view and gives the work to one of two pool threads, which reads the file's bounds, picks a
 * power-of-two sample size, decodes, caches and posts the bitmap to the main thread. The view's
 * tag, keyed by its own id, records the latest path asked for and decides whether a finished
 * bitmap is shown.
 */
package com.draroren.loulilouwai.photopicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows local photo files as small thumbnails: decoded off the main thread, scaled down to about
 * the asked size and kept in a memory cache. A view reused for another path meanwhile is left alone.
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * Capped at an eighth of the heap and weighted by bitmap byte count, so the cap is in bytes.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    public void display(final String path, final ImageView view, final int width, final int height) {
        // Set before anything else so a task still running for an earlier path finds a different
        // tag and leaves the view alone.
        view.setTag(view.getId(), path);
        // The key joins path and size, so one file asked for at two sizes is cached twice.
        Bitmap cached = cache.get(path + width + "x" + height);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                // The loop doubles the sample while halving once more still covers the asked size:
                // a 4000x3000 file asked for at 200x200 stops at 8, because 3000/16 = 187 falls
                // below 200, and decodes to 500x375.
                int sample = 1;
                while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) sample *= 2;
                o.inJustDecodeBounds = false;
                o.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, o);
                // A file that cannot be decoded is neither cached nor shown, so the view stays
                // empty.
                if (bitmap == null) return;
                cache.put(path + width + "x" + height, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread and shows the bitmap only if the view still asks
                        // for this path; it was cached either way.
                        if (path.equals(view.getTag(view.getId()))) view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
