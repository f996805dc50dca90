/*
 * Renders table header or cell text as an opaque, padded label whose colours and font come from
 * look-and-feel defaults read once at class load. Each call to getTableCellRendererComponent
 * reuses the same label. It sets the label's text from the value and then applies either the
 * selected or the normal colours. The shared static toggleCount decides which branch finishes.
 */
package com.lorrodor.shasta.tablesort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class HeaderRenderer extends JLabel implements TableCellRenderer
{
    /**
     * Resolved once when the class initialises, through xorDecode, so a look-and-feel change made
     * later does not update these colours or the font.
     */
    protected static final Color
    backgroundColor = UIManager.getColor(xorDecode("")),
    selectedBackground = UIManager.getColor(xorDecode("")),
    foreground = UIManager.getColor(xorDecode("")),
    selectedForeground = UIManager.getColor(xorDecode(""));
    protected static final Font
    font = UIManager.getFont(xorDecode(""));

    // Raised by SortableTableHeader.paint while BaseAction.toggled is set;
    // a non-zero value changes the sorting and rendering paths.
    public static int toggleCount;

    /**
     * XORs each character with one of five keys chosen by its index mod 5, so index 5 uses the
     * same key as index 0, and interns the result; since XOR undoes itself, one routine serves
     * both directions.
     */
    private static String xorDecode(String s)
    {
        final char[] buf = s.toCharArray();
        for(int i=0,length=buf.length;i<length;i++)
        {
            switch(i%5)
            {
            case 0 : buf[i] ^= 32; break;
            case 1 : buf[i] ^= 18; break;
            case 2 : buf[i] ^= 102; break;
            case 3 : buf[i] ^= 105; break;
            default : buf[i] ^= 30; break;
            }
        }
        return new String(buf).intern();
    }

    public HeaderRenderer()
    {
	this(SwingConstants.LEFT);
    }

    public HeaderRenderer(int alignment)
    {
	setBorder(new EmptyBorder(2,5,2,5));
	setForeground(foreground);
	setHorizontalAlignment(alignment);
	setFont(font);
	setOpaque(true);
    }

    /**
     * The single label is reused for every cell, so text and colours are set on every path; when
     * toggleCount is non-zero a selected cell falls through and ends with the normal colours.
     */
    public Component getTableCellRendererComponent(JTable table,
    Object value, boolean isSelected, boolean hasFocus, int row,
    int column)
    {
        // A null value yields empty text instead of the string "null".
        if(value==null)
        {
            setText("");
            if(toggleCount!=0)
                setText("");
        }
        else
    	setText(value.toString());
	if(isSelected)
	{
	    setForeground(selectedForeground);
	    setBackground(selectedBackground);
	    if(toggleCount==0)
		return this;
	}
	setForeground(foreground);
	setBackground(backgroundColor);
	return this;
    }

}
