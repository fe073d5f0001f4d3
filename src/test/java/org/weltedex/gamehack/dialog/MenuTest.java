/*
 * Opens the window's menu and follows each item, checking a dialog by a view only it has or an
 * activity by the intent it starts. One window serves the whole test, and each item gets the menu
 * opened anew. Back and exit come last, since exit stops the service and records the process as
 * killed.
 */
package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.HelpActivity;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.SupportActivity;
import org.weltedex.gamehack.WebviewActivity;
import org.weltedex.gamehack.adapter.SettingsAdapter;

/** Issue 5: the window's menu (setting_menu) and what each of its items opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@After
	public void close() throws Exception {
		Host.close();
	}


	/**
	 * Clicking setting_menu each time makes the menu the latest dialog again, not what the last
	 * item opened; the cast fails if another dialog is in front.
	 */
	private MenuToolsDialog menu(MainDialog main) {
		Host.click(main, R.id.setting_menu);
		return (MenuToolsDialog) Host.latest();
	}

	@Test
	public void eachItemOpensItsDialogOrScreen() throws Exception {
		MainDialog main = Host.open();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

		Host.click(menu(main), R.id.fuc_mem_tools);
		assertNotNull(Host.latest().findViewById(R.id.memorytools_viewanimator));
		Host.click(menu(main), R.id.fuc_onekey_modificaion);
		assertNotNull(Host.latest().findViewById(R.id.onekey_viewanimator));
		Host.click(menu(main), R.id.fuc_modify_course);
		assertNotNull(Host.latest().findViewById(R.id.course_animator));
		Host.click(menu(main), R.id.settings);
		ListView settings = ((CustomAlertDialog) Host.latest()).getListView();
		assertTrue(settings.getAdapter() instanceof SettingsAdapter);

		Host.click(menu(main), R.id.questions);
		// getNextStartedActivity takes intents in the order they were started, so each call reads
		// the intent of the click just before it.
		Intent help = app.getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("menu", help.getAction());
		Host.click(menu(main), R.id.fuc_recommands);
		assertEquals(SupportActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
		Host.click(menu(main), R.id.homepage);
		Intent home = app.getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("http://www.homepage.example", home.getDataString());

		// back closes the menu and shows the window again
		MenuToolsDialog menu = menu(main);
		// Hiding the window first lets the check below show that back shows it again.
		main.hide();
		Host.click(menu, R.id.back);
		assertFalse(menu.isShowing());
		assertTrue(main.isShowing());

		// exit: the broadcast stops the service, then the process ends
		Host.click(menu(main), R.id.exit);
		assertTrue(shadowOf(Host.service.get()).isStoppedBySelf());
		// ShadowProcess records the kill without ending the test's process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
