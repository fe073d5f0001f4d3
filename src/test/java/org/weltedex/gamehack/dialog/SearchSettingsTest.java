package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.utils.PrefsHelper;

/** Issue 5: search settings, stored under the keys the window reads and sent to the engine. */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

	@After
	public void close() throws Exception {
		Host.close();
	}


	/** Searches the dword 7 through the window's input and key panel; true when the rows came back. */
	private boolean search(MainDialog main) throws Exception {
		EditText input = main.findViewById(R.id.main_input);
		input.performClick();
		input.setText("7");
		ViewAnimator body = main.findViewById(R.id.main_body_container);
		body.setDisplayedChild(0);
		Host.click(main, R.id.digit_action);
		View tips = main.findViewById(R.id.main_tips_text);
		Host.await(() -> tips.getVisibility() == View.VISIBLE && (body.getDisplayedChild() == 7 || body.getDisplayedChild() == 3));
		return body.getDisplayedChild() == 3;
	}

	@Test
	public void choicesAreStoredAndReachTheEngine() throws Exception {
		MainDialog main = Host.open();
		for (int i = 0; i < 150; i++) {
			Rig.poke(0x400 + 4 * i, 7);
		}
		// 150 matches are more than the engine's default result limit of 100: only the count comes back
		assertFalse(search(main));
		((ViewAnimator) main.findViewById(R.id.main_body_container)).setDisplayedChild(0);

		Host.click(main, R.id.main_btn_control);
		Dialog settings = Host.latest();
		Host.click(settings, R.id.setting_tips_overlay); // the first-run tips
		Host.click(settings, R.id.setting_tips_overlay);
		Host.click(settings, R.id.checkmode_fuzzy);
		Host.click(settings, R.id.checktype_float);
		Host.click(settings, R.id.btn_more_settings);
		Host.click(settings, R.id.check_set_autopause);
		Host.click(settings, R.id.check_set_antifc);
		Host.click(settings, R.id.search_view_layout);
		CustomAlertDialog list = (CustomAlertDialog) Host.latest();
		list.getListView().performItemClick(null, 1, 1); // 200 results
		assertEquals("200", ((TextView) settings.findViewById(R.id.search_view)).getText().toString());
		assertTrue(((CheckedTextView) settings.findViewById(R.id.check_set_autopause)).isChecked());
		settings.dismiss();
		Host.await(() -> !settings.isShowing());

		SharedPreferences prefs = PrefsHelper.getPrefs(main.getContext());
		assertEquals(200, prefs.getInt("3.0search_result_limit", 0));
		assertTrue(prefs.getBoolean("3.0auto_pause", false));
		assertFalse(prefs.getBoolean("3.0cmp_mode", true));
		assertEquals(2, main.getSearchMode());
		assertEquals(1004, main.getSearchType());
		// the new result limit reached the engine: the same search now brings the rows
		main.setSearchMode(0);
		main.setSearchType(1003);
		assertTrue(search(main));

		// kept: shown again, the window's settings dialog reads the stored choices back
		main.hide();
		main.showIfHidden();
		((ViewAnimator) main.findViewById(R.id.main_body_container)).setDisplayedChild(0);
		Host.click(main, R.id.main_btn_control);
		assertEquals("200", ((TextView) Host.latest().findViewById(R.id.search_view)).getText().toString());
		assertTrue(((CheckedTextView) Host.latest().findViewById(R.id.check_set_autopause)).isChecked());
	}
}
