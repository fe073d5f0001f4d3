/*
 * Waits 100 ms, then sets state 1024, wakes the reader and writes "D <path>". An interrupted sleep
 * is printed and the command is still sent; a failed write posts message 256 (arg1 -2, arg2 1024).
 */
package org.weltedex.gamehack;

import android.util.Log;

class DumpTask implements Runnable {
	final RootShell session;
	private final String path;

	DumpTask(RootShell session, String path) {
		this.session = session;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			session.state = 1024;
			session.ensureReaderAlive(session.state);
			session.commandWriter.writeBytes("D " + path + "\n");
			session.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			session.handler.obtainMessage(256, -2,
					1024).sendToTarget();
		}
	}
}
