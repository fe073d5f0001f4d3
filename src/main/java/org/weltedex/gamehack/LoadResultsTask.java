/*
 * Sets state 1006, wakes the reader with it and writes "u <name>"; any exception is logged and
 * reported as message 256 with arg1 -2 and arg2 1006.
 */
package org.weltedex.gamehack;

import android.util.Log;

class LoadResultsTask implements Runnable {
	final RootShell session;
	private final String name;

	LoadResultsTask(RootShell session, String name) {
		this.session = session;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			session.state = 1006;
			session.ensureReaderAlive(session.state);
			session.commandWriter.writeBytes("u " + name + "\n");
			session.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			session.handler.obtainMessage(256, -2,
					1006).sendToTarget();
		}
	}
}
