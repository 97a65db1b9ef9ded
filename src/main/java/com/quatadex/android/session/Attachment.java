/*
 * Pairs a screenshot file with an optional overlay file that shares its name suffix, and manages
 * both on disk. fromFile() derives the pair from a screenshot's name, and moveTo() renames both
 * files into another directory. saveComposite() draws the overlay onto the screenshot and
 * overwrites the screenshot file, and delete() removes both. A null overlay means there is nothing
 * to compose.
 */
package com.quatadex.android.session;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.quatadex.android.log.LibLog;
import com.quatadex.android.util.Files;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Attachment {
	private final static String TAG = Attachment.class.getSimpleName();

	private File screenshot;
	private File overlay;

	/**
	 * Leaves both files null; fromFile() returns such an instance when the name does not match.
	 */
	private Attachment() {
	}

	public Attachment(final File screenshot, final File overlay) {
		this.screenshot = screenshot;
		this.overlay = overlay;
	}

	public static Attachment fromFile(File screenshot) {
		Attachment result = new Attachment();

		if (screenshot.isDirectory()) {
			LibLog.info(TAG, "File " + screenshot + " is a directory");
		}
		else {
			String raw = screenshot.getName();
			// Example: "screenshot_3_x.png" splits into screenshot, 3 and x.png, giving the
			// overlay name "overlay_3_x.png"; any other number of underscore-separated parts is
			// rejected.
			String[] parts = raw.split("_");

			if (parts.length != 3) {
				LibLog.info(TAG, "Not valid file name " + screenshot.getName());
			}
			else if (!parts[0].equals("screenshot")) {
				LibLog.info(TAG, "File " + screenshot + " is not a screenshot");
			}
			else {
				String overlayName = "overlay_" + parts[1] + "_" + parts[2];
				File overlay = new File(screenshot.getParentFile(), overlayName);

				// A missing overlay, or one that is not a regular file, is stored as null, so
				// hasOverlay() reports false.
				if (!overlay.exists() || !overlay.isFile()) {
					overlay = null;
				}

				result = new Attachment(screenshot, overlay);

				LibLog.info(TAG, "From " + screenshot + " got " + result);
			}
		}

		return result;
	}

	public static String buildName(File screenshot, String namePrefix, int number, String date) {
		return namePrefix + "_" + number + "_" + date + Files.getExtension(screenshot.getName());
	}

	/**
	 * A null file is skipped. A missing source, an existing target or a failed rename is only
	 * logged, so moveTo() gives its caller no sign of it.
	 */
	private void moveFile(File original, File targetDirectory, String namePrefix, int number, String date) {
		if (original != null) {
			String name = buildName(original, namePrefix, number, date);
			File target = new File(targetDirectory, name);

			if (!original.exists()) {
				LibLog.error(TAG, "File " + original + " does not exist");
			}
			else if (target.exists()) {
				LibLog.error(TAG, "File " + target + " already exists");
			}
			else if (!original.renameTo(target)) {
				LibLog.error(TAG, "Failed to move attachment file from " + original + " to " + target.getAbsolutePath());
			}
		}
	}

	/**
	 * Writes the bitmap as PNG and returns false if opening or compressing throws; the stream is
	 * closed in every case.
	 */
	private boolean saveBitmap(final Bitmap bitmap, final File toFile) {
		boolean result = true;

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(toFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

		}
		catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		finally {
			if (outStream != null) {
				try {
					outStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private Bitmap composeOverlay() {
		// The screenshot is copied into a mutable ARGB_8888 bitmap because a Canvas can only draw
		// onto a mutable bitmap. The overlay is drawn at the top-left corner, and both decoded
		// sources are then recycled.
		Bitmap screenshot = BitmapFactory.decodeFile(this.screenshot.getAbsolutePath());

		Bitmap result = screenshot.copy(Bitmap.Config.ARGB_8888, true);

		Bitmap overlay = BitmapFactory.decodeFile(this.overlay.getAbsolutePath());

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(overlay, 0, 0, new Paint());

		screenshot.recycle();
		overlay.recycle();

		return result;
	}

	public File getScreenshot() {
		return this.screenshot;
	}

	public void moveTo(final File directory, int attachmentNumber, String date) {
		moveFile(this.screenshot, directory, "screenshot", attachmentNumber, date);
		moveFile(this.overlay, directory, "overlay", attachmentNumber, date);
	}

	public boolean delete() {
		boolean result = true;

		if (this.screenshot != null) {
			// The result is true only when every non-null file was deleted; with neither file set
			// it stays true.
			result = this.screenshot.delete();
		}
		if (this.overlay != null) {
			result &= this.overlay.delete();
		}

		return result;
	}

	public boolean hasOverlay() {
		return this.overlay != null;
	}

	public boolean saveComposite() {
		boolean result = false;

		if (hasOverlay()) {
			Bitmap overlay = composeOverlay();
			// The composite overwrites the screenshot file; without an overlay nothing is written
			// and false is returned.
			result = saveBitmap(overlay, getScreenshot());
		}

		return result;
	}

	public File getFile() {
		return this.screenshot;
	}

	/**
	 * Attachments here are screenshots, never log files.
	 */
	public boolean isLog() {
		return false;
	}

	/**
	 * Once the server holds the file, the local copies are removed.
	 */
	public void markUploaded() {
		delete();
	}

	public boolean hasScreenshot() {
		return this.screenshot != null;
	}

	@Override
	public String toString() {
		return "Attachment{" +
				"screenshot=" + screenshot +
				", overlay=" + overlay +
				'}';
	}
}
