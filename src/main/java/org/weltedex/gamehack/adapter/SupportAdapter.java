/*
 * Lists supported apps with a download button and progress per row. An int status kept by position
 * drives each row's look. setItems works out the starting statuses from installed packages and
 * files already downloaded. startDownload, cancelTask and cancelAll keep taskMap and the statuses
 * in step, and each status change redraws the list. Statuses used: 0 not started, 1 downloading, 3
 * downloaded, 4 installing, 5 installed.
 */
package org.weltedex.gamehack.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.List;

import org.weltedex.gamehack.R;
import org.weltedex.gamehack.network.HttpHelper;
import org.weltedex.gamehack.model.AppInfo;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.NetworkImageLoader;
import org.weltedex.gamehack.utils.PackageNames;

public class SupportAdapter extends BaseAdapter {
	Context context;
	/**
	 * Running downloads keyed by row position. An entry exists only while its download is tracked.
	 */
	SparseArray<DownloadHolder> taskMap;
	/**
	 * Told when a download starts, and may be null.
	 */
	DownloadActionListener listener;
	private List<AppInfo> items;
	private SparseIntArray statusMap;
	private LayoutInflater inflater;
	private NetworkImageLoader imageLoader;

	public SupportAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		statusMap = new SparseIntArray();
		taskMap = new SparseArray<DownloadHolder>();
		imageLoader = new NetworkImageLoader(context);
	}

	/**
	 * Status 5 if the package is installed, else 3 if the download file exists, else 0. Entries
	 * for positions past the new list are left as they were.
	 */
	private void updateStatuses() {
		List<String> installedPackages = null;
		if (items != null) {
			installedPackages = PackageNames.listInstalledPackages(context);
			int position = 0;
			for (AppInfo appInfo : items) {
				if (installedPackages.contains(appInfo.packageName)) {
					// 应用已安装
					statusMap.append(position, 5);
				} else {
					String downloadPath = buildDownloadPath(appInfo.apkUrl);
					File file = new File(downloadPath);
					if (file.exists()) {
						// 文件下载完，并未安装
						statusMap.append(position, 3);
					} else {
						statusMap.append(position, 0);
					}
				}
				position++;
			}
		}
	}

	public String buildDownloadPath(String url) {
		String apkPath = "";
		if (url != null) {
			int index = url.lastIndexOf("/");
			if (index != -1) {
				apkPath = "/mnt/sdcard/GameHack/download" + url.substring(index);
			}
		}
		return apkPath;
	}

	/**
	 * 取消所有Task
	 */
	public void cancelAll() {
		// Cancels every task with interruption and empties the map. Row statuses are not reset
		// here.
		int size = taskMap.size();
		for (int i = 0; i < size; i++) {
			DownloadHolder holder = taskMap.valueAt(i);
			if (holder != null) {
				holder.task.cancel(true);
			}
		}
		taskMap.clear();
	}

	/**
	 * 取消当前任务
	 * 
	 * @param idx
	 *            位置序号
	 */
	public void cancelTask(int idx) {
		// Does nothing for a row with no task. Otherwise it cancels, forgets the task and puts the
		// row back to status 0.
		DownloadHolder holder = taskMap.get(idx);
		if (holder != null) {
			holder.task.cancel(true);
			taskMap.remove(idx);
			setStatus(idx, 0); // 重设为未开始
		}
	}

	/**
	 * 设置状态
	 */
	public void setStatus(int idx, int status) {
		// Each status change redraws the whole list.
		statusMap.put(idx, status);
		notifyDataSetChanged();
	}

	/**
	 * 处理即开始任务
	 */
	public void startDownload(int idx, AppInfo appInfo) {
		// A row that already has a task is left alone, so a second tap cannot start a second
		// download.
		DownloadHolder holder = taskMap.get(idx);
		if (holder == null) {
			holder = new DownloadHolder(this);
			DownloadProgressListener listener = new DownloadProgressListener(this, idx);
			// The download writes to the same path that updateStatuses checks, so a finished file
			// later shows as status 3.
			holder.task = HttpHelper.downloadAsync(appInfo.apkUrl, buildDownloadPath(appInfo.apkUrl), listener);
			holder.listener = listener;
			if (this.listener != null) {
				this.listener.onDownloadStarted(idx);
			}
			taskMap.put(idx, holder);
			// Stored before the redraw, so getView finds the holder when it binds the status 1
			// row.
			setStatus(idx, 1);
		}
	}

	public void setItems(List<AppInfo> list) {
		this.items = list;
		// Statuses are worked out before the redraw, so the first bind already sees them.
		updateStatuses();
		notifyDataSetChanged();
	}

	public void setListener(DownloadActionListener listener) {
		this.listener = listener;
	}

	public List<AppInfo> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		AppInfo appInfo = (AppInfo) getItem(position);
		// Gives -1 when there is no item at the position.
		return appInfo != null ? appInfo.appId : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder;
		// Views and the click listener are made once per row view and kept in its tag. On each
		// bind only the listener's position and state are updated.
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = inflater.inflate(R.layout.item_support, null);
			holder.icon = (NetworkImageView) convertView.findViewById(R.id.item_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.detailsText = (TextView) convertView.findViewById(R.id.app_details);
			holder.sizeText = (TextView) convertView.findViewById(R.id.app_size);
			holder.speedText = (TextView) convertView.findViewById(R.id.app_download_speed);
			holder.percentText = (TextView) convertView.findViewById(R.id.app_download_percentage);
			holder.actionButton = (Button) convertView.findViewById(R.id.btn_downaload);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.app_progressBar);

			holder.clickListener = new DownloadClickListener(this);
			holder.actionButton.setOnClickListener(holder.clickListener);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		AppInfo appInfo = (AppInfo) getItem(position);
		if (appInfo != null) {
			holder.nameText.setText(appInfo.appName);
			holder.sizeText.setText(appInfo.fileSize);
			holder.detailsText.setText(appInfo.appDesc);
			imageLoader.loadImage(holder.icon, appInfo.icon);

			// 用于传递点击事件参数
			holder.clickListener.position = position;
			// A position with no entry reads as 0, so it shows as not started.
			int status = statusMap.get(position);
			holder.clickListener.state = status;
			Logger.logInfo("status=" + status);

			switch (status) {
			case 0:
				holder.actionButton.setText(R.string.download); // 可点击下载
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.detailsText.setVisibility(View.VISIBLE);
				holder.percentText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.speedText.setVisibility(View.GONE);

				break;
			case 1:// 下载中
				// With no tracked task, the status 1 row keeps whatever visibility the recycled
				// view had.
				DownloadHolder downloadHolder = taskMap.get(position);
				if (downloadHolder != null) {
					holder.percentText.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.speedText.setVisibility(View.VISIBLE);
					holder.sizeText.setVisibility(View.GONE);
					holder.detailsText.setVisibility(View.GONE);
					DownloadProgressListener listener = downloadHolder.listener;
					// Moves the running download's progress output onto this row's views, since
					// the row view may have been recycled.
					listener.bind(holder.progressBar, holder.percentText, holder.speedText);
					holder.actionButton.setText(R.string.action_cancel);// 取消下载
				}
				break;
			case 3: // 已下载
				holder.actionButton.setText(R.string.install_not);
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.detailsText.setVisibility(View.VISIBLE);
				holder.percentText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.speedText.setVisibility(View.GONE);
				break;
			case 4:
				// Status 4 changes only the label. The other views keep their last state.
				holder.actionButton.setText(R.string.installing);
				break;
			case 5:
				holder.percentText.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
				holder.speedText.setVisibility(View.GONE);
				holder.detailsText.setVisibility(View.GONE);
				holder.actionButton.setText(R.string.open);
				holder.sizeText.setText(R.string.thank_install);
				holder.sizeText.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}
}
