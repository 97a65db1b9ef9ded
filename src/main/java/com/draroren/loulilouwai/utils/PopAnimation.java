/*
 * Creates a fresh 300 ms vertical slide on every call, measured in the view's own height.
 * createAnimation, hideAnimation and closeAnimation all return the hide slide.
 */
package com.draroren.loulilouwai.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the drop-down panels: show slides in from above, hide slides out upwards.
 */
public class PopAnimation {

	private static final long DURATION = 300;

	public static Animation getShowAction() {
		// Y goes from -1, one full height above the view's place, to 0, so the panel slides down
		// into view; X stays at 0.
		TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		a.setDuration(DURATION);
		return a;
	}

	public static Animation getHiddenAction() {
		// Y goes from 0 to -1, moving the view up by its own height.
		TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		a.setDuration(DURATION);
		return a;
	}

	public static Animation createAnimation() {
		return getHiddenAction();
	}

	public static Animation hideAnimation() {
		return getHiddenAction();
	}

	public static Animation closeAnimation() {
		return getHiddenAction();
	}
}
