/*
 * Passes each click on the update dialog's negative button to UpdateManager.forceShowing, which
 * sets the dialog's mShowing flag.
 */
package org.weltedex.gamehack;

import android.content.DialogInterface;

class ShowingFixListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.forceShowing(dialog);
	}
}
