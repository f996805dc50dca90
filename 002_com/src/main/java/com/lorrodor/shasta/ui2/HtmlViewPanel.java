/*
 * Shows either an HTML page or a component supplied by the caller in the same space, using a
 * QCardLayout with two cards that are each wrapped in a scroll pane. showUrl parses a string and
 * passes the URL to showPage, and a failure in either step is logged and falls back to the
 * component card. The card names, content type and log text come from the static initializer.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

public class HtmlViewPanel extends JPanel {
	private static Logger logger;
	private static final String htmlConstraint;
	private static final String contentConstraint;

	private static final String decodedStrings[];

	private HtmlTextPane htmlPane;
	private QCardLayout layout = new QCardLayout();

	public HtmlViewPanel(JComponent component) {
		setLayout(layout);
		// Read-only and unfocusable, so the pane acts only as a viewer.
		this.htmlPane = new HtmlTextPane(null);
		htmlPane.setMargin(new Insets(0,0,0,0));
		htmlPane.setContentType(decodedStrings[2]);
		htmlPane.setEditable(false);
		htmlPane.setFocusable(false);
		add(new JScrollPane(htmlPane), htmlConstraint);
		add(new JScrollPane(component), contentConstraint);
	}
	public void showUrl(String url) {
		try {
			// A malformed string throws from the URL constructor and lands in the catch, which
			// shows the component instead.
			showPage(new URL(url));
		} catch (Exception e) {
			logger.info(decodedStrings[1] + url);
			layout.show(this, contentConstraint);
		}
	}
	public void showPage(URL url) {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The HTML card is shown before loading, so a failure must switch back to the content
			// card in the catch.
			layout.show(this, htmlConstraint);
			this.htmlPane.setPage(url);
		} catch (Exception e) {
			logger.info(decodedStrings[0]);
			layout.show(this, contentConstraint);
		} finally {
			// Runs on both paths, so the wait cursor never outlasts a load or a failure.
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	static {
		contentConstraint = unscramble(toScrambledChars(""));
		htmlConstraint = unscramble(toScrambledChars(""));
		String[] strings = new String[3];
		strings[0] = unscramble(toScrambledChars(""));
		strings[1] = unscramble(toScrambledChars(""));
		strings[2] = unscramble(toScrambledChars(""));
		decodedStrings = strings;
		logger = LoggerFactory.getLogger(unscramble(toScrambledChars("")));
	}



	private static char[] toScrambledChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x0000005D;

		return chars;
	}
	private static String unscramble(char[] chars) {
		int loopLength;
		char[] newChars = (loopLength = chars.length + 0) > 0 ? chars : chars;
		for (int ea = 0; loopLength > ea; newChars[ea] = (char)(newChars[ea] ^ scramblerKey(newChars[ea], ea++)))
			;

		return (new String(newChars)).intern();
	}

	private static int __scramble(char ch, int ea) {
	
		switch (ea % 5) {
	case 0:
		return 0x0000001E;
	case 1:
		return 0x00000044;
	case 2:
		return 0x00000021;
	case 3:
		return 0x00000075;
	default:
		return 0x0000005D;
		}
	}
	private static int scramblerKey(char ch, int ea) {
		return __scramble(ch, ea);
	}
	
}
