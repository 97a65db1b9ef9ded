/*
 * Each method starts a Glide request bound to the given context and ends with into, which loads
 * the image into the view without blocking the caller.
 */
package com.draroren.loulilouwai.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draroren.loulilouwai.R;

/**
 * Image loading through Glide, with the default picture while loading and on error.
 */
public class GlideUtils {

	public static void loadImage(Context context, String url, ImageView imageView) {
		// DiskCacheStrategy.ALL keeps both the source data and the resized result on disk.
		Glide.with(context).load(url).placeholder(R.drawable.default_pic).error(R.drawable.default_pic)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
	}

	public static void showDefaultPic(Context context, String url, ImageView imageView) {
		loadImage(context, url, imageView);
	}

	public static void loadUserPhoto(Context context, String url, ImageView imageView) {
		// dontAnimate shows the result without a transition. No disk strategy is set, so Glide's
		// default applies.
		Glide.with(context).load(url).placeholder(R.drawable.default_pic).error(R.drawable.default_pic)
				.dontAnimate().into(imageView);
	}

	public static void loadGif(Context context, int resId, ImageView imageView) {
		// Loads a GIF from a resource id, caching only the source data on disk.
		Glide.with(context).load(resId).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
	}
}
