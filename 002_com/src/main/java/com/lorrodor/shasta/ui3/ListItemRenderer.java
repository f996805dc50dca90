/*
 * Renders each DisplayMode in a JList as a panel with its icon above its name, in a two-row
 * GridBagLayout. One panel is reused for every cell: getListCellRendererComponent overwrites the
 * colours, icon and text on each call and returns itself, so nothing from the previous cell
 * survives. The four colours are read once from UIManager when the class loads, using keys built
 * by xorString.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

import com.lorrodor.shasta.diagram.DisplayMode;

public class ListItemRenderer extends JPanel implements ListCellRenderer
{

    /**
     * Looked up once at class load, so a look-and-feel change made later does not reach these
     * colours.
     */
    private static Color normalBackground = UIManager.getColor(xorString(""));
    private static Color normalForeground = UIManager.getColor(xorString(""));
    private static Color selectedBackground = UIManager.getColor(xorString(""));
    private static Color selectedForeground = UIManager.getColor(xorString(""));

    private JLabel iconLabel;
    private JLabel textLabel;

    /**
     * XORs each character against a five-entry key picked by position (j % 5), so the key repeats
     * every five characters and applying it twice gives back the input; the result is interned.
     */
    private static String xorString(String s)
    {
        char[] ch = s.toCharArray();
        for(int j = 0, l = ch.length; j < l; j++)
        {
            int x = 0;
            switch (j % 5)
            {
                case 0 :
                    x = 0x68;
                    break;
                case 1 :
                    x = 0x4C;
                    break;
                case 2 :
                    x = 0x60;
                    break;
                case 3 :
                    x = 0x70;
                    break;
                default :
                    x = 0x46;
                    break;
            }
            ch[j] ^= (char)x;
        }
        return new String(ch).intern();
    }
    
    /**
     * Builds the fixed layout once, in column 0 with the icon in row 0 and the label in row 1; the
     * starting icon is replaced on the first render call.
     */
    ListItemRenderer()
    {
        super(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.CENTER;

        iconLabel = new JLabel(DisplayMode.CENTER.getIcon());
        iconLabel.setText(null);
        gbc.insets.top = 6;
        add(iconLabel, gbc);
        
        // gbc is reused, so the icon's insets (top 6, sides 0) carry over unless overwritten; here
        // top becomes 3 and left, right and bottom become 6.
        gbc.gridy++;
        
        textLabel = new JLabel("");
        gbc.insets.top = 3;
        gbc.insets.left = 6;
        gbc.insets.right = 6;
        gbc.insets.bottom = 6;
        add(textLabel, gbc);
    }

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        // Both branches set both colours because the same panel is handed out for every row.
        if(isSelected)
        {
            textLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);

            // in the alternate mode a selected cell looks like an unselected one
            if(LoggerFactory.stopFlag != 0)
            {
                textLabel.setForeground(normalForeground);
                setBackground(normalBackground);
            }
        }
        else
        {
            textLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }

        // The cast assumes the list model holds only DisplayMode values; any other type throws
        // ClassCastException.
        DisplayMode tk = (DisplayMode)value;

        iconLabel.setIcon(tk.getIcon());
        textLabel.setText(tk.getName());

        return this;
    }

}
