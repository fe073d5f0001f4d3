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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.weltedex.gamehack.GameApplication;
import org.weltedex.gamehack.PackageChangeReceiver;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.WhiteList;
import org.weltedex.gamehack.collection.CollectionManager;
import org.weltedex.gamehack.db.BackupColumns;
import org.weltedex.gamehack.db.CollectionColumns;
import org.weltedex.gamehack.db.ModificationColumns;

/** Issue 8: update check, white list, usage report, package changes, archive sync and the data provider. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("3.0sb_hacker", 0);

	@Test
	public void networkReturnOffersUpdateAndUploadsCrashLog() throws Exception {
		String base = StandIn.start();
		GameApplication.writeCrashLog(app, new RuntimeException("old crash"));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
		new PackageChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.update_info)).getText().toString().contains("Faster searches"));
		assertEquals(2, prefs.getInt("3.0checkupdate", 0));
		dialog.findViewById(R.id.button1).performClick();
		assertEquals(base + "/files/gamehack-update.apk", shadowOf(app).getNextStartedActivity().getDataString());

		StandIn.await(() -> crashUploadContains("old crash"));
	}

	private static boolean crashUploadContains(String text) {
		File[] files = StandIn.store().listFiles((dir, name) -> name.startsWith("crash-"));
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
		StandIn.start();
		WhiteList.init(app);
		StandIn.await(() -> app.getFileStreamPath(".whitelist").exists());
		assertTrue(WhiteList.isInWhiteList("com.example.protectedgame"));
		assertTrue(WhiteList.isInWhiteList("com.example.guarded.one"));
		assertFalse(WhiteList.isInWhiteList("com.example.protectedgame2"));
		// the online answer "0" is kept as a "not listed" entry
		Thread.sleep(500);
		StandIn.await(() -> true);
		assertFalse(WhiteList.isInWhiteList("com.example.protectedgame2"));
	}

	@Test
	public void usageReportKeptOfflineThenUploadedAndCleared() throws Exception {
		StandIn.stopped();
		CollectionManager.collect(app, 1);
		StandIn.await(() -> prefs.getBoolean("today_collected", false));
		assertEquals(1, CollectionColumns.getStatistics(app).size());

		StandIn.start();
		CollectionManager.collect(app, 1);
		StandIn.await(() -> prefs.getLong("collection_time", 0) != 0);
		assertEquals(0, CollectionColumns.getStatistics(app).size());
		assertFalse(prefs.getBoolean("today_collected", true));
	}

	@Test
	public void addedPackageGetsArchivesRemovedPackageLosesThem() throws Exception {
		StandIn.start();
		PackageChangeReceiver receiver = new PackageChangeReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demogame")));
		StandIn.await(() -> ModificationColumns.getGameInfo(app, "com.example.demogame") != null);
		assertEquals("Gold 99999", ModificationColumns.getGameInfo(app, "com.example.demogame").getOption());
		// the provider keeps the game's JSON encrypted
		Cursor cursor = app.getContentResolver().query(ModificationColumns.contentUri, null, "packageName=?",
				new String[] { "com.example.demogame" }, null);
		assertTrue(cursor.moveToNext());
		assertFalse(cursor.getString(cursor.getColumnIndex("json")).contains("Gold"));
		cursor.close();

		File backup = File.createTempFile("demogame", ".bbk");
		BackupColumns.saveBackup(app, "com.example.demogame", "1.0", 1, backup.getPath(), "Demo Game", 0);
		receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.demogame")));
		assertNull(ModificationColumns.getGameInfo(app, "com.example.demogame"));
		assertFalse(backup.exists());
	}

	@Test
	public void installedGamesReportedAndTheirArchivesStored() throws Exception {
		StandIn.start();
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.demogame";
		game.versionCode = 1;
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		shadowOf(app.getPackageManager()).installPackage(game);
		UpdateManager.scheduleUpdateCheck(app, false, false);
		StandIn.await(() -> prefs.getLong("schedule_time", 0) != 0);
		assertNotNull(ModificationColumns.getGameInfo(app, "com.example.demogame"));
	}
}
