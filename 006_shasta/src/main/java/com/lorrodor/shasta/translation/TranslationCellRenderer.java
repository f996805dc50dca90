/*
 * Draws each translation entry in a list as its key plus an icon for its status. Three status
 * icons are fetched once, when the class initializes, using resource names run through decode.
 * getListCellRendererComponent lets the default renderer apply colours and focus, then replaces
 * the text and icon from the entry.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * The cell renderer class
 */
class TranslationCellRenderer extends DefaultListCellRenderer
{
    private static final Icon statusZeroIcon;

    private static final Icon statusOneIcon;

    private static final Icon statusTwoIcon;

    /**
     * Runs once per class, so every renderer instance shares the same three icons.
     */
    static
    {
        QResourceManager mgr = QResourceManager.getInstance();
        statusZeroIcon = mgr.getImage(decode(""));
        mgr = QResourceManager.getInstance();
        statusOneIcon = mgr.getImage(decode(""));
        mgr = QResourceManager.getInstance();
        statusTwoIcon = mgr.getImage(decode(""));
    }

    /** Reverses the XOR masking applied to the string constants */
    private static String decode(final String encoded)
    {
        // Each character is XORed with a mask chosen by its position modulo 5, so position 8 uses
        // the case-3 mask; the result is interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0: mask = 18; break;
                case 1: mask = 14; break;
                case 2: mask = 25; break;
                case 3: mask = 75; break;
                default: mask = 65; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public Component getListCellRendererComponent(final JList list,
    									   final Object value,
    									   final int index,
    									   final boolean isSelected,
    									   final boolean cellHasFocus)
    {
        // The superclass applies selection colours and focus and resets the icon to null for
        // non-Icon values, which is what an entry whose status is not 0, 1 or 2 keeps.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // Every list value must be a TranslationEntry; anything else throws ClassCastException,
        // and a null value fails at getKey.
        final TranslationEntry entry = (TranslationEntry) value;
        setText(entry.getKey());

        // The three checks compare with distinct values, so at most one of them sets the icon.
        if (entry.getStatus() == 2)
        {
            setIcon(statusTwoIcon);
        }
        if (entry.getStatus() == 0)
        {
            setIcon(statusZeroIcon);
        }
        if (entry.getStatus() == 1)
        {
            setIcon(statusOneIcon);
        }

        return this;
    }
}
