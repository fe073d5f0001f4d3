package org.weltedex.gamehack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.weltedex.gamehack.service.FlowServ;

/**
 * The host around the app, shared by the tests and StartRun: the content-server stand-in (one per JVM), a game
 * in front whose memory is an image file of the engine stand-in, and waiting on the main looper.
 */
public final class Rig {
	public static final String JAVA = System.getProperty("java.home") + "/bin/java";
	/** The folder of the games' memory images that the engine stand-in reads. */
	public static File images;
	/** The image of the game in front. */
	public static File image;

	private Rig() {
	}

	/** Starts the content-server stand-in once per JVM and points gamehack.server at it. */
	public static synchronized String server() throws Exception {
		String base = System.getProperty("rig.server");
		if (base == null) {
			Process p = new ProcessBuilder(JAVA, "stubs/server/ContentServer.java", "0").redirectErrorStream(true)
					.start();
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
			System.setProperty("rig.server", base);
		}
		System.setProperty("gamehack.server", base);
		return base;
	}

	/** The stand-in's upload folder (crash-n.txt, usage-n.json). */
	public static File serverStore() {
		String base = System.getProperty("rig.server");
		return new File(System.getProperty("java.io.tmpdir"), "contentserver-" + base.substring(base.lastIndexOf(':') + 1));
	}

	/** The first view of the given type under root (depth first), else null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
			T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The stand-in stopped: gamehack.server points at a port where nothing listens. */
	public static void serverStopped() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("gamehack.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/**
	 * Installs the game, puts it in front (task and process with pid 4242), writes its memory image (image
	 * offset o is address 0x10000000 + o) and points gamehack.engine at the engine stand-in on it.
	 */
	public static void game(String packageName, String label, byte[] memory) throws Exception {
		newProcess();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's /mnt/sdcard
		images = Files.createTempDirectory("images").toFile();
		image = new File(images, packageName + ".img");
		System.setProperty("gamehack.engine", JAVA + " " + new File("stubs/engine/Engine.java").getAbsolutePath()
				+ " " + images.getAbsolutePath());
		foreground(packageName, label, 4242, memory);
	}

	/** Makes the installed app packageName, running as pid, the foreground app; its image is memory (none if null). */
	public static void foreground(String packageName, String label, int pid, byte[] memory) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (memory != null) {
			Files.write(new File(images, packageName + ".img").toPath(), memory);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionCode = 1;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xff4caf50));
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf(am).setTasks(Collections.singletonList(task));
		shadowOf(am).setProcesses(Collections.singletonList(
				new ActivityManager.RunningAppProcessInfo(packageName, pid, new String[] {packageName})));
	}

	/**
	 * What the platform does after MainActivity's startInstrumentation, which Robolectric ignores: creates
	 * GameInstrumention as ActivityThread does, then starts the service that it asks for.
	 */
	public static ServiceController<FlowServ> instrument() {
		Application app = RuntimeEnvironment.getApplication();
		GameInstrumention instrumentation = new GameInstrumention();
		ClassLoader loader = Rig.class.getClassLoader();
		ReflectionHelpers.callInstanceMethod(Instrumentation.class, instrumentation, "init",
				ClassParameter.from(ActivityThread.class, ActivityThread.currentActivityThread()),
				ClassParameter.from(Context.class, app), ClassParameter.from(Context.class, app),
				ClassParameter.from(ComponentName.class, new ComponentName(app, GameInstrumention.class)),
				ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.app.IInstrumentationWatcher"), null),
				ClassParameter.from(ReflectionHelpers.loadClass(loader, "android.app.IUiAutomationConnection"), null));
		instrumentation.onCreate(null);
		Intent started = shadowOf(app).getNextStartedService();
		return Robolectric.buildService(FlowServ.class, started).create().startCommand(0, 1);
	}

	/**
	 * Each Robolectric test is a new app process on a device: no static state left from an earlier test's
	 * application (the toast singleton holds its window).
	 */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(CustomToast.class, "instance", null);
		ReflectionHelpers.setStaticField(PackageChangeReceiver.class, "lastUpdateTime", 0L);
		ReflectionHelpers.setStaticField(WhiteList.class, "whiteList", new java.util.ArrayList<>());
		WhiteList.pendingNames.clear();
		ReflectionHelpers.setStaticField(org.weltedex.gamehack.dialog.SbDialogCacheManager.class, "sMainDialog", null);
		ReflectionHelpers.setStaticField(org.weltedex.gamehack.dialog.SbDialogCacheManager.class, "sDialogCache",
				new java.util.WeakHashMap<>());
	}

	/** Ends the engine process; what its reader reports about the closed stream lands in this test, not the next. */
	public static void stopEngine() throws Exception {
		Process engine = ReflectionHelpers.getField(RootShell.getInstance(), "process");
		if (engine != null) {
			engine.destroy();
			engine.waitFor();
		}
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getSimpleName().equals("CommandReader")) {
				t.join(2000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds; the engine's and server's replies come on other threads. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	public static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into a window's input and presses the key panel's action key, as a user does. */
	public static void type(Dialog window, int input, String text) {
		click(window.findViewById(input));
		((TextView) window.findViewById(input)).setText(text);
		window.findViewById(R.id.main_view).findViewById(R.id.digit_action).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The text of the app's overlay toast (CustomToast) when one is shown, else null. */
	public static String toast() {
		ShadowWindowManagerImpl wm = Shadow.extract(
				RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v instanceof TextView && !(v.getParent() instanceof View)) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}

	/** The dword (little-endian) at the image offset. */
	public static int dword(int offset) {
		try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
			f.seek(offset);
			return Integer.reverseBytes(f.readInt());
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** The game changes a dword in its memory. */
	public static void poke(int offset, int value) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
			f.seek(offset);
			f.writeInt(Integer.reverseBytes(value));
		}
	}
}
