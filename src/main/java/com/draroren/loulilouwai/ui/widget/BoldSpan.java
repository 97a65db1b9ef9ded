/*
 * Style span that turns on fake bold on the paint before StyleSpan applies its style, both when
 * drawing and when measuring, so measured widths include the bolding.
 */
package com.draroren.loulilouwai.ui.widget;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.StyleSpan;

@SuppressLint("ParcelCreator")
public class BoldSpan extends StyleSpan {

	public BoldSpan(int style) {
		super(style);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setFakeBoldText(true);//实现加粗。。。。
		super.updateDrawState(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setFakeBoldText(true);
		super.updateMeasureState(paint);
	}
	
}
