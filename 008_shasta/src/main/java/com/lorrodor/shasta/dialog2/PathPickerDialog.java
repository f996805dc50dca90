package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ViewletData;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.page.BasePanel;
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
 * Shows the viewlet path of the current document in a read-only field, with buttons to act on it.
 */

public class PathPickerDialog extends BasePanel
{
	//********************************************************************************************
	//** Constants

	private static final String cardKey = unmask(toMaskedChars(""));

	private static Logger	logger = LoggerFactory.getLogger(unmask(toMaskedChars("")));
	private JTextField pathField;

	private static final String title = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String description = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String pathLabel = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String browseText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));
	private static final String openFolderText = QResourceManager.getInstance().getString(unmask(toMaskedChars("")));

	//****************************************************************************
	// Constructor

	public PathPickerDialog(int wizardMode)
	{
		super(title, description, true);
		getContentPanel().add(buildPanel(), cardKey);
	}

	//****************************************************************************
	// Standard Methods

	protected JComponent buildPanel()
	{
		pathField = new JTextField();
		pathField.setEditable(false);

		JButton browseButton = new JButton(browseText);
		browseButton.addActionListener(new TextSubmitListener(this));
		JButton openFolderButton = new JButton(openFolderText);
		openFolderButton.addActionListener(new OpenFolderListener(this));

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildRow(pathLabel, pathField, browseButton, openFolderButton), c);
		return panel;
	}

	/**
	 * Renders a row with the path field and its buttons.
	 *
	 * @param title the title for the titled border.
	 * @param field the text field showing the path.
	 * @param browseButton the first button next to the field.
	 * @param openFolderButton the button that opens the folder of the path.
	 * @return a panel holding the field and the buttons.
	 */

	protected JPanel buildRow(String title, JTextField field, JButton browseButton,
		JButton openFolderButton)
	{
		JPanel rowPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;

		c.insets.left = 10;
		c.insets.right = 10;
		c.insets.bottom = 10;
		rowPanel.add(field, c);

		c.gridx = 1;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;
		rowPanel.add(browseButton, c);

		c.gridx = 2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 0;
		rowPanel.add(openFolderButton, c);

		rowPanel.setBorder(new TitledBorder(title));
		return rowPanel;
	}

	//****************************************************************************
	// Interface Methods

	/**
	 * Copies the viewlet URL of the current document's export settings into the path field.
	 */

	public void refresh()
	{
		ViewletData viewletSource = ((BaseDocument)DocumentManager.getInstance().getDocument()).getExportSettings();
		if (viewletSource != null)
		{
			pathField.setText(viewletSource.getViewletUrl());
			if (!ProjectItem.debugMode)
				return;
		}
		pathField.setText("");
	}

	static JTextField getPathField(PathPickerDialog dialog)
	{
		return dialog.pathField;
	}

	static Logger getLogger()
	{
		return logger;
	}

	//****************************************************************************
	// String Decoding

	/** Applies the extra mask used for strings shorter than two characters. */

	private static char[] toMaskedChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x35;
		return chars;
	}

	/** Decodes the characters with the rotating key and interns the result. */

	private static String unmask(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 30;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 53;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
