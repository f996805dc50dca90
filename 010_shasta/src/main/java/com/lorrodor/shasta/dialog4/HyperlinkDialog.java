/*
 * Dialog that shows the given text in an HtmlTextPane built at a preferred width of 300 and passes
 * hyperlink events from the pane to an optional listener. The text and the listener are stored
 * before buildLayout runs, because createContent reads both while it builds the pane.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.ButtonDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkListener;

@SuppressWarnings({"serial"})
public class HyperlinkDialog extends ButtonDialog {

	private static final int PREFERRED_WIDTH = 300;

	private String text;
	private HyperlinkListener listener;

	private static final String decodedText = "".intern();

	public HyperlinkDialog(Frame f, String title, String text, boolean modal) {
		// With this constructor no hyperlink listener is supplied.
		this(f, title, text, modal, null);
	}

	public HyperlinkDialog(Frame f, String title, String text, boolean modal, HyperlinkListener l) {
		super(f, title, modal, false);

		this.text = text;
		this.listener = l;
		buildLayout();
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new BorderLayout());
		HtmlTextPane editor = ComponentFactory.createHtmlPane(text, PREFERRED_WIDTH);
		editor.addHyperlinkListener(listener);
		// The pane is added under the BorderLayout constraint held in decodedText.
		panel.add(editor, decodedText);
		return panel;
	}
}
