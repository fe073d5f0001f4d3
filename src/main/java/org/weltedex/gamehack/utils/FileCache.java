/*
 * Stores string values as one file per key in a directory, with DiskStorage enforcing byte and
 * file limits. Instances are kept in a static map per directory path and process id, so repeated
 * getInstance calls for one directory return the same object. writeEntry deletes any old file,
 * writes the value and then registers the new file so limits apply; readEntry reads the whole
 * file, deletes it if its header has expired, and otherwise returns it without header.
 */
package org.weltedex.gamehack.utils;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileCache {
	private DiskStorage storage;
	/**
	 * Keyed by absolute directory path plus "_" and the process id.
	 */
	private static Map<String, FileCache> instances = new HashMap<String, FileCache>();

	private FileCache(File directory, long maxStorageSize, int maxFileCount) {
		// The directory is created up front; failure throws RuntimeException.
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				throw new RuntimeException("can't make dirs in "
						+ directory.getAbsolutePath());
			}
		}
		storage = new DiskStorage(this, directory, maxStorageSize,
				maxFileCount);
	}

	private static String pidSuffix() {
		return "_" + Process.myPid();
	}

	public static FileCache getInstance(Context context) {
		return getInstance(context, "GameHack");
	}

	public static FileCache getInstance(Context context, String directoryName) {
		// Defaults: 50,000,000 bytes and no practical file-count limit.
		return getInstance(new File(context.getCacheDir(), directoryName),
				50000000L, Integer.MAX_VALUE);
	}

	public static FileCache getInstance(File directory, long maxStorageSize,
			int maxFileCount) {
		FileCache instance = instances.get(directory.getAbsoluteFile()
				+ pidSuffix());
		if (instance == null) {
			instance = new FileCache(directory, maxStorageSize, maxFileCount);
			instances.put(directory.getAbsolutePath() + pidSuffix(), instance);
		}
		return instance;
	}

	public String readEntry(String key) {
		String value = null;

		Logger.logInfo("cache="+key);
		// touchFile also refreshes the file's time, moving recently read entries back in eviction
		// order.
		File file = storage.touchFile(key);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				char[] buffer = new char[1024];
				int n;
				String res = "";
				while ((n = reader.read(buffer)) != -1) {
					res += new String(buffer, 0, n);
				}

				Logger.logInfo("cache="+EntryCodec.isExpired(res));
				// An expired entry is deleted and null returned; an IOException also leaves null.
				if (!EntryCodec.isExpired(res)) {
					value = EntryCodec.stripHeader(res);
				} else {
					removeEntry(key);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
			}
		}

		return value;
	}

	public void writeEntry(String key, String value) {
		// Removing first keeps DiskStorage totals right, since registerFile adds the new file's
		// size and count as fresh.
		removeEntry(key);
		File newFile = storage.fileFor(key);
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(
					new FileWriter(newFile), 1024);
			writer.write(value);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write or close deletes the partial file, and registerFile runs only if a
			// file still exists.
			newFile.delete();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
					newFile.delete();
				}
			}
			if (newFile.exists()) {
				storage.registerFile(newFile);
			}
		}
	}

	public void writeEntry(String key, String value, int ttl)
	{
		// The header lets readEntry expire the value after ttl seconds.
		writeEntry(key, EntryCodec.withHeader(ttl, value));
	}

	public boolean removeEntry(String key) {
		return storage.deleteEntry(key);
	}
}
