/*
 * Wizard page that shows a title and subtitle from the resource manager above one fixed-width HTML
 * text pane whose text callers replace through setMessage. The constructor stores the column
 * count, then builds the pane and adds it to the body inherited from ActivationIconPanel.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.HtmlTextPane;
import com.lorrodor.shasta.dialog3.WizardDialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class ActivationEntryDialog extends ActivationIconPanel {

	private static final  String placeholderText; 
	private static final String title;
	private static final String subtitle;
	private int columns;
	private HtmlTextPane inputField;

	static {
		placeholderText = decodeChars(encodeChars(""));
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(decodeChars(encodeChars("")));
		subtitle = rm.getString(decodeChars(encodeChars("")));
	}

	public ActivationEntryDialog(WizardDialog parent, int columns) {
		super(title, subtitle);
		// Must be set before buildInputPanel runs, since that method reads columns to size the
		// pane.
		this.columns = columns;

		getBody().add(buildInputPanel(), placeholderText);
	}
	
	/**
	 * Works only after construction, because inputField is assigned inside buildInputPanel.
	 */
	public void setMessage (String s) {
		inputField.setText (s);
	}

	private Component buildInputPanel()
	{
		// Create the GBL, add input fields and set constraints.
		JPanel panel_ = new JPanel (new GridBagLayout () );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		// Weights of 1.0 and BOTH fill let the single pane take all extra space in both
		// directions.
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.NORTHWEST;

		inputField = ComponentFactory.createFixedWidthPane("", columns, true);
		panel_.add(inputField, c);
		
		return panel_;
	}

	private static char[] encodeChars( String input) {
		// Changes only a one-character input, XORing it with 0x1D; other lengths pass through as
		// they are.
		char[] p = input.toCharArray(); if (p.length == 1) p[0] = (char) (p[0] ^ 0x1D); return p; 
	}
	/**
	 * XORs each char in place with one of five keys chosen by index modulo 5, then interns the
	 * result.
	 */
	private static String decodeChars (char[] c) {
		for (int i=0; c.length>i; i++) 
			c[i] = (char) (c[i] ^ (i%5==0 ? 0x67 : i%5==1 ? 0x5F : i%5==2 ? 0x26 : i%5==3 ? 0x38 : 0x1D)); return new String(c).intern();
	}
}
