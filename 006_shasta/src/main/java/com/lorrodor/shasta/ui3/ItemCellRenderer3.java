package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.settings.Property;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A renderer that displays the description and icon of each item. When the
 * list is marked as active, the active colors are used; otherwise the normal
 * colors are applied.
 */
class ItemCellRenderer3 extends DefaultListCellRenderer
{
	/** The key used to obtain the active state from the list item. */
	private static final String ACTIVE_KEY;
	static
	{
	    char data[] = "".toCharArray();
	
	    for (int i = 0; i < (data.length); i++)
	    {
	        data[i] ^= ((i % 5) == 0 ? 111
	        		: (i % 5) == 1 ? 118
	        		: (i % 5) == 2 ? 3
	        		: (i % 5) == 3 ? 45 : 23);
	    }
	    ACTIVE_KEY = new String(data).intern();
	}

	/** The table style that owns this cell renderer. */
	final TableStyle owner;

	/**
	 * Construct a renderer for the property values.
	 * @param Owner The owning table style.
	 */
	private ItemCellRenderer3(TableStyle Owner)
	{
		super();
		owner = Owner;
	}

    /** {@inheritDoc} */
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
        int index, boolean isSelected, boolean cellHasFocus)
    {
        super.getListCellRendererComponent(list, value, index,
            isSelected, cellHasFocus);

		Property item = (Property)value;
		setText(item.getDescription());
        setIcon(item.getIcon());

        // A client property on the list chooses between the active colors
        // and the normal colors.
		Boolean activeProperty = (Boolean)list.getClientProperty(ACTIVE_KEY);
		if ((activeProperty != null) && (activeProperty.booleanValue()))
		{
			setBackground(TableStyle.getSelectedRowColor());
			setForeground(TableStyle.getGridLineColor());
		}
		else
		{
        	setBackground(TableStyle.getEvenRowColor());
			setForeground(TableStyle.getOddRowColor());
		}

        return this;
    }
}
