package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.view.Alignment;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

//===================================================================
// list renderer showing an item's icon above its text, with
//  selection colors taken from the look and feel

public class ColoredItemRenderer extends JPanel implements ListCellRenderer
{
	// resources
	
	private static Color foregroundColor = UIManager.getColor(decode(""));
	private static Color backgroundColor = UIManager.getColor(decode(""));
	private static Color selectedForegroundColor = UIManager.getColor(decode(""));
	private static Color selectedBackgroundColor = UIManager.getColor(decode(""));

	// UI and app objects

	private JLabel iconLabel;
	private JLabel textLabel;

    //---------------
    //  c'tor
    //---------------

    ColoredItemRenderer()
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
		// paint the background and text using the indicated selection status
		
		if (isSelected)
		{
			textLabel.setForeground(selectedForegroundColor);
			this.setBackground(selectedBackgroundColor);
		}
		else
		{
			textLabel.setForeground(foregroundColor);
			this.setBackground(backgroundColor);
		}

        // configure the label with the icon image and text description

		Alignment item = (Alignment)value;
        iconLabel.setIcon(item.getIcon());
        textLabel.setText(item.getDescription());

        // return the label with icon on top of text

        return this;
    }

	//-------------------------------------
	// string decoding
	//-------------------------------------

	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0: mask = 110; break;
				case 1: mask = 74; break;
				case 2: mask = 53; break;
				case 3: mask = 124; break;
				default: mask = 8; break;
			}
			cs[i] = (char)(cs[i] ^ mask);
		}
		return new String(cs).intern();
	}
}
