/*
 * One activity behind three notices, chosen by the int "extra" extra. If the extra is absent or 1,
 * it shows the MIUI window-permission screen; 2 shows an alert with the "message" extra. Any other
 * value, such as the 0 sent by the crash handler, shows the error from the "throwable" extra. The
 * permission screen's button opens the system app details and records "v5_window", so MainActivity
 * stops prompting.
 */
package org.weltedex.gamehack;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class NoifyUserDialogActivity extends Activity implements
		View.OnClickListener {
	private static final int EXTRA_SHOW_MIUI_NO_WINDOW = 1;
	private static final int EXTRA_SHOW_MIUI_WINDOW = 2;
	static final int EXTRA_SHOW_THROWABLE = 0;

	private View openWindowButton;

	/**
	 * Writes the crash carried in the intent to the crash log, and does nothing if the intent
	 * carries no throwable.
	 */
	final void reportThrowable() {
		Intent it = getIntent();
		Throwable ex = (Throwable) it.getSerializableExtra("throwable");
		if (ex != null) {
			GameApplication
					.writeCrashLog(getApplicationContext(), ex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openWindow:
			Intent intent = new Intent("/");
			intent.setComponent(new ComponentName("com.android.settings",
					"com.android.settings.applications.InstalledAppDetailsTop"));
			intent.putExtra("package", getPackageName());
			intent.setData(Uri.parse("package:" + getPackageName()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			// Settings opens only if that component resolves on the device. The flag is saved
			// either way, so the prompt does not appear again even if nothing opened.
			if (getPackageManager().resolveActivity(intent,
					PackageManager.MATCH_DEFAULT_ONLY) != null) {
				startActivity(intent);
			}

			getSharedPreferences("3.0sb_hacker",
					Context.MODE_PRIVATE).edit()
					.putBoolean("v5_window", true)
					.commit();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int extra = this.getIntent().getIntExtra("extra",
				EXTRA_SHOW_MIUI_NO_WINDOW);
		if (extra == EXTRA_SHOW_MIUI_NO_WINDOW) {
			setContentView(R.layout.activity_miuinowindow);
			openWindowButton = findViewById(R.id.openWindow);
			openWindowButton.setOnClickListener(this);
		} else if (extra != EXTRA_SHOW_MIUI_WINDOW) {
			setTheme(R.style.AppTheme_Transparent);
			Throwable ex = (Throwable) this.getIntent().getSerializableExtra(
					"throwable");
			String message;
			// A null throwable or a null message leaves only the fixed prefix as the text.
			if (ex != null && ex.getMessage() != null) {
				message = "Oops...修改器出现了错误:" + ex.getMessage();
			} else {
				message = "Oops...修改器出现了错误:";
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			// The dialog cannot be cancelled, so it ends only through the OK button or a
			// dismissal, both handled by listeners bound to this activity.
			builder.setMessage(message).setPositiveButton(R.string.action_ok,
					new ExitAndKillClickListener(this)).setCancelable(false)
					.setTitle(getString(R.string.app_name));
			builder.setOnDismissListener(new KillProcessCancelListener(this));
			builder.show();
		} else {
			setTheme(R.style.AppTheme_Transparent);
			String message = this.getIntent().getStringExtra("message");
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(android.R.string.dialog_alert_title)
					.setMessage(message)
					.setOkButton(new KillProcessClickListener(this)).show();
		}
	}
}
