/*
 * Captures the topmost window's view tree to a PNG in the app's files directory, records its path
 * as a report item and hands the path to a callback. Before the capture it installs a
 * ScreenshotGrabber on each GLSurfaceView, replaces each WrappableView in its parent with an
 * OverlayWrapperView, runs the subclass hook and inserts a GlOverlayView next to each
 * GLSurfaceView. After the capture it undoes these steps and detaches the grabbers. glWrappers
 * links each GLSurfaceView to its grabber from prepare until release.
 */
package com.quatadex.android.report;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.quatadex.android.screenshot.ScreenshotGrabber;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.logic.ScreenshotCallback;
import com.quatadex.android.messages.Report;
import com.quatadex.android.ui.util.GlOverlayView;
import com.quatadex.android.ui.util.OverlayWrapperView;
import com.quatadex.android.ui.util.WrappableView;
import com.quatadex.android.util.Files;
import com.quatadex.android.util.SystemMy;
import com.quatadex.android.util.lifecycle.WindowInspector;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL;

public class ViewScreenshotter {
	private static final String tag = ViewScreenshotter.class.getSimpleName();
	final Context context;
	/**
	 * Filled by prepareGlCapture, read by insertGlOverlay to give each overlay its view's grabber,
	 * and emptied by releaseGlWrappers.
	 */
	private Map glWrappers = new HashMap();
	private Map viewWrappers = new HashMap();
	private Map overlayWrappers = new HashMap();
	private Paint strokePaint;
	private Paint textPaint;
	WindowInspector viewFinder;

