/*
 * Background thread that posts one shared TextRefresher for the hot key panel to the Swing event
 * thread about every 400 ms until stopped, then requests a clear.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.util.StoppableThread;


import javax.swing.SwingUtilities;

class PollingThread extends StoppableThread {
	private static final String threadName;
	final HotKeySettingsPanel session;

	public PollingThread(HotKeySettingsPanel hotkeysettingspanel) {
		super(threadName);
		session = hotkeysettingspanel;
	}

	@Override
	public void run() {
		TextRefresher notifier = new TextRefresher(session, null);
		do {
			if (isStopRequested())
				break;
			try {
				Thread.sleep(400L);
			} catch (InterruptedException e) {
				// an interrupted pause still triggers a refresh
			}
			SwingUtilities.invokeLater(notifier);
		} while (true);
		notifier.requestClear();
	}

	static {
		// Runs at class load, so the name exists before any constructor hands it to the
		// superclass.
		char[] clear = "".toCharArray();
		for (int i = 0, len = clear.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 22; break;
			case 1: key = 106; break;
			case 2: key = 58; break;
			case 3: key = 74; break;
			default: key = 88; break;
			}
			clear[i] = (char) (clear[i] ^ key);
		}
		threadName = new String(clear).intern();
	}
}
