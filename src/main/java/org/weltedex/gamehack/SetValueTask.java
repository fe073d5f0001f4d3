package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

class SetValueTask implements Runnable {
	final RootShell shell;
	private final String module;
	private final String addr;
	private final String value;

	SetValueTask(RootShell shell, String module, String addr, String value) {
		super();
		this.shell = shell;
		this.module = module;
		this.addr = addr;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			shell.state = 1025;
			shell.ensureReaderAlive(shell.state);
			// All three fields are joined by single spaces on one "S" line.
			String cmd = "S " + module + " " + addr + " " + value + "\n";
			shell.commandWriter.writeBytes(cmd);
			shell.commandWriter.flush();
			Log.d("GameHacker", module+" "+addr+" "+value+"\n");
		} catch (IOException e) {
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
