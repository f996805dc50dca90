/*
 * Shows fixed text in a non-editable HtmlTextPane inside a scroll pane. The constructor stores the
 * text, builds the layout and adds a ScrollToVisibleListener. createContent reads the stored text,
 * so it must be set before the content is built.
 */
package com.lorrodor.shasta.ui3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.dialog2.SingleButtonDialog;

/**
 * A dialog showing read-only text in a scroll pane.
 */
public class TextDialog extends SingleButtonDialog {
	private static final int PREFERRED_WIDTH = 300;
	protected static final int PREFERRED_HEIGHT  = 200;

	private String text;
	private HtmlTextPane textArea;

	private static final String position;

	static {
		// Computes the BorderLayout constraint used by createContent by XORing each character with
		// a key chosen by its index modulo 5.
		final char[] letters = "".toCharArray();
		final int len = letters.length;
		for (int i = 0; i < len; i++) {
			letters[i] ^= (i % 5 == 0) ? 109 :
						(i % 5 == 1) ? 8 :
						(i % 5 == 2) ? 62 :
						(i % 5 == 3) ? 7 : 108;
		}
		position = new String(letters).intern();
	}

	public TextDialog(Frame parent , String name, String text,
				boolean nonModal) {
		super(parent, name, nonModal, false);
		// createContent reads this field, so it is assigned before initLayout.
		this.text = text;

		initLayout();
		setResizable(true);

		addComponentListener(new ScrollToVisibleListener(this));
	}

	////////////////////////////////////////////////////////////
	// UI CODE
	////////////////////////////////////////////////////////////

	/**
	 * This will create the panel with the scrollable text.
	 */
	@Override
	protected JComponent createContent() {
		final JPanel panel = new JPanel(new BorderLayout());

		textArea = new HtmlTextPane();
		textArea.setEditable(false);
		textArea.setText(this.text);

		final JScrollPane scroll = new JScrollPane(textArea);
		// The preferred size is set on the scroll pane rather than on the text pane, so longer
		// text scrolls within 300 by 200.
		scroll.setPreferredSize(new Dimension(PREFERRED_WIDTH,
						PREFERRED_HEIGHT));
		panel.add(scroll, position);

		return panel;
	}

	/**
	 * Static accessor so that other classes in the package can reach the text pane.
	 */
	static HtmlTextPane getTextArea(TextDialog dialog) {
		return dialog.textArea;
	}
}
