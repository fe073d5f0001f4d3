/*
 * Sends the "L" command to the root shell under state 1026; if the write fails it posts message
 * 256, which WeakHandler turns into onError(1026, -2).
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

class ListTask implements Runnable {
	final RootShell session;

	ListTask(RootShell session) {
		this.session = session;
	}

	@Override
	public void run() {
		try {
			session.state = 1026;
			session.ensureReaderAlive(session.state);
			session.commandWriter.writeBytes("L\n");
			session.commandWriter.flush();
		} catch (IOException e) {
			Message message = session.handler
					.obtainMessage(256);
			message.arg1 = -2;
			message.arg2 = 1026;
			message.sendToTarget();
			Log.w("GameHacker", e);
		}
	}
}
