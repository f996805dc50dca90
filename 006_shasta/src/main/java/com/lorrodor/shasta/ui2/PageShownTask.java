/*
 * Runs on the event thread after a PageLoader's setPage succeeds. It shows the named card in the
 * loader's panel and resets that panel's cursor to the default.
 */
package com.lorrodor.shasta.ui2;

import java.awt.CardLayout;
import java.awt.Cursor;

class PageShownTask implements Runnable {
	final PageLoader loader;

	PageShownTask(PageLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		CardLayout cards = PageViewer.getCardLayout(loader.owner);
		cards.show(this.loader.panel, CARD_NAME);
		loader.panel.setCursor(Cursor.getDefaultCursor());
	}

	private static final String CARD_NAME = "".intern();
}
