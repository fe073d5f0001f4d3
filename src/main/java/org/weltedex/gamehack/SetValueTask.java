/*
 * Writes one "S" command that sets a value at an address, after switching the shell to state 1025
 * and making sure its reader is running.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

class SetValueTask implements Runnable {
	final RootShell shell;
	private final String address;
	private final String value;
	private final String type;

	SetValueTask(RootShell shell, String address, String value, String type) {
		super();
		this.shell = shell;
		this.address = address;
		this.value = value;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			shell.state = 1025;
			shell.ensureReaderAlive(shell.state);
			// All three fields are joined by single spaces on one "S" line.
			String cmd = "S " + address + " " + value + " " + type + "\n";
			shell.commandWriter.writeBytes(cmd);
			shell.commandWriter.flush();
			Log.d("GameHacker", address+" "+value+" "+type+"\n");
		} catch (IOException e) {
			// An I/O failure becomes message 256 with arg1 -2 and arg2 1025, which WeakHandler
			// delivers as onError(1025, -2); any other exception is only printed.
			Message msg = shell.handler.obtainMessage(256);
			msg.arg1 = -2;
			msg.arg2 = 1025;
			msg.sendToTarget();

			Log.w("GameHacker", e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
