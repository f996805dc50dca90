/*
 * Draws every row of a list with one reusable panel: a description label of fixed width on the
 * left and a centred icon that fills the rest of the row. getListCellRendererComponent refills
 * both labels from each ListItem, picks colours by selection state and returns the panel itself,
 * which JList then paints once for each row. The initial text and the four colours are static and
 * are resolved once at class load through decodeString and UIManager.
 */
package com.lorrodor.shasta.database;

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

/**
 * Renderer for items in the database fields list.  Each item is
 * displayed with its description on the left followed by its
 * icon.
 *
 */
class ListItemRenderer extends JPanel implements ListCellRenderer {

    private static final String initialText =
            decodeString(toXorChars(""));

    /**
     * The colours are read once at class initialization, so a later look-and-feel change does not
     * update them.
     */
    private static Color normalBackground =
            UIManager.getColor(decodeString(toXorChars("")));
    private static Color normalForeground =
            UIManager.getColor(decodeString(toXorChars("")));
    private static Color selectedBackground =
            UIManager.getColor(decodeString(toXorChars("")));
    private static Color selectedForeground =
            UIManager.getColor(decodeString(toXorChars("")));

    /**
     * Both labels are reused for every cell that is rendered.
     */
    private JLabel nameLabel;
    private JLabel iconLabel;

    /**
     * Create a new item renderer.  The name part of the component has
     * a fixed preferred width of 200.
     *
     * @param item the item whose icon is shown initially
     */
    public ListItemRenderer(ListItem item) {

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // This changes the constraints' own Insets object in place. That is harmless only because
        // GridBagLayout copies the constraints on add, so the later changes do not reach the name
        // label.
        gbc.insets.left = 5;
        nameLabel = new JLabel(initialText);
        // The label keeps its natural height but its width is fixed at 200, so the icons line up
        // in one column whatever the length of the description.
        nameLabel.setPreferredSize(new Dimension(200, nameLabel.getPreferredSize().height));
        add(nameLabel, gbc);

        gbc.gridx++;
        // The icon column takes all extra width, and the icon is centred within it.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        // item must not be null. Its icon is shown until the first call to render a row.
        iconLabel = new JLabel(item.getIcon());
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        add(iconLabel, gbc);
    }

    /* (non-Javadoc)
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        // value must be a ListItem, or the cast throws. The row shows the description, not the
        // label.
        ListItem item = (ListItem)value;
        nameLabel.setText(item.getDescription());
        iconLabel.setIcon(item.getIcon());

        // Selection changes only the name label's foreground and the panel background, and
        // cellHasFocus is not used.
        if(isSelected) {
            nameLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
        } else {
            nameLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }

        return this;
    }

    private static char[]toXorChars(String val) {

        char[] chars = val.toCharArray();

        // A single character is XORed with 0x72 and then with 0x13 at position 0, a combined XOR
        // of 0x61.
        if(chars.length == 1)
            chars[0] ^= 0x72;

        return chars;
    }

    private static String decodeString(char[] chars) {

        int len = chars.length;

        for (int bpos = 0; bpos < len; bpos++) {

            // The key cycles every five positions. For example, index 4 uses 0x72 and index 5
            // starts again at 0x13.
            switch (bpos % 5) {
                case 0:
                    chars[bpos] ^= 0x13;
                    break;
                case 1:
                    chars[bpos] ^= 0x22;
                    break;
                case 2:
                    chars[bpos] ^= 0x5a;
                    break;
                case 3:
                    chars[bpos] ^= 0x5f;
                    break;
                default:
                    chars[bpos] ^= 0x72;
            }
        }
        return new String(chars).intern();
    }

}
