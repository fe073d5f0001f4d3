/*
 * Tracks a cache directory's files under byte and file-count limits, evicting the file with the
 * oldest recorded time until a new file fits. The constructor starts a ScanTask thread that fills
 * fileTimes, totalBytes and fileCount from disk, so those start at zero until it finishes.
 * FileCache names files with fileFor, calls registerFile after writing and deleteEntry to remove,
 * while touchFile refreshes a file's time so reads push it back in eviction order.
 */
package org.weltedex.gamehack.utils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskStorage {
	protected File directory;
	private final long maxBytes;
	private final int maxFiles;
	final AtomicLong totalBytes;
	final AtomicInteger fileCount;
	/**
	 * Last-use time per file; the synchronized wrapper guards single calls, and evictOldest locks
	 * it explicitly while iterating.
	 */
	final Map<File, Long> fileTimes;
	final FileCache owner;

	DiskStorage(FileCache owner, File directory, long maxBytes, int maxFiles) {
		this.owner = owner;
		fileTimes = Collections
				.synchronizedMap(new HashMap<File, Long>());
		this.directory = directory;
		this.maxBytes = maxBytes;
		this.maxFiles = maxFiles;
		totalBytes = new AtomicLong();
		fileCount = new AtomicInteger();

		startScan();
	}

	/**
	 * Returns the key's file whether or not it exists; only an existing file has its modification
	 * time and tracked time set to now.
	 */
	File touchFile(String fileName) {
		File touchedFile = fileFor(fileName);
		long now = System.currentTimeMillis();
		if (touchedFile.exists()) {
			touchedFile.setLastModified(now);
			fileTimes.put(touchedFile, Long.valueOf(now));
		}
		return touchedFile;
	}

	private void startScan() {
		new Thread(new ScanTask(this)).start();
	}

	void registerFile(File newFile) {
		int count = fileCount.get();
		count++;
		// Evicts until one more file fits under maxFiles; e.g. maxFiles 3 with 3 tracked: count 4,
		// one eviction drops fileCount to 2 and count to 3, the loop ends, and fileCount then
		// rises to 3.
		while (count > maxFiles) {
			long size = evictOldest();
			totalBytes.addAndGet(-size);
			// 删除后重新计算加入新文件后的数量
			count = fileCount.addAndGet(-1) + 1;
		}
		fileCount.addAndGet(1);

		long size = fileSize(newFile);
		long freed;
		// Then evicts oldest files until total plus the new size fits under maxBytes, subtracting
		// each freed size.
		for (long total = totalBytes.get(); total + size > maxBytes; total = totalBytes
				.addAndGet(-freed)) {
			freed = evictOldest();
		}
		totalBytes.addAndGet(size);
		long now = System.currentTimeMillis();
		// The new file gets the current time, putting it last in eviction order.
		newFile.setLastModified(now);
		fileTimes.put(newFile, Long.valueOf(now));
	}

	/**
	 * Picks the entry with the smallest recorded time and deletes that file, returning the size
	 * read before deleting; the map entry is removed only when the delete succeeds.
	 */
	private long evictOldest() {
		if (fileTimes.isEmpty()) {
			return 0L;
		}
		Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
		File oldest = null;
		Long oldestTime = null;
		// Iterating a synchronizedMap view requires holding the map's own lock.
		synchronized (fileTimes) {
			for (Map.Entry<File, Long> entry : entries) {
				if (oldest == null) {
					oldest = entry.getKey();
					oldestTime = entry.getValue();
				} else {
					Long lm = entry.getValue();
					if (lm.longValue() < oldestTime.longValue()) {
						oldest = entry.getKey();
						oldestTime = lm;
					}
				}
			}
		}
		long size = fileSize(oldest);
		if (oldest.delete()) {
			fileTimes.remove(oldest);
			return size;
		}
		return size;
	}

	long fileSize(File file) {
		return file.length();
	}

	File fileFor(String fileName) {
		// Files are named by the key's hashCode, so keys with equal hash codes share one file.
		return new File(directory, String.valueOf(fileName.hashCode()));
	}

	/**
	 * A failed delete, including a missing file, changes no totals and returns false.
	 */
	final boolean deleteEntry(String key) {
		File file = touchFile(key);
		long size = fileSize(file);
		if (!file.delete()) {
			return false;
		}
		fileTimes.remove(file);
		totalBytes.addAndGet(-size);
		fileCount.addAndGet(-1);
		return true;
	}
}
