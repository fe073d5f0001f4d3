/*
 * Runs on the thread DiskStorage starts: lists the cache directory once, records each file's
 * last-modified time in fileTimes, then replaces the byte and file totals with the counted values.
 */
package org.weltedex.gamehack.utils;

import java.io.File;

class ScanTask implements Runnable {
	final DiskStorage storage;

	ScanTask(DiskStorage storage) {
		this.storage = storage;
	}

	@Override
	public void run() {
		File[] files = storage.directory.listFiles();
		// listFiles returns null when the directory cannot be read, leaving the totals untouched.
		if (files != null) {
			int count = 0;
			long size = 0;
			for (File file : files) {
				size = size + storage.fileSize(file);
				count++;
				storage.fileTimes.put(file, Long.valueOf(file.lastModified()));
			}
			storage.totalBytes.set(size);
			storage.fileCount.set(count);
		}
	}
}
