/*
 * Gson model of the update server's reply; Force 1 marks a forced update, and an empty DeviceNames
 * or Resolutions, or IMEILow and IMEIHigh both 0, switch that filter off in
 * UpdateManager.needsUpdate.
 */
package org.weltedex.gamehack;

import com.google.gson.annotations.SerializedName;

public class UpdateInfo {

	@SerializedName("Url")
	public String url;

	@SerializedName("VersionCode")
	public int versionCode;

	@SerializedName("MaxSdkVersion")
	public int maxSdkVersion;

	@SerializedName("UpdateInfo")
	public String updateInfo;

	@SerializedName("Force")
	public int force;

	@SerializedName("DeviceNames")
	public String deviceNames;

	@SerializedName("Resolutions")
	public String resolutions;

	@SerializedName("IMEILow")
	public int imeiLow;

	@SerializedName("IMEIHigh")
	public int imeiHigh;
}
