/*
 * Runnable used by UpdateManager.scheduleUpdateCheck to report installed packages through
 * LocalArchiveReporter off the calling thread, passing the force flag along.
 */
package org.weltedex.gamehack;

import android.content.Context;

import org.weltedex.gamehack.update.LocalArchiveReporter;

class UpdateCheckTask implements Runnable {
	private final Context context;
	private final boolean force;

	UpdateCheckTask(Context context, boolean force) {
		this.context = context;
		this.force = force;
	}

	@Override
	public void run() {
		LocalArchiveReporter.reportInstalledPackages(context, force);

	}
}
