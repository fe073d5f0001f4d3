/*
 * Sets state 1003, makes sure the reader is running, and sends one "l <address> <value> <type>
 * <1|0>" line, with listed sent as 1 or 0. The strings go out as given. Any write exception posts
 * 0x100 (256) with arg1 -2 and arg2 1003.
 */
package org.weltedex.gamehack;

import android.util.Log;

class LockTask implements Runnable {
	final RootShell owner;

	private final String address;
	private final String value;
	private final String type;
	private final boolean listed;

	LockTask(RootShell owner, String address, String value, String type, boolean listed) {
		this.owner = owner;
		this.address = address;
		this.value = value;
		this.type = type;
		this.listed = listed;
	}

	@Override
	public void run() {
		owner.state = 1003;
		// This call sits outside the try, so anything it throws is not turned into a failure
		// message.
		owner.ensureReaderAlive(owner.state);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("l ").append(address).append(" ");
			sb.append(value).append(" ");
			sb.append(type).append(" ");
			sb.append(listed ? 1 : 0).append("\n");
			owner.commandWriter.writeBytes(sb.toString());
			
			
			owner.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			owner.handler.obtainMessage(0x100, -2, 1003).sendToTarget();
		}
	}
}
