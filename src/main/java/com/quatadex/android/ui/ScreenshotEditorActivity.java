/*
 * Editor screen for one screenshot. start packs the paths and report type into the intent.
 * onCreate picks the overlay from the type and loads the screenshot and any saved drawing. onClick
 * either submits a report or deletes the file, then closes.
 */
package com.quatadex.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quatadex.android.ui.overlay.EditorOverlay;
import com.quatadex.android.ui.overlay.FeedbackOverlay;
import com.quatadex.android.util.Protocol;

import java.io.File;

/**
 * Shows a screenshot to draw on; the report button sends it as a problem report or feedback,
 * the delete button drops it.
 */
public class ScreenshotEditorActivity extends Activity implements View.OnClickListener {
	private static final String EXTRA_SCREENSHOT = "screenshot";
	private static final String EXTRA_OVERLAY = "overlay";
	private static final String EXTRA_MODE = "mode";
	private EditorOverlay overlay;
	private String screenshotPath;

	/**
	 * overlayPath may be null; newTask is needed when context is not an Activity.
	 */
	public static void start(Context context, String screenshotPath, String overlayPath, boolean newTask,
			Protocol.MC.ReportType mode) {
		Intent intent = new Intent(context, ScreenshotEditorActivity.class);
		intent.putExtra(EXTRA_SCREENSHOT, screenshotPath);
		intent.putExtra(EXTRA_OVERLAY, overlayPath);
		// The type travels by name and is matched by name in onCreate; any type other than
		// FEEDBACK opens the plain EditorOverlay.
		intent.putExtra(EXTRA_MODE, mode.name());
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		screenshotPath = intent.getStringExtra(EXTRA_SCREENSHOT);
		boolean feedback = Protocol.MC.ReportType.FEEDBACK.name().equals(intent.getStringExtra(EXTRA_MODE));
		overlay = feedback ? new FeedbackOverlay(this) : new EditorOverlay(this);
		setContentView(overlay.getRootView());
		// A missing path or an unreadable image leaves the view without a screenshot, and a saved
		// drawing then has nothing to be drawn onto.
		Bitmap screenshot = screenshotPath == null ? null : BitmapFactory.decodeFile(screenshotPath);
		if (screenshot != null) {
			overlay.overlayView.setScreenshotBitmap(screenshot);
		}
		String overlayPath = intent.getStringExtra(EXTRA_OVERLAY);
		// This must follow setScreenshotBitmap, because the view's drawing canvas exists only once
		// a screenshot is set; a failed decode passes null, which the view ignores.
		if (overlayPath != null) {
			overlay.overlayView.setOverlayBitmap(BitmapFactory.decodeFile(overlayPath));
		}
		overlay.reportButton.setOnClickListener(this);
		overlay.deleteButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == overlay.reportButton) {
			String title = overlay.getTitle();
			String message = overlay.getMessage();
			// Feedback needs both a title and a message. When either is empty, the popup flags the
			// missing fields, and the return keeps the activity open.
			if (overlay instanceof FeedbackOverlay && (TextUtils.isEmpty(title) || TextUtils.isEmpty(message))) {
				((FeedbackOverlay) overlay).showPopup(this, TextUtils.isEmpty(title), TextUtils.isEmpty(message));
				return;
			}
			overlay.submitReport(title, message);
		} else if (screenshotPath != null) {
			new File(screenshotPath).delete();
		}
		finish();
	}
}
