/*
 * Entry screen that shows a disclaimer on the first run and, on later runs, launches the game
 * modifier straight away. Accepting the disclaimer stores a "splash" flag so that later starts
 * skip it. Either path may first go to a one-time window-permission prompt on MIUI before starting
 * the instrumentation or re-showing its window.
 */
package org.weltedex.gamehack;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.weltedex.gamehack.service.FlowServ;
import org.weltedex.gamehack.utils.PrefsHelper;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button yesButton, noButton;
	private TextView disclaimerView;
	private boolean introShown;
	private SharedPreferences prefs;
	/**
	 * Returns true when it has opened the prompt, which tells the caller not to launch.
	 * NoifyUserDialogActivity writes the "v5_window" key when its button is pressed, so the prompt
	 * keeps appearing until then.
	 */
	private boolean promptWindowPermission() {
		if (!getSharedPreferences("3.0sb_hacker",
				Context.MODE_PRIVATE).contains("v5_window")) {
			if (AppProcessHelper.isMiui()) {
				Intent it = new Intent(getApplicationContext(),
						NoifyUserDialogActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				return true;
			}
		}
		return false;
	}

	/**
	 * If FlowServ is not running, the instrumentation is started. Otherwise a local "show_dialog"
	 * broadcast asks the running part to show its window. The task moves to the back in both
	 * cases.
	 */
	private void launchGameHack() {
		if (!FlowServ.isRunning()) {
			startInstrumentation(new ComponentName(this,
					GameInstrumention.class), null, null);
		} else {
			Intent i = new Intent("show_dialog");
			i.putExtra("show_window", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		}
		moveTaskToBack(true);
	}

	private void exitApp() {
		finish();
		// Ends the whole process, not just this screen.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		exitApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes:
			PrefsHelper.putBoolean(this,"splash", true);
			introShown = prefs.contains("3.02.6.2_intro_new.0beta");
			if (!promptWindowPermission()) {
				launchGameHack();
			}
			break;
		case R.id.no:
			exitApp();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		prefs = PrefsHelper.getPrefs(this);
		if (!prefs.getBoolean("splash", false)) {
			setContentView(R.layout.activity_main);
			yesButton = (Button) findViewById(R.id.yes);
			noButton = (Button) findViewById(R.id.no);
			yesButton.setOnClickListener(this);
			noButton.setOnClickListener(this);
			disclaimerView = (TextView) findViewById(R.id.disclaimer);
			disclaimerView.setText(Html.fromHtml(getResources().getString(
					R.string.user_disclaimer)));
		} else {
			introShown = prefs.contains("3.02.6.2_intro_new.0beta");
			if (!promptWindowPermission()) {
				launchGameHack();
			}
		}
		Log.d("View", "2130837504");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// introShown comes from the intro key in prefs. When it is set, the screen closes as soon
		// as it is hidden.
		if (introShown) {
			finish();
		}
	}
}
