/*
 * Runs a refine search. It stores the search mode as the shared state, makes sure the reader is
 * running, maps the mode to an operator string, and sends "f <operator> <arg>" with arg passed
 * through unchanged.
 */
package org.weltedex.gamehack;

import android.util.Log;

class RefineSearchTask implements Runnable {
    final RootShell shell;
    private final String arg;
    private final int op;

    RefineSearchTask(RootShell shell, int op, String arg) {
        this.shell = shell;
        this.op = op;
        this.arg = arg;
    }

    @Override
    public void run() {
        // The mode code itself becomes the state, so a failure message carries that same code in
        // arg2.
        shell.state = op;
        shell.ensureReaderAlive(shell.state);
        try {
        	// map the search mode to the operator understood by the daemon
        	String opStr;
            // Each of the codes 1012 to 1022 maps to one operator. Both 1012 and any unknown code
            // give "*". For example, op 1019 with arg "100" sends "f > 100".
            switch (op) {
            case 1017:
                opStr = "=";
                break;
            case 1020:
                opStr = "<";
                break;
            case 1019:
                opStr = ">";
                break;
            case 1014:
                opStr = "#";
                break;
            case 1015:
                opStr = "+";
                break;
            case 1016:
                opStr = "-";
                break;
            case 1018:
                opStr = "!=";
                break;
            case 1022:
                opStr = "[]";
                break;
            case 1012:
                opStr = "*";
                break;
            case 1013:
                opStr = "!";
                break;
            case 1021:
            	opStr = "~";
            	break;
            default:
                opStr = "*";
                break;
            }

            shell.commandWriter.writeBytes("f " + opStr + " " + arg + "\n");
            shell.commandWriter.flush();
            Log.i("GameHacker", "cmd: f " + opStr + " " + arg);
        } catch (Exception e) {
            // A failure posts arg1 -2 with the mode code as arg2. The log line above runs only
            // after a successful flush.
            shell.handler.obtainMessage(256, -2, op).sendToTarget();
            Log.w("GameHacker", e);
        }
    }
}
