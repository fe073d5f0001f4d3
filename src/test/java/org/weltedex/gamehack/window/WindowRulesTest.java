/*
 * Checks the window's toasts for bad input, how it reacts when the engine cannot serve or has
 * died, and where the joint search stops doubling its range, each from a new WindowRig. Both
 * failure cases leave the window on page 0. A range of 4096 gets no further offer, while smaller
 * or fractional ranges bring up the offer dialog.
 */
package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;

/** Rules the window's jobs rest on: input checks, the engine's failure codes, the range doubling. */
@RunWith(RobolectricTestRunner.class)
public class WindowRulesTest {
	WindowRig rig;

	@Before
	public void open() throws Exception {
		rig = new WindowRig();
	}

	@After
	public void close() throws Exception {
		rig.close();
	}

	/**
	 * Waits for this exact toast text, so an earlier toast with other text cannot satisfy the
	 * wait.
	 */
	private void typeExpectingToast(int input, String text, String toast) throws Exception {
		rig.type(input, text);
		Rig.await(() -> toast.equals(Rig.toast()));
	}

	@Test
	public void invalidInputKeepsItsToasts() throws Exception {
		typeExpectingToast(R.id.main_input, "", "Enter a value");
		// 1e5 is refused as input. 99999999999 is above 2147483647, the largest int, and gets its
		// own toast.
		typeExpectingToast(R.id.main_input, "1e5", "Invalid input");
		typeExpectingToast(R.id.main_input, "99999999999", "Value out of range");
		rig.dialog.setSearchMode(1);
		// Joint mode needs at least two comma-separated values, so a single 100 is refused.
		typeExpectingToast(R.id.main_input, "100", "Invalid input");
		// Both this toast and the next say "Invalid input". Cancelling the first one keeps it from
		// satisfying the next wait.
		CustomToast.getInstance(rig.app).cancel();
		typeExpectingToast(R.id.main_input, "100,,250", "Invalid input");
		rig.dialog.setSearchMode(0);
		// None of the bad inputs started a search, so the window is still on page 0.
		assertEquals(0, rig.page());

		rig.type(R.id.main_input, "100");
		Rig.await(() -> rig.page() == 8);
		// Clicking select all clears the preselected rows, so modify has nothing to act on.
		rig.view(R.id.list_select_all).performClick();
		((TextView) rig.view(R.id.modify_edit)).setText("1");
		rig.click(R.id.btn_modify_now);
		Rig.await(() -> "Select a result first".equals(Rig.toast()));
		rig.click(R.id.list_store);
		CustomAlertDialog save = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		((TextView) save.findViewById(R.id.main_input)).setText("");
		// An empty name is refused with its own toast.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.await(() -> "Enter a name".equals(Rig.toast()));
	}

	@Test
	public void failedRequestResetsAndBrokenEngineIsReported() throws Exception {
		// -1: the engine has no image of the foreground game, so the search fails and the window resets.
		Rig.foreground("com.example.none", "None", 4444, null);
		rig.click(R.id.main_header_hide);
		// Reopening from the icon makes the window follow the new foreground game, for which the
		// engine has no image.
		rig.icon.performClick();
		typeExpectingToast(R.id.main_input, "100", "The game changed, search reset");
		assertEquals(0, rig.page());

		// -2: the engine process is gone, so writing the next command fails.
		rig.killEngine();
		rig.type(R.id.main_input, "100");
		Rig.await(() -> "The engine stopped".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Besides the toast, the window also falls back to page 0.
		assertEquals(0, rig.page());
	}

	@Test
	public void jointRangeDoublesUpTo4096Only() throws Exception {
		rig.dialog.setSearchMode(1);
		// 999 at 0xd88 is 0xc80, or 3200 bytes, past the 250 at 0x108. That is outside 3000 but
		// within 4096, so the offer is accepted and finds the pair.
		rig.type(R.id.main_input, "250,999:3000");
		Rig.await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000108=250 0x10000d88=999", rig.rows());

		rig.click(R.id.game_reset);
		int shown = ShadowDialog.getShownDialogs().size();
		// The range is already 4096 and 777 is absent, so no_find shows and no offer dialog is
		// added.
		rig.type(R.id.main_input, "250,777:4096");
		Rig.await(() -> rig.page() == 0 && rig.app.getString(R.string.no_find).equals(
				((TextView) rig.view(R.id.main_tips_text)).getText().toString()));
		// The count of shown dialogs is the same as it was before typing.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// a range that is no whole number is searched over 512 and offered doubled
		rig.click(R.id.game_reset);
		// 777 is absent from the image, so the first search fails and the offer dialog is what
		// appears.
		rig.type(R.id.main_input, "250,777:1.5");
		Rig.await(() -> ShadowDialog.getShownDialogs().size() > shown);
	}

	@Test
	public void iconShownAgainAfterHideIsVisible() throws Exception {
		// The icon is shown and attached first, so the hide and show below run on an icon that is
		// already attached.
		rig.icon.show();
		Rig.await(() -> rig.icon.isAttachedToWindow());
		rig.icon.hide();
		rig.icon.show();
		assertEquals(View.VISIBLE, rig.icon.getVisibility());
	}
}
