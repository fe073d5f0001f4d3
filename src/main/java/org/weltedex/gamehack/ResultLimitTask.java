/*
 * Writes "o <option>" after waking the reader with the shell's current state, which it leaves
 * unchanged; an IOException prints its trace and posts message 256 with arg1 -2 and arg2 -1.
 */
package org.weltedex.gamehack;

import java.io.IOException;

class ResultLimitTask implements Runnable {
	final RootShell session;
	private final int option;

	ResultLimitTask(RootShell session, int option) {
		this.session = session;
		this.option = option;
	}

	@Override
	public void run() {
		session.ensureReaderAlive(session.state);
		try {
			this.session.commandWriter.writeBytes("o " + option + "\n");
			this.session.commandWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
			session.handler.obtainMessage(256, -2, -1).sendToTarget();
		}
	}
}
