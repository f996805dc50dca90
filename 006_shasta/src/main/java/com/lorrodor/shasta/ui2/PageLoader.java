package com.lorrodor.shasta.ui2;

import java.net.URL;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class PageLoader extends Thread {
	URL url;
	JPanel panel;
	final PageViewer owner;

	public PageLoader(PageViewer owner, URL url, JPanel panel) {
		super();
		this.owner = owner;
		this.url = url;
		this.panel = panel;
	}

	@Override
	public void run() {
		try {
			// Load page from specified URL
			PageViewer.getEditor(owner).setPage(url);
			// Inform UI that page is loaded and it's time to display it
			SwingUtilities.invokeLater(new PageShownTask(this));
		} catch (Exception ex) {
			PageViewer.getLogger().info(LOG_MESSAGE);
			// Inform UI to display error message if loading failed
			SwingUtilities.invokeLater(new ErrorReportTask(this));
		}
	}

	private static final String LOG_MESSAGE = "".intern();
}
