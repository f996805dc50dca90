/*
 * Reloads the owning FontFamilyComboBox's font list when the combo is shown, if the owner is not
 * ready or if its loaded all-fonts state no longer matches a boolean preference. It keeps no state
 * beyond the owner reference.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.preferences.PreferenceStore;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityListener extends ComponentAdapter {

    VisibilityListener(FontFamilyComboBox owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent ev) {
        // An owner that is not ready is reloaded, and no comparison is made.
        if (!FontFamilyComboBox.isReadyFor(owner))
        {
            FontFamilyComboBox.reloadFor(owner);
            return;
        }
        final boolean loadedStateIsAll = FontFamilyComboBox.usesAllFontsFor(owner);
        // A missing preference reads as false. A reload happens only when the two flags differ, so
        // repeated shows with unchanged settings do nothing.
        final boolean prefStateIsAll = PreferenceStore.getInstance().getBooleanOrDefault(s, false);
        if (loadedStateIsAll != prefStateIsAll) {
            FontFamilyComboBox.reloadFor(owner);
        }
    }

    final FontFamilyComboBox owner;

    private static final String s;

    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ mask);
        }
        s = new String(chars).intern();
    }
}
