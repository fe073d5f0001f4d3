/*
 * Installs the application as the default handler for uncaught exceptions, and stores the device
 * ID at start-up. A crash on the main thread goes to a CrashHandlerRunnable on a new thread. A
 * crash on any other thread opens NoifyUserDialogActivity to show the error.
 */
package org.weltedex.gamehack;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Bootstrap程序，启动程序时必先加载此类
 *
 */
public class GameApplication extends Application implements Thread.UncaughtExceptionHandler {
	Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Overwrites the report file on each call (append is false), so the file holds only the latest
	 * crash: a timestamp, then model, Android release and version name, then the stack trace. If
	 * the file cannot be opened, the error is printed and nothing is written.
	 */
	public static void writeCrashLog(Context context, Throwable ex) {
		File bombFile = new File(AppInfoHelper.getBombFilePath(context));
		PrintWriter out;
		try {
			out = new PrintWriter(new FileOutputStream(bombFile, false));
			out.write(DateFormat.format("yyyy-MM-dd kk:mm", System.currentTimeMillis()).toString());
			out.println();
			out.append(android.os.Build.MODEL).append(" Android 版本：").append(Build.VERSION.RELEASE)
					.append(" version:").append(AppInfoHelper.getVersionName(context, null)).append("\n-----------------\n");
			ex.printStackTrace(out);
			out.println();
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		String imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		AppInfoHelper.setImei(imei);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (thread.getName().equals("main")) {
			new Thread(new CrashHandlerRunnable(this, ex, thread)).start();
		} else {
			Intent it = new Intent(this, NoifyUserDialogActivity.class);
			// The intent is started from the application context rather than an activity, so it
			// needs a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("extra", NoifyUserDialogActivity.EXTRA_SHOW_THROWABLE);
			it.putExtra("throwable", ex.getCause() != null ? ex.getCause() : ex);
			startActivity(it);
		}
	}
}
