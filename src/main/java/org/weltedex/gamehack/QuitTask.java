/*
 * Shuts the shell session down by sending "q"; the finally block closes the reader, the port
 * server and the process, so that cleanup runs even if the write fails.
 */
package org.weltedex.gamehack;

import android.util.Log;

class QuitTask implements Runnable {
	final RootShell session;

	QuitTask(RootShell session) {
		this.session = session;
	}

	@Override
	public void run() {
		try {
			try {
				session.commandWriter.writeBytes("q\n");
				session.commandWriter.flush();
				session.commandWriter.close();
			} finally {
				session.outputReader.close();
				PortServerThread.closeServer();
				session.process.destroy();
			}
			Log.i("GameHacker", "q\n");
		} catch (Exception e) {
			Log.w("GameHacker", e);
		}
	}
}
