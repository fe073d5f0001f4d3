/*
 * Writes "p" under state 999 after waking the reader; on failure it posts message 0x100 with arg2
 * 999 and arg1 left unset.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

class PauseTask implements Runnable {
	final RootShell owner;

	PauseTask(RootShell owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.state = 999;
			owner.ensureReaderAlive(owner.state);
			owner.commandWriter.writeBytes("p\n");
			owner.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			Message msg = owner.handler.obtainMessage(0x100);
			msg.arg2 = 999;
			msg.sendToTarget();
		}
	}

}
