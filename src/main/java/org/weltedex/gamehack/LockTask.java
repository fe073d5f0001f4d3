package org.weltedex.gamehack;

import android.util.Log;

class LockTask implements Runnable {
	final RootShell owner;

	private final String name;
	private final String packageName;
	private final String path;
	private final boolean flag;

	LockTask(RootShell owner, String name, String packageName, String path, boolean flag) {
		this.owner = owner;
		this.name = name;
		this.packageName = packageName;
		this.path = path;
		this.flag = flag;
	}

	@Override
	public void run() {
		owner.state = 1003;
		owner.ensureReaderAlive(owner.state);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("l ").append(name).append(" ");
			sb.append(packageName).append(" ");
			sb.append(path).append(" ");
			sb.append(flag ? 1 : 0).append("\n");
			owner.commandWriter.writeBytes(sb.toString());
			
			
			owner.commandWriter.flush();
		} catch (Exception e) {
			Log.w("GameHacker", e);
			owner.handler.obtainMessage(0x100, -2, 1003).sendToTarget();
		}
	}
}
