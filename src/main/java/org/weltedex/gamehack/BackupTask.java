package org.weltedex.gamehack;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.weltedex.gamehack.utils.DensityUtil;

class BackupTask implements Callable{

	final RootShell shell;
	private final String packageName;
	private final String path;
	private final int pid;

	BackupTask(RootShell shell, String packageName, String path, int pid) {
		super();
		this.shell = shell;
		this.packageName = packageName;
		this.path = path;
		this.pid = pid;
	}


	/**
	 * Sends "F <package> <path> <pid>" and reads one reply under the lock. A null reply returns
	 * -1, as does a reply whose text after the colon does not parse.
	 */
	public Integer findValue() throws IOException{
		shell.sendPing();
		synchronized(RootShell.lock){
			String cmd = "F " + packageName +" "+path+" "+pid+"\n";
			shell.commandWriter.writeBytes(cmd);
			shell.commandWriter.flush();
			
			String line = shell.skipKeyLines(shell.outputReader.readLine());
			if (line == null) {
				return -1;
			}
			String data = line.substring(line.indexOf(":")+1);
			return DensityUtil.parseInt(data, -1);
		}
	}


	@Override
	public Object call() throws IOException {
		return findValue();
	}

}
