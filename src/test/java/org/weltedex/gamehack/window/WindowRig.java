package org.weltedex.gamehack.window;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.weltedex.gamehack.FloatingIconView;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.Rig;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.WhiteList;
import org.weltedex.gamehack.utils.PrefsHelper;
import org.weltedex.gamehack.utils.RootCommandRunner;

/**
 * The floating window over a game (Rig.game) with the engine stand-in started by RootCommandRunner, as the
 * start path attaches it, and MainDialog shown. Known dwords of the image: 100 at 0x100 and 0x800, 250 at
 * 0x108, 333 at 0x3fc, 999 at 0xd88, 5 at 0x400..0x414 (six), 0 elsewhere.
 */
final class WindowRig {
	static final String GAME = "com.example.game";
	final Application app = RuntimeEnvironment.getApplication();
	final FloatingIconView icon;
	final MainDialog dialog;
	private final List<ProcessHandle> engine;

	WindowRig() throws Exception {
		ByteBuffer mem = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		mem.putInt(0x100, 100).putInt(0x800, 100).putInt(0x108, 250).putInt(0x3fc, 333).putInt(0xd88, 999);
		for (int o = 0x400; o <= 0x414; o += 4) {
			mem.putInt(o, 5);
		}
		Rig.server();
		Rig.game(GAME, "Game", mem.array());
		PrefsHelper.putBoolean(app, "3.02.6.2_intro_new.0beta", true);
		List<ProcessHandle> before = ProcessHandle.current().children().collect(Collectors.toList());
		assertEquals(1, RootCommandRunner.runRootCommand(app));
		engine = ProcessHandle.current().children().filter(p -> !before.contains(p)).collect(Collectors.toList());
		WhiteList.init(app);
		icon = new FloatingIconView(app);
		dialog = new MainDialog(app, icon);
		dialog.showIfHidden();
		Rig.await(() -> page() == 0);
	}

	/** Quits the engine and waits for its process to end, so the next rig's reader starts clean. */
	void close() throws Exception {
		dialog.cancelSearch();
		for (ProcessHandle p : engine) {
			p.onExit().get(20, TimeUnit.SECONDS);
		}
		Rig.stopEngine();
	}

	/** The engine dies. */
	void killEngine() throws Exception {
		for (ProcessHandle p : engine) {
			p.destroyForcibly();
			p.onExit().get();
		}
	}

	<T extends View> T view(int id) {
		return dialog.findViewById(id);
	}

	int page() {
		return ((ViewAnimator) view(R.id.main_body_container)).getDisplayedChild();
	}

	void click(int id) {
		Rig.click(view(id));
	}

	/** Types text into an input and presses the key panel's action key, as a user does. */
	void type(int input, String text) {
		Rig.type(dialog, input, text);
	}

	/** The result list as "address=value" rows. */
	String rows() {
		ListView list = view(R.id.matched_list);
		String[] rows = new String[list.getCount()];
		for (int i = 0; i < rows.length; i++) {
			SearchEntry e = (SearchEntry) list.getItemAtPosition(i);
			rows[i] = e.name + "=" + e.value;
		}
		return String.join(" ", Arrays.asList(rows));
	}

	/** The view of result row i, laid out. */
	View row(int i) {
		ListView list = view(R.id.matched_list);
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}
}
