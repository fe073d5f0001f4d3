/*
 * Abstract holder of a selected index, where -1 means nothing selected until the constructor or
 * setIndex sets it.
 */
package org.weltedex.gamehack.ui;

public abstract class SelectionState {

	private int index = -1;

	public SelectionState() {

	}

	public SelectionState(int index) {
		this.index = index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}
}
