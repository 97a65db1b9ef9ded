/*
 * Shows a list of image URL strings as grid cells, each cell a center-cropped ImageView 110 dp
 * high. The screen density is read once in the constructor and used to turn that height into
 * pixels. The constructor casts the context to Activity to reach the window manager, so it must be
 * one.
 */
package com.draroren.loulilouwai.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

public class ImageGridAdapter extends BaseListAdapter<String> {

	private Context context;
	private DisplayMetrics metrics;

	public ImageGridAdapter(Context context) {
		super(context);
		this.context = context;
		metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled cell is itself the ImageView, so only new cells get the size and scale settings.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ImageView img = null;
		if (view == null) {
			img = new ImageView(context);
			AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, dipToPx(110));
			img.setLayoutParams(layoutparams);
			img.setAdjustViewBounds(true);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			img = (ImageView) view;
		}
		loadImage(context, items.get(position), img);
		return img;
	}

	/**
	 * Rounds to the nearest pixel. At density 2.0, 110 gives 220.5, which truncates to 220; at 1.5
	 * it gives 165.5, which becomes 165.
	 */
	public int dipToPx(int n) {
		return (int) (n * metrics.density + 0.5F);
	}
}
