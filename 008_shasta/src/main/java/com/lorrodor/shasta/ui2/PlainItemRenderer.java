package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui.IndexedList;
import com.lorrodor.shasta.view.Alignment;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

//===================================================================
// list renderer showing an item's icon above its text; highlights
//  the index marked by an IndexedList

public class PlainItemRenderer extends JPanel implements ListCellRenderer
{
	// UI and app objects

	private JLabel iconLabel;
	private JLabel textLabel;

    //---------------
    //  c'tor
    //---------------

    PlainItemRenderer()
    {
        super(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.CENTER;
        iconLabel = new JLabel(Alignment.DEFAULT.getIcon());
        iconLabel.setText(null);
        gc.insets.top = 6;
        add(iconLabel, gc);
        gc.gridy++;
        textLabel = new JLabel("");
        gc.insets.top = 3;
        gc.insets.left = 6;
        gc.insets.right = 6;
        gc.insets.bottom = 6;
        add(textLabel, gc);
    }

	//-------------------------------------
	// ListCellRenderer impl
	//-------------------------------------
	
	@Override
	public Component getListCellRendererComponent(JList list,
												    Object value,
													int index,
													boolean isSelected,
													boolean cellHasFocus)
	{
        // configure the label with the icon image and text description

		Alignment item = (Alignment)value;
        iconLabel.setIcon(item.getIcon());
        textLabel.setText(item.getDescription());
        
        if (list instanceof IndexedList)
        {
        	int selIndex = ((IndexedList)list).getIndex();
        	this.setBackground(selIndex == index || (selIndex == -1 && isSelected) ?
        			    list.getSelectionBackground() : list.getBackground());
        	this.setForeground(selIndex == index || (selIndex == -1 && isSelected) ?
    			    list.getSelectionForeground() : list.getForeground());
        }
        
        // return the label with icon on top of text

        return this;
    }
}
