package com.quatadex.android.report;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quatadex.android.MyApplication;
import com.quatadex.android.util.Protocol;

/**
 * Takes a screenshot of the running application and opens it in the
 * screenshot editor activity
 * 
 */
public class ProblemReporter {

	private Context context;

	public ProblemReporter(Context context) {
		this.context = context;
	};

	/**
	 * Takes a screenshot of the running application and opens it in the
	 * screenshot editor activity as a problem report
	 */
	public void reportProblem() {
		
		if (MyApplication.config != null && MyApplication.config.isInteractive()) {
			// take a screenshot and open it in the editor
			createScreenshotter().captureScreenshot(
					new EditorLauncher(context, Protocol.MC.ReportType.PROBLEM));
		} else {
			Log.w("QuataDex", "reportProblem used in silent mode and was ignored");
		}
		
	}
	/**
	 * Same flow as reportProblem but tags the report as feedback; both are ignored unless settings
	 * exist and are interactive.
	 */
	public void reportFeedback(){
		if (MyApplication.config != null && MyApplication.config.isInteractive()) {
			// take a screenshot and open it in the editor
			createScreenshotter().captureScreenshot(
					new EditorLauncher(context, Protocol.MC.ReportType.FEEDBACK));
		} else {
			Log.w("QuataDex", "reportProblem used in silent mode and was ignored");
		}
	}
	ViewScreenshotter createScreenshotter(){
		// API levels 14 and above get the subclass that also swaps TextureViews for wrappers during
		// capture; older levels use the base screenshotter.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		return new TextureScreenshotter(context);
		else
		return new ViewScreenshotter(context);
	}
}
