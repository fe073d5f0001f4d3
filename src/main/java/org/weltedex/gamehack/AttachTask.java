package org.weltedex.gamehack;

class AttachTask implements Runnable {
    final RootShell shell;
    private final String name;
    private final long offset;
	private final int value;

    AttachTask(RootShell shell, int value, String name, long offset) {
        this.shell = shell;
        this.value = value;
        this.name = name;
        this.offset = offset;
    }

    @Override
    public void run() {
    	// All of the work, including error handling, happens in writeAttachCommand; no state is set
    	// here.
    	shell.writeAttachCommand(value, name, offset);
    }
}
