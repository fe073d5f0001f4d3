/*
 * Sends an "h" search command under state 1010; a failure of any kind becomes onError(1010, -2)
 * through WeakHandler.
 */
package org.weltedex.gamehack;

import android.util.Log;

import org.weltedex.gamehack.utils.Logger;

class UniSearchTask implements Runnable {
	final RootShell session;
	private final String value;
	private final boolean mark;
	private final int type;

	UniSearchTask(RootShell session, String value, int type, boolean mark) {
		this.session = session;
		this.value = value;
		this.type = type;
		this.mark = mark;
	}

	@Override
	public void run() {
		try {
			session.state = 1010;
			session.ensureReaderAlive(session.state);
			StringBuilder sb = new StringBuilder();
			// Example: value "100", type 4 and mark true write the line "h 100 4 1".
			sb.append("h ").append(value).append(' ').append(type).append(' ')
					.append(mark ? 1 : 0).append("\n");
			session.commandWriter.writeBytes(sb.toString());
			session.commandWriter.flush();
			Logger.log("unisearch:"+value);
		} catch (Exception e) {
			Log.w("GameHacker", e);
			// obtainMessage(what, arg1, arg2) fills the same fields the other tasks set by hand.
			session.handler
					.obtainMessage(256, -2, 1010).sendToTarget();
		}
	}
}
