/*
 * Reloads the owning BaseMenuAction's font families when its popup component becomes visible, but
 * only when that is needed. It reloads when the families were never loaded, or when the owner's
 * filter flag no longer matches the boolean preference stored under preferenceKey, which defaults
 * to false when unset. Otherwise the list loaded earlier is reused.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.preferences.XmlPreferences;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PopupShownListener extends ComponentAdapter {
    final BaseMenuAction owner;
    private static final String preferenceKey = decodeString("");

    PopupShownListener(BaseMenuAction owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent evt) {
        // The preference is read on every show, so a change made elsewhere takes effect the next
        // time the popup opens.
        if (!BaseMenuAction.getLoadedFlag(owner) || BaseMenuAction.getFilterFlag(owner) != XmlPreferences.getInstance().getBoolean(preferenceKey, false)) {
            BaseMenuAction.reloadFontFamilies(owner);
        }

    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
