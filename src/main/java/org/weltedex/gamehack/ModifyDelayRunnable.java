/*
 * Posted by SearchCallback 800 ms after a successful modify; it sends refine command 1012 with
 * "0".
 */
package org.weltedex.gamehack;

class ModifyDelayRunnable implements Runnable {

	final SearchCallback owner;
	ModifyDelayRunnable(SearchCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.engine.sendRefineCommand(1012, "0");
	}

}
