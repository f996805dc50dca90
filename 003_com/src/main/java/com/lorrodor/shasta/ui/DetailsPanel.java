/*
 * Builds a form that edits one CodeSettings item: two single-line fields and a scrolling
 * multi-line area, each under a label whose text comes from QResourceManager when the class loads.
 * attachItem copies the item's file name, language and content into the controls. detachItem
 * writes the edited text back into the same three properties, so a caller pairs the two calls
 * around one editing session. All rows stack in a single GridBagLayout column, with labels at
 * natural size and editors stretched to the panel width.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class DetailsPanel
	extends ItemPanel
{
	private static final String firstLabelText;
	private static final String secondLabelText;
	private static final String thirdLabelText;

	private JTextField firstField;
	private JTextField secondField;
	private JTextArea  notesArea;

	/**
	 * Runs once at class load, before any panel exists; each label text is looked up by a key that
	 * decode unmasks first.
	 */
	static
	{
		QResourceManager resourceManager = QResourceManager.getInstance();

		firstLabelText = resourceManager.getString(decode(toChars("")));
		secondLabelText = resourceManager.getString(decode(toChars("")));
		thirdLabelText = resourceManager.getString(decode(toChars("")));
	}

	public DetailsPanel()
	{
		super(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		this.add(new JLabel(firstLabelText), c);

		// Editor rows take the line gap above them, while the label rows after them switch to the
		// title gap, so each label sits with its own field rather than with the previous one.
		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();

		this.firstField = new JTextField();
		this.add(this.firstField, c);

		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getTitleGap();
		this.add(new JLabel(secondLabelText), c);

		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();

		this.secondField = new JTextField();
		this.add(this.secondField, c);

		c.gridy++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getTitleGap();
		this.add(new JLabel(thirdLabelText), c);

		// Only this row gets weighty 1, so all extra vertical space goes to the scroll pane and
		// every row above keeps its preferred height.
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets.top = ThemeMetrics.getInstance().getLineGap();

		this.notesArea = new JTextArea(5, 40);
		this.notesArea.setMargin(new Insets(1, 5, 1, 5));

		JScrollPane scrollPane = new JScrollPane(this.notesArea);
		this.add(scrollPane, c);
	}

	@Override
	public void attachItem(Property item)
	{
		// The cast throws ClassCastException when the item is not a CodeSettings.
		CodeSettings codeSettings = (CodeSettings)item;

		this.firstField.setText(codeSettings.getFileName());
		this.secondField.setText(codeSettings.getLanguage());
		this.notesArea.setText(codeSettings.getContent());
	}

	@Override
	public void detachItem(Property item)
	{
		// Writes back exactly the three values attachItem loaded, in the same field order.
		CodeSettings codeSettings = (CodeSettings)item;

		codeSettings.setFileName(this.firstField.getText());
		codeSettings.setLanguage(this.secondField.getText());
		codeSettings.setContent(this.notesArea.getText());
	}

	private static char[] toChars(String value)
	{
		return value.toCharArray();
	}

	// Resource keys are stored masked; this reverses the XOR mask.
	private static String decode(char[] data)
	{
		int i;
		int j;
		char c;

		// XORs each character in place with a mask chosen by its position modulo five, so
		// positions 0 and 5 use the same mask character; the passed array is overwritten and the
		// result is interned.
		for (i = 0, j = data.length; j > i; i++)
		{
			c = data[i];
			data[i] = (char)(c ^ (
				((i%5) == 0)? 'i':
				((i%5) == 1)? '\f':
				((i%5) == 2)? '&':
				((i%5) == 3)? '/':
				((i%5) == 4)? 'e':
					'-'));
		}
		return new String(data).intern();
	}
}
