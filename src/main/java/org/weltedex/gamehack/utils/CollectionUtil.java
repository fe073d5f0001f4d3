/*
 * A null-tolerant emptiness test: a null collection counts as empty.
 */
package org.weltedex.gamehack.utils;

import java.util.Collection;

public class CollectionUtil {
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}
}
