/*
 * Keeps an editable copy of a screenshot for the tester to draw on. setScreenshotBitmap keeps the
 * original, and clear makes a mutable copy with a canvas over it. Saved drawings and finger
 * strokes are painted onto that copy, and onDraw scales it to the view. Touches go first to the
 * layout's gesture detector, then become red lines or, with the SPRAY tool, scattered dots.
 */
package com.quatadex.android.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * Shows the screenshot and lets the tester draw on it with the editor's tool. bitmap is the
 * screenshot with the drawings.
 */
public class OverlayView extends View {
	public Bitmap bitmap;
	private Bitmap screenshot;
	private Canvas canvas;
	private EditorOverlay layout;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random random = new Random();
	private float lastX, lastY;

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(6F);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOverlayLayout(EditorOverlay layout) {
		this.layout = layout;
	}

	public void setScreenshotBitmap(Bitmap screenshot) {
		this.screenshot = screenshot;
		clear();
	}

	/**
	 * Draws saved drawings on top of the screenshot.
	 */
	public void setOverlayBitmap(Bitmap overlay) {
		if (canvas != null && overlay != null) {
			canvas.drawBitmap(overlay, 0, 0, null);
		}
	}

	/**
	 * Starts again from the bare screenshot.
	 */
	public void clear() {
		if (screenshot != null) {
			// A Canvas needs a mutable bitmap, and decoded ones may be immutable, so drawing goes
			// onto this copy; bitmap and canvas are assigned together here.
			bitmap = screenshot.copy(Bitmap.Config.ARGB_8888, true);
			canvas = new Canvas(bitmap);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		if (bitmap != null) {
			c.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (layout != null) {
			layout.gestureDetector.onTouchEvent(event);
		}
		// No canvas means no screenshot yet; touches still reach the gesture detector above, and
		// returning true keeps the move events coming.
		if (canvas == null || getWidth() == 0 || getHeight() == 0) {
			return true;
		}
		// Maps view coordinates to bitmap pixels: a 540-wide view over a 1080-wide bitmap turns x
		// = 100 into 200.
		float x = event.getX() * bitmap.getWidth() / getWidth();
		float y = event.getY() * bitmap.getHeight() / getHeight();
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (layout != null && layout.tool == EditorOverlay.DrawTool.SPRAY) {
				for (int i = 0; i < 20; i++) {
					// Each move scatters 20 dots within a 40 by 40 pixel square centred on the
					// finger.
					canvas.drawPoint(x + (random.nextFloat() - 0.5F) * 40, y + (random.nextFloat() - 0.5F) * 40, paint);
				}
			} else {
				canvas.drawLine(lastX, lastY, x, y, paint);
			}
			invalidate();
		}
		// The point is stored for every action, so a DOWN sets the start of the next line without
		// drawing.
		lastX = x;
		lastY = y;
		return true;
	}
}
