package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Folder path panel.
 */
public class FolderPathPanel extends SectionPanel {
	/**
	 * The logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(decode(toChars("")));
	/**
	 * The title property.
	 */
	private static final String title = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The subtitle property.
	 */
	private static final String subtitle = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The pathLabel property.
	 */
	private static final String pathLabel = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The browseLabel property.
	 */
	private static final String browseLabel = QResourceManager.getInstance()
			.getString(decode(toChars("")));
	/**
	 * The openFolderLabel property.
	 */
	private static final String openFolderLabel = QResourceManager
			.getInstance()
			.getString(decode(toChars("")));

	/**
	 * Path field.
	 */
	private JTextField pathField;
	
	/**
	 * The name of this card.
	 */
	private static final String cardName = decode(toChars(""));

	/**
	 * Creates a new instance.
	 * 
	 * @param columns
	 *            not used.
	 */
	public FolderPathPanel(int columns) {
		super(title, subtitle, true);

		// Build the panel.
		JComponent bodyPanel = buildPanel();
		getBody().add(bodyPanel, cardName);
	}

	/**
	 * Builds the bodyPanel.
	 * 
	 * @return the panel.
	 */
	protected JComponent buildPanel() {
		JButton copyButton, openButton;

		// Files panel.
		
		pathField = new JTextField();
		pathField.setEditable(false);
		copyButton = new JButton(browseLabel);
		copyButton.addActionListener(new CopyTextListener(this));
		openButton = new JButton(openFolderLabel);
		openButton.addActionListener(new FolderOpenListener(this));
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createRow(pathLabel, pathField, copyButton, openButton), gbc);

		// All finished.
		return panel;
	}

	/**
	 * Create a row panel
	 * 
	 * @param label
	 *            the label.
	 * @param textField
	 *            the textField.
	 * @param copyButton
	 *            the copy button.
	 * @param openButton
	 *            the open button.
	 * @return the panel.
	 */
	protected JPanel createRow(String label, JTextField textField,
			JButton copyButton, JButton openButton) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Add the text field and buttons.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.insets.bottom = 10;
		panel.add(textField, gbc);
		gbc.gridx = 1;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		panel.add(copyButton, gbc);
		gbc.gridx = 2;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		panel.add(openButton, gbc);
		panel.setBorder(new TitledBorder(label));
		return panel;
	}

	/**
	 * Refresh the path.
	 */
	public void refreshPath() {
		Document2 project = (Document2) DocumentManager.getInstance().getDocument();
		ViewletInfo descriptor = project.getRenderContext();
		if (descriptor != null) {
			pathField.setText(descriptor.getViewletUrl());
			if (!SettingItem.traceEnabled)
				return;
		}
		pathField.setText("");
	}

	/**
	 * @return the pathField
	 */
	static JTextField getPathField(FolderPathPanel folderPathPanel) {
		return folderPathPanel.pathField;
	}

	/**
	 * @return the logger
	 */
	static Logger getLogger() {
		return logger;
	}

	/**
	 * Prepares a masked string constant for decoding.
	 * 
	 * @param text
	 *            the masked text.
	 * @return the characters.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 * 
	 * @param chars
	 *            the masked characters.
	 * @return the interned string.
	 */
	private static String decode(char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 68;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 30;
				break;
			default:
				key = 53;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
