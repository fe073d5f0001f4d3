/*
 * Gson model of a whitelist: Version is sent back when fetching, and Games holds comma-separated
 * patterns.
 */
package org.weltedex.gamehack;

import com.google.gson.annotations.SerializedName;

class WhiteListData {
	@SerializedName("Version")
	int version;
	@SerializedName("Games")
	String games;
}
