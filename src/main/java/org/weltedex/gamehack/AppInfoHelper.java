/*
 * Static helpers for device and package facts: available memory, package version code and name,
 * and fixed file paths under /mnt/sdcard/GameHack and the app's files directory. It also holds one
 * shared imei value that setImei writes and getImei reads. The cache helpers create their folders
 * on first use, but the backup and download path helpers only build a path string.
 */
package org.weltedex.gamehack;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class AppInfoHelper {
	/**
	 * Shared by every caller; stays null until setImei is first called.
	 */
	private static String imei = null;

	public static long getAvailableMemory(Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService("activity");
	    ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
	    manager.getMemoryInfo(info);
	    return info.availMem;
	}

	/**
	 * Only the GameHack parent folder is created here; the memcache path returned below is not
	 * created.
	 */
	public static String getMemCacheDir() {
	    File dir = new File("/mnt/sdcard/GameHack");
	    if(!dir.exists()) {
	        dir.mkdirs();
	    }

	    return "/mnt/sdcard/GameHack/memcache";
	}

	public static String getCacheFile(Context context, String fileName) {
	    File dir = new File("/mnt/sdcard/GameHack/cache");
	    if(!dir.exists()) {
	        dir.mkdirs();
	    }

	    return dir.getAbsolutePath() + "/" + fileName;
	}

	/**
	 * A null argument is stored as "0", so after any call getImei never returns null.
	 */
	public static void setImei(String value) {
	    AppInfoHelper.imei = value;
	    if(AppInfoHelper.imei != null) {
	        return;
	    }

	    AppInfoHelper.imei = "0";
	}

	/**
	 * A null packageName means this app's own package; an unknown package logs the error and
	 * yields 0.
	 */
	public static int getVersionCode(Context context, String packageName) {
	    int versionCode = 0;
	    try {
	        if(packageName == null) {
	            packageName = context.getPackageName();
	        }

	        versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
	    }
	    catch(PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    return versionCode;
	}

	public static String getImei() {
	    return AppInfoHelper.imei;
	}

	public static final String getBombFilePath(Context context) {
	    return context.getFilesDir() + "/bomb.txt";
	}

	/**
	 * Same lookup as getVersionCode, but an unknown package yields null instead of 0.
	 */
	public static String getVersionName(Context context, String packageName) {
	    String versionName = null;
	    try {
	        if(packageName == null) {
	            packageName = context.getPackageName();
	        }

	        versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
	        return versionName;
	    }
	    catch(PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	        return versionName;
	    }
	}

	public static String getBackupPath(Context context, String packageName) {
	    // Dots become underscores, so "com.a.game" gives "com_a_game.bbk"; a null packageName
	    // throws before storage is checked.
	    String fileName = packageName.replace(".", "_").concat(".bbk");
	    // The path is null when external storage is not mounted, so callers must check for null
	    // before using it.
	    String path = Environment.getExternalStorageState().equals("mounted") ? 
			    "/mnt/sdcard/GameHack/backup/"+fileName
			    : null;

	    return path;
	}
	
	public static String getDownloadPath(Context context, String packageName) {
		// Same naming as getBackupPath with a ".sbatmp" suffix, for example "com.a.game" gives
		// "com_a_game.sbatmp".
		String fileName = packageName.replace(".", "_").concat(".sbatmp");
		String path = Environment.getExternalStorageState().equals("mounted") ? 
				"/mnt/sdcard/GameHack/download/"+fileName
				: null;

		return path;
	}
}
