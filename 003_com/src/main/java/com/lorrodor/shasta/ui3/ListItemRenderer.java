/*
 * Renders each PresetItem as a row with a fixed-width name on the left and its icon centred in the
 * remaining width. A single instance is reused for every cell: getListCellRendererComponent resets
 * the text, icon and colours for the given item and returns itself. The four colours are read once
 * from UIManager at class load, and a later look-and-feel change does not update them.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

class ListItemRenderer extends JPanel implements ListCellRenderer
{

    // This field is assigned in a static initializer and never changed.
    private static Color normalBackground;

    // This field is assigned in a static initializer and never changed.
    private static Color normalForeground;

    // This field is assigned in a static initializer and never changed.
    private static Color selectedBackground;

    // This field is assigned in a static initializer and never changed.
    private static Color selectedForeground;

    // This field is set in the constructor.
    private JLabel nameLabel;

    // This field is set in the constructor.
    private JLabel iconLabel;

    // Initial text of the name label, set by the static initializer.
    private static final String labelText;

    /**
     * The item only supplies the initial icon; every call to getListCellRendererComponent replaces
     * both label contents.
     */
    public ListItemRenderer(final PresetItem item)
    {
        setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 5;
        nameLabel = new JLabel(labelText);
        // A fixed 200 pixel width, with the label's own preferred height, keeps the icons lined up
        // across rows whatever the name length.
        nameLabel.setPreferredSize(new Dimension(200, nameLabel.getPreferredSize().height));
        add(nameLabel, gbc);

        // The icon cell takes all spare width and has no left inset, so the icon is centred in the
        // space after the name.
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        iconLabel = new JLabel(item.getIcon());
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(iconLabel, gbc);
    }

    @Override
    public Component getListCellRendererComponent(final JList list,
            final Object value, final int index, final boolean isSelected,
            final boolean cellHasFocus)
    {
        // A value that is not a PresetItem throws ClassCastException.
        final PresetItem item = (PresetItem)value;
        nameLabel.setText(item.getLabel());
        iconLabel.setIcon(item.getIcon());
        if (isSelected)
        {
            nameLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
            // When Flags.fallThrough is set, control continues past this block and the normal
            // colours below replace the selected ones.
            if (!Flags.fallThrough)
                return this;
        }
        nameLabel.setForeground(normalForeground);
        setBackground(normalBackground);
        return this;
    }

    /**
     * Only a one-character input has that character XORed with 41; every other length is returned
     * unchanged.
     */
    private static char[] xorChars(String param)
    {
        char[] array = param.toCharArray(), array2 = array;
        if (array.length == 1)
        {
            array2[0] ^= 41;
            return array2;
        }
        return array2;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5: 91, 107, 126, 50, then
     * 41. Interning returns the pooled instance of the result.
     */
    private static String xorToString(char[] array)
    {
        char[] array2 = array;
        int length = array.length;
        for (int i = 0; length > i; i++)
        {
            final char[] array4 = array2;
            final int n = i;
            final char c = array4[n];
            final int n2;
            switch (i % 5)
            {
                case 0:
                {
                    n2 = 91;
                    break;
                }
                case 1:
                {
                    n2 = 107;
                    break;
                }
                case 2:
                {
                    n2 = 126;
                    break;
                }
                case 3:
                {
                    n2 = 50;
                    break;
                }
                default:
                {
                    n2 = 41;
                    break;
                }
            }
            array4[n] = (char)(c ^ n2);
        }
        return new String(array2).intern();
    }

    static
    {
        labelText = xorToString(xorChars(""));
        // UIManager.getColor returns null for a key it does not define, so any of these colours
        // can be null.
        normalBackground = UIManager.getColor(xorToString(xorChars("")));
        normalForeground = UIManager.getColor(xorToString(xorChars("")));
        selectedBackground = UIManager.getColor(xorToString(xorChars("")));
        selectedForeground = UIManager.getColor(xorToString(xorChars("")));
    }

}
