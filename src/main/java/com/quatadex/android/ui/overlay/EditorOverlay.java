package com.quatadex.android.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quatadex.android.R;
import android.view.GestureDetector.SimpleOnGestureListener;

/**
 * Holds component of an overlay screen for screenshot edit mode, performs
 * actions on click event (clearing drawings and changing drawing tool)
 */
public class EditorOverlay extends
		SimpleOnGestureListener implements View.OnClickListener {

	/**
	 * Displays overlay on top of screenshot
	 */
	public OverlayView overlayView;
	/**
	 * holds references to main screen elements: top header and bottom tool bar
	 */
	public View header;
	public View toolbar;
	/**
	 * Buttons for to select drawing mode (pen or spray)
	 */
	public View pencilButton, sprayButton;
	/**
	 * Delete screenshot button
	 */
	public View deleteButton;
	/**
	 * Report button
	 */
	public View reportButton;
	/**
	 * Indicates current tool mode : pen or spray
	 */
	DrawTool tool = DrawTool.PEN;
	/**
	 * Allows swipe to hide/show actions panel
	 */
	GestureDetector gestureDetector;
	public View rootView;
	public Handler handler;

	/**
	 * initOverlay is called from the constructor, so the FeedbackOverlay override runs before that
	 * subclass's own constructor body has set its activity field.
	 */
	public EditorOverlay(Activity activity) {
		gestureDetector = new GestureDetector(this);
		initOverlay(activity);
	}

	public String getTitle() {
		return "";
	}

	class BitmapUpdater implements Runnable {

		private Bitmap[] bitmaps;

		public BitmapUpdater(Bitmap[] bitmaps2) {
			this.bitmaps = bitmaps2;
		}

		@Override
		public void run() {
			// Index 0 holds the screenshot and index 1 the drawing layer.
			overlayView.setScreenshotBitmap(bitmaps[0]);
			overlayView.setOverlayBitmap(bitmaps[1]);
			overlayView.invalidate();
		}

	}

	enum DrawTool {
		PEN, SPRAY
	}

	/**
	 * Obtains references to edit mode elements, inflates layout on root view,
	 * sets default pencil mode in action bar and assigns click listener to
	 * action buttons
	 */
	public void initOverlay(Activity activity) {
		// putting overlay into root view
		rootView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.quatadex_editor, null);
		// retrieving control overlays and buttons
		overlayView = (OverlayView) rootView
				.findViewById(R.id.quatadex_overlay);
		overlayView.setOverlayLayout(this);
		header = rootView.findViewById(R.id.quatadex_overlay_header);
		toolbar = rootView.findViewById(R.id.quatadex_overlay_toolbar);
		rootView.findViewById(R.id.quatadex_overlay_eraser)
				.setOnClickListener(this);
		pencilButton = rootView.findViewById(R.id.quatadex_overlay_pencil);
		pencilButton.setOnClickListener(this);
		pencilButton.setSelected(true);
		tool = DrawTool.PEN;
		sprayButton = rootView.findViewById(R.id.quatadex_overlay_spray);
		sprayButton.setOnClickListener(this);
		reportButton = rootView.findViewById(R.id.quatadex_overlay_go_report);
		deleteButton = rootView
				.findViewById(R.id.quatadex_overlay_delete_screenshot);
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Starts a background task that submits the report */
	public void submitReport(String title, String message) {
		ReportSubmitter taskFactory = new ReportSubmitter(this,message,title);
		taskFactory.start();
	}

	public String getMessage() {
		return "";
	}
	public String getContact(){
		return "";
	}

	/**
	 * @return Root view of overlay
	 */
	public View getRootView() {
		return rootView;
	}

	/**
	 * Returns the screenshot with drawings
	 */
	public Bitmap getScreenshot() {
		return overlayView.bitmap;
	}

	/**
	 * Clears the drawings of the screen
	 */
	public void clearOverlay() {
		overlayView.clear();
	}

	/**
	 * Defines whether given touch event corresponds to clicked control button
	 * and performs defined action
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.quatadex_overlay_eraser) {
			clearOverlay();
		} else if (id == R.id.quatadex_overlay_pencil) {
			pencilButton.setSelected(true);
			sprayButton.setSelected(false);
			tool = DrawTool.PEN;
		} else if (id == R.id.quatadex_overlay_spray) {
			pencilButton.setSelected(false);
			sprayButton.setSelected(true);
			tool = DrawTool.SPRAY;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Pressing down on the overlay hides the header and toolbar; a later tap or fling shows
		// them again.
		Animation aniFadeIn = AnimationUtils.loadAnimation(getRootView().getContext(),
				R.anim.quatadex_edit_screeshot_fadeout);
		this.header.startAnimation(aniFadeIn);
		this.toolbar.startAnimation(aniFadeIn);
		header.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		// Returning false leaves the touch unconsumed.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only fades in when hidden, so an animation is not restarted on bars that are already
		// visible.
		if (header.getVisibility() == View.GONE) {
			Animation aniFadeIn = AnimationUtils.loadAnimation(getRootView().getContext(),
					R.anim.quatadex_edit_screeshot_fadein);
			header.startAnimation(aniFadeIn);
			toolbar.startAnimation(aniFadeIn);
			header.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (header.getVisibility() == View.GONE) {
			Animation aniFadeIn = AnimationUtils.loadAnimation(getRootView().getContext(),
					R.anim.quatadex_edit_screeshot_fadein);
			header.startAnimation(aniFadeIn);
			toolbar.startAnimation(aniFadeIn);
			header.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
		}
		return false;
	}

}
