/*
 * Passes a finished screenshot on to the editor: as a ScreenshotCallback, it forwards the saved
 * file path to ScreenshotEditorActivity.start, together with the stored context and report type.
 */
package com.quatadex.android.report;

import android.content.Context;

import com.quatadex.android.logic.ScreenshotCallback;
import com.quatadex.android.ui.ScreenshotEditorActivity;
import com.quatadex.android.util.Protocol;

public class EditorLauncher implements ScreenshotCallback{

	private Context context;
	private Protocol.MC.ReportType mode;
	public EditorLauncher(Context context,Protocol.MC.ReportType mode){
		this.context=context;
		this.mode=mode;
	}
	@Override
	public void onScreenshot(String screenshotFilePath) {
		ScreenshotEditorActivity.start(context, screenshotFilePath, null, true,mode);
	}
}
