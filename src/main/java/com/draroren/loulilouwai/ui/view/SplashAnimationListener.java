/*
 * When the splash animation ends, chooses the next screen and finishes the splash so it is not
 * left on the back stack.
 */
package com.draroren.loulilouwai.ui.view;

import android.content.Intent;
import android.view.animation.Animation;

import com.draroren.loulilouwai.utils.StringUtils;

class SplashAnimationListener implements Animation.AnimationListener {

	final SplashActivity owner;

	SplashAnimationListener(SplashActivity splashActivity) {
		this.owner = splashActivity;
	}

	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A stored ad image wins; without one, an empty token sends the user to login, otherwise
		// straight to the main screen.
		if(StringUtils.isEmpty(owner.loadAdEntity().getAdvImageUrl())) {
			if (StringUtils.isEmpty(owner.getUserInfo().getToken())) {
				Intent intent = new Intent(owner, LoginActivity.class);
				intent.putExtra("type", "login");
				owner.startActivity(intent);
				owner.finish();
			} else {
				Intent intent = new Intent(owner, MainActivity.class);
				owner.startActivity(intent);
				owner.finish();
			}
		} else {
			Intent intent = new Intent(owner, AdActivity.class);
			owner.startActivity(intent);
			owner.finish();
		}
	}
}
