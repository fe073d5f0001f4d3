/*
 * Declares onHandleReturned; SearchCallback calls it for list type 1026 and ignores the boolean it
 * returns.
 */
package org.weltedex.gamehack;

import java.util.List;

public interface ResultHandleListener {
	
	boolean onHandleReturned(List<SearchEntry> values);
	
}
