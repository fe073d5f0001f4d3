package org.weltedex.gamehack.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Starts the content-server stand-in of stubs/server once per JVM and points gamehack.server at it. */
final class StandIn {
	private StandIn() {
	}

	static synchronized String start() throws Exception {
		String base = System.getProperty("screens.standin");
		if (base == null) {
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					new File(System.getProperty("user.dir"), "stubs/server/ContentServer.java").getPath(), "0");
			final Process server = pb.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			String line = out.readLine();
			while (line != null && !line.contains("listening on ")) {
				line = out.readLine();
			}
			base = line.replaceAll(".*listening on (http://\\S+).*", "$1");
			Thread drain = new Thread(() -> {
				try {
					while (out.readLine() != null) {
					}
				} catch (Exception ignored) {
				}
			});
			drain.setDaemon(true);
			drain.start();
			System.setProperty("screens.standin", base);
		}
		System.setProperty("gamehack.server", base);
		return base;
	}

	/** The stand-in stopped: gamehack.server points at a port where nothing listens. */
	static void stopped() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("gamehack.server", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** Stand-in's upload folder (crash-n.txt, usage-n.json). */
	static File store() {
		String base = System.getProperty("screens.standin");
		return new File(System.getProperty("java.io.tmpdir"), "contentserver-" + base.substring(base.lastIndexOf(':') + 1));
	}

	/** Runs the main looper until done holds; replies arrive from the http threads. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** The text of the app's overlay toast (CustomToast) when one is shown, else null. */
	static CharSequence toast(Context context) {
		ShadowWindowManagerImpl wm = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews()) {
			if (view instanceof TextView) {
				return ((TextView) view).getText();
			}
		}
		return null;
	}

	/** The first view of the given type in the tree under root (depth first), else null. */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
