/*
 * Runs each search mode against the image built by WindowRig and reads the outcome from three
 * places: the body container's page index, the tips text and the result rows. Page 8 shows the
 * result list and page 0 the empty start. Other pages are checked where a step leads to them.
 * Searches are restarted with game_reset between cases.
 */
package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;

/** The floating window's search jobs, from its own controls, against the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
	WindowRig rig;

	@Before
	public void open() throws Exception {
		rig = new WindowRig();
	}

	@After
	public void close() throws Exception {
		rig.close();
	}

	@Test
	public void exactSearchShowsResultsOrTheCountPages() throws Exception {
		// In the image, 100 sits at 0x100 and 0x800, and addresses are shown from the base
		// 0x10000000.
		rig.type(R.id.main_input, "100");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000100=100 0x10000800=100", rig.rows());

		rig.click(R.id.game_reset);
		rig.type(R.id.main_input, "5");
		// The value 5 fills six dwords, 0x400 to 0x414. That count is shown on page 3 instead of a
		// list.
		Rig.await(() -> tips().contains("Found 6 results"));
		assertEquals(3, rig.page());

		rig.click(R.id.game_reset);
		rig.type(R.id.main_input, "0");
		// Zero matches every other dword. The image has 1024 dwords, minus 11 non-zero ones (100
		// twice, 250, 333, 999 and six 5s), which leaves 1013.
		Rig.await(() -> rig.page() == 7);
		assertTrue(tips().contains("Found 1013 results"));

		rig.click(R.id.game_reset);
		rig.type(R.id.main_input, "12345");
		// 12345 is nowhere in the image, so the no_find text shows and the page goes back to 0.
		Rig.await(() -> rig.app.getString(R.string.no_find).equals(tips()));
		assertEquals(0, rig.page());
	}

	private String tips() {
		return ((TextView) rig.view(R.id.main_tips_text)).getText().toString();
	}

	@Test
	public void jointSearchFindsThePairAndOffersTheDoubledRange() throws Exception {
		rig.dialog.setSearchMode(1);
		// Joint mode searches for 100 and 250 within 16 bytes of each other. They sit at 0x100 and
		// 0x108, 8 bytes apart.
		rig.type(R.id.main_input, "100,250:16");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000100=100 0x10000108=250", rig.rows());

		rig.click(R.id.game_reset);
		// 333 at 0x3fc is 0x2fc, or 764 bytes, from the 100 at 0x100. That is outside the first
		// range, so only accepting the offered doubled range finds the pair.
		rig.type(R.id.main_input, "100,333");
		Rig.await(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
		CustomAlertDialog offer = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000100=100 0x100003fc=333", rig.rows());
	}

	@Test
	public void fuzzySearchNarrowsByChangeAndByRange() throws Exception {
		rig.dialog.setSearchMode(2);
		// Setting mode 2 switches straight to the fuzzy start page.
		assertEquals(2, rig.page());
		rig.click(R.id.main_start_fuzzy);
		Rig.await(() -> rig.page() == 7);
		// Only 0x800 rises, from 100 to 150, so the increased filter keeps that one address.
		Rig.poke(0x800, 150);
		rig.click(R.id.btn_continue_search);
		assertEquals(5, rig.page());
		rig.click(R.id.btn_fuzzy_increased);
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000800=150", rig.rows());

		rig.click(R.id.game_reset);
		rig.click(R.id.main_start_fuzzy);
		Rig.await(() -> rig.page() == 7);
		rig.click(R.id.btn_continue_search);
		rig.click(R.id.main_btn_control);
		CustomAlertDialog modes = (CustomAlertDialog) ShadowDialog.getLatestDialog();
		// Item 2 of the control menu opens the range filter on page 6.
		modes.getListView().performItemClick(null, 2, 2);
		assertEquals(6, rig.page());
		((TextView) rig.view(R.id.fuzzy_filter_min_input)).setText("200");
		// Nothing changed since the snapshot, so only 250 at 0x108 falls within 200 to 300.
		rig.type(R.id.fuzzy_filter_max_input, "300");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000108=250", rig.rows());
	}

	@Test
	public void dataTypeDecidesHowTheValueIsRead() throws Exception {
		Rig.poke(0x200, Float.floatToIntBits(1.5f));
		rig.dialog.setSearchType(1004);
		rig.type(R.id.main_input, "1.5");
		Rig.await(() -> rig.page() == 8);
		// With type 1004, the row shows 1.5 at 0x200, so this type reads the stored float bits as
		// a float.
		assertEquals("0x10000200=1.5", rig.rows());
	}

	@Test
	public void refineNarrowsTheResultsWithANewValue() throws Exception {
		rig.type(R.id.main_input, "5");
		Rig.await(() -> tips().contains("Found 6 results"));
		// Of the six 5s, only 0x404 becomes 6, so refining by 6 leaves one row.
		Rig.poke(0x404, 6);
		rig.click(R.id.main_btn_control);
		assertEquals(4, rig.page());
		rig.type(R.id.edit_mutiple, "6");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000404=6", rig.rows());
	}

	@Test
	public void foregroundGameChangeReattachesTheEngine() throws Exception {
		// Bytes 8..11, read little-endian, make 100. The hit shows as 0x10000008 once the window
		// follows this game.
		Rig.foreground("com.example.other", "Other", 4343, new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 100, 0, 0, 0});
		rig.click(R.id.main_header_hide);
		rig.icon.performClick();
		rig.type(R.id.main_input, "100");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000008=100", rig.rows());
	}
}
