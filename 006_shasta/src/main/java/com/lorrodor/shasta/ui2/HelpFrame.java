/*
 * Builds a frame that holds a ContentPanel at fixed absolute bounds and attaches to it a
 * LinkListener bound to this frame.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Container;
import java.awt.HeadlessException;

import javax.swing.JFrame;

public class HelpFrame extends JFrame {
	private ContentPanel browser;

	public HelpFrame() throws HeadlessException {
		super(TITLE);
		Container contentPane = this.getContentPane();
		// With no layout manager, the bounds given through setBounds are used exactly as set.
		contentPane.setLayout(null);
		this.browser = new ContentPanel();
		this.browser.setBounds(50, 50, 300, 300);
		this.browser.setActive(true);
		contentPane.add(this.browser);
		this.browser.addLinkListener(new LinkListener(this));
		this.setBounds(50, 50, 500, 500);
	}

	private static final String TITLE = "".intern();

}
