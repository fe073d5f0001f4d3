package org.weltedex.gamehack;

import org.apache.http.Header;

class OnlineCheckHandler extends com.b.a.a.z {
	private final String name;

	OnlineCheckHandler(String name) {
		this.name = name;
	}

	@Override
	public void a(int statusCode, Header[] headers, String content) {
		WhiteList.pendingNames.remove(name);
		WhiteList.addToWhiteList(name, "1".equals(content));
	}

	@Override
	public void a(int statusCode, Header[] headers, String responseBody, Throwable error) {
		if (!WhiteList.pendingNames.contains(name)) {
			WhiteList.pendingNames.add(name);
		}
	}
}
