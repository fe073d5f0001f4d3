/*
 * Copies a file while adding or removing a padding header. copyWithHeader writes a 4-byte
 * big-endian length n from 16 to 63, n random bytes, then the source, swapping the first and last
 * byte of each full 1024-byte read; copySkippingHeader reads that length, skips the padding and
 * swaps the same bytes back. Both return the target's length, or -1 on failure.
 */
package org.weltedex.gamehack.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

	/**
	 * Big-endian decode matching intToBytes; only the first byte keeps its sign.
	 */
	private static int bytesToInt(byte[] bytes) {
		return (bytes[0] << 24) + ((bytes[1] & 0xFF) << 16)
				+ ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
	}

	/** 拷贝文件用，增加头 **/
	public static long copyWithHeader(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);
		FileInputStream input = null;
		FileOutputStream output = null;

		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);

			byte[] buffer = new byte[1024];
			int n = 0;

			// Data therefore starts at offset 4 + n.
			output.write(randomHeader());
			while ((n = input.read(buffer)) > -1) {
				
				// Only full 1024-byte chunks are swapped: a 2500-byte source swaps in the first
				// two chunks and writes the last 452 bytes as is.
				if (n == 1024) {
					byte b = buffer[0];
					buffer[0] = buffer[n - 1];
					buffer[n - 1] = b;
				}
				output.write(buffer, 0, n);
			}

			output.flush();

			input.close();

			output.close();
			// Nulled so finally does not close the output a second time.
			output = null;
			return targetFile.length();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}

				if (output != null) {
					output.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	private static byte[] randomHeader() {
		// n falls in 16 to 63.
		int nHeaderSize = (int) (Math.random() * 48.0D + 16.0D);

		byte[] bytes = new byte[nHeaderSize + 4];

		System.arraycopy(intToBytes(nHeaderSize), 0, bytes, 0, 4);

		for (int i = 4; i < nHeaderSize + 4; i++) {
			bytes[i] = ((byte) (Math.random() * 255.0D));
		}

		return bytes;
	}

	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = ((byte) (value >> 24 & 0xFF));
		bytes[1] = ((byte) (value >> 16 & 0xFF));
		bytes[2] = ((byte) (value >> 8 & 0xFF));
		bytes[3] = ((byte) (value & 0xFF));
		return bytes;
	}

	public static long copySkippingHeader(String source, String target) {
		File sourceFile = new File(source);
		File targetFile = new File(target);
		FileInputStream input = null;
		FileOutputStream output = null;

		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);

			byte[] bytes = new byte[4];
			int headerSize = 0;
			// If fewer than 4 bytes are read, headerSize stays 0 and nothing is skipped.
			if (input.read(bytes) >= 4) {
				headerSize = bytesToInt(bytes);
			}
			input.skip(headerSize);
			byte[] buffer = new byte[1024];
			int n = 0;
			// Reading resumes at 4 + headerSize, so chunks line up with those copyWithHeader wrote
			// and the swap restores the original bytes, provided reads return full 1024-byte
			// chunks.
			while ((n = input.read(buffer)) > 0) {
				//flip
				if (n == 1024) {
					byte b = buffer[0];
					buffer[0] = buffer[n - 1];
					buffer[n - 1] = b;
				}
				output.write(buffer, 0, n);
			}

			output.flush();

			output.close();

			input.close();

			return targetFile.length();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}

				if (input != null) {
					input.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
