package com.drarero.android.placeprops.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtil {

	/**
	 * Expands a collapsed view or collapses an expanded one. isCollapsed is the view's state before
	 * the switch: a collapsed view is shown and fades in; an expanded one fades out and is then
	 * GONE, so it takes no layout space.
	 */
	public static void switchViewState(boolean isCollapsed, final View view) {
		int duration = view.getResources().getInteger(android.R.integer.config_shortAnimTime);
		if (isCollapsed) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(duration);
			view.setVisibility(View.VISIBLE);
			view.startAnimation(fadeIn);
		} else {
			AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
			fadeOut.setDuration(duration);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			view.startAnimation(fadeOut);
		}
	}
}
