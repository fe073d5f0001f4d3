/*
 * Holds a local file's size, path and last-modified time. ModificationColumns writes these values
 * to, and reads them back from, the size, path and lastModified columns of a gameInfo row.
 */
package org.weltedex.gamehack.model;

import java.io.Serializable;

/**
 * 下载文件信息，存入数据库
 */
public class FileInfo implements Serializable{
	private long size;
	private String path;
	/**
	 * 最后修改时间
	 */
	private long lastModified;
	
	public long getSize() {
		return size;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getLastModified() {
		return lastModified;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public String getPath() {
		return path;
	}
}
