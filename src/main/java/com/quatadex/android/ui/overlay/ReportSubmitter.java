/*
 * Background job that turns the editor's state into a FeedbackMessage and hands it to the running
 * session. It saves the contact for next time and writes the edited screenshot as a PNG
 * attachment. It then clears the pending report items and logs the message only if the client has
 * started.
 */
package com.quatadex.android.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.quatadex.android.MyApplication;
import com.quatadex.android.log.LibLog;
import com.quatadex.android.messages.FeedbackMessage;
import com.quatadex.android.messages.Report;
import com.quatadex.android.session.Attachment;
import com.quatadex.android.util.Common;
import com.quatadex.android.util.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the edited screenshot and logs the report to the session, which stores and uploads it.
 */
class ReportSubmitter extends Thread {
	private static final String TAG = ReportSubmitter.class.getSimpleName();
	final EditorOverlay overlay;
	final String message;
	final String title;

	/**
	 * Takes the message before the title, the opposite order to the FeedbackMessage constructor.
	 */
	ReportSubmitter(EditorOverlay overlay, String message, String title) {
		this.overlay = overlay;
		this.message = message;
		this.title = title;
	}

	@Override
	public void run() {
		Context context = overlay.getRootView().getContext().getApplicationContext();
		String contact = overlay.getContact();
		// commit writes synchronously, which does not block the UI because run executes on this
		// thread.
		context.getSharedPreferences("QuataDexFeedback", Context.MODE_PRIVATE).edit().putString("Contact", contact).commit();
		FeedbackMessage report = new FeedbackMessage(overlay instanceof FeedbackOverlay ? "FEEDBACK" : "PROBLEM",
				title, message, contact);
		report.setId(Common.generateId());
		Bitmap screenshot = overlay.getScreenshot();
		if (screenshot != null) {
			File file = new File(context.getFilesDir(), Files.uniqueFileName("QuataDex_edit_", ".png"));
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				// If writing fails, the report is still sent, only without its screenshot.
				report.getAttachments().add(new Attachment(file, null));
			} catch (IOException e) {
				LibLog.error(TAG, "Could not save the edited screenshot", e);
			}
		}
		// The items are cleared before the client check, so they are discarded even when the
		// report is dropped.
		Report.getInstance().items.clear();
		if (MyApplication.client == null) {
			LibLog.warn(TAG, "QuataDex not started; report dropped");
			return;
		}
		MyApplication.client.getSession().log(report);
	}
}
