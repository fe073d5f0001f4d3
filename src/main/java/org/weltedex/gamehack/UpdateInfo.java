package org.weltedex.gamehack;

import com.a.a.a.b;

public class UpdateInfo {

	@b(a = "Url")
	public String url;

	@b(a = "VersionCode")
	public int versionCode;

	@b(a = "MaxSdkVersion")
	public int maxSdkVersion;

	@b(a = "UpdateInfo")
	public String updateInfo;

	@b(a = "Force")
	public int force;

	@b(a = "DeviceNames")
	public String deviceNames;

	@b(a = "Resolutions")
	public String resolutions;

	@b(a = "IMEILow")
	public int imeiLow;

	@b(a = "IMEIHigh")
	public int imeiHigh;
}
