package org.weltedex.gamehack.model;

import com.a.a.a.b;
import com.a.a.k;

import java.io.Serializable;

public class GameInfo implements Serializable {
	@b(a = "ArchiveID")
	private int archiveId;
	@b(a = "GameName")
	private String gameName;
	/**
	 * 游戏下载地址
	 */
	@b(a = "DownloadUrl")
	private String downloadUrl;
	@b(a = "PackageName")
	private String packageName;
	@b(a = "Option")
	private String Option;

	@b(a = "Icon")
	private String icon;

	/**
	 * 版本号
	 */
	@b(a = "VersionCode")
	private int versionCode;
	/**
	 * 版本名
	 */
	@b(a = "VersionName")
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
		Option = option;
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
		return Option;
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

	@Override
	public String toString() {
		return new k().a(this);
	}

}
