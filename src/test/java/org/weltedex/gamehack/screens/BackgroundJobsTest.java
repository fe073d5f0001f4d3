/*
 * Checks the jobs that run without the window. These are the update offer and crash-log upload
 * when the network returns, white-list sync, the daily usage report, archive add and removal on
 * package changes, and the scheduled check that stores archives for installed games. Each test
 * starts from Rig.newProcess and turns the content server on or off through Rig. It reads results
 * from the app's preferences file, the content providers, the server's stored files and the
 * dialogs shown.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.weltedex.gamehack.GameApplication;
import org.weltedex.gamehack.PackageChangeReceiver;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.WhiteList;
import org.weltedex.gamehack.collection.CollectionManager;
import org.weltedex.gamehack.db.BackupColumns;
import org.weltedex.gamehack.db.CollectionColumns;
import org.weltedex.gamehack.db.ModificationColumns;

/** Issue 8: update check, white list, usage report, package changes, archive sync and the data provider. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's preferences file, where the jobs record the offered version, the collection flag
	 * and time, and the schedule time.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("3.0sb_hacker", 0);
	/** A game of the stand-in's data outside AppProcessHelper's system prefixes (archive 103, "Gold 99999"). */
	static final String GAME = "net.tinyforge.goldrush";

	@Test
	public void networkReturnOffersUpdateAndUploadsCrashLog() throws Exception {
		String base = Rig.server();
		GameApplication.writeCrashLog(app, new RuntimeException("old crash"));
		// The clock is moved 21 seconds forward before the connectivity broadcast, and the update
		// dialog is expected to follow that broadcast.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
		new PackageChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Rig.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.update_info)).getText().toString().contains("Faster searches"));
		// The offered version code, 2, is stored once the offer shows. The download button then
		// opens the APK URL under the server's base address.
		assertEquals(2, prefs.getInt("3.0checkupdate", 0));
		Rig.click(dialog.findViewById(R.id.button1));
		assertEquals(base + "/files/gamehack-update.apk", shadowOf(app).getNextStartedActivity().getDataString());

		Rig.await(() -> crashUploadContains("old crash"));
	}

	/**
	 * Looks through the server's crash- files for the text. A null listing counts as no files, and
	 * a read failure becomes an AssertionError so the awaiting test fails instead of waiting on.
	 */
	private static boolean crashUploadContains(String text) {
		File[] files = Rig.serverStore().listFiles((dir, name) -> name.startsWith("crash-"));
		try {
			for (File file : files == null ? new File[0] : files) {
				if (new String(Files.readAllBytes(file.toPath()), "UTF-8").contains(text)) {
					return true;
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return false;
	}

	@Test
	public void whiteListSyncedAndMatched() throws Exception {
		Rig.server();
		WhiteList.init(app);
		Rig.await(() -> app.getFileStreamPath(".whitelist").exists());
		// Names match exactly: protectedgame2 is not listed even though it starts with a listed
		// name, while guarded.one is listed.
		assertTrue(WhiteList.isInWhiteList("com.example.protectedgame"));
		assertTrue(WhiteList.isInWhiteList("com.example.guarded.one"));
		assertFalse(WhiteList.isInWhiteList("com.example.protectedgame2"));
		// the online answer "0" is kept as a "not listed" entry
		Thread.sleep(500);
		Rig.await(() -> true);
		assertFalse(WhiteList.isInWhiteList("com.example.protectedgame2"));
	}

	@Test
	public void usageReportKeptOfflineThenUploadedAndCleared() throws Exception {
		ShadowSystemClock.advanceBy(Duration.ofDays(2)); // the platform's clock starts on the day of the epoch
		Rig.serverStopped();
		// With the server stopped, the report stays local: the day is marked as collected and one
		// statistics row is kept.
		CollectionManager.collect(app, 1);
		Rig.await(() -> prefs.getBoolean("today_collected", false));
		assertEquals(1, CollectionColumns.getStatistics(app).size());

		Rig.server();
		// Once the server answers, the same call uploads the kept row. It then empties the
		// statistics, records the collection time and clears the day's flag.
		CollectionManager.collect(app, 1);
		Rig.await(() -> prefs.getLong("collection_time", 0) != 0);
		assertEquals(0, CollectionColumns.getStatistics(app).size());
		assertFalse(prefs.getBoolean("today_collected", true));
	}

	@Test
	public void addedPackageGetsArchivesRemovedPackageLosesThem() throws Exception {
		Rig.server();
		PackageChangeReceiver receiver = new PackageChangeReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
		// Adding a package fetches that game's archive info, whose option is Gold 99999.
		Rig.await(() -> ModificationColumns.getGameInfo(app, GAME) != null);
		assertEquals("Gold 99999", ModificationColumns.getGameInfo(app, GAME).getOption());
		// the provider keeps the game's JSON encrypted
		Cursor cursor = app.getContentResolver().query(ModificationColumns.contentUri, null, "packageName=?",
				new String[] { GAME }, null);
		assertTrue(cursor.moveToNext());
		// Read straight from the provider, the json column lacks the plain word Gold, so the
		// stored JSON is not the readable text.
		assertFalse(cursor.getString(cursor.getColumnIndex("json")).contains("Gold"));
		cursor.close();

		// A backup is recorded for the game. Removing the package must delete both its archive row
		// and this file.
		File backup = File.createTempFile("demogame", ".bbk");
		BackupColumns.saveBackup(app, GAME, "1.0", 1, backup.getPath(), "Demo Game", 0);
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GAME)));
		assertNull(ModificationColumns.getGameInfo(app, GAME));
		assertFalse(backup.exists());
	}

	@Test
	public void installedGamesReportedAndTheirArchivesStored() throws Exception {
		Rig.server();
		PackageInfo game = new PackageInfo();
		game.packageName = GAME;
		game.versionCode = 1;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(app.getPackageManager()).installPackage(game);
		// The scheduled check reports installed packages, so GAME is installed first so that its
		// archive gets stored. The schedule_time value marks that the run finished.
		UpdateManager.scheduleUpdateCheck(app, false, false);
		Rig.await(() -> prefs.getLong("schedule_time", 0) != 0);
		assertNotNull(ModificationColumns.getGameInfo(app, GAME));
	}
}
