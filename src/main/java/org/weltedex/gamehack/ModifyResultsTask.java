/*
 * Writes one "m <value> <ids>" command, the ids joined by DensityUtil.join and logged first, under
 * state 1001; any exception, including a null id list, posts message 0x100 with arg1 -2 and arg2
 * 1001.
 */
package org.weltedex.gamehack;

import android.util.Log;

import java.util.List;

import org.weltedex.gamehack.utils.DensityUtil;

class ModifyResultsTask implements Runnable {
	final RootShell owner;

	private final List<Integer> ids;
	private final String value;

	ModifyResultsTask(RootShell owner, List<Integer> ids, String value) {
		this.owner = owner;
		this.ids = ids;
		this.value = value;
	}

	@Override
	public void run() {
		try {
			owner.state = 1001;
			owner.ensureReaderAlive(owner.state);
			// With an empty list nothing is written, though state 1001 has already been set and
			// notified.
			if (!ids.isEmpty()) {
				String data = DensityUtil.join(ids.toArray());
				Log.d("GameHacker", data);
				owner.commandWriter.writeBytes("m " + value + " " + data + "\n");
				owner.commandWriter.flush();
			}
		} catch (Exception e) {
			Log.w("GameHacker", e);
			owner.handler.obtainMessage(0x100, -2, 1001).sendToTarget();
		}
	}
}
