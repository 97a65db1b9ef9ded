/*
 * Callback that is handed the file path of a screenshot.
 */
package com.quatadex.android.logic;

public interface ScreenshotCallback {
	void onScreenshot(String screenshotFilePath);
}
