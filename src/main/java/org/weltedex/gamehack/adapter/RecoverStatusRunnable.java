package org.weltedex.gamehack.adapter;

import android.widget.TextView;

import org.weltedex.gamehack.R;

/**
 * Shows the restoring status. It is posted only after backupGame returned 0.
 */
class RecoverStatusRunnable implements Runnable {
	final OneKeyModifyCallback owner;
	private final TextView statusText;

	RecoverStatusRunnable(OneKeyModifyCallback owner, TextView statusText) {
		this.owner = owner;
		this.statusText = statusText;
	}

	@Override
	public void run() {
		statusText.setText(R.string.dorecoverying);
	}
}
