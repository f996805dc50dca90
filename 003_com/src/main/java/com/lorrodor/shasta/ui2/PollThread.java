package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;


/**
 * A thread that periodically posts a {@link ShortcutTextRestorer} to the event
 * thread until it is stopped, and then cancels the restorer.
 */
class PollThread extends StoppableThread {

	private static final String threadName;
	
	static {
		String xorred = "";
		
		char[] chars = xorred.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			chars[i] = (char) (c ^ ((i % 5 == 0) ? 8
				: ((i % 5 == 1) ? 17
					: ((i % 5 == 2) ? 17
						: ((i % 5 == 3) ? 18
							: 39)))));
		}
		threadName = new String(chars).intern();
		
	}

	final ShortcutField owner;

	public PollThread(ShortcutField owner) {
		super(threadName);
		this.owner = owner;
	}

	public void run() {
		final boolean V = (ComponentFactory.guard != 0);
		ShortcutTextRestorer run = new ShortcutTextRestorer(owner, null);
		while (!isStopRequested()) {
			try {
				Thread.sleep(400);
				if (V) return;
			}
			catch (InterruptedException e) {
				// an interruption only shortens the wait
			}
			// the restorer updates the interface, so it runs on the EDT
			SwingUtilities.invokeLater(run);
			if (V) break;
		}
		run.cancel();
	}

}
