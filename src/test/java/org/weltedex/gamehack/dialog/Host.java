package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.service.FlowServ;
import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * Runs the app as the README's start does: the content-server and engine stand-ins, a game in
 * front (a 4096-byte memory image), then FlowServ's root check opens the floating window.
 */
final class Host {
	static final String GAME = "com.example.demogame";
	static File images;
	static ServiceController<FlowServ> service;

	static MainDialog open() throws Exception {
		server();
		images = Files.createTempDirectory("images").toFile();
		image(0x100, 100);
		String java = System.getProperty("java.home") + "/bin/java";
		System.setProperty("gamehack.engine", java + " " + new File("stubs/engine/Engine.java").getAbsolutePath()
				+ " " + images.getAbsolutePath());
		Application app = RuntimeEnvironment.getApplication();
		PrefsHelper.putBoolean2(app, "3.02.6.2_intro_new.0beta", true);
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.versionCode = 1;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GAME;
		info.applicationInfo.nonLocalizedLabel = "Demo Game";
		shadowOf(app.getPackageManager()).installPackage(info);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(GAME, GAME + ".Main");
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(GAME, 4242,
				new String[] {GAME});
		shadowOf(am).setProcesses(Collections.singletonList(process));
		service = Robolectric.buildService(FlowServ.class).create().startCommand(0, 1);
		await(() -> SbDialogCacheManager.getMainDialog() != null && SbDialogCacheManager.getMainDialog().isShowing());
		return SbDialogCacheManager.getMainDialog();
	}

	/** Writes a dword (little-endian) into the game's memory image at the offset. */
	static void image(int offset, int value) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(new File(images, GAME + ".img"), "rw")) {
			f.setLength(4096);
			f.seek(offset);
			f.write(new byte[] {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
		}
	}

	static int image(int offset) throws Exception {
		byte[] b = Files.readAllBytes(new File(images, GAME + ".img").toPath());
		return (b[offset] & 0xff) | (b[offset + 1] & 0xff) << 8 | (b[offset + 2] & 0xff) << 16 | b[offset + 3] << 24;
	}

	static synchronized void server() throws Exception {
		String base = System.getProperty("dialogs.standin");
		if (base == null) {
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/server/ContentServer.java", "0").redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String line = out.readLine();
			while (!line.contains("listening on ")) {
				line = out.readLine();
			}
			base = line.replaceAll(".*listening on (http://\\S+).*", "$1");
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception ignored) {
				}
			});
			drain.setDaemon(true);
			drain.start();
			System.setProperty("dialogs.standin", base);
		}
		System.setProperty("gamehack.server", base);
	}

	/** Runs the main looper until done holds; engine and server replies come from other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the app's overlay toast (CustomToast), else null. */
	static CharSequence toast() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews()) {
			if (view instanceof TextView) {
				return ((TextView) view).getText();
			}
		}
		return null;
	}
}
