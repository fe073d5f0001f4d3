package org.weltedex.gamehack.model;

import com.a.a.a.b;

public class AppInfo {
	
	@b(a = "PackageName")
	public String packageName;
	@b(a = "ApkUrl")
	public String apkUrl;
	@b(a = "IMEI")
	public String imei;
	@b(a = "ChannelNO")
	public String channelNo;
	@b(a = "FileSize")
	public String fileSize;
	@b(a = "AppDesc")
	public String appDesc;
	@b(a = "Icon")
	public String icon;
	@b(a = "AppName")
	public String appName;
	@b(a = "AppID")
	public int appId;
}
