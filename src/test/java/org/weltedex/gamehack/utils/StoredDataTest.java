/*
 * Exercises four stores: ConfigStore entries shown in a ResultListAdapter in delete mode, the
 * WhiteList file, a size-bounded FileCache, and FileCopier's header copy. The white-list test
 * first has an undecodable file replaced from the server. It then starts a new process with the
 * server stopped, to show that the rewritten file is read back. Each test begins with
 * Rig.newProcess.
 */
package org.weltedex.gamehack.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.WhiteList;
import org.weltedex.gamehack.adapter.ResultListAdapter;

/**
 * The app's own stored data that utils keeps: the memory tools' named offsets, the white list file, the cache of
 * server lists and the game-data archives.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredDataTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	@Test
	public void offsetRowDeletedByItsButtonKeepsNamesAndValuesAligned() throws Exception {
		// Two entries are saved, so deleting row 0 must leave the second entry's name and its
		// value still paired.
		ConfigStore.saveEntry(app, "gold coins", "100");
		ConfigStore.saveEntry(app, "lives", "-2c");
		ResultListAdapter adapter = new ResultListAdapter(app);
		adapter.setMode(ResultListAdapter.MODE_DELETE);
		adapter.setItems(ConfigStore.listEntries(app));
		View row = adapter.getView(0, null, new FrameLayout(app));
		Rig.click(row.findViewById(R.id.delete));
		// One row is left, and it is the second entry, so the name list shifted along with the
		// values.
		assertEquals(1, adapter.getCount());
		assertTrue(((String) adapter.getItem(0)).startsWith("lives ("));
		// the address calculator's picker takes row i's offset from listValues
		assertEquals(Arrays.asList("-2c"), ConfigStore.listValues(app));
	}

	@Test
	public void whiteListFileReadBackAndRefetchedWhenUndecodable() throws Exception {
		Rig.server();
		// Content that does not decode as a list, so init has to fetch the list from the server.
		try (FileOutputStream out = app.openFileOutput(".whitelist", Context.MODE_PRIVATE)) {
			out.write("not an encoded list".getBytes());
		}
		WhiteList.init(app);
		Rig.await(() -> app.getFileStreamPath(".whitelist").exists());
		// The bytes written above name no package, so this passes only if init loaded a list from
		// the server.
		assertTrue(WhiteList.isInWhiteList("com.example.protectedgame"));

		// the next start reads the saved list back from the file, with no server
		Rig.newProcess();
		Rig.serverStopped();
		WhiteList.init(app);
		assertTrue(WhiteList.isInWhiteList("com.example.guarded.one"));
	}

	@Test
	public void cacheKeepsValuesAndItsTotalsOverRewritesRemovalsAndMisses() throws Exception {
		// The first size limit is 10 and the second is Integer.MAX_VALUE. The values below are 5
		// or 10 characters long, so they fill it exactly.
		FileCache cache = FileCache.getInstance(Files.createTempDirectory("cache").toFile(), 10, Integer.MAX_VALUE);
		Thread.sleep(200); // its first scan, of the empty folder
		assertNull(cache.readEntry("never written"));
		Thread.sleep(5);
		cache.writeEntry("k", "12\n45");
		// The same value written twice must count once. k and k2 then fill exactly the limit of
		// 10, and k stays readable.
		cache.writeEntry("k", "12\n45");
		cache.writeEntry("k2", "abcde");
		assertEquals("12\n45", cache.readEntry("k"));
		Thread.sleep(5);
		// Removing k2 frees 5, so k3's 5 brings the total back to 10 and k is still kept.
		cache.removeEntry("k2");
		cache.writeEntry("k3", "vwxyz");
		assertEquals("12\n45", cache.readEntry("k"));
		// a value of the cache's whole size evicts the others
		Thread full = new Thread(() -> cache.writeEntry("k4", "0123456789"));
		// Runs as a daemon thread with a 5-second join, so a write that never returns fails the
		// test instead of hanging it.
		full.setDaemon(true);
		full.start();
		full.join(5000);
		assertFalse(full.isAlive());
		// The 10-character k4 took the whole size, so k is gone.
		assertNull(cache.readEntry("k"));
	}

	@Test
	public void archiveCopiedBackWithoutItsHeaderGivesTheCopysSize() throws Exception {
		File dir = Files.createTempDirectory("archive").toFile();
		// The raw file is 10 bytes long.
		Files.write(new File(dir, "raw").toPath(), "gold 99999".getBytes());
		FileCopier.copyWithHeader(dir + "/raw", dir + "/game.sba");
		// The returned size equals the raw 10 bytes only if copySkippingHeader removes exactly the
		// header that copyWithHeader added.
		assertEquals(10, FileCopier.copySkippingHeader(dir + "/game.sba", dir + "/game.sba.raw"));
	}
}
