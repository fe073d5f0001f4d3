package org.weltedex.gamehack;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final SupportActivity activity;

	DismissClickListener(SupportActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.downloadAll();
	}
}
