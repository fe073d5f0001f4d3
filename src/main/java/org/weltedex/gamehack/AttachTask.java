package org.weltedex.gamehack;

class AttachTask implements Runnable {
    final RootShell shell;
    private final String packageName;
    private final long availableMemory;
	private final int pid;

    AttachTask(RootShell shell, int pid, String packageName, long availableMemory) {
        this.shell = shell;
        this.pid = pid;
        this.packageName = packageName;
        this.availableMemory = availableMemory;
    }

    @Override
    public void run() {
    	// All of the work, including error handling, happens in writeAttachCommand; no state is set
    	// here.
    	shell.writeAttachCommand(pid, packageName, availableMemory);
    }
}
