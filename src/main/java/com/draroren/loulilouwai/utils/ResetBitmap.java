package com.draroren.loulilouwai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures scaled down to a size, so large photos don't run out of memory.
 */
public class ResetBitmap {

	/**
	 * Power-of-two sample size for bounds already read into options: the picture gets at most
	 * maxNumOfPixels pixels and its shorter side is not taken below minSideLength (-1: no limit).
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initial = upper < lower ? lower : (maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lower : upper));
		if (initial <= 8) {
			int size = 1;
			while (size < initial) {
				size <<= 1;
			}
			return size;
		}
		return (initial + 7) / 8 * 8;
	}

	/** The file's picture, sampled down so it is about width x height or larger. */
	public Bitmap getBitmapFromFile(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
