/*
 * Handles the reply to one online whitelist lookup for a package name and feeds the result into
 * WhiteList's shared state.
 */
package org.weltedex.gamehack;

import cz.msebera.android.httpclient.Header;

class OnlineCheckHandler extends com.loopj.android.http.TextHttpResponseHandler {
	private final String name;

	OnlineCheckHandler(String name) {
		this.name = name;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		// A reply body of exactly "1" adds an allowed entry; any other body adds a denied one.
		WhiteList.pendingNames.remove(name);
		WhiteList.addToWhiteList(name, "1".equals(content));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		// A failed lookup is queued only once, so retryPendingNames can try it again later.
		if (!WhiteList.pendingNames.contains(name)) {
			WhiteList.pendingNames.add(name);
		}
	}
}
