/*
 * List adapter for the one-key modification screen, working in one of two modes: installed games
 * (mode 0), whose rows offer Modify or Restore, and all games (mode 1), whose rows offer Install
 * or Not installed. getView binds each row, labels its action button from backup or install state,
 * and stores the row position in the button's tag. The click handlers compare that label with
 * string resources to choose an action or a menu, and the small listener classes in this package
 * call back into the adapter's package-private methods. Modification downloads an archive on a
 * background thread through ModifyRunnable. Restore recovers the archive from the backup path and
 * then reloads the owning dialog's data.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;

import org.weltedex.gamehack.AlertDialogBuilder;
import org.weltedex.gamehack.AppInfoHelper;
import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.CustomAlertDialog;
import org.weltedex.gamehack.CustomToast;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.RootShell;
import org.weltedex.gamehack.model2.AppItem;
import org.weltedex.gamehack.update.Downloader;
import org.weltedex.gamehack.model.GameInfo;
import org.weltedex.gamehack.db.BackupColumns;
import org.weltedex.gamehack.db.ModificationColumns;
import org.weltedex.gamehack.dialog.OneKeyModifDialog;
import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.utils.FileCopier;
import org.weltedex.gamehack.utils.PackageNames;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NetworkHelper;
import org.weltedex.gamehack.utils.NetworkImageLoader;
import org.weltedex.gamehack.utils.ViewFinder;

public class OneKeyModifAdapter extends BaseListAdapter<GameInfo> implements
		View.OnClickListener {

	/** 0: installed games, 1: all games */
	int mode;

	/** path of the archive file used by the running modification */
	String archivePath;

	/**
	 * Names of the packages installed on the device, read once in the constructor and only in mode
	 * 1. In mode 0 it stays null, and getView reads it only in mode 1.
	 */
	private List<String> installedPackages;

	/**
	 * Owning dialog. restoreGame calls its loadingData after a successful restore so the list is
	 * rebuilt without the deleted backup.
	 */
	OneKeyModifDialog modifDialog;

	/**
	 * 配置加载网络图片的类
	 **/
	private NetworkImageLoader imageLoader;

	/**
	 * The image loader and the installed-package list are created only when mode is 1 at
	 * construction, because only the mode 1 branch of getView uses them.
	 */
	public OneKeyModifAdapter(Context context, int mode, OneKeyModifDialog dialog) {
		super(context);
		this.mode = mode;
		
		if (this.mode == 1) {
			imageLoader = new NetworkImageLoader(this.context);
			installedPackages = PackageNames.listInstalledPackages(this.context);
		}
		
		modifDialog = dialog;
	}

	/**
	 * Makes a click anywhere on the row open a menu chosen from the action button's label and tag.
	 * A click on the button itself goes to this adapter's onClick, which acts more directly.
	 */
	private void bindClickListener(View convertView, int pos) {
		convertView.setOnClickListener(new ItemButtonClickListener(this));

	}

	/**
	 * A row counts as modified exactly when a file exists at the package's backup path. The file's
	 * content is not checked.
	 */
	private boolean hasBackup(String packageName) {
		String backupCachePath = AppInfoHelper.getBackupPath(context, packageName);
		File backupFile = new File(backupCachePath);
		if (backupFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Backs up a game's data through a root shell and returns a status code. It returns 2 when no
	 * download path or no backup path is known, 0 on success, and 5 when the root command fails,
	 * the copy yields no output while the raw dump exists, or the package is not found. For
	 * example, a command result of 0 followed by a copy of 4096 bytes returns 0.
	 */
	final int backupGame(Context context, String packageName) {
		int ret = 2;
		String filePath = AppInfoHelper.getDownloadPath(this.context, packageName);
		if (filePath != null) {
			File file = new File(filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// The package's running process id is passed to the backup command along with the
			// package name and the target file.
			int pid = AppProcessHelper.getPidOfPackage(context, packageName);
			int result = RootShell.getInstance().runBackupCommand(packageName, filePath, pid);
			Logger.logInfo("backup ret:" + result + "filepath:" + file.getAbsolutePath());
			// 备份成功
			if (result == 0) {
				try {
					String backupCachePath = AppInfoHelper.getBackupPath(context, packageName);
					if (backupCachePath != null) {
						File cacheDir = new File(backupCachePath).getParentFile();
						cacheDir.mkdirs();
						try {
							// An empty backup file is created before copying. A failure here is
							// only logged, and the copy is still attempted.
							new File(backupCachePath).createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Logger.logInfo("backupCachePath=" + filePath);
						Logger.logInfo("outPutFileName=" + backupCachePath);
						// Copies the raw dump to the backup path with a header. On success the
						// version, label and path are recorded in the backup table and the raw
						// dump is deleted, leaving only the backup copy.
						long outputSize = FileCopier.copyWithHeader(filePath, backupCachePath);
						if (outputSize <= 0 && file.exists()) {
							Logger.logInfo("convertToSba 备份失败！！！");
							ret = 5;
						} else {
							PackageManager pm = context.getPackageManager();
							// If the package cannot be found, getPackageInfo throws
							// NameNotFoundException, which is caught below and turns the result
							// into 5.
							PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
							BackupColumns.saveBackup(context, packageName, pkgInfo.versionName,
									pkgInfo.versionCode, backupCachePath, pkgInfo.applicationInfo.loadLabel(pm)
											.toString(), 0);
							file.delete();
							ret = result;
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					ret = 5;
				}
			} else {
				Logger.logInfo("备份失败！！！");
				ret = 5;
			}
		}
		return ret;
	}

	/**
	 * Restores the row's game, but warns first only when the row is the first one and its package
	 * is the current foreground app. For example, Restore on row 0 while that game is in front
	 * opens a dialog whose positive button calls restoreGame through RestoreConfirmListener; row 3
	 * restores at once. A null package name does nothing.
	 */
	void confirmAndRestore(final Context context, int position) {

		final String packageName = items.get(position).getPackageName();
		if (packageName != null) {
			if (position == 0) {
				AppItem info = new AppItem();
				AppProcessHelper.fillForegroundAppInfo(this.context, info);
				if (info.packageName != null) {
					if (info.packageName.equals(packageName)) {
						Spanned tip = Html.fromHtml(this.context.getString(R.string.onekey_game_restore_msg,
								info.label));
						AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
						builder.setForceInverseBackground(true);
						builder.setTitle(R.string.point);
						builder.setMessage(tip);
						builder.setNegativeButton(R.string.action_cancel, null);
						builder.setPositiveButton(R.string.restore_game, new RestoreConfirmListener(
								this, packageName));
						builder.show();
					} else {
						restoreGame(packageName);
					}
				} else {
					restoreGame(packageName);
				}
			} else {
				restoreGame(packageName);
			}
		}

	}

	/**
	 * Shows a restoring dialog with a disabled launch button, cancels any running Downloader
	 * download, then recovers the archive from the backup path synchronously on the calling
	 * thread. If the result is 0, the launch button is enabled, the backup file is deleted and the
	 * list is reloaded. Any other result only shows a failure toast, and the dialog keeps its
	 * restoring message.
	 */
	void restoreGame(String packageName) {

		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.setTitle(R.string.restore_game);
		builder.setForceInverseBackground(true);
		View loadingView = View.inflate(context, R.layout.onekeyrunning_view, null);
		builder.setView(loadingView);

		final TextView msg = (TextView) loadingView.findViewById(R.id.message);
		msg.setText(R.string.restore_backuping);

		builder.setNegativeButton(R.string.action_cancel, null);
		builder.setPositiveButton(R.string.launcher_game,
				new LaunchClickListener(this, packageName));

		final CustomAlertDialog dialog = builder.create();
		dialog.show();

		final Button launchButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		launchButton.setEnabled(false);

		Downloader d = Downloader.getInstance(context);
		d.cancelDownload();

		String backupCachePath = AppInfoHelper.getBackupPath(context, packageName);
		int ret = d.recoverArchive(packageName, backupCachePath);
		if (ret == 0) {

			launchButton.setEnabled(true);
			launchButton.setTextColor(context.getResources().getColor(R.color.textview_green));
			msg.setText(R.string.restore_success);
			File archive = new File(backupCachePath);
			// Deleting the backup makes hasBackup false for this package, so after loadingData the
			// row shows Modify again.
			archive.delete();

			modifDialog.loadingData();
		} else {
			CustomToast.makeShortText(context, R.string.restore_failed).show();
		}
	}

	/**
	 * Returns the installed app's icon, or the default drawable when the package manager does not
	 * know the package.
	 */
	public Drawable getAppIcon(Context context, String appPackage) {
		Drawable icon = null;
		PackageManager pm = context.getPackageManager();
		try {
			icon = pm.getApplicationIcon(appPackage);
		} catch (PackageManager.NameNotFoundException e) {
			icon = context.getResources().getDrawable(R.drawable.ic_default);
		}
		return icon;
	}

	/**
	 * Menu for an installed row without a backup. The order of onekey_modif_item_list must match
	 * ModifMenuListener, where 0 launches and 1 modifies.
	 */
	public void showModifMenu(int position) {
		String[] menus = this.context.getResources().getStringArray(R.array.onekey_modif_item_list);
		TextAdapter adapter = new TextAdapter(this.context);
		adapter.setItems(menus);
		AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
		builder.setForceInverseBackground(true);
		builder.setTitle(R.string.onekey_modification);
		builder.setAdapter(adapter, new ModifMenuListener(this, position));
		builder.show();
	}

	/**
	 * Starts a modification for a row. Without a network it shows the no-network tip and stops.
	 * Otherwise, like confirmAndRestore, it warns only when row 0's package is the foreground app;
	 * in every other case runModification starts directly.
	 */
	public void onModifyClick(Context context, int position) {
		boolean networkAvailable = NetworkHelper.isNetworkAvailable(context);
		if (!networkAvailable) {
			NetworkHelper.showNoNetworkTip(context);
			return;
		}

		final String packageName = items.get(position).getPackageName();
		if (packageName != null) {
			if (position == 0) {
				AppItem info = new AppItem();
				AppProcessHelper.fillForegroundAppInfo(this.context, info);
				if (info.packageName != null) {
					if (info.packageName.equals(packageName)) {
						Spanned tip = Html.fromHtml(this.context.getString(
								R.string.onekey_game_running_msg, info.label));
						AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
						builder.setTitle(R.string.point);
						builder.setForceInverseBackground(true);
						builder.setMessage(tip);
						builder.setNegativeButton(R.string.action_cancel, null);
						builder.setPositiveButton(R.string.action_ok, new ModifyConfirmListener(this,
								context, packageName));
						builder.show();
					} else {
						runModification(context, packageName);
					}
				} else {
					runModification(context, packageName);
				}
			} else {
				runModification(context, packageName);
			}
		}
	}

	/**
	 * Looks up the installed package and its GameInfo in the modification table; if either is
	 * missing, nothing happens. Otherwise it sets archivePath to the package's download path and
	 * shows a progress dialog starting at "0%" with the launch button disabled. It then runs
	 * ModifyRunnable on a new cached thread pool to download from the game's URL.
	 */
	void runModification(Context context, String packageName) {
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {

			GameInfo gameInfo = ModificationColumns.getGameInfo(context, info.packageName);
			if (gameInfo != null) {
				// archivePath is shared adapter state that ModifyRunnable reads only when it runs,
				// so it must be set before the task is submitted.
				archivePath = AppInfoHelper.getDownloadPath(context, packageName);
				String gameDownloadUrl = gameInfo.getDownloadUrl();
				AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
				builder.setForceInverseBackground(true);
				builder.setTitle(R.string.onekey_modification);
				View loadingView = View.inflate(this.context, R.layout.onekeyrunning_view, null);
				builder.setView(loadingView);

				TextView msg = (TextView) loadingView.findViewById(R.id.message);
				msg.setText(Html.fromHtml(this.context.getString(R.string.onekey_game_modifing,
						"0%")));

				TextView tip = (TextView) loadingView.findViewById(R.id.tip);

				builder.setPositiveButton(R.string.launcher_game,
						new LaunchCancelListener(this, packageName));
				builder.setNegativeButton(R.string.action_cancel, null);

				final CustomAlertDialog dialog = builder.create();
				dialog.show();

				final Button launchButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
				// The button is disabled here and handed to ModifyRunnable, whose callback
				// receives it along with the progress views.
				launchButton.setEnabled(false);

				Executors.newCachedThreadPool().execute(
						new ModifyRunnable(this, gameDownloadUrl, msg, packageName, dialog,
								launchButton, tip));
			}
		}
	}

	/**
	 * All cached dialogs are dismissed before launching, so no menu or progress dialog stays open
	 * over the game.
	 */
	public void openGame(final String packageName) {
		SbDialogCacheManager.dismissAll();
		AppProcessHelper.launchApp(this.context, packageName);
	}

	/**
	 * Menu for a row with a backup. ModifiedMenuListener maps the entries of
	 * onekey_modifed_item_list as 0 launch, 1 restore and 2 modify again.
	 */
	public void showModifiedMenu(int position) {
		String[] menus = this.context.getResources().getStringArray(
				R.array.onekey_modifed_item_list);
		AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
		builder.setForceInverseBackground(true);
		builder.setTitle(R.string.onekey_modification);
		TextAdapter adapter = new TextAdapter(this.context);
		adapter.setItems(menus);
		builder.setAdapter(adapter, new ModifiedMenuListener(this, position));
		builder.show();
	}

	/**
	 * Mode 1 menu for an installed game. It reuses the modify menu labels but routes the choices
	 * through InstallMenuListener.
	 */
	public void showInstallMenu(int position) {
		String[] menus = this.context.getResources().getStringArray(R.array.onekey_modif_item_list);
		AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
		builder.setForceInverseBackground(true);
		builder.setTitle(R.string.onekey_modification);
		TextAdapter adapter = new TextAdapter(this.context);
		adapter.setItems(menus);
		builder.setAdapter(adapter, new InstallMenuListener(this, position));
		builder.show();
	}

	/**
	 * Menu for a game that is not installed. DownloadMenuListener maps 0 to downloading the app
	 * and 1 to a web search.
	 */
	public void showDownloadMenu(int position) {
		String[] menus = this.context.getResources().getStringArray(R.array.onekey_allgame_list);
		AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
		builder.setForceInverseBackground(true);
		builder.setTitle(R.string.onekey_modification);
		TextAdapter adapter = new TextAdapter(this.context);
		adapter.setItems(menus);
		builder.setAdapter(adapter, new DownloadMenuListener(this, position));
		builder.show();
	}

	/**
	 * Reuses convertView when one is given, and ViewFinder looks up its children. A recycled row
	 * keeps its old state, so every branch below sets the running label, button text, colors and
	 * badge explicitly.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.onekey_modif_item, null);
		}

		NetworkImageView appIcon = ViewFinder.findViewCached(convertView, R.id.item_icon);
		TextView gameName = ViewFinder.findViewCached(convertView, R.id.game_name);
		TextView itemDetail = ViewFinder.findViewCached(convertView, R.id.item_details);
		Button downButton = ViewFinder.findViewCached(convertView, R.id.item_downaload);
		TextView textRunning = ViewFinder.findViewCached(convertView,
				R.id.text_operation);

		View signModifed = ViewFinder.findViewCached(convertView, R.id.sign_modifed);

		GameInfo gameInfo = items.get(position);

		String packageName = gameInfo.getPackageName();

		if (mode == 0) {
			// 加载已安装的APP
			appIcon.setBackgroundDrawable(getAppIcon(context, packageName));

			// Only the first row is compared with the foreground app, matching the running-game
			// warnings in onModifyClick and confirmAndRestore. All other rows hide the running
			// label.
			if (position == 0) {
				textRunning.setVisibility(View.GONE);

				AppItem info = new AppItem();
				AppProcessHelper.fillForegroundAppInfo(context, info);
				if (info.packageName != null) {
					if (info.packageName.equals(packageName)) {
						textRunning.setVisibility(View.VISIBLE);
					}
				}
			} else {
				textRunning.setVisibility(View.GONE);
			}

			// With a backup, the button reads Restore in orange and the modified badge shows;
			// without one, it reads Modify in green and the badge is hidden. Both click handlers
			// decide their action by comparing these same label strings.
			if (hasBackup(packageName)) {
				downButton.setText(R.string.restore);
				downButton.setBackgroundResource(R.drawable.btn_orange_selector);
				downButton.setTextColor(context.getResources().getColor(R.color.textview_orange_color));
				signModifed.setVisibility(View.VISIBLE);
			} else {
				downButton.setText(R.string.modify);
				downButton.setBackgroundResource(R.drawable.btn_green_selector);
				downButton.setTextColor(context.getResources().getColor(R.color.textview_green_color));
				signModifed.setVisibility(View.GONE);
			}

		} else if (mode == 1) {
			// 加载所有的APP
			imageLoader.loadImage(appIcon, gameInfo.getIcon());
			// "Installed" means present in the package list captured at construction, so later
			// installs show only in a new adapter.
			if (installedPackages.contains(packageName)) {
				downButton.setText(R.string.install);
				downButton.setBackgroundResource(R.drawable.btn_orange_selector);
				downButton.setTextColor(context.getResources().getColor(R.color.textview_orange_color));
				signModifed.setVisibility(View.VISIBLE);
			} else {
				downButton.setText(R.string.install_not);
				downButton.setBackgroundResource(R.drawable.btn_green_selector);
				downButton.setTextColor(context.getResources().getColor(R.color.textview_green_color));
				signModifed.setVisibility(View.GONE);
			}
		}
		gameName.setText(gameInfo.getGameName());
		itemDetail.setText(gameInfo.getOption());
		// The tag holds the row position; both click handlers read it back with an Integer cast.
		downButton.setTag(position);
		downButton.setOnClickListener(this);

		bindClickListener(convertView, position);
		return convertView;
	}

	/**
	 * Button clicks act more directly than row clicks. In mode 0, Modify or Restore starts at
	 * once; in mode 1, an installed game launches directly and only a game that is not installed
	 * opens a menu. Views with other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_downaload:
			String text = ((TextView) v).getText().toString();
			int pos = (Integer) v.getTag();
			if (mode == 0) {
				if (text.equals(context.getString(R.string.modify))) {
					onModifyClick(this.context, pos);
				} else if (text.equals(context.getString(R.string.restore))) {
					confirmAndRestore(this.context, pos);
				}
			} else if (mode == 1) {
				if (text.equals(context.getString(R.string.install))) {
					openGame(items.get(pos).getPackageName());
				} else if (text.equals(context.getString(R.string.install_not))) {
					showDownloadMenu(pos);
				}
			}
			break;
		}
	}

}
