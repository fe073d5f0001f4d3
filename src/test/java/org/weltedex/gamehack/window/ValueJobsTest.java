/*
 * Each test starts from an exact search for 100, whose two rows, 0x100 and 0x800, are on page 8.
 * It then works on those rows: modify, lock, delete, the long-press row menu, save and load,
 * pause, speed and minimize. Effects are checked in game memory through Rig.dword and Rig.poke, in
 * the toast text, in the resource ids of drawables, and in the page shown.
 */
package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.IntSupplier;

import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;

/** Working with found values from the result page: modify, lock, delete, the row menu, save/load, pause, speed, minimize. */
@RunWith(RobolectricTestRunner.class)
public class ValueJobsTest {
	WindowRig rig;

	@Before
	public void open() throws Exception {
		rig = new WindowRig();
		// Every test needs the result page, so setup runs the search and waits for page 8.
		rig.type(R.id.main_input, "100");
		Rig.await(() -> rig.page() == 8);
	}

	@After
	public void close() throws Exception {
		rig.close();
	}

	private static CustomAlertDialog latest() {
		return (CustomAlertDialog) ShadowDialog.getLatestDialog();
	}

	private int lockIcon(int row) {
		// The resource id that the drawable was created from tells which lock icon the row shows.
		return shadowOf(((ImageView) rig.row(row).findViewById(R.id.lock_box)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void modifyWritesTheSelectedValuesAndReloads() throws Exception {
		// Rows of an exact search arrive selected, so the modify below applies to both rows.
		assertTrue(((CheckBox) rig.view(R.id.list_select_all)).isChecked());
		((TextView) rig.view(R.id.modify_edit)).setText("321");
		rig.click(R.id.btn_modify_now);
		Rig.await(() -> "Modified".equals(Rig.toast()));
		assertEquals(321, Rig.dword(0x100));
		assertEquals(321, Rig.dword(0x800));
		// 250 at 0x108 was not a result row, so it must be untouched.
		assertEquals(250, Rig.dword(0x108));
		Rig.poke(0x800, 322);
		// Advancing the main looper by 800 ms before waiting lets the list reload and show the
		// poked 322 at 0x800.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		Rig.await(() -> rig.rows().equals("0x10000100=321 0x10000800=322"));
	}

	@Test
	public void lockKeepsTheValueUntilUnlocked() throws Exception {
		rig.row(0).findViewById(R.id.lock_box).performClick();
		Rig.await(() -> "Locked".equals(Rig.toast()));
		assertEquals(R.drawable.ic_stock_lock, lockIcon(0));
		// The locked address is overwritten with 7 and must be written back to 100.
		Rig.poke(0x100, 7);
		Rig.await(() -> Rig.dword(0x100) == 100);

		rig.row(0).findViewById(R.id.lock_box).performClick();
		Rig.await(() -> lockIcon(0) == R.drawable.ic_stock_lock_open);
		Rig.poke(0x100, 7);
		// After unlocking, a fixed wait follows, and the 7 must still be there.
		Thread.sleep(400);
		assertEquals(7, Rig.dword(0x100));
	}

	@Test
	public void deleteRemovesTheSelectedRows() throws Exception {
		// An exact search's rows arrive checked; unchecking one clears "select all".
		ListView list = rig.view(R.id.matched_list);
		list.performItemClick(rig.row(0), 0, list.getItemIdAtPosition(0));
		assertFalse(((CheckBox) rig.view(R.id.list_select_all)).isChecked());
		// Delete removes the rows that are still checked, here 0x800, and leaves the unchecked
		// 0x100.
		rig.click(R.id.list_selection_delete);
		Rig.await(() -> rig.rows().equals("0x10000100=100"));
	}

	@Test
	public void rowMenuModifiesRemovesLocksAndShowsMemory() throws Exception {
		ListView list = rig.view(R.id.matched_list);
		list.getOnItemLongClickListener().onItemLongClick(list, rig.row(0), 0, 0);
		// Menu item 3 opens the edit dialog, filled in with the row's current value.
		latest().getListView().performItemClick(null, 3, 3);
		CustomAlertDialog edit = latest();
		assertEquals("100", ((TextView) edit.findViewById(R.id.editText_value)).getText().toString());
		((TextView) edit.findViewById(R.id.editText_value)).setText("555");
		((CheckBox) edit.findViewById(R.id.radio_saveandlock)).setChecked(true);
		// With save-and-lock checked, 555 is written and then held against the poke of 9 below.
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.await(() -> "Saved".equals(Rig.toast()) && Rig.dword(0x100) == 555);
		Rig.poke(0x100, 9);
		Rig.await(() -> Rig.dword(0x100) == 555);

		list.getOnItemLongClickListener().onItemLongClick(list, rig.row(0), 0, 0);
		// Item 2 removes the row, so 0x800 becomes row 0.
		latest().getListView().performItemClick(null, 2, 2);
		assertEquals("0x10000800=100", rig.rows());

		list.getOnItemLongClickListener().onItemLongClick(list, rig.row(0), 0, 0);
		// Item 4 locks the row that is now at the top, 0x800.
		latest().getListView().performItemClick(null, 4, 4);
		Rig.await(() -> "Locked".equals(Rig.toast()));
		Rig.poke(0x800, 9);
		Rig.await(() -> Rig.dword(0x800) == 100);

		list.getOnItemLongClickListener().onItemLongClick(list, rig.row(0), 0, 0);
		CustomAlertDialog menu = latest();
		// Item 1 opens a new dialog whose list has 32 rows.
		menu.getListView().performItemClick(null, 1, 1);
		Rig.await(() -> latest() != menu && latest().getListView().getCount() == 32);
	}

	@Test
	public void savedSearchLoadsBackTheSameRows() throws Exception {
		rig.click(R.id.list_store);
		CustomAlertDialog save = latest();
		// The save dialog proposes "Search 0" as its default name.
		assertEquals("Search 0", ((TextView) save.findViewById(R.id.main_input)).getText().toString());
		((TextView) save.findViewById(R.id.main_input)).setText("gold");
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Rig.await(() -> "Saved".equals(Rig.toast()));
		assertEquals("[gold]", String.valueOf(rig.dialog.getSavedNames()));

		rig.click(R.id.game_reset);
		// After the reset there are no rows, so the rows seen after loading come from the stored
		// search.
		assertEquals(0, rig.page());
		rig.dialog.loadSearch("gold");
		Rig.await(() -> rig.page() == 8);
		assertEquals("0x10000100=100 0x10000800=100", rig.rows());
		// Deletes the cache file named by the hash of "gold", which the save wrote, so it does not
		// remain after the test.
		new File(AppInfoHelper.getCacheFile(rig.app, String.valueOf("gold".hashCode()))).delete();
	}

	@Test
	public void pauseResumeAndSpeedAreAcknowledgedAndShown() throws Exception {
		rig.click(R.id.game_pause);
		Rig.await(() -> "Game paused".equals(Rig.toast()));
		IntSupplier pause = () -> shadowOf(((ImageView) rig.view(R.id.game_pause)).getDrawable()).getCreatedFromResId();
		// While paused, the button shows the start icon, and after resuming it shows the stop
		// icon.
		assertEquals(R.drawable.ic_game_start, pause.getAsInt());
		rig.click(R.id.game_pause);
		Rig.await(() -> "Game resumed".equals(Rig.toast()));
		assertEquals(R.drawable.ic_game_stop, pause.getAsInt());

		rig.click(R.id.speed_dashboard_layout);
		assertEquals(View.VISIBLE, rig.view(R.id.speed_value).getVisibility());
		rig.click(R.id.speed_acc);
		// One press of speed_acc shows 0.5 on the dashboard.
		assertEquals("0.5", ((TextView) rig.view(R.id.speed_dashboard)).getText().toString());
		rig.click(R.id.main_header_hide);
		// Minimized with a speed set, the floating icon uses its speed drawable.
		assertEquals(R.drawable.ic_flowicon_speed, shadowOf(rig.icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void minimizeToTheIconAndBack() throws Exception {
		rig.click(R.id.main_header_hide);
		assertFalse(rig.dialog.isShowing());
		assertEquals(View.VISIBLE, rig.icon.getVisibility());
		// performClick returns true only when a click listener ran.
		assertTrue(rig.icon.performClick());
		assertTrue(rig.dialog.isShowing());
		assertEquals(View.GONE, rig.icon.getVisibility());
		// Reopening keeps the result page.
		assertEquals(8, rig.page());
	}
}
