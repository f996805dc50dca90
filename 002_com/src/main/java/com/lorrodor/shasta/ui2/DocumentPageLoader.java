/*
 * A thread that loads a URL into the owner's HTML pane off the event thread. When setPage returns,
 * PopupRunnable is queued on the Swing event thread; if loading throws, it logs a message and
 * queues CursorResetTask. Both callbacks receive this loader.
 */
package com.lorrodor.shasta.ui2;

import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

// Non-blocking document loader.
//
class DocumentPageLoader extends Thread {
	URL url;
	JPanel panel;
	final DocumentPanel owner;

	public DocumentPageLoader(DocumentPanel owner, URL url, JPanel panel) {
		this.owner = owner;
		this.url = url;
		this.panel = panel;
	}

	private static final String LOG_MESSAGE;

	public void run() {
		try {
			DocumentPanel.getHtmlPane(owner).setPage(url);
			SwingUtilities.invokeLater(new PopupRunnable(this));
		} catch (Exception e) {
			DocumentPanel.getLog().info(LOG_MESSAGE);
			SwingUtilities.invokeLater(new CursorResetTask(this));
		}
	}

	static {
		char[] dynKey = new char["".length()];
		"".getChars(0, dynKey.length, dynKey, 0);
		for (int i = 0; i < dynKey.length; ++i) {
			dynKey[i] = (char) ((int) dynKey[i]
					^ new int[] { 0x0072, 0x0023, 0x003d, 0x0079, 0x0076 }[i % 5]);
		}
		// Built once when the class loads, by XORing each character with a repeating five-value
		// key.
		LOG_MESSAGE = new String(dynKey).intern();
	}

}
