/*
 * Captures the app's windows into one PNG file. The last view in rootViews is the top window and
 * sets the bitmap size. Each visible view is drawn in list order, shifted by its screen position
 * relative to the top view, so later windows paint over earlier ones. Returns false when the top
 * view has no size or the file cannot be written.
 */
package com.quatadex.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quatadex.android.log.LibLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Draws the root views, bottom window first, into one PNG the size of the top window.
 */
class Screenshot {
	private static final String TAG = Screenshot.class.getSimpleName();

	static boolean capture(List rootViews, Context context, File file) {
		// The list must hold at least one view.
		View top = (View) rootViews.get(rootViews.size() - 1);
		if (top.getWidth() <= 0 || top.getHeight() <= 0) {
			LibLog.warn(TAG, "Top view has no size; no screenshot");
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int[] topLocation = new int[2];
		top.getLocationOnScreen(topLocation);
		for (Object o : rootViews) {
			View view = (View) o;
			if (view.getVisibility() != View.VISIBLE) continue;
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			canvas.save();
			// Example: a top view at (0, 80) and a dialog at (100, 300) give a shift of (100,
			// 220); parts outside the top view's bounds are clipped.
			canvas.translate(location[0] - topLocation[0], location[1] - topLocation[1]);
			view.draw(canvas);
			canvas.restore();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			LibLog.error(TAG, "Could not write screenshot " + file, e);
			return false;
		} finally {
			// The bitmap is recycled on every path, so callers get only the file and never the
			// pixels.
			bitmap.recycle();
		}
	}
}
