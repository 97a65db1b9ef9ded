/*
 * Builds its layout in code inside onCreate. setWaitText stores the text and, once the view
 * exists, shows it or hides the line, so text set before the dialog is first shown is applied by
 * onCreate.
 */
package com.draroren.loulilouwai.ez.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small centred box with a spinner and an optional line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

	private TextView waitText;
	/**
	 * Kept apart from waitText so that text set before onCreate is not lost.
	 */
	private CharSequence text;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getContext().getResources().getDisplayMetrics().density;
		// The padding is 16 dp in pixels: 32 px at a density of 2.0.
		int pad = (int) (16 * density);
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		// Black with an alpha of 0xcc (204 of 255), about 80 percent opaque.
		bg.setColor(0xcc000000);
		bg.setCornerRadius(8 * density);
		box.setBackgroundDrawable(bg);
		box.addView(new ProgressBar(getContext()));
		waitText = new TextView(getContext());
		waitText.setTextColor(Color.WHITE);
		waitText.setGravity(Gravity.CENTER);
		box.addView(waitText);
		setContentView(box);
		// Applies any text stored before the view existed.
		setWaitText(text);
	}

	/** The line under the spinner; empty text hides it. */
	public void setWaitText(CharSequence text) {
		this.text = text;
		if (waitText != null) {
			waitText.setText(text);
			// Null or empty text hides the line; anything else shows it.
			waitText.setVisibility(text == null || text.length() == 0 ? TextView.GONE : TextView.VISIBLE);
		}
	}

	public void setMessage(CharSequence text) {
		setWaitText(text);
	}

	public String getWaitText() {
		// Null is reported as an empty string.
		return text == null ? "" : text.toString();
	}
}
