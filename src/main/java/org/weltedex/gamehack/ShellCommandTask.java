/*
 * Pings, then under RootShell.lock sends "B <name>" and returns the integer after the first colon
 * of the single reply line. It returns -1 when the reply is null or the text does not parse.
 * Before writing, it sets state 1030 and makes sure the reader is running, which the backup and
 * restore tasks do not do.
 */
package org.weltedex.gamehack;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.weltedex.gamehack.utils.DensityUtil;

class ShellCommandTask implements Callable {
    final RootShell shell;
    private final String name;

    ShellCommandTask(RootShell shell, String name) {
        this.shell = shell;
        this.name = name;
    }
    
    public Integer readValue() throws IOException{
    	shell.sendPing();
    	
    	synchronized (RootShell.lock) {
            shell.state = 1030;
            shell.ensureReaderAlive(shell.state);

			shell.commandWriter.writeBytes("B " + name+"\n");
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

		return readValue();
	}

    
}
