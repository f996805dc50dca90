/*
 * About once a second until a stop is requested, posts a new MemoryUpdater built around this
 * thread to the Swing event thread, so the owning StatusBar's work runs on that thread.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.StoppableThread;

import javax.swing.SwingUtilities;


class TickThread extends StoppableThread {

	private static final String threadName;
	
	static {
		String xored = ""
			+ "";
		
		char[] chars = xored.toCharArray(); 
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			// The thread name comes from XORing each char with one of five keys chosen by its
			// index mod 5.
			chars[i] = (char) (c ^ ((i % 5 == 0) ? 105
				: ((i % 5 == 1) ? 116
					: ((i % 5 == 2) ? 113
						: ((i % 5 == 3) ? 22
							: 47)))));
		}
		threadName = new String(chars).intern();
	}

	final StatusBar owner;

	public TickThread(StatusBar owner) {
		super(threadName);
		this.owner = owner;
	}

	public void run() {
		final boolean V = (ComponentFactory.guard != 0);
		while (!isStopRequested()) {
			try {
				this.sleep(1000);
				SwingUtilities.invokeLater(new MemoryUpdater(this));
			}
			catch (Exception e) {
				if (V) break;
			}
		}
	}

}
