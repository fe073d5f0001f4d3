/*
 * Dialog button listener that calls downloadAll on its SupportActivity for any button.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

class DownloadAllClickListener implements DialogInterface.OnClickListener {
	final SupportActivity activity;

	DownloadAllClickListener(SupportActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.downloadAll();
	}
}
