/*
 * Shows web pages in a read-only HtmlPane and switches a card layout between that viewer and the
 * caller's error and loading views. Opening a URL sets the wait cursor, shows the loading card and
 * starts a PageLoader that is given this panel twice. A text address that fails to parse is logged
 * and shows the error card first. Static accessors give other classes in the package the viewer,
 * the card layout and the shared logger.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.DebugLog;

/**
 * A simple internal browser
 */
public class BrowserPanel extends JPanel {

	private static Logger log;

	private static final String helpCard;
	private static final String errorCard;
	private static final String loadingCard;
	private static final String[] texts;

	private HtmlPane viewer;
	private QCardLayout cards = new QCardLayout();

	static {
		String[] xored = new String[] {
			"",
			"",
			"",
			"",
			"",
			"",
		};
		String[] constants = new String[xored.length];
		for (int j = 0; j < xored.length; j++) {
			char[] chars = xored[j].toCharArray(); 
			if (chars.length == 1) {
				// A one-character entry is XORed with 82 before the positional keys below, so its
				// only char gets two XORs.
				chars[0] ^= 82;
			}
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				// Each char is XORed with one of five keys picked by its index mod 5; index 7, for
				// example, gives 7 % 5 = 2 and so key 94.
				chars[i] = (char) (c ^ ((i % 5 == 0) ? 46
					: ((i % 5 == 1) ? 103
						: ((i % 5 == 2) ? 94
							: ((i % 5 == 3) ? 73
								: 82)))));
			}
			constants[j] = new String(chars).intern();
		}
		// The decoded order is fixed: entries 0 to 2 name the cards, entries 3 and 4 are texts,
		// and entry 5 names the logger.
		helpCard = constants[0];
		loadingCard = constants[1];
		errorCard = constants[2];
		texts = new String[] {
			constants[3],
			constants[4],
		};
		log = DebugLog.getLogger(constants[5]);
	}
	
	public BrowserPanel(JComponent errorView, JComponent loadingView) {
		this.setLayout(this.cards);

		// and build the cards for the viewer
		this.viewer = new HtmlPane(null); 
		viewer.setMargin(new Insets(0, 0, 0, 0)); 
		viewer.setContentType(BrowserPanel.texts[0]); 
		viewer.setEditable(false);
		viewer.setFocusable(false);
		JScrollPane scroller = new JScrollPane(this.viewer);
		this.add(scroller, helpCard);
		
		// add a scrollable card for errors and loading
		this.add(new JScrollPane(errorView), errorCard); 
		this.add(new JScrollPane(loadingView), loadingCard);
	}

	public void open(String urlText) {
		URL url = null;
		try {
			url = new URL(urlText);
		}
		catch (Exception e) {
			// display an error page
			BrowserPanel.log.info(BrowserPanel.texts[1] + urlText);
			this.cards.show(this, errorCard);
		}
		this.open(url);
	}

	public void open(URL url) {
		// show the wait cursor, and the progress card
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
		this.cards.show(this, loadingCard);
		// and start the loader
		PageLoader pageLoader = new PageLoader(this, url, this);
		pageLoader.start();
	}

	static HtmlPane getViewer(BrowserPanel panel) {
		return panel.viewer;
	}

	static QCardLayout getCards(BrowserPanel panel) {
		return panel.cards;
	}

	static Logger getLog() {
		return BrowserPanel.log;
	}

}
