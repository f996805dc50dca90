/*
 * Builds a TwoButtonDialog whose body is a single SettingsPanel. It overrides the two content
 * hooks of the superclass: one supplies the panel, the other adds 10 pixels of padding on each
 * side of the inherited insets.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.dialog2.SettingsPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Dialog for content presentation.
 */
@SuppressWarnings("serial")
public class ContentDialog extends TwoButtonDialog
{
	
	/**
	 * Resolved once, when the class loads, so every instance shares this title.
	 */
	private static final String title = QResourceManager.getInstance().getString(
		""
	);
	
	private SettingsPanel contentPanel;
	
	/**
	 * Builds the dialog.
	 */
	public ContentDialog(Frame frame)
	{
	  super(frame, title);
	}
	
	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#createContent()
	 */
	@Override
	protected JComponent createContent()
	{
		// Each call makes a new panel and replaces the one held in the field.
		contentPanel = new SettingsPanel();
	  return contentPanel;
	}
	
	/**
	 * @see com.lorrodor.shasta.dialogs2.TwoButtonDialog#getContentInsets()
	 */
	@Override
	protected Insets getContentInsets()
	{
		// Adds 10 to every side of the insets the superclass returns. For example, 5 on each side
		// becomes 15.
		Insets insets = super.getContentInsets();
		insets.top += 10;
		insets.left += 10;
		insets.right += 10;
		insets.bottom += 10;
		return insets;
	}
}
