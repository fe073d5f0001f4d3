package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.adapter.ResultListAdapter;

/** Issue 5: the memory tools of the window's menu, against the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MemoryToolsTest {

	/**
	 * Runs after failing tests too, so a service or engine left running cannot carry into the next
	 * test.
	 */
	@After
	public void close() throws Exception {
		Host.close();
	}

	/**
	 * Set by tools; the adapter test never calls it, so main stays null there.
	 */
	private MainDialog main;

	/**
	 * The order is needed: the menu must be shown from the window before its fuc_mem_tools item
	 * exists, and Host.latest returns the last dialog shown, so it is read right after each click
	 * that opens one.
	 */
	private Dialog tools(int tab) throws Exception {
		main = Host.open();
		Host.click(main, R.id.setting_menu);
		Host.click(Host.latest(), R.id.fuc_mem_tools);
		Dialog tools = Host.latest();
		Host.click(tools, tab);
		return tools;
	}

	/**
	 * Throws if the id is missing or its view is not a TextView.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Only sets the text, with no click or action key, so results come from the button clicks that
	 * follow, except the address value the next helper reads right after typing.
	 */
	private static void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/** Adds 0x10000100 by hand; the window's result list then shows it. */
	private ListView addAddress(Dialog tools) throws Exception {
		// Clicks the tab even when tools already opened on it, so the helper can also be used from
		// any other tab.
		Host.click(tools, R.id.tabAddAddress);
		type(tools, R.id.edit_input_address, "0x10000100");
		assertTrue(text(tools, R.id.addaddress_address_value).startsWith("100:"));
		Host.click(tools, R.id.save_btn);
		ListView list = main.findViewById(R.id.matched_list);
		// The row reaches the window's list asynchronously; await turns the looper until it shows,
		// or fails after 500 rounds of 20 ms.
		Host.await(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	@Test
	public void addAddressByHandListsIt() throws Exception {
		Dialog tools = tools(R.id.tabAddAddress);
		ListView list = addAddress(tools);
		assertEquals("0x10000100", ((SearchEntry) list.getAdapter().getItem(0)).name);
		assertEquals("Address added", Rig.toast());
		// An empty address is refused with an error on the field rather than a toast.
		type(tools, R.id.edit_input_address, "");
		Host.click(tools, R.id.save_btn);
		assertEquals("Invalid address", ((EditText) tools.findViewById(R.id.edit_input_address)).getError());
	}

	@Test
	public void calculatorsGiveHexResultsAndRefuseInvalidInput() throws Exception {
		Dialog tools = tools(R.id.tabCalcOffset);
		// 0x2000 - 0x1f00 = 0x100, shown as bare hex "100"; one side has a prefix and the other
		// none.
		type(tools, R.id.address_One, "0x2000");
		type(tools, R.id.address_Two, "1f00");
		Host.click(tools, R.id.calculate_btn);
		assertEquals("100", text(tools, R.id.calc_offset_value));
		type(tools, R.id.address_One, "1f00");
		type(tools, R.id.address_Two, "0X2000");
		Host.click(tools, R.id.calculate_btn);
		// Swapped, 0x1f00 - 0x2000 gives "-100", and the capital "0X" prefix is read as well.
		assertEquals("-100", text(tools, R.id.calc_offset_value));
		// "0x" with no digits sets the field's error, while "1f 00" below is refused by a toast
		// instead: two separate refusal paths.
		type(tools, R.id.address_Two, "0x");
		Host.click(tools, R.id.calculate_btn);
		assertEquals("Invalid address", ((EditText) tools.findViewById(R.id.address_Two)).getError());
		type(tools, R.id.address_Two, "1f 00");
		Host.click(tools, R.id.calculate_btn);
		assertEquals("Invalid address", Rig.toast());

		// the offset is kept under a name and offered to the address calculator
		type(tools, R.id.address_Two, "1e00");
		// address_One still holds "1f00", so 0x1f00 - 0x1e00 = 0x100 is the offset saved as
		// "gold".
		Host.click(tools, R.id.calculate_btn);
		Host.click(tools, R.id.calcoffset_save_btn);
		Dialog name = Host.latest();
		type(name, R.id.editoffset, "gold");
		Host.click(name, R.id.button1);
		assertEquals("Saved", Rig.toast());

		// Writes 5 at byte 0x200 of the game's memory, which the address check below expects at
		// 0x10000200.
		Rig.poke(0x200, 5);
		Host.click(tools, R.id.tabCalcAddress);
		type(tools, R.id.input_original_address, "0x10000100");
		// The arrow offers the saved offsets; picking row 0 fills in "gold" as "100", and
		// 0x10000100 + 0x100 = 0x10000200.
		Host.click(tools, R.id.calcaddress_arrowtwo);
		((CustomAlertDialog) Host.latest()).getListView().performItemClick(null, 0, 0);
		assertEquals("100", text(tools, R.id.input_offset_value));
		Host.click(tools, R.id.calc_address);
		assertEquals("0x10000200", text(tools, R.id.newAddrrss));
		assertTrue(text(tools, R.id.address_value).startsWith("5:"));
		// outside the game's memory the engine finds nothing
		type(tools, R.id.input_original_address, "0x20000000");
		Host.click(tools, R.id.calc_address);
		assertEquals("Invalid address", Rig.toast());
		type(tools, R.id.input_original_address, "0x");
		Host.click(tools, R.id.calc_address);
		assertEquals("Invalid address", ((EditText) tools.findViewById(R.id.input_original_address)).getError());
		// an offset that is not bare hex is refused, and the last result stays
		type(tools, R.id.input_original_address, "0x10000100");
		// A prefixed offset is refused and newAddrrss keeps 0x10000200 from before.
		type(tools, R.id.input_offset_value, "0x100");
		Host.click(tools, R.id.calc_address);
		assertEquals("0x10000200", text(tools, R.id.newAddrrss));
	}

	@Test
	public void offsetRowRecycledInTheOtherModeKeepsOnlyItsAction() {
		// The row is built in the adapter's first mode and then recycled; performClick returns
		// false when no click listener is attached, so each mode must drop the other mode's
		// listener.
		ResultListAdapter rows = new ResultListAdapter(RuntimeEnvironment.getApplication());
		rows.setItems(new String[] {"gold (ab12)"});
		View row = rows.getView(0, null, null);
		rows.setMode(ResultListAdapter.MODE_DELETE);
		assertFalse(rows.getView(0, row, null).performClick());
		rows.setMode(ResultListAdapter.MODE_EDIT);
		assertFalse(rows.getView(0, row, null).findViewById(R.id.delete).performClick());
	}

	@Test
	public void savedListLoadsBack() throws Exception {
		Dialog tools = tools(R.id.tabAddAddress);
		addAddress(tools);
		Host.click(tools, R.id.tabSaveLoad);
		Host.click(tools, R.id.save_load_btn);
		CustomAlertDialog name = (CustomAlertDialog) Host.latest();
		String listName = ((EditText) name.findViewById(R.id.main_input)).getText().toString();
		name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The list is stored under the hash code of its name, the name the dialog fills in by
		// itself.
		File saved = new File(AppInfoHelper.getCacheFile(main.getContext(), String.valueOf(listName.hashCode())));
		ListView names = tools.findViewById(R.id.saveload_list);
		try {
			Host.await(() -> names.getAdapter() != null && names.getAdapter().getCount() == 1);
			assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("0x10000100"));
			names.performItemClick(null, 0, 0);
			String loaded = main.getContext().getString(R.string.data_add_to_list);
			// String.valueOf turns a missing toast into "null", so the check does not throw while
			// no toast shows.
			Host.await(() -> loaded.equals(String.valueOf(Rig.toast())));
			assertEquals("0x10000100", ((SearchEntry) ((ListView) main.findViewById(R.id.matched_list)).getAdapter().getItem(0)).name);
			// the menu's counter: saved lists plus the engine's saved addresses
			Host.click(main, R.id.setting_menu);
			TextView counter = Host.latest().findViewById(R.id.fuc_mem_text);
			Host.await(() -> counter.getVisibility() == View.VISIBLE);
			// With the one list saved here, the expected 1 leaves no saved addresses from the
			// engine.
			assertEquals("1", counter.getText().toString());
		} finally {
			// Deleted even on failure, since a leftover list would raise the counter in later
			// runs.
			saved.delete();
		}
	}

	@Test
	public void memoryViewShowsTheDumpAroundAnAddress() throws Exception {
		ListView list = addAddress(tools(R.id.tabAddAddress));
		// Cancels the tools dialog so the row's long-click menu becomes the latest dialog; its row
		// 1 opens the memory view.
		Host.latest().cancel();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((CustomAlertDialog) Host.latest()).getListView().performItemClick(null, 1, 1);
		Host.await(() -> Host.latest().findViewById(R.id.alertTitle) != null
				&& "Memory around the address".equals(((TextView) Host.latest().findViewById(R.id.alertTitle)).getText().toString()));
		ListView rows = ((CustomAlertDialog) Host.latest()).getListView();
		// 32 rows around the address, with the address's own row checked and holding the value
		// 100.
		assertEquals(32, rows.getAdapter().getCount());
		int checked = rows.getCheckedItemPosition();
		assertEquals("0x10000100", ((SearchEntry) rows.getAdapter().getItem(checked)).name);
		assertEquals("100", ((SearchEntry) rows.getAdapter().getItem(checked)).value);
		assertNotNull(rows.getAdapter().getItem(0));
	}
}
