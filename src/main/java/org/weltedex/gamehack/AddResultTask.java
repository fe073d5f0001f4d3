/*
 * Sets RootShell state 1007, wakes the reader with it, then writes "A <name>"; any exception is
 * logged and reported as handler message 0x100 (256) with arg1 -2 and arg2 1007.
 */
package org.weltedex.gamehack;

import android.util.Log;

class AddResultTask implements Runnable {
	final RootShell owner;

	private final String name;

	AddResultTask(RootShell owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			owner.state = 1007;
			owner.ensureReaderAlive(owner.state);
			owner.commandWriter.writeBytes("A " + name + "\n");
			owner.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			owner.handler.obtainMessage(0x100, -2, 1007).sendToTarget();
		}

	}
}
