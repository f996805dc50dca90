/*
 * Two-button dialog that asks for a URL on behalf of an ImageSourceDialog, whose static getters
 * supply its title, label and error text. approve keeps the dialog open until the field parses as
 * a java.net.URL, and getUrl then returns the parsed value.
 */
package com.lorrodor.shasta.ui3;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class UrlInputDialog extends TwoButtonDialog
{
	public UrlInputDialog(ImageSourceDialog owner, Dialog parent)
	{
		super(parent);
		this.owner = owner;
		setTitle(ImageSourceDialog.getBrowseTitle());
		// Stays null until a valid entry is approved or setUrl is called.
		url = null;
	}
	
	protected JComponent createContent() 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(ImageSourceDialog.getScaleLabel()), constraints);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Sixty columns sets the field's preferred width.
		urlField = new JTextField(60);
		panel.add(urlField, constraints);
		return panel;
	}
	
	protected JComponent getFocusComponent()
	{
		return urlField;
	}
	
	public void approve()
	{
		// Surrounding spaces are trimmed; an empty field has no protocol, so URL throws and the
		// error path runs.
		String text = urlField.getText().trim();
		try
		{
			this.url = new URL(text);
		}
		catch (MalformedURLException ex)
		{
			Dialogs.showError(ImageSourceDialog.getSourceLabel(), this);
			// Returning before super.approve leaves the dialog open for another try.
			return;
		}
		super.approve();
	}
	
	public URL getUrl()
	{
		return url;
	}
	
	public void setUrl(URL url)
	{
		this.url = url;
		// A null url throws NullPointerException here, and urlField must already exist from
		// createContent.
		urlField.setText(this.url.toString());
	}
	
	private JTextField urlField;
	private URL url;
	
	final ImageSourceDialog owner;
	
}
