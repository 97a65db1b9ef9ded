package com.draroren.loulilouwai.ui.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Picture grid of the publish and edit screens: local photo paths, server image URLs, and an
 * entry containing "default" that shows the add-picture cell.
 */
public class PictureGridAdapter extends PhotoGridAdapter {

	public PictureGridAdapter(Context context, List<String> pictures) {
		super(context);
		items = pictures;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = items.get(position);
		if (!path.startsWith("http")) {
			return super.getView(position, convertView, parent);
		}
		// A position past the end makes the parent build the cell with the add-picture image,
		// which the server picture then replaces.
		ImageView imageView = (ImageView) super.getView(getCount(), convertView, parent);
		imageView.setTag(null);// Glide keeps its own request in the view's tag
		loadImage(path, imageView);
		return imageView;
	}
}
