/*
 * Section page that shows the viewlet URL from the current document's export options in a
 * read-only field, beside two buttons whose listeners read that field when clicked. The first
 * button's CopyTextListener hands the text to BrowserLauncher.openUrl, and the second's
 * OpenFolderListener opens the folder that holds the location. The field stays empty until refresh
 * is called, and it exists only after the constructor has run buildContent. The static
 * getTextField and getLog accessors give the package-level listeners the field and this class's
 * logger.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

/**
 * Page showing the exported viewlet location, with buttons to open
 * the location or the folder that contains it.
 */
public class FolderPathPanel extends SectionPanel
{

	private static Logger log = DebugLog.getLogger(
			decodeString(toCharBuffer("")));

	private static final String title =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String description =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String borderTitle =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String openLabel =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String browseLabel =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String contentPosition = decodeString(toCharBuffer(""));

	private JTextField textField;

	public FolderPathPanel(int labelWidth)
	{
		super(title, description, true);
		// buildContent must run here because it creates textField, which refresh and both
		// listeners read.
		getBody().add(buildContent(), contentPosition);
	}

	protected JComponent buildContent()
	{
		textField = new JTextField();
		textField.setEditable(false);

		// Opens the location shown in the text field.
		JButton copy = new JButton(openLabel);
		copy.addActionListener(new CopyTextListener(this));

		// Opens the folder that contains the location shown in the text field.
		JButton browse = new JButton(browseLabel);
		browse.addActionListener(new OpenFolderListener(this));

		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		// Folder Path Panel
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		JPanel folderPanel = createButtonRow(borderTitle, textField, copy, browse);
		panel.add(folderPanel, gbc);
		return panel;
	}

	protected JPanel createButtonRow(String title,
			JTextField textField,
			JButton execButton,
			JButton chooseButton)
	{
		JPanel inputPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Insets of 10 on the left, right and bottom frame the field. The button cells reset only
		// the left inset, so each button sits flush against its left neighbour and keeps the right
		// and bottom margins.
		gbc.insets.left = 10;
		gbc.insets.right = 10;
		gbc.insets.bottom = 10;
		inputPanel.add(textField, gbc);

		gbc.gridx = 1;
		// The buttons take no extra width, so resizing widens only the text field in column 0.
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		inputPanel.add(execButton, gbc);

		gbc.gridx = 2;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		inputPanel.add(chooseButton, gbc);
		inputPanel.setBorder(new TitledBorder(title));

		return inputPanel;
	}

	public void refresh()
	{
		// The cast assumes the current document is a Document2; any other type throws
		// ClassCastException.
		Document2 document = (Document2)DocumentManager.getInstance().getDocument();
		ViewletData values = document.getExportOptions();
		textField.setText(values.getViewletUrl());
	}

	/**
	 * Gives the listener classes package access to the private field so they can read the panel's
	 * current text.
	 */
	static JTextField getTextField(FolderPathPanel owner)
	{
		return owner.textField;
	}

	static Logger getLog()
	{
		return log;
	}

	private static char[] toCharBuffer(String value)
	{
		char[] buffer = value.toCharArray();
		if (buffer.length == 1)
			buffer[0] ^= (char)(16);
		return buffer;
	}

	/**
	 * XORs each char with one of five keys chosen by its index modulo 5, then interns the string;
	 * toCharBuffer applies one extra XOR, and only to one-character input.
	 */
	private static String decodeString(char[] buffer)
	{
		for (int i = 0, length = buffer.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				buffer[i] ^= (char)(53);
				break;
			case 1:
				buffer[i] ^= (char)(10);
				break;
			case 2:
				buffer[i] ^= (char)(4);
				break;
			case 3:
				buffer[i] ^= (char)(25);
				break;
			default:
				buffer[i] ^= (char)(16);
				break;
			}
		}
		return new String(buffer).intern();
	}
}
