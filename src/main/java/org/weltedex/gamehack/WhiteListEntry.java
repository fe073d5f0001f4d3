/*
 * One whitelist pattern, exact or with * wildcards, and whether it is allowed; the one-argument
 * constructor means allowed.
 */
package org.weltedex.gamehack;

class WhiteListEntry {
	WhiteListEntry(String name) {
		this(name, true);
	}

	WhiteListEntry(String name, boolean allowed) {
		this.pattern = name;
		this.allowed = allowed;
	}

	String pattern;
	boolean allowed;
}
