/*
 * Builds a wizard page whose body holds a single HTML message pane, with the page title and
 * subtitle read from the shared resource manager once, when the class loads. The constructor
 * passes those two static strings to the base panel, then builds the pane and adds it to the body.
 * setMessage works only after construction, because the pane is created there.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HtmlPane;
import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ActivationPanel extends BaseActivationPanel
{
	private static final String panelPosition
								= xorDecode(xorChars(""));
	//
	private int columns;
	//
	private HtmlPane messageField;
	//
	private static String dialogTitle;
	private static final String dialogSubtitle;
	
	/**
	 * Runs two passes: the first (index -1) falls to default, stores the title and sets index to
	 * 0, so the second pass stores the final subtitle and breaks out.
	 */
	static
	{
		String temp = "";
		int index = -1;
		QResourceManager resource = QResourceManager.getInstance();
		while(true) 
		{
			String panelTitle = xorDecode(xorChars(temp));
			switch(index) 
			{
				case 0:
					dialogSubtitle = resource.getString(panelTitle);
					break;
					
				default:
					dialogTitle = resource.getString(panelTitle);
					resource = QResourceManager.getInstance();
					temp = "";
					index = 0;
					continue;
			}
			break;
		}
	}
	
	//
	public ActivationPanel(WizardDialog target,
							int columns)
	{
		super(dialogTitle,
				dialogSubtitle);
		this.columns = columns;
		JPanel contentPanel = getBody();
		Component panel = createPanel();
		contentPanel.add(panel, panelPosition);
	}
	//
	public void setMessage(String message)
	{
		messageField.setText(message);
	}
	//
	private Component createPanel()
	{
		JPanel panel = new JPanel(
								new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;
		messageField = ComponentFactory.createHtmlPane(
											"", columns, true);
		panel.add(messageField, c);
		return panel;
	}
	
	private static char[] xorChars(String val)
	{
		char chars[] = val.toCharArray(); 
		// Only a one-char input is altered (XOR with 15); other lengths pass through unchanged.
		if(chars.length == 1)
		{
			chars[0] ^= 15;
		}
		return chars;
	}
	
	private static String xorDecode(char chars[])
	{
		char result[] = chars;
		// XORs each char in place with a key that repeats every five positions, e.g. a 7-char
		// array gets 32, 10, 11, 51, 15, 32, 10; the result is interned.
		for(int i = 0, len = result.length; i < len; i++)
		{
			int j;
			switch(i % 5)
			{
				case 0:
					j = 32;
					break;
					
				case 1:
					j = 10;
					break;
					
				case 2:
					j = 11;
					break;
					
				case 3:
					j = 51;
					break;
					
				default:
					j = 15;
					break;
			}
			result[i] ^= (char)j;
		}

		return new String(result).intern();
	}
}
