/*
 * Resizable dialog that shows text in a read-only HtmlPane inside a scroll pane with a preferred
 * size of 300 by 200. The text is stored before buildLayout runs, because createContent reads it.
 * A component listener can reach the pane through getEditor.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialog3.ButtonDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

@SuppressWarnings({"serial"})
public class TextDialog extends ButtonDialog {

	private static final int PREFERRED_WIDTH = 300;
	protected static final int PREFERRED_HEIGHT = 200;

	private String text;
	private HtmlPane editor;

	private static final String decodedText = "".intern();

	public TextDialog(Frame f, String title, String text, boolean modal) {
		super(f, title, modal, false);
		this.text = text;
		buildLayout();
		setResizable(true);
		addComponentListener(new TextDialogComponentListener(this));
	}

	@Override
	protected JComponent createContent() {
		JPanel panel = new JPanel(new BorderLayout());
		editor = new com.lorrodor.shasta.ui.HtmlPane();
		editor.setEditable(false);
		editor.setText(text);
		JScrollPane scrollPane = new JScrollPane(editor);
		scrollPane.setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
		// The scroll pane is added under the BorderLayout constraint held in decodedText.
		panel.add(scrollPane, decodedText);
		return panel;
	}

	// Static accessor so that code outside the class can reach the private editor.
	static HtmlPane getEditor(TextDialog dialog) {
		return dialog.editor;
	}
}
