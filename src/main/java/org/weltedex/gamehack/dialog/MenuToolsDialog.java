/*
 * Shows a system-alert menu window of tool entries that open other dialogs and activities, exit
 * the process or open settings. onCreate inflates the layout, wires every entry to one shared
 * listener and registers the dialog with SbDialogCacheManager. Each click runs its action and then
 * backPressed(), which cancels the menu and broadcasts a request to show the window again; the
 * system back key takes the same path. A badge shows the count of saved names plus returned
 * entries, refreshed through a result listener on the shared MainDialog.
 */
package org.weltedex.gamehack.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.weltedex.gamehack.HelpActivity;
import org.weltedex.gamehack.MainDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.ResultHandleListener;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.SearchEntry;
import org.weltedex.gamehack.SupportActivity;
import org.weltedex.gamehack.WebviewActivity;
import org.weltedex.gamehack.utils.DialogHelper;

public class MenuToolsDialog extends Dialog {
	private View mView;
	TextView mMemNumText;
	/**
	 * Read once in setupViews, so setEnabled takes effect only if it is called before the dialog
	 * is created.
	 */
	private boolean mEnabled = true;

	public MenuToolsDialog(Context context) {
		super(context, R.style.alertDialog);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupViews() {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.fuc_mem_tools:
					// Passes this menu so that the memory tools' save/load panel can hand it to
					// its adapter.
					new MemoryToolsDialog(getContext(), MenuToolsDialog.this)
							.show();
					break;
				case R.id.exit:
					// The synchronous send runs local receivers before the process is killed on
					// the next line.
					LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(
							new Intent("com.gamehack_exit"));
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				case R.id.settings:
					DialogHelper.showStyleDialog(null,
							SbDialogCacheManager.getMainDialog(), getContext());
					break;
				case R.id.questions:
					dismiss();
					Intent intent = new Intent(getContext(),
							HelpActivity.class);
					// CLEAR_TASK works only together with NEW_TASK; the target task is cleared
					// before the help screen starts.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.setAction("menu");
					getContext().startActivity(intent);
					break;
				case R.id.fuc_recommands:
					hide();
					Intent intent1 = new Intent(getContext(),
							SupportActivity.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent1.setAction("menu");
					getContext().startActivity(intent1);
					break;
				case R.id.fuc_modify_course:
					new CourseDialog(getContext()).show();
					break;
				case R.id.fuc_onekey_modificaion:
					new OneKeyModifDialog(getContext()).show();
					break;
				case R.id.homepage:
					hide();
					Intent homepageIntent = new Intent(getContext(),
							WebviewActivity.class);
					homepageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse("http://www.homepage.example");
					homepageIntent.setData(uri);
					getContext().startActivity(homepageIntent);
					break;
				}
				// Runs after every case, including the back view, so each click also closes the
				// menu and asks for the window again.
				backPressed();
			}
		};
		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.questions).setOnClickListener(listener);
		findViewById(R.id.exit).setOnClickListener(listener);
		findViewById(R.id.fuc_recommands).setOnClickListener(listener);
		findViewById(R.id.fuc_mem_tools).setOnClickListener(listener);
		findViewById(R.id.fuc_modify_course).setOnClickListener(listener);
		findViewById(R.id.fuc_onekey_modificaion).setOnClickListener(listener);
		findViewById(R.id.questions).setOnClickListener(listener);
		findViewById(R.id.settings).setOnClickListener(listener);
		findViewById(R.id.homepage).setOnClickListener(listener);
		mMemNumText = (TextView) findViewById(R.id.fuc_mem_text);
		// Grays out and disables the memory-tools and one-key entries; setAlpha exists only from
		// Honeycomb onward, hence the version checks.
		if (!mEnabled) {
			View memView = findViewById(R.id.fuc_mem_tools);
			memView.setEnabled(false);
			memView.setClickable(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				memView.setAlpha(0.6f);
			}
			View grabView = findViewById(R.id.fuc_onekey_modificaion);
			grabView.setEnabled(false);
			grabView.setClickable(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				grabView.setAlpha(0.6f);
			}
		}
		updateMemCount();

	}

	public void backPressed() {
		cancel();
		// Sent asynchronously, unlike the exit broadcast, and reaches only receivers in this
		// process.
		Intent intent = new Intent("show_dialog");
		intent.putExtra("show_window", true);
		LocalBroadcastManager.getInstance(getContext())
				.sendBroadcast(intent);
	}

	/**
	 * Hides the badge until a reply arrives. For example, 3 returned entries and 2 saved names
	 * show "5"; a null list counts as 0, and a total of 0 keeps the badge hidden.
	 */
	public void updateMemCount() {
		final MainDialog mainDialog = SbDialogCacheManager.getMainDialog();
		mMemNumText.setVisibility(View.GONE);
		mainDialog.setChangeListener(new ResultHandleListener() {

			@Override
			public boolean onHandleReturned(List<SearchEntry> results) {
				List<String> names = SbDialogCacheManager.getMainDialog()
						.getSavedNames();
				int value = 0;
				int topSize = results == null ? 0 : results.size();
				value += topSize;
				topSize = names == null ? 0 : names.size();
				value += topSize;
				if (value == 0) {
					mMemNumText.setVisibility(View.GONE);
				} else {
					mMemNumText.setVisibility(View.VISIBLE);
					mMemNumText.setText(String.valueOf(value));
				}
				return true;
			}
		});
		RootShell.getInstance().sendListSavedCommand();
	}

	@Override
	public void onBackPressed() {
		backPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(getContext(), R.layout.menu_tools_dialog, null);
		// The system-alert type lets the menu draw over other apps, which needs the overlay
		// permission.
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Must come before setContentView, because Android rejects feature requests once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mView);
		setupViews();
		SbDialogCacheManager.addDialog(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 设置是否可用
	 */
	public void setEnabled(boolean value) {
		this.mEnabled = value;
	}
}
