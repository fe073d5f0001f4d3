package org.weltedex.gamehack.model2;

/**
 * One row of the message line: count 0 is a one-key archive, 1 a tutorial whose description is
 * its URL.
 */
public class AppEntry {
	public int id;
	public String name;
	public int count;
	public String description;
	public String iconUrl;

	@Override
	public String toString() {
		return name;
	}
}
