/*
 * Handles a choice in the menu shown for a game that is not installed. Item 0 closes all cached
 * dialogs and starts an app download for the row's package. Item 1 opens a web search for the
 * game's name in a WebView dialog. The row is fixed by the position captured when the menu was
 * built, and any other index does nothing.
 */
package org.weltedex.gamehack.adapter;

import android.content.DialogInterface;
import android.net.Uri;

import org.weltedex.gamehack.dialog.SbDialogCacheManager;
import org.weltedex.gamehack.dialog.WebViewDialog;
import org.weltedex.gamehack.utils.InputUtils;

class DownloadMenuListener implements
		DialogInterface.OnClickListener {

	private final int position;
	final OneKeyModifAdapter owner;

	DownloadMenuListener(OneKeyModifAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			SbDialogCacheManager.dismissAll();

			final String packageName = owner.items.get(position).getPackageName();

			InputUtils.downloadApp(owner.context, packageName);

			break;
		case 1:

			String gameName = owner.items.get(position).getGameName();

			String requestUrl;
			// The search site is chosen by the device locale's country code: "CN" builds a Baidu
			// query and every other country builds a Google query. The game name is URI-encoded
			// before it is appended.
			if ("CN".equals(owner.context.getResources().getConfiguration().locale
					.getCountry())) {
				// 如果配置文件中是CHINA ，则是中国
				requestUrl = "http://www.baidu.com/s?wd=" + Uri.encode(gameName) + " android download";
			} else {
				// 否则是其它国家
				requestUrl = "https://www.google.com.hk/search?q=" + Uri.encode(gameName) + "&safe=strict";
			}

			WebViewDialog wd = new WebViewDialog(owner.context, requestUrl);
			wd.show();

			break;
		}
	}

}
