/*
 * Fades out the given TextView and then leaves it INVISIBLE, so it stays hidden once the fade ends
 * but still keeps its layout space.
 */
package org.weltedex.gamehack;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

class FadeOutRunnable implements Runnable {

	final MainDialog owner;
	private final TextView targetView;
	
	FadeOutRunnable(MainDialog owner, TextView targetView) {
		this.owner = owner;
		this.targetView = targetView;
	}
	
	@Override
	public void run() {
		targetView.startAnimation(AnimationUtils.loadAnimation(owner.getContext(), android.R.anim.fade_out));
		targetView.setVisibility(View.INVISIBLE);
	}

}
