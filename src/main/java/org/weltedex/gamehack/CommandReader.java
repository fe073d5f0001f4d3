/*
 * Background thread that reads the root shell's output one line at a time and turns each line into
 * an action based on its prefix. "ret", "process", "key" and "dead" lines become handler messages
 * with codes 256, 258, 259 and 260, while "search", "dump" and "store" lines call the owner's
 * parse methods. Each line is paired with the shell's state read at the same moment. The thread
 * ends when the stream ends or is interrupted, and a read error is reported as a 256 message with
 * arg1 -2.
 */
package org.weltedex.gamehack;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.weltedex.gamehack.utils.DensityUtil;
import org.weltedex.gamehack.utils.Logger;

class CommandReader extends Thread {
	final RootShell owner;
	
	CommandReader(RootShell shell) {
		super();
		this.owner = shell;
	}

	public void run() {
		String line;
		int state;
		if(owner.outputReader != null) {
			try {
				while(true) {
					// The line and the owner's state are read together under RootShell.lock, so
					// each action carries the state that was current when its line arrived.
					synchronized(RootShell.lock) {
						line = owner.outputReader.readLine();
						Log.d("GameHacker", "[+]READER:" + line);
						state = owner.state;
					}
					
					sleep(10);
					// A null line means the shell output has closed, which ends the thread.
					if(line == null) {
						break;
					}
					
					if(line.startsWith("ret")) {
						// Text after the first ":" is the code; a code that fails to parse becomes
						// -1, so "ret:0" gives arg1 0 and "ret:7" or "ret:x" gives -1.
						int code = DensityUtil.parseInt(line.substring(line.indexOf(":") + 1), -1);
						Message message = owner.handler.obtainMessage(256);
						message.arg2 = state;
						int ret;
						if (code == 0){
							ret = 0;
						}else {
							ret = -1;
						}
						message.arg1 = ret;
						message.sendToTarget();
						continue;
					}
						
					// Expects "search:<count>" with an optional third field, where only a value of
					// 1 sets the flag; a line with no ":" is ignored.
					if(line.startsWith("search")) {
						String[] parts = line.split(":");
						if(parts.length >= 2) {
							int ret = DensityUtil.parseInt(parts[1], -1);
							// the flag part is optional
							boolean flag = parts.length > 2 && DensityUtil.parseInt(parts[2],0) == 1;
							owner.parseResults(ret, state, flag);
							Logger.logInfo("action.."+state);
						}
						continue;
					}
						
					if(line.startsWith("dump")) {
						int ret = DensityUtil.parseInt(line.substring(line.indexOf(":") + 1), -1);
						owner.readEntries(ret);
						continue;
					}
					
					if(line.startsWith("store")) {
						int ret = DensityUtil.parseInt(line.substring(line.indexOf(":") + 1), -1);
						owner.readEntriesWithFlag(ret);	
						continue;
					}
					
					if(line.startsWith("process")) {
						// "process:12:80" gives arg1 12 and arg2 80; with fewer than two fields no
						// message is sent, but the line is still logged.
						String[] parts = line.substring(line.indexOf(":") + 1).split(":");
						if(parts != null && parts.length > 1) {
							Message mes = owner.handler.obtainMessage(258);
							mes.arg1 = DensityUtil.parseInt(parts[0], -1);
							mes.arg2 = DensityUtil.parseInt(parts[1], -1);
							mes.sendToTarget();
						}
						
						Logger.logInfo(line);
						continue;
					}
					
					if(line.startsWith("key")) {
						int ret = DensityUtil.parseInt(line.substring(line.indexOf(":") + 1), -1);
						// Only positive values are passed on, so "key:0" or a value that fails to
						// parse sends nothing; "dead" lines also carry the fixed arg2 1033.
						if(ret > 0) {
							Message mes = owner.handler.obtainMessage(259);
							mes.arg1 = ret;
							mes.sendToTarget();
						}
					}else if(line.startsWith("dead")) {
						int ret = DensityUtil.parseInt(line.substring(line.indexOf(":") + 1), -1);
						if(ret > 0) {
							Message mes = owner.handler.obtainMessage(260);
							mes.arg1 = ret;
							mes.arg2 = 1033;
							mes.sendToTarget();
						}
					}
				}
			}catch (IOException e) {
				e.printStackTrace();
				// arg1 -2 marks a read error, set apart from the 0 and -1 results of normal "ret"
				// lines.
				owner.handler.obtainMessage(256, -2, owner.state).sendToTarget();
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
