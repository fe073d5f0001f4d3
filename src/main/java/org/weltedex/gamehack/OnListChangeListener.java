/*
 * Declares one method, onChange, which takes a list of SearchEntry values.
 */
package org.weltedex.gamehack;

import java.util.List;

public interface OnListChangeListener {

	void onChange(List<SearchEntry> values);
	
}
