/*
 * Drives the floating window through the full start path: the activity's yes button, the FlowServ
 * service instrumented by Rig, then a wait until the cached main dialog is showing. One test opens
 * a white-listed package, where the input is hidden behind the read-only tip, and then switches to
 * an unlisted game so that search comes back. The other sends a replacing package-added broadcast
 * and expects the input to be cleared. @After destroys the service, stops the engine and clears
 * gamehack.engine, so the next test starts without them.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.weltedex.gamehack.MainActivity;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.service.FlowServ;

/** Issue 8 in the window: the white list's read-only tip and its end, and a reinstalled game. */
@RunWith(RobolectricTestRunner.class)
public class WindowJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<FlowServ> service;

	@After
	public void stop() throws Exception {
		if (service != null) {
			service.destroy();
		}
		Rig.stopEngine();
		// Cleared so that a value set during a test does not reach later tests in the same JVM.
		System.clearProperty("gamehack.engine");
	}

	private MainDialog start(String game) throws Exception {
		Rig.server();
		// A 4096-byte image that is all zero, so the later search for 100 can only hit the second
		// game's bytes.
		Rig.game(game, "Game", new byte[4096]);
		Robolectric.setupActivity(MainActivity.class).findViewById(R.id.yes).performClick();
		service = Rig.instrument();
		// Both checks are needed, because the cached dialog can exist before it is showing.
		Rig.await(() -> SbDialogCacheManager.getMainDialog() != null && SbDialogCacheManager.getMainDialog().isShowing());
		return SbDialogCacheManager.getMainDialog();
	}

	@Test
	public void listedGameGetsTheReadOnlyTipUntilANormalGameIsInFront() throws Exception {
		MainDialog dialog = start("com.example.protectedgame");
		TextView tip = dialog.findViewById(R.id.main_text);
		EditText input = dialog.findViewById(R.id.main_input);
		Rig.await(() -> tip.getVisibility() == View.VISIBLE
				&& app.getString(R.string.cp_tip).equals(tip.getText().toString()));
		assertFalse(input.isClickable());
		assertEquals(View.GONE, input.getVisibility());

		// Bytes 4..7, read little-endian, make the value 100, so searching 100 in this game must
		// give one hit at offset 4.
		Rig.foreground("com.example.game", "Game", 4343, new byte[] {0, 0, 0, 0, 100, 0, 0, 0});
		// Hiding to the icon and clicking it reopens the window, which then follows the new
		// foreground game, as the assertions below confirm.
		Rig.click(dialog.findViewById(R.id.main_header_hide));
		Rig.click(dialog.getFlowIconView());
		assertEquals(View.VISIBLE, input.getVisibility());
		assertEquals(View.GONE, tip.getVisibility());
		Rig.type(dialog, R.id.main_input, "100");
		ListView results = dialog.findViewById(R.id.matched_list);
		Rig.await(() -> results.getCount() == 1);
		// Offset 4 is shown from the base 0x10000000 as address 0x10000004.
		assertEquals("0x10000004", ((SearchEntry) results.getItemAtPosition(0)).name);
	}

	@Test
	public void reinstalledGameResetsTheWindow() throws Exception {
		MainDialog dialog = start("com.example.game");
		EditText input = dialog.findViewById(R.id.main_input);
		input.setText("123");
		// EXTRA_REPLACING set to true marks a reinstall of a package that was already installed.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"))
				.putExtra(Intent.EXTRA_REPLACING, true));
		// The reset shows up as the typed 123 being cleared.
		Rig.await(() -> input.getText().length() == 0);
	}
}
