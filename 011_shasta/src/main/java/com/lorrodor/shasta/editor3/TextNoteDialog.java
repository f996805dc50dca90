/*
 * Shows a resizable two-button dialog that holds a scrolling text area above a check box. Callers
 * fill it with setText and setChecked and read it back with getText and isChecked. All four of
 * those methods need createContent to have run, because it creates the text area and the check
 * box. The title and the check box label are resource strings looked up with keys that xorDecode
 * produces.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

/**
 * Dialog with an editable text area and a check box.
 * 
 */
public class TextNoteDialog extends TwoButtonDialog {

	private JTextArea textArea;
	private JCheckBox checkBox;

	private static final String title = ResourceManager.getInstance().getString(
			xorDecode("".toCharArray()));
	private static final String checkBoxLabel = ResourceManager.getInstance().getString(
			xorDecode("".toCharArray()));

	/**
	 * Construct dialog
	 * 
	 * @param dialog
	 */
	public TextNoteDialog(Dialog dialog) {
		super(dialog, title, true);
		setResizable(true);
	}

	/**
	 * Construct dialog
	 * 
	 * @param frame
	 */
	public TextNoteDialog(Frame frame) {
		super(frame, title, true);
		setResizable(true);
	}

	@Override
	protected JComponent createContent() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		// The text area's cell takes all extra space in both directions, so resizing the dialog
		// grows the editor.
		c.fill = GridBagConstraints.BOTH;
		// 30 rows by 60 columns sets the preferred size that the scroll pane shows.
		textArea = new JTextArea(30, 60);

		panel.add(new JScrollPane(textArea), c);

		// The check box goes on the next row, with the theme's vertical gap above it.
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();

		// Zero weights and no fill keep the check box at its own size in the top-left of its cell.
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		checkBox = new JCheckBox(checkBoxLabel);
		panel.add(checkBox, c);

		return panel;
	}

	/**
	 * Set if is checked
	 * 
	 * @param checked
	 */
	public void setChecked(boolean checked) {
		checkBox.setSelected(checked);
	}

	/**
	 * Is checked
	 */
	public boolean isChecked() {
		return checkBox.isSelected();
	}

	/**
	 * Set text and move caret to the start
	 * 
	 * @param text the text
	 */
	public void setText(String text) {
		textArea.setText(text);
		// The caret is moved to 0 so the view starts at the top of long text.
		textArea.setCaretPosition(0);
	}

	/**
	 * Get text
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * The char array comes straight from the literal with no single-char step. Each char is XORed
	 * in place with the key for its index mod 5; for example, index 3 takes 0x17.
	 */
	private static String xorDecode(char[] xorChars) {
		for (int i = 0, n = xorChars.length; i < n; ++i) {
			xorChars[i] ^= i % 5 == 0 ? 0x5D : i % 5 == 1 ? 0x3C : i % 5 == 2 ? 0x60
					: i % 5 == 3 ? 0x17 : 0x60;
		}
		return new String(xorChars).intern();
	}
}
