/*
 * Draws each list cell as the entry's key with an icon chosen by the entry's status. The
 * superclass call sets selection colours and focus border first, and then the text and icon are
 * replaced. The three icons are loaded once, when the class is initialised, through the
 * QResourceManager singleton, and are shared by every renderer.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

class TranslationCellRenderer extends DefaultListCellRenderer {

    TranslationCellRenderer() {
    }

    @Override
    public Component getListCellRendererComponent(
            JList list,
            Object value,            // value to display
            int index,               // cell index
            boolean isSelected,      // is the cell selected
            boolean cellHasFocus)    // the list and the cell have the focus
    {
        // The superclass sets colours and border, and also text and icon from value; both are
        // overwritten below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // Assumes every list value is a TranslationEntry; any other type throws
        // ClassCastException, and a null value fails at getKey.
        TranslationEntry entry = (TranslationEntry) value;
        setText(entry.getKey());
        // The three checks are exclusive. Any other status keeps the icon set by the superclass,
        // which is none for a value that is not an Icon.
        if (entry.getStatus()==2)
            setIcon(translatedIcon);
        if (entry.getStatus()==0)
            setIcon(untranslatedIcon);
        if (entry.getStatus()==1)
            setIcon(changedIcon);        

        // The renderer itself is returned and reused for every cell, so each call must set text
        // and icon again.
        return this;
    }

    private static final Icon untranslatedIcon;
        private static final Icon changedIcon;
            private static final Icon translatedIcon;

    static {
        // Static images are looked up once per class load, not per cell; getInstance is fetched
        // again before each lookup.
        QResourceManager rm = QResourceManager.getInstance();
        untranslatedIcon = rm.getImage(decode(new char[]{}));
        rm = QResourceManager.getInstance();
        changedIcon = rm.getImage(decode(new char[]{}));
        rm = QResourceManager.getInstance();
        translatedIcon = rm.getImage(decode(new char[]{}));
    }

    /**
     * XORs the array in place with a five-value key repeated by index and returns the interned
     * result, used here as the image names.
     */
    private static String decode(char[] cc) {
        for (int i = 0, l; i < (l = cc.length); i++) {
            cc[i] ^= (char) (new int[]{0x09,0x0c,0x6d,0x42,0x5f}[i % 5]);
        }
        return new String(cc).intern();
    }
}
