package com.draroren.loulilouwai.ui.view;

import android.provider.MediaStore;

/**
 * Intent actions shared by the screens.
 */
public class UIHelper {
	/** Takes a photo with the system camera. */
	public static final String PHOTO_CAPTURE_RESULT_ACTION = MediaStore.ACTION_IMAGE_CAPTURE;
}
