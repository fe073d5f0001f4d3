/*
 * The class builds the floating menu's settings dialogs with the app's AlertDialogBuilder: a list
 * of setting rows, and a seek-bar dialog that reads and writes a transparency percentage through
 * PrefsHelper. It also builds a loading dialog, which the caller shows and dismisses itself
 * because createProgressDialog only creates it. The style list refreshes the main window only on
 * dismiss, so a value saved while the list is open shows when the list closes.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.adapter.SettingsAdapter;

/**
 * The settings dialogs of the floating menu.
 */
public class DialogHelper {
	/** The settings list (rows of settingStyles); the window takes the new transparency when it closes. */
	public static void showStyleDialog(Object anchor, final MainDialog mainDialog, Context context) {
		SettingsAdapter adapter = new SettingsAdapter(context);
		adapter.setItems(context.getResources().getStringArray(R.array.settingStyles));
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.setting);
		builder.setAdapter(adapter, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A null mainDialog skips the refresh, so the dialog still works without a main
				// window.
				if (mainDialog != null) {
					mainDialog.applyTransparency();
				}
			}
		});
		builder.show();
	}

	/**
	 * A percentage from 0 to 100: row 1 the floating icon's transparency, row 2 the window's. OK stores it and
	 * shows it in valueView.
	 */
	public static void showTransparencyDialog(final Context context, int row, final TextView valueView) {
		// Any row other than 1 uses the window key, so row 0 and row 2 both edit the window's
		// transparency.
		final String key = row == 1 ? "3.0setting_flowtrans" : "3.0setting_windowtrans";
		View view = View.inflate(context, R.layout.settingstyle_view, null);
		final SeekBar seekBar = (SeekBar) view.findViewById(R.id.setting_seekbar);
		final TextView value = (TextView) view.findViewById(R.id.setting_value);
		// The range 0 to 100 matches the percentage stored under the key.
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// This mirrors the slider live; nothing is saved until OK.
				value.setText(String.valueOf(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		// When nothing is stored yet, the defaults are 5 for the floating icon and 0 for the
		// window.
		seekBar.setProgress(PrefsHelper.getInt(context, key, row == 1 ? 5 : 0));
		// The label is set directly because setProgress(0) on a bar already at 0 fires no change
		// callback, which would leave the label empty.
		value.setText(String.valueOf(seekBar.getProgress()));
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(row == 1 ? R.string.setting_float_trans : R.string.setting_window_trans);
		builder.setView(view);
		builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PrefsHelper.putInt(context, key, seekBar.getProgress());
				valueView.setText(String.valueOf(seekBar.getProgress()));
			}
		});
		// Cancel just closes the dialog; the stored value and valueView keep their old numbers.
		builder.setNegativeButton(R.string.action_cancel, null);
		builder.show();
	}

	public static CustomAlertDialog createProgressDialog(Context context) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setMessage(R.string.loadinging);
		// The dialog can't be cancelled, so Back doesn't close it; whoever shows it must dismiss
		// it when loading ends.
		builder.setCancelable(false);
		return builder.create();
	}
}
