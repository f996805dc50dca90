/*
 * Renders each list entry as a two-line cell: a large icon on the left spanning both rows, a bold
 * title above a plain description, and glue that takes up the remaining width. One panel instance
 * serves every cell: getListCellRendererComponent recolours it, refills its three labels from the
 * TreeNode value and returns itself. Colour and font keys are produced by the private toCharArray
 * and toString pair when the class loads.
 */
package com.lorrodor.shasta.browser;


import com.lorrodor.shasta.filetree.TreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;


public class FileCellRenderer extends JPanel implements ListCellRenderer
{
    /**
     * These colours and fonts are looked up once when the class loads, so a later look-and-feel
     * change does not reach them.
     */
    protected static final Color normalBackground = UIManager.getColor(toString(toCharArray("")));

    protected static final Color normalForeground = UIManager.getColor(toString(toCharArray("")));

    protected static final Color selectedBackground = UIManager.getColor(toString(toCharArray("")));

    protected static final Color selectedForeground = UIManager.getColor(toString(toCharArray("")));

    /**
     * The key must resolve to a font, because deriveFont is called directly on the lookup result
     * during class initialisation.
     */
    protected static final Font boldFont = UIManager.getFont(toString(toCharArray(""))).deriveFont(Font.BOLD);

    protected static final Font plainFont = UIManager.getFont(toString(toCharArray("")));

    protected JLabel iconLabel;

    protected JLabel nameLabel;

    protected JLabel detailLabel;

    /**
     * Initial label texts only; every render call replaces them with the node's title and
     * description.
     */
    private static final String[] strings = { toString(toCharArray("")), toString(toCharArray("")) };

    public FileCellRenderer()
    {
        super();

        setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        // column 1
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridheight = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 5, 2, 5);
        iconLabel = new JLabel();
        this.add(iconLabel, constraints);

        // column 2
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridheight = 1;
        constraints.insets = new Insets(5, 0, 0, 0); // add space only to the top
        nameLabel = new JLabel(strings[0]);
        nameLabel.setFont(boldFont);
        this.add(nameLabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0); // don't add space to the top
        detailLabel = new JLabel(strings[1]);
        detailLabel.setFont(plainFont);
        this.add(detailLabel, constraints);

        // Add horizontal glue to fill out the remainder of the space
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridheight = 2;
        // The glue takes all extra width (weightx 1), which keeps the icon and labels packed to
        // the left edge.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        this.add(Box.createGlue(), constraints);
    }

    /**
     * The value must be a TreeNode or the cast throws. Because the same panel is returned for
     * every row, colours, texts and icon are all set on every call so that no row keeps another
     * row's state. When a row is selected and Config.guard is non-zero, the normal colours are
     * applied after the selected ones and win.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        TreeNode document = (TreeNode) value;

        if (isSelected)
        {
            setBackground(selectedBackground);
            nameLabel.setForeground(selectedForeground);
            detailLabel.setForeground(selectedForeground);
            if (Config.guard != 0)
            {
                setBackground(normalBackground);
                nameLabel.setForeground(normalForeground);
                detailLabel.setForeground(normalForeground);
            }
        }
        else
        {
            setBackground(normalBackground);
            nameLabel.setForeground(normalForeground);
            detailLabel.setForeground(normalForeground);
        }

        nameLabel.setText(document.getTitle());
        detailLabel.setText(document.getDescription());
        iconLabel.setIcon(document.getLargeIcon());

        return this;
    }

    /**
     * Only a one-character string gets an extra XOR with 0x41 before toString runs. For example,
     * that single character then meets key 6 at index 0, a net XOR of 0x47. Longer and empty
     * strings pass through unchanged.
     */
    private static char[] toCharArray(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] ^= 0x41;
        return c;
    }

    // Decodes an obfuscated string constant
    private static String toString(char[] c)
    {
        // Each char is XORed with a key chosen by its index modulo 5, using the cycle 6, 125, 21,
        // 45, 65; for example, index 7 gives 7 % 5 = 2 and key 21. The array is changed in place,
        // and the result is interned.
        for (int i = 0, m = c.length; i < m; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 65;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
