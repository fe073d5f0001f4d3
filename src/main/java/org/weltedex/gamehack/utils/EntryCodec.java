/*
 * Puts a creation time and lifetime in front of cache values and reads them back. The header is
 * the current epoch milliseconds left-padded with zeros to 13 digits, a dash, the lifetime in
 * seconds and a space; FileCache writes it through withHeader and checks isExpired before
 * stripHeader on reads. Content without a recognizable header never counts as expired and is
 * returned unchanged.
 */
package org.weltedex.gamehack.utils;

class EntryCodec {
	private static int indexOfByte(byte[] bytes, char target) {
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == target) {
				return i;
			}
		}
		return -1;
	}

	private static String buildHeader(int expirySeconds) {
		long timeMillis = System.currentTimeMillis();
		String timeString = timeMillis + "";
		for (;;) {
			// Padding keeps the dash at index 13, which hasHeader checks; for a ttl of 60 the
			// header is the 13 digits, then "-60" and a space.
			if (timeString.length() >= 13) {
				break;
			}
			timeString = "0" + timeString;
		}
		return timeString + "-" + expirySeconds + ' ';
	}

	static boolean isExpired(String content) {
		return isExpired(content.getBytes());
	}

	private static boolean isExpired(byte[] entryContent) {
		String[] headerParts = splitHeader(entryContent);
		if ((headerParts == null) || (headerParts.length != 2)) {
			return false;
		}
		String createTimeString = headerParts[0];
		while (createTimeString.startsWith("0")) {
			createTimeString = createTimeString.substring(1,
					createTimeString.length());
		}
		long createTime = Long.valueOf(createTimeString).longValue();
		long expiryTime = Long.valueOf(headerParts[1]).longValue();
		// Expired once now passes creation plus ttl * 1000; created at T with ttl 60, it expires
		// after T + 60000 ms.
		if (System.currentTimeMillis() > createTime + expiryTime * 1000L) {
			return true;
		}

		return false;
	}

	/**
	 * Throws when to is below from; bytes past the end of original stay zero.
	 */
	private static byte[] copyRange(byte[] original, int from, int to) {
		int newLength = to - from;
		if (newLength < 0) {
			throw new IllegalArgumentException(from + " > " + to);
		}
		byte[] copy = new byte[newLength];
		System.arraycopy(original, from,
				copy, 0,
				Math.min(original.length - from, newLength));
		return copy;
	}

	static String withHeader(int ttl, String content) {
		return buildHeader(ttl) + content;
	}

	/**
	 * Needs more than 15 bytes, a dash at index 13 and a first space after index 14, so at least
	 * one lifetime character sits between dash and space.
	 */
	private static boolean hasHeader(byte[] content) {
		return (content != null)
				&& (content.length > 15)
				&& (content[13] == '-')
				&& (indexOfByte(content, ' ') > 14);
	}

	private static String[] splitHeader(byte[] content) {
		if (hasHeader(content)) {
			return new String[] {
					new String(copyRange(content, 0, 13)),
					new String(copyRange(content, 14, indexOfByte(content, ' '))) };
		}

		return null;
	}

	static String stripHeader(String maybeHeaderContent) {
		if ((maybeHeaderContent != null)
				&& (hasHeader(maybeHeaderContent.getBytes()))) {
			// Cuts after the first space, which the header check makes the header's terminator.
			return maybeHeaderContent.substring(
					maybeHeaderContent.indexOf(' ') + 1,
					maybeHeaderContent.length());
		}
		return maybeHeaderContent;
	}
}
