package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * A dialog that allows the user to edit a text note.
 */
public class TextNoteDialog extends TwoButtonDialog2 {
	
	// strings
	private static final String title = QResourceManager.getInstance().getString(decode(""));
	private static final String labelText = QResourceManager.getInstance().getString(decode(""));
	private static final String textLabelText = QResourceManager.getInstance().getString(decode(""));

	// configuration
	private static final int wrapWidth = 400;

	// value fields
	private JTextArea textArea;
	
	/**
	 * Decodes an obfuscated resource key.
	 * 
	 * @param s the encoded key
	 * @return the decoded key
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 55;
					break;
				default:
					key = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new dialog.
	 * 
	 * @param owner the owner
	 * @param modal true if the dialog is modal
	 */
	public TextNoteDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}
	
	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public String getText() {
		return textArea.getText();
	}

	/**
	 * Sets the text.
	 * 
	 * @param text the text
	 */
	public void setText(String text) {
		textArea.setText(text);
	}

	/**
	 * Creates and returns the content component.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createMainComponent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		panel.add(ComponentFactory.createTextArea(labelText, wrapWidth), constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		JPanel textPanel = createTextPanel();
		panel.add(textPanel, constraints);

		return panel;
	}

	/**
	 * Creates and returns the component that contains the text controls.
	 * 
	 * @return the component that contains the text controls
	 */
	protected JPanel createTextPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JLabel pathLabel = new JLabel(textLabelText);
		panel.add(pathLabel, constraints);
		
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		textArea = new JTextArea(5, 40);
		textArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		textArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(textArea);
		panel.add(scrollPane, constraints);
		
		return panel;
	}

}
