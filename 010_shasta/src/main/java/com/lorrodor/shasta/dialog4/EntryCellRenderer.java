package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.cache.CachedImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * An EntryCellRenderer instance is responsible for rendering the given
 * CachedImage entry.
 */
class EntryCellRenderer extends JPanel implements ListCellRenderer {
    private static Color normalForeground;
    private static Color normalBackground;
    private static Color selectedForeground;
    private static Color selectedBackground;

    static {
        normalBackground = UIManager.getColor(xorToString("".toCharArray()));
        normalForeground = UIManager.getColor(xorToString("".toCharArray()));
        selectedBackground = UIManager.getColor(xorToString("".toCharArray()));
        selectedForeground = UIManager.getColor(xorToString("".toCharArray()));
    }

    /*
    ** fields
    */
    private JLabel iconLabel;
    private JLabel textLabel;

    /**
     * Construct.
     *
     * @param entry            the CachedImage instance to render.
     */
    EntryCellRenderer(CachedImage entry) {
        super(new GridBagLayout());
        // populate ourselves
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.CENTER;
        // add the icon
        iconLabel = new JLabel(entry.getIcon());
        iconLabel.setText(null);
        cons.insets.top = 6;
        add(iconLabel, cons);
        // add the text
        cons.gridy += 1;
        textLabel = new JLabel(entry.getName());
        cons.insets.top = 3;
        cons.insets.left = 6;
        cons.insets.right = 6;
        cons.insets.bottom = 6;
        add(textLabel, cons);
    }

    /**
     * Configure this renderer for the given list entry.
     *
     * @param list             the JList instance.
     * @param value            the CachedImage instance for this value.
     * @param index            the index of this value in the list.
     * @param isSelected       true if this entry is selected, false if not.
     * @param cellHasFocus     true if this entry has focus, false if not.
     *
     * @return this renderer component.
     */
    @Override
    public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // size everything out
        getPreferredSize();
        // set our text properties
        if (isSelected) {
            textLabel.setForeground(selectedForeground);
            setBackground(selectedBackground);
        } else {
            textLabel.setForeground(normalForeground);
            setBackground(normalBackground);
        }
        // update the layout
        CachedImage entry = (CachedImage)value;
        iconLabel.setIcon(entry.getIcon());
        textLabel.setText(entry.getName());
        return this;
    }

    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 44;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
