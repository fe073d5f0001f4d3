package org.weltedex.gamehack;

import android.util.Log;

import java.util.List;

import org.weltedex.gamehack.utils.DensityUtil;

class ModifyResultsTask implements Runnable {
	final RootShell owner;

	private final List list;
	private final String name;

	ModifyResultsTask(RootShell owner, List list, String name) {
		this.owner = owner;
		this.list = list;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			owner.state = 1001;
			owner.ensureReaderAlive(owner.state);
			if (!list.isEmpty()) {
				String data = DensityUtil.join(list.toArray());
				Log.d("GameHacker", data);
				owner.commandWriter.writeBytes("m " + name + " " + data + "\n");
				owner.commandWriter.flush();
			}
		} catch (Exception e) {
			Log.w("GameHacker", e);
			owner.handler.obtainMessage(0x100, -2, 1001).sendToTarget();
		}
	}
}
