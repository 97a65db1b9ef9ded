/*
 * Feedback version of the screenshot editor overlay. It inflates its own editor layout with pen,
 * text and eraser buttons, and builds a popup with title, message and contact fields whose text
 * replaces the empty strings the base class returns. The super constructor calls the overridden
 * initOverlay, so the popup is built before this class's activity field is set, which is why
 * showPopup takes the activity as a parameter. Choosing the text tool dims the window and shows
 * the popup; dismissing the popup restores the window and the pen selection.
 */
package com.quatadex.android.ui.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.quatadex.android.R;

public class FeedbackOverlay extends EditorOverlay {

	public ImageButton penButton;
	public ImageButton textButton;
	public ImageButton eraserButton;
	public EditText titleEdit;
	public EditText messageEdit;
	public EditText contactEdit;
	public PopupWindow popupWindow;
	private int popupWidth;
	private int popupHeight;
	/**
	 * Set only after super returns, so it is still null while initOverlay runs; onClick reads it
	 * later.
	 */
	private Activity activity;

	public FeedbackOverlay(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	private void createPopup(Activity activity) {
		DisplayMetrics display = activity.getResources().getDisplayMetrics();

		// Width is the shorter side of the display less 48 pixels on each
		// side.
		// Height is set to lower than width, a 3:2 relation
		boolean isLandscape = display.widthPixels > display.heightPixels;
		// For example, a 1080x1920 portrait display gives shortestSide 1080, popupWidth 1080 - 96
		// = 984 and popupHeight 984 * 2 / 3 = 656.
		int shortestSide = isLandscape ? display.heightPixels
				: display.widthPixels;
		this.popupWidth = shortestSide - 2 * 48;
		popupHeight = popupWidth * 2 / 3;

		// Inflate the feedback description layout
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(
				R.layout.quatadex_feedback_description, null);

		// Creating the PopupWindow
		popupWindow = new PopupWindow(layout, popupWidth, popupHeight, true);

		titleEdit = (EditText) layout
				.findViewById(R.id.quatadex_report_title);
		messageEdit = (EditText) layout
				.findViewById(R.id.quatadex_report_message_edit);
		contactEdit = (EditText) layout
				.findViewById(R.id.quatadex_report_contact_edit);
		// Must run after contactEdit has been found, because it writes into that field.
		loadContact(activity);

		// Clear the default translucent background
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The listener undoes the window dimming and the tool selection that come with showing the
		// popup.
		popupWindow
				.setOnDismissListener(new FeedbackDismissListener(this,activity));

	}

	private void loadContact(Activity activity) {
		SharedPreferences sharedPref = activity.getApplicationContext()
				.getSharedPreferences("QuataDexFeedback", Context.MODE_PRIVATE);
		// An empty stored value leaves the field as the layout defines it.
		String contact = sharedPref.getString("Contact", "");
		if (!TextUtils.isEmpty(contact))
			contactEdit.setText(contact);
	}

	@Override
	public String getTitle() {
		// Reads the popup's title field; a field the user never touched gives an empty string.
		return titleEdit.getText().toString();
	}

	/**
	 * Replaces the base layout with the feedback layout. From that layout it sets the base fields
	 * rootView, overlayView, header, toolbar, reportButton, deleteButton and handler, and it
	 * creates the popup before returning.
	 */
	@Override
	public void initOverlay(Activity activity) {
		// putting overlay into root view
		rootView = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.quatadex_feedback_editor, null);
		// retrieving control overlays and buttons
		overlayView = (OverlayView) rootView
				.findViewById(R.id.quatadex_feedback_overlay);
		overlayView.setOverlayLayout(this);
		header = rootView
				.findViewById(R.id.quatadex_feedback_overlay_header);
		toolbar = rootView
				.findViewById(R.id.quatadex_feedback_overlay_toolbar);
		penButton = (ImageButton) rootView
				.findViewById(R.id.quatadex_feedback_overlay_pencil);
		penButton.setOnClickListener(this);
		penButton.setSelected(true);
		tool = DrawTool.PEN;
		textButton = (ImageButton) rootView
				.findViewById(R.id.quatadex_feedback_overlay_text);
		textButton.setOnClickListener(this);
		eraserButton = (ImageButton) rootView
				.findViewById(R.id.quatadex_feedback_overlay_eraser);
		eraserButton.setOnClickListener(this);
		reportButton = rootView
				.findViewById(R.id.quatadex_feedback_overlay_report);
		deleteButton = rootView
				.findViewById(R.id.quatadex_feedback_overlay_cancel);
		// creating popup
		createPopup(activity);
		// handler on the UI thread
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Each flag turns the hint text of its field red; nothing in this class turns it back.
	 */
	public void showPopup(Activity activity, boolean titleNull, boolean message) {
		if (titleNull)
			titleEdit.setHintTextColor(Color.RED);
		if (message)
			messageEdit.setHintTextColor(Color.RED);

		// dim the activity window behind the popup
		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		WindowManager.LayoutParams layoutParams = activity.getWindow()
				.getAttributes();
		// An alpha of 0.4 dims the whole activity window behind the popup; FeedbackDismissListener
		// sets it back to 1.
		layoutParams.alpha = 0.4f;
		activity.getWindow().setAttributes(layoutParams);

		// The x offset is measured from the header's left edge: a 1080-pixel-wide screen with a
		// 984-pixel popup gives (1080 - 984) / 2 = 48.
		popupWindow.showAsDropDown(header,
				(displayMetrics.widthPixels - popupWidth) / 2, android.view.Gravity.TOP);
	}

	@Override
	public String getMessage() {
		return messageEdit.getText().toString();
	}

	@Override
	public String getContact() {
		return contactEdit.getText().toString();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Unlike the base class, choosing text does not change tool. It opens the popup, and the
		// popup's dismiss listener moves the selection back to pen.
		if (id == R.id.quatadex_feedback_overlay_eraser) {
			clearOverlay();
		} else if (id == R.id.quatadex_feedback_overlay_pencil) {
			penButton.setSelected(true);
			tool = DrawTool.PEN;
		} else if (id == R.id.quatadex_feedback_overlay_text) {
			penButton.setSelected(false);
			textButton.setSelected(true);
			// Passes false for both flags, so the hint colours stay as they are.
			showPopup(activity, false, false);
		}
	}

}
