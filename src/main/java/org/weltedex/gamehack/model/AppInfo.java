/*
 * Gson model of an app record whose JSON keys are given by the SerializedName annotations. All
 * fields are public strings except the integer app id.
 */
package org.weltedex.gamehack.model;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
	
	@SerializedName("PackageName")
	public String packageName;
	@SerializedName("ApkUrl")
	public String apkUrl;
	@SerializedName("IMEI")
	public String imei;
	@SerializedName("ChannelNO")
	public String channelNo;
	@SerializedName("FileSize")
	public String fileSize;
	@SerializedName("AppDesc")
	public String appDesc;
	@SerializedName("Icon")
	public String icon;
	@SerializedName("AppName")
	public String appName;
	@SerializedName("AppID")
	public int appId;
}
