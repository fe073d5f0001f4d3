package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.weltedex.gamehack.FloatingIconView;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.PrefsHelper;
import org.weltedex.gamehack.utils.RootCommandRunner;

/**
 * The floating window over a game whose memory is an image file of the engine stand-in: the engine is
 * started by RootCommandRunner (gamehack.engine), the game is the foreground app, MainDialog is shown.
 * Image offset o is address 0x10000000 + o; known dwords: 100 at 0x100 and 0x800, 250 at 0x108, 333 at
 * 0x3fc, 5 at 0x400..0x414 (six), 0 elsewhere.
 */
final class WindowRig {
	static final String GAME = "com.example.game";
	final Application app = RuntimeEnvironment.getApplication();
	final File image;
	final FloatingIconView icon;
	final MainDialog dialog;

	WindowRig() throws Exception {
		File dir = Files.createTempDirectory("window").toFile();
		image = new File(dir, GAME + ".img");
		ByteBuffer mem = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		mem.putInt(0x100, 100).putInt(0x800, 100).putInt(0x108, 250).putInt(0x3fc, 333);
		for (int o = 0x400; o <= 0x414; o += 4) {
			mem.putInt(o, 5);
		}
		Files.write(image.toPath(), mem.array());
		System.setProperty("gamehack.engine", System.getProperty("java.home") + "/bin/java "
				+ new File("stubs/engine/Engine.java").getAbsolutePath() + " " + dir);

		PackageInfo game = new PackageInfo();
		game.packageName = GAME;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = GAME;
		shadowOf(app.getPackageManager()).installPackage(game);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(GAME, GAME + ".Main");
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(GAME, 4242, new String[] {GAME});
		shadowOf(am).setProcesses(Collections.singletonList(proc));
		PrefsHelper.putBoolean2(app, "3.02.6.2_intro_new.0beta", true);
		System.setProperty("gamehack.server", "http://127.0.0.1:9");
		org.robolectric.shadows.ShadowLog.stream = System.out;

		assertEquals(1, RootCommandRunner.runRootCommand(app));
		icon = new FloatingIconView(app);
		dialog = new MainDialog(app, icon);
		dialog.showIfHidden();
		await(() -> page() == 0);
	}

	/** Quits the engine and waits for its process to end, so the next rig's reader starts clean. */
	void close() throws Exception {
		dialog.cancelSearch();
		for (ProcessHandle child : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
			child.onExit().get(20, TimeUnit.SECONDS);
		}
	}

	/** Runs the main looper until done holds; the engine's replies arrive on the reader thread. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	<T extends View> T view(int id) {
		return dialog.findViewById(id);
	}

	int page() {
		return ((android.widget.ViewAnimator) view(R.id.main_body_container)).getDisplayedChild();
	}

	void click(int id) {
		assertTrue(view(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types text into an input and presses the key panel's action key, as a user does. */
	void type(int input, String text) {
		click(input);
		((TextView) view(input)).setText(text);
		View action = ((View) view(R.id.main_view)).findViewById(R.id.digit_action);
		action.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	int dword(int offset) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(image, "r")) {
			f.seek(offset);
			return Integer.reverseBytes(f.readInt());
		}
	}

	void poke(int offset, int value) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(image, "rw")) {
			f.seek(offset);
			f.writeInt(Integer.reverseBytes(value));
		}
	}

	/** The text of the app's overlay toast (CustomToast) when one is shown, else null. */
	String toast() {
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		for (View v : wm.getViews()) {
			if (v instanceof TextView && !(v.getParent() instanceof View)) {
				return ((TextView) v).getText().toString();
			}
		}
		return null;
	}
}
