/*
 * Loads a URL into HelpPanel2's HTML pane on this worker thread rather than the event thread. On
 * success it queues a CardSwitchTask on the Swing event thread; if any exception is thrown it logs
 * a message and queues a DialogLauncher instead. Both tasks receive this thread object, so they
 * can read pageUrl and panel.
 */
package com.lorrodor.shasta.ui2;

import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class PageLoaderThread extends Thread { 
	
	/**
	 * Decoded once when the class loads and logged at info level on failure.
	 */
	private static final String errorMessage = decode("");

	URL pageUrl;
	JPanel panel;
	
	final HelpPanel2 host;
	public PageLoaderThread(HelpPanel2 target, URL url, JPanel panel) {
		host = target;
		this.pageUrl = url;
		this.panel = panel;
	}
	@Override
	public void run() {
		try	{
			HelpPanel2.getHtmlPane(host).setPage(pageUrl);
			SwingUtilities.invokeLater(new CardSwitchTask(this));
		}
		catch (Exception ex) {
			HelpPanel2.getLogger().info(errorMessage);
			SwingUtilities.invokeLater(new DialogLauncher(this));
		}
	}

	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked) {
		// Each char is XORed with the value chosen by its index mod 5, and the result is interned.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 97;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
