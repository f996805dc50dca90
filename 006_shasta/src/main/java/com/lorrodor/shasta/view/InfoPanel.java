/*
 * Section page with a label, built by DialogFactory from a resource string, above a read-only
 * field that setRecord fills with a ServerConfig's getName8 value. The constructor builds the
 * content once.
 */
package com.lorrodor.shasta.view;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Page showing a label above a read-only text field.
 */
public class InfoPanel extends SectionPanel
{

	private static final String title =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String description =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String fieldLabel =
			QResourceManager.getInstance().getString(
					decodeString(toCharBuffer("")));

	private static final String contentPosition = decodeString(toCharBuffer(""));

	private int labelWidth;
	private JTextField infoField;

	public InfoPanel(int labelWidth)
	{
		super(title, description, true);
		// This is stored before buildContent runs, because buildContent passes labelWidth to the
		// label; swapping these two lines would give the label a width of 0.
		this.labelWidth = labelWidth;
		getBody().add(buildContent(), contentPosition);
	}

	protected JComponent buildContent()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createTextArea(fieldLabel, labelWidth), gbc);
		// The field goes on the next row, separated from the label by the theme's vertical gap
		// used as a top inset.
		gbc.gridy += 1;
		
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		infoField = new JTextField();
		infoField.setEditable(false);
		panel.add(infoField, gbc);
		return panel;
	}

	/**
	 * This works only after construction, since infoField is created in buildContent; a null
	 * record throws NullPointerException.
	 */
	public void setRecord(ServerConfig record)
	{
		infoField.setText(record.getName8());
	}

	private static char[] toCharBuffer(String value)
	{
		char[] buffer = value.toCharArray();
		if (buffer.length == 1)
			buffer[0] ^= (char)(20);
		return buffer;
	}

	/**
	 * The same index-keyed XOR decoding as the other panels, using this class's own five keys.
	 */
	private static String decodeString(char[] buffer)
	{
		for (int i = 0, length = buffer.length; i < length; ++i)
		{
			switch (i % 5)
			{
			case 0:
				buffer[i] ^= (char)(115);
				break;
			case 1:
				buffer[i] ^= (char)(14);
				break;
			case 2:
				buffer[i] ^= (char)(83);
				break;
			case 3:
				buffer[i] ^= (char)(17);
				break;
			default:
				buffer[i] ^= (char)(20);
				break;
			}
		}
		return new String(buffer).intern();
	}
}
