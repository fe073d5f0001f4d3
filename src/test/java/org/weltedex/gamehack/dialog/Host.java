package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.service.FlowServ;
import org.weltedex.gamehack.utils.PrefsHelper;

/**
 * The README's start run for the dialogs' tests: the stand-ins, a game in front (dword 100 at
 * 0x10000100 of its 4096-byte memory), then the root check opens the floating window.
 */
final class Host {
	static final String GAME = "net.tinyforge.goldrush";
	static ServiceController<FlowServ> service;

	static MainDialog open() throws Exception {
		return open(true);
	}

	/** With server false, gamehack.server points where nothing listens (the stand-in stopped). */
	static MainDialog open(boolean server) throws Exception {
		byte[] memory = new byte[4096];
		memory[0x100] = 100;
		Rig.game(GAME, "Gold Rush", memory);
		Rig.server();
		if (!server) {
			Rig.serverStopped();
		}
		PrefsHelper.putBoolean(RuntimeEnvironment.getApplication(), "3.02.6.2_intro_new.0beta", true);
		service = Rig.instrument();
		await(() -> SbDialogCacheManager.getMainDialog() != null && SbDialogCacheManager.getMainDialog().isShowing());
		return SbDialogCacheManager.getMainDialog();
	}

	/** Ends the test's service (window, receivers) and engine, so the next test starts afresh. */
	static void close() throws Exception {
		if (service != null) {
			service.destroy();
			service = null;
		}
		Rig.stopEngine();
	}

	/** Runs the main looper, its clock too, until done holds; replies come on other threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	static Dialog latest() {
		return Rig.latestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
