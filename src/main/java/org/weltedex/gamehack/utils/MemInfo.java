package org.weltedex.gamehack.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The device's free memory, from /proc/meminfo.
 */
public class MemInfo {
	/** Free memory at which the fuzzy search may keep its buffer in memory. */
	private static final long ENOUGH_KB = 512 * 1024;

	public static boolean hasEnoughMemory() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("MemAvailable:") || line.startsWith("MemFree:")) {
					return Long.parseLong(line.replaceAll("\\D", "")) >= ENOUGH_KB;
				}
			}
		} catch (IOException | NumberFormatException e) {
			Logger.logError("meminfo: " + e);
		}
		return false;
	}
}
