/*
 * Lists recommended apps with an icon, name, size and details. One button per row either opens an
 * installed app or opens its download link. Tapping anywhere on a row acts like tapping its
 * button.
 */
package org.weltedex.gamehack.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.weltedex.gamehack.AppProcessHelper;
import org.weltedex.gamehack.R;
import org.weltedex.gamehack.model.RecommendItem;
import org.weltedex.gamehack.utils.PackageNames;
import org.weltedex.gamehack.utils.ViewFinder;

public class RecommendAdapter extends BaseListAdapter<RecommendItem> {
	/**
	 * Runs after super(context), so context is already set. The installed-package list is read
	 * once here and not refreshed, so apps installed later still show download until a new adapter
	 * is built.
	 */
	private List<String> installedPackages = PackageNames.listInstalledPackages(context);

	public RecommendAdapter(Activity context) {
		super(context);
	}

	/**
	 * Picks the action by comparing the button's label with the open string. The tag then holds a
	 * package name for open, or a URL for download, as set in getView.
	 */
	public void onItemButtonClick(View view) {
		String tag = (String) view.getTag();
		Button v = (Button) view;
		if (v.getText().equals(context.getString(R.string.open))) {
			AppProcessHelper.launchApp(context, tag);
		} else {
			// The download URL is handed to whatever activity handles ACTION_VIEW for it.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tag));
			context.startActivity(intent);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The row is inflated with parent but not attached, so the row's layout params still
			// apply.
			view = LayoutInflater.from(context).inflate(R.layout.item_recommend, parent, false);
		}
		ImageView itemIcon = ViewFinder.findViewCached(view, R.id.item_icon);
		TextView itemName = ViewFinder.findViewCached(view, R.id.item_name);
		TextView itemSize = ViewFinder.findViewCached(view, R.id.item_size);
		TextView itemDetails = ViewFinder.findViewCached(view, R.id.item_details);
		Button itemBtn = ViewFinder.findViewCached(view, R.id.itemBtn);
		RecommendItem recommendItem = items.get(position);
		itemIcon.setImageResource(recommendItem.iconRes);
		itemName.setText(recommendItem.name);
		itemSize.setText(recommendItem.size);
		itemDetails.setText(recommendItem.details);
		// The label and tag default to download and its URL. Installed apps overwrite them with
		// open and their package name below.
		itemBtn.setText(R.string.download);
		itemBtn.setTag(recommendItem.downloadUrl);
		if (installedPackages.contains(recommendItem.packageName)) {
			itemBtn.setText(R.string.open);
			itemBtn.setTag(recommendItem.packageName);// 已安装的,启动时需要用此变量作为包名
		}
		// 点击事件,进行判断
		itemBtn.setOnClickListener(new RecommendButtonClickListener(this));
		// 子项单击事件响应
		view.setOnClickListener(new RecommendItemClickListener(this));
		return view;
	}
}
