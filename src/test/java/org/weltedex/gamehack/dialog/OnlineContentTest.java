/*
 * Drives the floating window's online features end to end: the message line and its guide list,
 * the banner, one-key modify with download, backup, apply and restore, course search, and what
 * each screen shows when the content server cannot be reached. Each test opens the window through
 * Host.open and moves from dialog to dialog by clicking views and taking the dialog Host.latest
 * returns. It judges results by view state, started intents, Rig's memory reads and toasts. The
 * @After method closes the window, and the files a test creates are deleted in finally blocks.
 */
package org.weltedex.gamehack.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.db.GameInfoColumns;
import org.weltedex.gamehack.dialog2.AdsBannerView;

/** Issue 6: online content in the window, against the content-server and engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OnlineContentTest {

	/**
	 * Runs after every test, so the window one test opened is closed before the next test opens
	 * its own.
	 */
	@After
	public void close() throws Exception {
		Host.close();
	}

	/**
	 * Shadow of the application, kept for getNextStartedActivity. That is how these tests see the
	 * VIEW intents that open guide, banner and course pages.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * Opens the window's menu, clicks the entry with the given id in the menu dialog and returns
	 * the dialog that entry opened. Both steps rely on Host.latest being the dialog shown last.
	 */
	private static Dialog menuItem(MainDialog main, int id) {
		Host.click(main, R.id.setting_menu);
		Host.click(Host.latest(), id);
		return Host.latest();
	}

	@Test
	public void messageLineShowsTheGuidesOfTheGameInFront() throws Exception {
		MainDialog main = Host.open();
		// The line can only show guides for a game whose modify info is stored, so the test waits
		// for Host.GAME's row before reading the line.
		Host.await(() -> GameInfoColumns.getGameModifyInfo(main.getContext(), Host.GAME) != null);
		TextView line = main.findViewById(R.id.main_msg_text);
		// Idling the main looper runs the ticker's scheduled updates without real waiting. After 3
		// seconds the first guide is shown, and after 24 more (27 in all) the line holds the count
		// text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, line.getVisibility());
		assertEquals("One-key modify: Gold 99999", line.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24));
		assertEquals("3", line.getText().toString()); // the ticker went through the archive and two tutorials

		line.performClick();
		ListView guides = ((CustomAlertDialog) Host.latest()).getListView();
		assertEquals(3, guides.getAdapter().getCount());
		// Position 1 is the second of the three guides. Its URL ends in guide-4.html, and opening
		// it hides the window.
		guides.performItemClick(null, 1, 1);
		Intent guide = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, guide.getAction());
		assertTrue(guide.getDataString().endsWith("/url/ax/guide-4.html"));
		assertFalse(main.isShowing());
	}

	@Test
	public void bannerShowsOpensAndCloses() throws Exception {
		MainDialog main = Host.open();
		AdsBannerView banner = main.findViewById(R.id.main_banner_layout);
		// The image drawable is checked only after the banner has turned visible.
		Host.await(() -> banner.getVisibility() == View.VISIBLE);
		ImageView image = (ImageView) banner.getChildAt(0);
		assertTrue(image.getDrawable() != null);
		// a refresh loads the cached banner's image again without starting another request queue
		long queues = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("CacheDispatcher")).count();
		banner.refreshBanner();
		assertEquals(queues, Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("CacheDispatcher")).count());
		image.performClick();
		assertTrue(app.getNextStartedActivity().getDataString().endsWith("/url/ax/banner.html"));
		// Child 0 is the banner image, which opens banner.html. Child 1 is the control that hides
		// the whole banner.
		banner.getChildAt(1).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void oneKeyModifyDownloadsAppliesAndRestoresAnArchive() throws Exception {
		MainDialog main = Host.open();
		// The finished archive has the download path with its .sbatmp suffix replaced by .sba. It
		// and the backup are deleted in finally, so a failed run leaves neither file behind.
		File archive = new File(AppInfoHelper.getDownloadPath(main.getContext(), Host.GAME).replace(".sbatmp", ".sba"));
		File backup = new File(AppInfoHelper.getBackupPath(main.getContext(), Host.GAME));
		try {
			Dialog onekey = menuItem(main, R.id.fuc_onekey_modificaion);
			ListView games = onekey.findViewById(R.id.onekeymodif_listview);
			// The list fills asynchronously. A count of 1 means one installed game, Gold Rush, was
			// offered.
			Host.await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
			View row = games.getAdapter().getView(0, null, games);
			assertEquals("Gold Rush", ((TextView) row.findViewById(R.id.game_name)).getText().toString());
			Button modify = row.findViewById(R.id.item_downaload);
			assertEquals("Modify", modify.getText().toString());

			// the game is in front, so it asks first; then download, back up and apply
			modify.performClick();
			((CustomAlertDialog) Host.latest()).getButton(CustomAlertDialog.BUTTON_POSITIVE).performClick();
			Host.await(() -> archive.exists());
			CustomAlertDialog progress = (CustomAlertDialog) Host.latest();
			// The archive appears when the download finishes. The progress dialog's positive
			// button turning enabled is what the memory check waits on.
			Host.await(() -> progress.getButton(CustomAlertDialog.BUTTON_POSITIVE).isEnabled());
			// Rig.dword(0x100) reads the value the archive changes: 99999 after applying and 100
			// after restoring from the backup.
			assertEquals(99999, Rig.dword(0x100));
			assertTrue(backup.exists());
			progress.cancel();
			// A fresh row view is built because the button label follows the backup; with one
			// present it reads Restore.
			row = games.getAdapter().getView(0, null, games);
			Button restore = row.findViewById(R.id.item_downaload);
			assertEquals("Restore", restore.getText().toString());

			restore.performClick();
			((CustomAlertDialog) Host.latest()).getButton(CustomAlertDialog.BUTTON_POSITIVE).performClick();
			// Idling the main looper lets the restore run before the value and the deleted backup
			// are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(100, Rig.dword(0x100));
			assertFalse(backup.exists());
		} finally {
			archive.delete();
			backup.delete();
		}
	}

	@Test
	public void oneKeyModifyWhoseDownloadFailsClosesItsProgressWithTheError() throws Exception {
		MainDialog main = Host.open();
		ListView games = menuItem(main, R.id.fuc_onekey_modificaion).findViewById(R.id.onekeymodif_listview);
		Host.await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 1);
		// The server stops only after the game list has loaded, so it is the archive download that
		// fails.
		Rig.serverStopped();
		games.getAdapter().getView(0, null, games).findViewById(R.id.item_downaload).performClick();
		((CustomAlertDialog) Host.latest()).getButton(CustomAlertDialog.BUTTON_POSITIVE).performClick();
		CustomAlertDialog progress = (CustomAlertDialog) Host.latest();
		// The failed download must report through the Network error toast and close its progress
		// dialog.
		Host.await(() -> "Network error".equals(Rig.toast()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void oneKeyModifyOfAGameNotRunningShowsTheBackupTip() throws Exception {
		// An installed package that is not the game in front, so the list shows two games.
		PackageInfo notRunning = new PackageInfo();
		notRunning.packageName = "net.tinyforge.spaceminer";
		notRunning.versionCode = 3;
		notRunning.applicationInfo = new ApplicationInfo();
		notRunning.applicationInfo.packageName = notRunning.packageName;
		notRunning.applicationInfo.nonLocalizedLabel = "Space Miner";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notRunning);
		MainDialog main = Host.open();
		File archive = new File(AppInfoHelper.getDownloadPath(main.getContext(), notRunning.packageName).replace(".sbatmp", ".sba"));
		try {
			ListView games = menuItem(main, R.id.fuc_onekey_modificaion).findViewById(R.id.onekeymodif_listview);
			// The test also waits until no toast is showing, so the tip read later cannot be an
			// earlier toast.
			Host.await(() -> games.getAdapter() != null && games.getAdapter().getCount() == 2 && Rig.toast() == null);
			// the tip is this process's first toast: the toast is made on the thread that shows it
			ReflectionHelpers.setStaticField(CustomToast.class, "instance", null);
			// Rows are matched by name so the test does not depend on list order. No confirmation
			// is clicked here, because this game is not in front.
			for (int i = 0; i < 2; i++) {
				View row = games.getAdapter().getView(i, null, games);
				if ("Space Miner".equals(((TextView) row.findViewById(R.id.game_name)).getText().toString())) {
					row.findViewById(R.id.item_downaload).performClick();
				}
			}
			// the engine can't back up a game that isn't running (5): the progress closes with the code's tip
			CustomAlertDialog progress = (CustomAlertDialog) Host.latest();
			Host.await(() -> "备份失败,请先进入游戏再进行尝试一键修改".equals(Rig.toast()));
			assertFalse(progress.isShowing());
			// Waiting for the toast to clear keeps it from reaching the next test.
			Host.await(() -> Rig.toast() == null);
		} finally {
			archive.delete();
		}
	}

	@Test
	public void courseSearchByNameOpensACourse() throws Exception {
		MainDialog main = Host.open();
		Dialog courses = menuItem(main, R.id.fuc_modify_course);
		android.view.ViewGroup grid = courses.findViewById(R.id.course_grid);
		// The grid must hold the two first-page courses before the search starts.
		Host.await(() -> grid.getChildCount() == 2);
		ViewAnimator pages = courses.findViewById(R.id.course_animator);
		EditText name = courses.findViewById(R.id.search_edit);

		name.setText("gold");
		Host.click(courses, R.id.search);
		ListView found = courses.findViewById(R.id.course_listview);
		// Page 1 of the animator is the result list. Searching for gold finds two courses, and the
		// first one opens guide-4.html.
		Host.await(() -> pages.getDisplayedChild() == 1);
		assertEquals(2, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).performClick();
		assertTrue(app.getNextStartedActivity().getDataString().endsWith("/url/ax/guide-4.html"));

		// An empty name is refused with a toast, and the animator goes back to page 0.
		name.setText("");
		Host.click(courses, R.id.search);
		assertEquals("Enter a game name", Rig.toast());
		assertEquals(0, pages.getDisplayedChild());
	}

	@Test
	public void withTheServerStoppedEachShowsItsNetworkErrorPath() throws Exception {
		// Every online request here is expected to fail. The course grid stays empty on page 0,
		// one-key modify shows its empty view, and the message line and banner stay hidden.
		MainDialog main = Host.open(false);
		Dialog courses = menuItem(main, R.id.fuc_modify_course);
		ViewAnimator coursePages = courses.findViewById(R.id.course_animator);
		Host.await(() -> coursePages.getDisplayedChild() == 0);
		((EditText) courses.findViewById(R.id.search_edit)).setText("demo");
		Host.click(courses, R.id.search);
		Host.await(() -> coursePages.getDisplayedChild() == 0);
		assertEquals(0, ((android.view.ViewGroup) courses.findViewById(R.id.course_grid)).getChildCount());

		Dialog onekey = menuItem(main, R.id.fuc_onekey_modificaion);
		ViewAnimator onekeyPages = onekey.findViewById(R.id.onekey_viewanimator);
		Host.await(() -> onekeyPages.getDisplayedChild() == 0); // the empty view
		assertEquals(View.GONE, main.findViewById(R.id.main_msg_text).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_banner_layout).getVisibility());
	}
}
