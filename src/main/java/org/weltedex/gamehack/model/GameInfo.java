/*
 * Describes a game as parsed from JSON and stored encrypted by ModificationColumns. Annotated
 * fields map from capitalized JSON keys. status, confirm and fileInfo have no annotation and are
 * filled from separate database columns after parsing. toString produces the exact string that
 * saveGameInfo encrypts and getGameInfo parses back, so it is the storage format.
 */
package org.weltedex.gamehack.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

import java.io.Serializable;

public class GameInfo implements Serializable {
	@SerializedName("ArchiveID")
	private int archiveId;
	@SerializedName("GameName")
	private String gameName;
	/**
	 * 游戏下载地址
	 */
	@SerializedName("DownloadUrl")
	private String downloadUrl;
	@SerializedName("PackageName")
	private String packageName;
	@SerializedName("Option")
	private String option;

	@SerializedName("Icon")
	private String icon;

	/**
	 * 版本号
	 */
	@SerializedName("VersionCode")
	private int versionCode;
	/**
	 * 版本名
	 */
	@SerializedName("VersionName")
	private String versionName;
	/**
	 * 状态
	 */
	private int status;
	/**
	 * 确认标志
	 */
	private int confirm;
	/**
	 * 本地文件信息
	 */
	private FileInfo fileInfo;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setConfirm(int confirm) {
		this.confirm = confirm;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setArchiveId(int archiveId) {
		this.archiveId = archiveId;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getIcon() {
		return icon;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getArchiveId() {
		return archiveId;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getGameName() {
		return gameName;
	}

	public String getOption() {
		return option;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Gson serializes every non-transient field, so status, confirm and fileInfo are written under
	 * their Java names. Any change here changes what is stored and must remain parseable back into
	 * GameInfo.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}
