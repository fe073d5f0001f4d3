package org.weltedex.gamehack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the program as a user starts it, then takes the steps it is given, and
 * writes a PNG and the visible text of each screen to target/run/. Not a test (surefire does not pick it up by
 * itself): `mvn -q test -Dtest=StartRun -Dgame=<package> -Dimage=<memory image> [-Dsteps=...]`.
 * Steps, separated by ";": click:<id> | type:<id>=<text> (into the window's input, then its action key) |
 * item:<list id>=<position> (a list's row) | tap (the screen's top view, e.g. the first-start guide) | button:positive|negative (of the dialog in front) |
 * poke:<hex offset>=<dword> (the game changes its memory) | back | wait:<ms>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	/** The window's jobs (issues 3 and 4). */
	static final String WINDOW_STEPS = "button:negative;tap;type:main_input=100;type:modify_edit=321;click:lock_box;"
			+ "poke:0x100=7;wait:300;click:lock_box;click:game_reset;type:main_input=5;poke:0x404=6;"
			+ "click:main_btn_control;type:edit_mutiple=6;click:game_reset;type:main_input=0;click:game_reset;"
			+ "type:main_input=;click:main_btn_control;click:checkmode_combine;button:positive;"
			+ "type:main_input=333,5:8;click:game_reset;click:main_btn_control;click:checkmode_fuzzy;"
			+ "button:positive;click:main_start_fuzzy;poke:0x800=400;click:btn_continue_search;"
			+ "click:btn_fuzzy_increased;click:game_reset;click:game_pause;click:game_pause;"
			+ "click:speed_dashboard_layout;click:speed_acc";
	/** The menu, its tools and settings, and the online content in the window (issues 5 and 6). */
	static final String MENU_STEPS = "click:setting_menu;click:fuc_mem_tools;click:tabAddAddress;"
			+ "type:edit_input_address=0x10000108;click:save_btn;click:tabCalcOffset;type:address_One=0x2000;"
			+ "type:address_Two=1f00;click:calculate_btn;click:tabCalcAddress;type:input_original_address=0x10000100;"
			+ "type:input_offset_value=2fc;click:calc_address;click:tabSaveLoad;back;click:setting_menu;"
			+ "click:fuc_onekey_modificaion;wait:1500;back;click:setting_menu;click:fuc_modify_course;wait:1000;"
			+ "type:search_edit=Gold;click:search;wait:1500;back;click:setting_menu;click:settings;back";
	/** The app's screens (issue 7), opened from their places. */
	static final String SCREEN_STEPS = "click:setting_menu;click:fuc_recommands;wait:1500;click:btn_downaload;wait:1500;"
			+ "click:helpBack;click:setting_menu;click:questions;wait:1000;click:message;back;item:helpListView=1;click:helpBack;click:helpBack;"
			+ "click:setting_menu;click:homepage;click:helpBack";
	static final String STEPS = WINDOW_STEPS + ";" + MENU_STEPS + ";" + SCREEN_STEPS + ";click:main_header_hide";
	private final Application app = RuntimeEnvironment.getApplication();
	private final File out = new File(System.getProperty("build.dir", "target"), "run");
	private int shots;
	private MainDialog window;
	/** The screen in front: an activity's or a dialog's window. */
	private View front;
	/** The activity in front. */
	private Activity activity;
	/** The app's activities, the one in front last. */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** For each of them, how many dialogs were shown before it came (they are behind it). */
	private final List<Integer> shownBefore = new ArrayList<>();

	@Test
	public void run() throws Exception {
		String game = System.getProperty("game", "net.tinyforge.goldrush");
		File image = new File(System.getProperty("image", "stubs/engine/goldrush.img"));
		out.mkdirs();
		Rig.server();
		Rig.game(game, System.getProperty("label", "Gold Rush"), Files.readAllBytes(image.toPath()));

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		front = main.getWindow().getDecorView();
		snap("disclaimer");
		Rig.click(main.findViewById(R.id.yes));
		Rig.instrument();
		Rig.await(() -> window() != null);
		window = window();
		front = window.getWindow().getDecorView();
		snap("window");
		for (String step : System.getProperty("steps", STEPS).split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			step(step.trim());
			snap(step.replaceAll("[^A-Za-z0-9_]+", "_"));
		}
	}

	private static MainDialog window() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MainDialog && d.isShowing()) {
				return (MainDialog) d;
			}
		}
		return null;
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private void step(String step) throws Exception {
		String verb = step.substring(0, step.indexOf(':') < 0 ? step.length() : step.indexOf(':'));
		String arg = step.substring(Math.min(step.length(), verb.length() + 1));
		switch (verb) {
		case "click": {
			View v = front.findViewById(id(arg));
			Rig.click(v != null ? v : window.findViewById(id(arg)));
			break;
		}
		case "type": {
			String[] kv = arg.split("=", 2);
			View input = front.findViewById(id(kv[0]));
			input.performClick();
			((TextView) input).setText(kv[1]);
			View action = front.findViewById(R.id.digit_action);
			if (action != null) {
				Rig.click(action);
			}
			break;
		}
		case "item": {
			String[] kv = arg.split("=", 2);
			ListView list = front.findViewById(id(kv[0]));
			int position = Integer.parseInt(kv[1]);
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
			break;
		}
		case "tap": {
			ViewGroup content = front.findViewById(android.R.id.content);
			Rig.click(content.getChildAt(content.getChildCount() - 1));
			break;
		}
		case "button":
			Rig.click(((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(
					arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
			break;
		case "poke": {
			String[] kv = arg.split("=", 2);
			Rig.poke(Integer.decode(kv[0]), Integer.parseInt(kv[1]));
			break;
		}
		case "back":
			if (activity != null && front == activity.getWindow().getDecorView()) {
				activity.onBackPressed();
			} else {
				Dialog top = ShadowDialog.getLatestDialog();
				top.onBackPressed();
			}
			break;
		case "wait":
			Thread.sleep(Long.parseLong(arg));
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step);
		}
		// Let the engine and the server answer, then find what is in front now.
		Rig.await(() -> true);
		Thread.sleep(800);
		// Delayed posts run as in real time: reloads after a change, tips that fade, toasts that hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		Rig.await(() -> true);
		front();
	}

	private void front() throws Exception {
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started != null && started.getComponent() != null
				&& started.getComponent().getPackageName().equals(app.getPackageName())) {
			Class<? extends Activity> c = Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class);
			if (!activities.isEmpty()) {
				activities.get(activities.size() - 1).pause().stop();
			}
			activities.add(Robolectric.buildActivity(c, started).setup());
			shownBefore.add(ShadowDialog.getShownDialogs().size());
			Rig.await(() -> true);
		}
		// The platform takes a finished activity through the rest of its life, and the one below comes back.
		while (!activities.isEmpty() && activities.get(activities.size() - 1).get().isFinishing()) {
			activities.remove(activities.size() - 1).pause().stop().destroy();
			shownBefore.remove(shownBefore.size() - 1);
			if (!activities.isEmpty()) {
				activities.get(activities.size() - 1).restart().start().resume();
			}
			Rig.await(() -> true);
		}
		activity = activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		int first = activity == null ? 0 : shownBefore.get(shownBefore.size() - 1);
		for (int i = dialogs.size() - 1; i >= first; i--) {
			View decor = dialogs.get(i).getWindow().getDecorView();
			if (dialogs.get(i).isShowing() && decor.isAttachedToWindow() && decor.getVisibility() == View.VISIBLE) {
				front = decor;
				return;
			}
		}
		front = (activity != null ? activity.getWindow() : window.getWindow()).getDecorView();
	}


	/** Writes NN-name.png and NN-name.txt (the visible texts, and the overlay toast if one shows). */
	private void snap(String name) throws Exception {
		String base = String.format("%02d-%s", ++shots, name);
		View v = front;
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth() > 0 ? v.getWidth() : 480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawColor(Color.DKGRAY);
		v.draw(canvas);
		try (FileOutputStream o = new FileOutputStream(new File(out, base + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		StringBuilder text = new StringBuilder();
		texts(v, text);
		String toast = Rig.toast();
		if (toast != null) {
			text.append("[toast] ").append(toast).append('\n');
		}
		Files.write(new File(out, base + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("== " + base + "\n" + text);
	}

	private static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		} else if (v instanceof WebView) {
			sb.append("[page] ").append(((WebView) v).getUrl()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
