package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.utils.PrefsHelper;

/** Issue 5: the settings list of the window's menu (DialogHelper.showStyleDialog + SettingsAdapter). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void close() throws Exception {
		Host.close();
	}

	/** Clicks a row as the user does; rows ignore a click within 400 ms of the last one. */
	private static View click(ListView rows, int position) throws Exception {
		Thread.sleep(450);
		View row = rows.getAdapter().getView(position, null, rows);
		row.performClick();
		return row;
	}

	@Test
	public void rowsStoreTheirValuesAndCheckForUpdates() throws Exception {
		MainDialog main = Host.open();
		Context context = main.getContext();
		Host.click(main, R.id.setting_menu);
		Host.click(Host.latest(), R.id.settings);
		CustomAlertDialog settings = (CustomAlertDialog) Host.latest();
		ListView rows = settings.getListView();
		assertEquals(4, rows.getAdapter().getCount());

		click(rows, 0);
		assertFalse(PrefsHelper.getBoolean(context, "3.0setting_allownetwork", true));

		View window = click(rows, 2);
		Dialog trans = Host.latest();
		((SeekBar) trans.findViewById(R.id.setting_seekbar)).setProgress(50);
		Host.click(trans, R.id.button1);
		assertEquals(50, PrefsHelper.getInt(context, "3.0setting_windowtrans", 0));
		assertEquals("50", ((TextView) window.findViewById(R.id.setting_text)).getText().toString());
		click(rows, 1);
		trans = Host.latest();
		((SeekBar) trans.findViewById(R.id.setting_seekbar)).setProgress(30);
		Host.click(trans, R.id.button1);
		assertEquals(30, PrefsHelper.getInt(context, "3.0setting_flowtrans", 0));

		// the version row asks the stand-in, which offers version 2: the update dialog opens
		click(rows, 3);
		Dialog progress = Host.latest();
		Host.await(() -> Host.latest() != progress && Host.latest().isShowing());
		assertFalse(progress.isShowing());

		// closing the list applies the window's new transparency (50 -> alpha 0.6)
		settings.dismiss();
		Host.await(() -> Math.abs(main.getWindow().getAttributes().alpha - 0.6f) < 0.001f);
	}
}
