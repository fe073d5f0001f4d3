/*
 * Binds the four settings rows, and each row's position decides what it shows. Row 0 has the
 * network checkbox, rows 1 and 2 show stored transparency values, and row 3 shows the app version
 * with a marker when a newer version is known. Every bind attaches a SettingItemClickListener,
 * which shares lastClickTime with this adapter to drop close taps.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.UpdateManager;
import org.weltedex.gamehack.utils.PrefsHelper;
import org.weltedex.gamehack.utils.ViewFinder;

/**
 * 设置列表适配器
 */
public class SettingsAdapter extends BaseListAdapter<String> {
	/**
	 * Time of the last handled or ignored settings tap, kept here so listeners from every row
	 * share it. Zero means no tap yet.
	 */
	long lastClickTime = 0;
	private int versionCode;

	public SettingsAdapter(Context context) {
		super(context);
		// The installed version code, read once, which row 3 compares against the stored latest
		// code.
		versionCode = AppInfoHelper.getVersionCode(context, context.getPackageName());
	}

	// 复选框监听
	private void setCheckListener(CheckBox checkbox) {
		checkbox.setOnCheckedChangeListener(new AllowNetworkCheckListener(this));
	}

	public void checkForUpdate(CustomAlertDialog progressDialog) {
		// Starts the update check. UpdateCheckCallback closes the dialog and reports the result.
		UpdateManager.checkUpdate(context, new UpdateCheckCallback(this, progressDialog));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_settingstyle, parent, false);
		}
		TextView settingName = ViewFinder.findViewCached(view, R.id.setting_name);
		ImageView updateNew = ViewFinder.findViewCached(view, R.id.update_new);
		View breakline = ViewFinder.findViewCached(view, R.id.breakline);
		TextView settingText = ViewFinder.findViewCached(view, R.id.setting_text);
		CheckBox settingCheckbox = ViewFinder.findViewCached(view, R.id.setting_checkbox);
		settingName.setText(Html.fromHtml(items.get(position)));
		switch (position) {
		case 0:
			updateNew.setVisibility(View.GONE);
			breakline.setVisibility(View.INVISIBLE);
			settingText.setVisibility(View.GONE);
			settingCheckbox.setVisibility(View.VISIBLE);
			// The network option defaults to on when no value has been stored.
			boolean checked = PrefsHelper.getBoolean(context, "3.0setting_allownetwork", true);
			settingCheckbox.setChecked(checked);
			break;
		case 1:
			updateNew.setVisibility(View.GONE);
			breakline.setVisibility(View.VISIBLE);
			settingText.setVisibility(View.VISIBLE);
			settingCheckbox.setVisibility(View.GONE);
			int floatTransparency = PrefsHelper.getInt(context, "3.0setting_flowtrans", 5);
			settingText.setText(String.valueOf(floatTransparency));
			break;
		case 2:
			updateNew.setVisibility(View.GONE);
			breakline.setVisibility(View.VISIBLE);
			settingText.setVisibility(View.VISIBLE);
			settingCheckbox.setVisibility(View.GONE);
			int windowTransparency = PrefsHelper.getInt(context, "3.0setting_windowtrans", 0);
			settingText.setText(String.valueOf(windowTransparency));
			break;
		case 3:
			breakline.setVisibility(View.GONE);
			settingText.setVisibility(View.VISIBLE);// 在java代码中去反应版本号
			settingCheckbox.setVisibility(View.GONE);
			String versionName = AppInfoHelper.getVersionName(context, context.getPackageName());
			settingText.setText(versionName);// 获取自身应用程序的版本号
			// Reads the latest version code stored earlier, defaulting to 1. The marker shows only
			// when it is greater than the installed code, so a stored 12 against an installed 10
			// shows it.
			int latestVersionCode = PrefsHelper.getInt(context, "3.0checkupdate", 1);
			if (latestVersionCode > versionCode) {
				updateNew.setVisibility(View.VISIBLE);
			} else {
				updateNew.setVisibility(View.GONE);
			}
			break;
		}
		// 绑定点击事件
		setCheckListener(settingCheckbox);
		view.setOnClickListener(new SettingItemClickListener(this, position));
		return view;
	}
}
