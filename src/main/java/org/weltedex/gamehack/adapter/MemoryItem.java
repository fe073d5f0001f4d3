/*
 * A plain text row in MemorySearchAdapter; it is created with view type 0 and holds its display
 * text.
 */
package org.weltedex.gamehack.adapter;

import org.weltedex.gamehack.ui.SelectionState;

public class MemoryItem extends SelectionState {

	public String text;
	final MemorySearchAdapter owner;

	public MemoryItem(MemorySearchAdapter owner, int type) {
		super(type);
		this.owner = owner;
	}

}
