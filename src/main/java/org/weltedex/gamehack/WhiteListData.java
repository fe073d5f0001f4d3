package org.weltedex.gamehack;

import com.a.a.a.b;

class WhiteListData {
	@b(a = "Version")
	int version;
	@b(a = "Games")
	String games;
}
