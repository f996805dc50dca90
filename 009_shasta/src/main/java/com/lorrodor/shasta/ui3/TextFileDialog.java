package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <code>{@link TwoButtonDialog}</code> specialized to retrieve a filename and text.
 */
public class TextFileDialog extends FileNameDialog {

	private JTextArea textArea;
	private JCheckBox checkBox;

	/**
	 * Constructor.
	 * @param owner the owner of this dialog.
	 * @see {@link TextFileDialog#TextFileDialog(Frame)}
	 */
	public TextFileDialog(Dialog owner) {
		super(owner);
		setResizable(true);
	}

	/**
	 * Constructor.
	 * @param owner the owner of this dialog.
	 * @see {@link TextFileDialog#TextFileDialog(Dialog)}
	 */
	public TextFileDialog(Frame owner) {
		super(owner);
		setResizable(true);
	}

	/**
	 * Create the dialog's content component.
	 * @return the content component.
	 * @see FileNameDialog#createContentComponent()
	 */
	@Override
	protected JComponent createContentComponent() {

		// Create super content.
		JComponent component = super.createContentComponent();

		// Construct wrapper panel.
		JPanel contentPane = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		contentPane.add(component, constraints);
		constraints.gridy++;

		// Add area.
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		textArea = new JTextArea(30, 60);
		JScrollPane scrollPane = new JScrollPane(textArea);
		contentPane.add(scrollPane, constraints);
		constraints.gridy++;

		// Add check box.
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		checkBox = new JCheckBox(checkBoxLabel);
		contentPane.add(checkBox, constraints);

		// Return constructed content pane.
		return contentPane;


	}

	/**
	 * Set the check box selection.
	 * @param selected <code>true</code> if the check box is to be selected; <code>false</code> otherwise.
	 */
	public void setCheckBoxSelected(boolean selected) {
		checkBox.setSelected(selected);
	}

	/**
	 * Determine if the check box is selected.
	 * @return <code>true</code> if the check box is selected; <code>false</code> otherwise.
	 */
	public boolean isCheckBoxSelected() {
		return checkBox.isSelected();
	}

	/**
	 * Set the text area text.
	 * @param text the text.
	 */
	public void setTextAreaText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}

	/**
	 * Retrieve the text area text.
	 * @return the text.
	 */
	public String getTextAreaText() {
		return textArea.getText();
	}

	static JTextArea getTextArea(TextFileDialog dialog) {
		return dialog.textArea;
	}
	
	/**
	 * Handle the confirmation event.
	 * 
	 * @see TwoButtonDialog#confirm()
	 */
	@Override
	public void confirm() {

		// Validate file.
		File file = new File(getFileName());

		// Throw warning if file is not acceptable.
		if(DocumentManager.getInstance().findHandler(file) == null) {
			MessageDialogs
					.showWarning(ResourceManager.getInstance().getString(strings), this);
			return;
		}

		// Confirm.
		super.confirm();

	}

	/**
	 * Default check box label.
	 */
	private static final String checkBoxLabel =
		ResourceManager.getInstance().getString(decode(decodeChars("")));

	private static String strings = decode(decodeChars(""));

	private static String decode(char[] chars) {
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0: key = 71; break;
				case 1: key = 40; break;
				case 2: key = 61; break;
				case 3: key = 85; break;
				default: key = 42; break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x2a;
		return chars;
	}

}
