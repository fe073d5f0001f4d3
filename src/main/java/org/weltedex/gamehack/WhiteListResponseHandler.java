/*
 * Saves a downloaded whitelist, rebuilds the in-memory list from it and records the fetch time, or
 * logs the failure.
 */
package org.weltedex.gamehack;

import java.io.IOException;

import org.weltedex.gamehack.network.JsonResponseHandler;
import org.weltedex.gamehack.utils.Logger;
import org.weltedex.gamehack.utils.PrefsHelper;

class WhiteListResponseHandler extends JsonResponseHandler {
	WhiteListResponseHandler(Class t) {
		super(t);
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		Logger.logError("error::::::" + content);
	}

	@Override
	public void onSuccess(final Object s) {
		handleWhiteList((WhiteListData)s);
		
	}

	public void handleWhiteList(WhiteListData data) {
		try {
	        WhiteList.saveWhiteList(data, true);
	        // The time is stored only after a successful write, so a failed save lets the next
	        // init fetch again.
	        PrefsHelper.putLong(WhiteList.context, "wtime", System.currentTimeMillis());
        } catch (IOException e) {
	        e.printStackTrace();
        }
	}
	
}
