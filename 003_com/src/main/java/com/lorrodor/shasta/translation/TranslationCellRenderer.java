package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * A list cell renderer that shows each translation entry's key
 * with an icon for its state.
 */
class TranslationCellRenderer extends DefaultListCellRenderer  {
    /** Image to use for entries in state 0. */
    private final static Icon untranslatedIcon;
    /** Image to use for entries in state 1. */
    private final static Icon reviewIcon;
    /** Image to use for entries in state 2. */
    private final static Icon translatedIcon;

    /** Image names. */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
    };

    /** Construct our static images. */
    static {
        untranslatedIcon = QResourceManager.getInstance().getImage(strings[0]);
        reviewIcon = QResourceManager.getInstance().getImage(strings[1]);
        translatedIcon = QResourceManager.getInstance().getImage(strings[2]);
    }

    /**
     * Construct new renderer.
     */
    private TranslationCellRenderer() { }

    /**
     * Render a translation.
     *
     * @param   list       The <code>JList</code> we're painting.
     * @param   value      The value returned by
     *   <code>list.getModel().getElementAt(index)</code>.
     * @param   index      The cells index.
     * @param   isSelected True if the specified cell was selected.
     * @param   cellHasFocus True if the specified cell has the focus.
     * @return <code>Component</code> whose <code>paint()</code> method then
     *  paints the cell.
     */
    @Override
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
            // value to display
                                                  int index,
            // cell index
                                                  boolean isSelected,
            // is the cell selected
                                                  boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected,
                                           cellHasFocus);
        TranslationEntry entry = (TranslationEntry) (value);

        setText(entry.getKey());

        if (entry.getState() == 2) {
            setIcon(translatedIcon);
        }
        if (entry.getState() == 0) {
            setIcon(untranslatedIcon);
        }
        if (entry.getState() == 1) {
            setIcon(reviewIcon);
        }
        return this;
    }

    /**
     * Unmask a stored string; strings are kept XOR-masked with a five-value key.
     *
     * @param encoded masked text
     * @return plain text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
