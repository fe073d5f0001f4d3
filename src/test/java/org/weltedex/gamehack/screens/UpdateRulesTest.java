/*
 * Checks the outcome codes of UpdateManager.checkUpdateCached through a one-slot array that its
 * callback writes: 0 when the installed version offers nothing, 1 for a fresh cached forced
 * answer, and 2 when the server fails or sends a cut-short body. The cached answer is kept in the
 * shared preferences under update_info, and its fetch time under update.
 */
package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.UpdateManager;

/** Issue 8: the rules of the update check (version comparison, cached answer and its period). */
@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
	@Before
	public void newProcess() {
		Rig.newProcess();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("3.0sb_hacker", 0);
	/**
	 * Holds the last status the callback reported. It is an array so the lambda can write it, and
	 * -1 means no answer has arrived yet.
	 */
	private final int[] result = { -1 };

	private void check() {
		// Reset before every call, so that a wait on result[0] != -1 sees only this call's answer.
		result[0] = -1;
		UpdateManager.checkUpdateCached(app, (force, status, info) -> result[0] = status);
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		Rig.server();
		// Sets the installed versionCode to 2. The assertion below then expects status 0, meaning
		// no update is offered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		check();
		Rig.await(() -> result[0] != -1);
		assertEquals(0, result[0]);
	}

	@Test
	public void cachedAnswerUsedWithinTheHour() throws Exception {
		Rig.serverStopped();
		String forced = "{\"VersionCode\":2,\"Force\":1,\"Url\":\"u\",\"UpdateInfo\":\"x\",\"MaxSdkVersion\":%d}";
		prefs.edit().putString("update_info", String.format(forced, 0))
				.putLong("update", System.currentTimeMillis()).commit();
		// The stored time is now, so the answer is taken from the cache without asking the stopped
		// server. Force 1 with MaxSdkVersion 0 gives status 1.
		check();
		assertEquals(1, result[0]);

		// a cached update for older platforms only (MaxSdkVersion 10) is not offered, nor asked again within the hour
		prefs.edit().putString("update_info", String.format(forced, 10)).commit();
		check();
		// No callback is expected here. A fixed sleep and an already-true wait give a late
		// callback time to land before checking that result is still -1.
		Thread.sleep(300);
		Rig.await(() -> true);
		assertEquals(-1, result[0]);

		// after the hour the (stopped) stand-in is asked: the failure result 2
		prefs.edit().putLong("update", System.currentTimeMillis() - 3600001L).commit();
		// The time just stored is 3600001 ms ago, one millisecond past the hour of 3600000 ms, so
		// this call does not use the cache.
		check();
		Rig.await(() -> result[0] != -1);
		assertEquals(2, result[0]);
	}

	@Test
	public void answerCutShortIsAFailure() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress to
		// build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			byte[] body = "{\"VersionCode\":2,".getBytes();
			// The declared length matches the short body, so the response is complete as HTTP and
			// only its JSON is cut off.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		try {
			System.setProperty("gamehack.server", "http://127.0.0.1:" + server.getAddress().getPort());
			check();
			Rig.await(() -> result[0] != -1);
			assertEquals(2, result[0]);
		} finally {
			// stop(0) closes the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