	public ViewScreenshotter(Context context) {
		this.context = context;
		// Both paints use alpha 128, so they draw at half opacity.
		strokePaint = new Paint();
		strokePaint.setARGB(128, 0, 0, 0);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1F);

		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setLinearText(true);
		textPaint.setARGB(128, 64, 64, 64);
		textPaint.setTypeface(Typeface.MONOSPACE);
		textPaint.setTextSize(24F);
		viewFinder = new WindowInspector(context);
	}

	public void captureScreenshot(ScreenshotCallback editorLauncher) {
		// The last entry of the window list is taken as the top view. With no windows, nothing is
		// captured and the callback is not called.
		List topViews = viewFinder.getViewList();

		if (!topViews.isEmpty()) {
			View topView = (View) topViews.get(topViews.size() - 1);

			String fileName = Files.uniqueFileName("QuataDex_screen_", ".png");
			File file = new File(context.getFilesDir(), fileName);

			// The report item is added before the capture runs, so its path is already in the
			// report when Screenshot.capture writes the file.
			Report.ReportItem reportItem = new Report.ReportItem();
			reportItem.path = file.getAbsolutePath();
			Report.getInstance().items.add(reportItem);

			// Grabbers must be in glWrappers before insertGlOverlays reads them. releaseGlWrappers
			// runs last, so the grabbers stay attached until the overlays have been removed.
			prepareGlSurfaces(topView);
			wrapOverlayViews(topView);
			wrapExtraViews(topView);
			insertGlOverlays(topView);
			Screenshot.capture(topViews, context, file);
			restoreGlViews(topView);
			restoreOverlays(topView);
			restoreExtraViews(topView);
			releaseGlWrappers();

			// Runs on the calling thread after every swapped view has been put back.
			editorLauncher.onScreenshot(file.getAbsolutePath());
		}
	}

	/**
	 * Adds the overlay at the GL view's index without removing the GL view, which moves to the
	 * next index. restoreGlView later removes only the overlay.
	 */
	private void insertGlOverlay(GLSurfaceView view) {
		GlOverlayView overlay = new GlOverlayView(
				view.getContext());
		overlay.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());

		ViewGroup parent = (ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(view)) {
				overlay.setGlView(view);
				overlay.setWrapper((ScreenshotGrabber) glWrappers
						.get(view));
				parent.addView(overlay, i);
				break;
			}
	}

	/**
	 * Returns true when at least one GLSurfaceView was found under the given view.
	 */
	private boolean insertGlOverlays(View view) {
		overlayWrappers.clear();
		List glSurfaces = SystemMy.findViewsOfType(view,
				GLSurfaceView.class);
		for (java.util.Iterator i = glSurfaces.iterator(); i.hasNext();) {
			GLSurfaceView glSurface = (GLSurfaceView) i.next();
			insertGlOverlay(glSurface);
		}

		return !glSurfaces.isEmpty();
	}

	private void restoreOverlay(OverlayWrapperView overlay) {
		ViewGroup parent = (ViewGroup) overlay.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(overlay)) {
				parent.removeView(overlay);
				// getView returns the wrapped object, which is cast back to View so it can go into
				// the overlay's former slot.
				parent.addView((View) overlay.getView(), i);
				break;
			}
	}

	private void restoreGlView(GlOverlayView overlay) {
		ViewGroup parent = (ViewGroup) overlay.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(overlay)) {
				parent.removeView(overlay);
				(overlay.getGlView()).setVisibility(View.VISIBLE);
				break;
			}
	}

	private void restoreOverlays(View view) {
		viewWrappers.clear();
		List overlaysWrapper = SystemMy.findViewsOfType(view,
				OverlayWrapperView.class);
		for (java.util.Iterator i = overlaysWrapper.iterator(); i.hasNext();) {
			OverlayWrapperView overlay = (OverlayWrapperView) i.next();
			restoreOverlay(overlay);
		}
	}

	private void restoreGlViews(View view) {
		overlayWrappers.clear();
		List glOverlays = SystemMy.findViewsOfType(view, GlOverlayView.class);

		for (java.util.Iterator i = glOverlays.iterator(); i.hasNext();) {
			GlOverlayView glOverlay = (GlOverlayView) i.next();
			restoreGlView(glOverlay);
		}
	}

	/**
	 * Installs the grabber as the view's GL wrapper and also wraps the GL instance the view
	 * already holds, read by reflection from a field named gl. If that field is missing or cannot
	 * be accessed, the stack trace is printed and only the GL wrapper stays in place.
	 */
	private void prepareGlCapture(GLSurfaceView view) {
		LibLog.log(
						tag,
						(new StringBuilder())
								.append("Layout pass -- preparing cache for OpenGL screenshots (GLSurfaceView id=")
								.append(view.getId()).append(")").toString());
		ScreenshotGrabber grabber = new ScreenshotGrabber(view);
		view.setGLWrapper(grabber);
		glWrappers.put(view, grabber);
		// hand the GL instance the view already holds over to the grabber
		try {
			Field field = ((Class) (view.getClass())).getDeclaredField("gl");
			field.setAccessible(true);
			grabber.wrap((GL) field.get(view));
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// A layout pass is requested only if none is already pending, so that the grabber can fill
		// its cache during the next pass.
		if (!view.isLayoutRequested())
			view.requestLayout();
		LibLog.log(
				tag,
				"Waiting for layout pass to prepare cache for OpenGL screenshots...");
	}

	private boolean prepareGlSurfaces(View view) {
		glWrappers.clear();
		List glSurfaces = SystemMy.findViewsOfType(view,
				GLSurfaceView.class);
		// The loop's update clause does the work, so the body is empty.
		for (java.util.Iterator i = glSurfaces.iterator(); i.hasNext(); prepareGlCapture((GLSurfaceView) i
				.next()))
			;
		return !glSurfaces.isEmpty();
	}

	/**
	 * Empty hook called before capture; subclasses override it to swap extra view types.
	 */
	void wrapExtraViews(View view) {

	}

	private void wrapWithOverlay(WrappableView wrapper) {
		View view = (View) wrapper;
		OverlayWrapperView overlay = new OverlayWrapperView(view.getContext());
		overlay.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());

		ViewGroup parent = (ViewGroup) view.getParent();
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i).equals(view)) {
				parent.removeView(view);
				overlay.setView(wrapper);
				parent.addView(overlay, i);
				break;
			}
	}

	private void wrapOverlayViews(View view) {
		viewWrappers.clear();
		List overlayWrappers = SystemMy.findViewsOfType(view,
				WrappableView.class);
		for (java.util.Iterator i = overlayWrappers.iterator(); i.hasNext();) {
			View wrapper = (View) i.next();
			wrapWithOverlay((WrappableView) wrapper);
		}
	}

	/**
	 * Sets the GL wrapper of each view in glWrappers to null, then empties the map so the next
	 * capture starts with none.
	 */
	public void releaseGlWrappers() {
		for (java.util.Iterator iterator = glWrappers.keySet().iterator(); iterator
				.hasNext();)
			((GLSurfaceView) iterator.next()).setGLWrapper(null);

		glWrappers.clear();
	}

	/**
	 * Empty hook called after capture, the counterpart of wrapExtraViews.
	 */
	void restoreExtraViews(View view) {

	}

}
