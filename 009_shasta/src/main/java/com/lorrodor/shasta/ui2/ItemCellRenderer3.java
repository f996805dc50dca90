/*
 * List renderer for the ItemChooserDialog that shows each Skin by its name and its default icon.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.lorrodor.shasta.cache.Skin;

class ItemCellRenderer3 extends DefaultListCellRenderer
{
		final ItemChooserDialog host;
		
		ItemCellRenderer3( ItemChooserDialog host)
		{
			this.host = host;
		}
		
		public Component getListCellRendererComponent( JList list, Object value, int index, 
										boolean isSelected, boolean cellHasFocus)
		{
			// The superclass call applies the selection and focus colours before the text and icon
			// are replaced.
			super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
			
			// Every list value must be a Skin, or this cast throws.
			Skin fs = ( Skin)value;
	      setText( fs.getName());
	      setIcon( fs.getDefaultIcon());
	                    
	      return this;
		}         
}
