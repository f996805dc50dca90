/*
 * Shows a two-button dialog whose body is an ItemListPanel filled with the project list's items,
 * with the center padded by an extra 10 pixels on each side.
 */
package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui7.ItemListPanel;
import com.lorrodor.shasta.ui7.ProjectList;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

public final class OptionsDialog extends TwoButtonDialog2
{

	private static final String title;
	static
	{
title = QResourceManager.getInstance().getString("");

	}

	private ItemListPanel contents;

    public OptionsDialog( Frame owner )
    {
        super( owner, title);
        
        // Relies on createMainComponent having already assigned contents, the only place it is
        // set.
        contents.setItems( ProjectList.getInstance().getItems() );
    }

    protected JComponent createMainComponent()
    {
        contents = new ItemListPanel();
        
        return contents;
    }
    
	protected Insets getCenterInsets()
	{
		Insets insets = super.getCenterInsets();
		
		// Adds 10 to each side of the base insets, so a base inset of 5 becomes 15.
		insets.top += 10;
		insets.left += 10;
		insets.right += 10;
		insets.bottom += 10;
		
		return insets;
	}

}
