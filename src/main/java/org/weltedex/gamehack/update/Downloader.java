package org.weltedex.gamehack.update;

import android.content.Context;

import java.io.File;

import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.utils.FileCopier;

/**
 * Puts a game-data archive back into the game through the root engine. Archives (downloaded ".sba"
 * files and ".bbk" backups) carry the header that FileCopier.copyWithHeader adds to the engine's
 * backup; it is stripped into a temporary file, which the engine's "E" command applies.
 */
public class Downloader {
	private static Downloader instance;
	private final Context context;

	private Downloader(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized Downloader getInstance(Context context) {
		if (instance == null) {
			instance = new Downloader(context);
		}
		return instance;
	}

	/**
	 * The one-key downloads run in ModifyRunnable, not here, so there is no download of this class
	 * to stop.
	 */
	public void cancelDownload() {
	}

	/**
	 * Returns the engine's result, 0 on success; 2 when the archive is missing and -1 when it can't
	 * be read.
	 */
	public int recoverArchive(String packageName, String archivePath) {
		if (archivePath == null || !new File(archivePath).isFile()) {
			return 2;
		}
		String rawPath = archivePath + ".raw";
		if (FileCopier.copySkippingHeader(archivePath, rawPath) < 0) {
			return -1;
		}
		int pid = AppProcessHelper.getPidOfPackage(context, packageName);
		int ret = RootShell.getInstance().runRestoreCommand(packageName, rawPath, pid);
		new File(rawPath).delete();
		return ret;
	}
}
