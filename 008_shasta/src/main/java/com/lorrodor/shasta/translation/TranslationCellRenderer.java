/*
 * Renders each translation list row as the entry's key, with an icon for its status: 2 fuzzy, 0
 * untranslated, 1 translated. The three icons are loaded once, during class initialization, from
 * the shared resource manager using names passed through decode.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Adds icons to the list based on the status of each translation.
 */
class TranslationCellRenderer
extends DefaultListCellRenderer {
    /**
     * Associate an icon with a translation list item.
     */
    @Override
    public Component
    getListCellRendererComponent(JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        boolean guard = QTranslator.guardFlag;
        // The superclass call applies the list's selection and focus colors and sets a default
        // text and icon, both replaced below. value must be a TranslationEntry, or the cast throws
        // ClassCastException.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        TranslationEntry translationEntry = (TranslationEntry) value;
        setText(translationEntry.getKey());
        // Each status selects one icon. Any other status keeps the null icon the superclass sets
        // for a value that is not an Icon.
        if (translationEntry.getStatus() == 2) {
            setIcon(fuzzyIcon);
            if (!guard) {
                return this;
            }
        }
        if (translationEntry.getStatus() == 0) {
            setIcon(untranslatedIcon);
            if (!guard) {
                return this;
            }
        }
        if (translationEntry.getStatus() == 1) {
            setIcon(translatedIcon);
        }
        return this;
    }

    /**
     * Private, so only code inside this class can create a renderer.
     */
    private TranslationCellRenderer() {
        super();
    }

    private static final Icon untranslatedIcon;
    private static final Icon translatedIcon;
    private static final Icon fuzzyIcon;
    static {

        // Icons for display with each translation.
        untranslatedIcon = QResourceManager.getInstance().getImage(decode(""));
        translatedIcon = QResourceManager.getInstance().getImage(decode(""));
        fuzzyIcon = QResourceManager.getInstance().getImage(decode(""));
    }

    // Decodes an encoded resource name.
    private static String decode(String key) {
        // Each character is XORed with a mask chosen by its index modulo 5; for example, index 4
        // uses 0x41. The output has the same length as the input and is interned.
        char[] ach = key.toCharArray();
        int nLen = ach.length;
        for (int i = 0; nLen > i; ++i)
        {
          int mask;
          switch (i % 5)
          {
          case 0:
            mask = 0x5A;
            break;
          case 1:
            mask = 0x39;
            break;
          case 2:
            mask = 0x7F;
            break;
          case 3:
            mask = 0x50;
            break;
          default:
            mask = 0x41;
          }
          ach[i] = (char)(ach[i] ^ mask);
        }
        return new String(ach).intern();
    }
}
