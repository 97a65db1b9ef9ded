/*
 * Launches a picture intent from the given activity. The caller's requestCode is how
 * onActivityResult tells the reply apart.
 */
package com.draroren.loulilouwai.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts the camera or the gallery for a picture; the answer comes to onActivityResult.
 */
public class PhotoUtils {

	public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The flags let the camera app read and write imageUri, and EXTRA_OUTPUT makes it save the
		// full photo there instead of returning a thumbnail.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
