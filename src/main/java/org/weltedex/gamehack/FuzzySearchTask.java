/*
 * Sends "z <name> <value>" under state 1011 after waking the reader, logging only the name on
 * success; any exception posts message 256 with arg1 -2 and arg2 1011.
 */
package org.weltedex.gamehack;

import android.util.Log;

class FuzzySearchTask implements Runnable{
	final RootShell session;
	private final String name;
	private final int value;
	
	FuzzySearchTask(RootShell session, String name, int value) {
		this.session = session;
		this.name = name;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			session.state = 1011;
			session.ensureReaderAlive(session.state);
			session.commandWriter.writeBytes("z "+name+" "+value+"\n");
			session.commandWriter.flush();
			Log.i("GameHacker", "cmd: z "+name);
		} catch (Exception e) {
			Log.w("GameHacker", e);
			session.handler.obtainMessage(256, -2,
					1011).sendToTarget();
		}
	}

}
