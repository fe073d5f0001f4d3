/*
 * Posted by CustomToast.show; when its delay ends, it calls hide on that toast.
 */
package org.weltedex.gamehack;

class HideToastRunnable implements Runnable {

	final CustomToast owner;
	HideToastRunnable(CustomToast owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.hide();
	}

}
