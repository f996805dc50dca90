/*
 * Listens for settings changes and, only on events of kind 0, copies the line, fill, text and
 * background colors of its ColorSettings owner's panel into the shared XmlPreferences, one key per
 * color. Events of any other kind are ignored.
 */
package com.lorrodor.shasta.action.insert;

import com.lorrodor.shasta.preferences.PreferencesEvent;
import com.lorrodor.shasta.preferences.SettingsChangeListener;
import com.lorrodor.shasta.preferences.XmlPreferences;

class PreferenceSaver implements SettingsChangeListener {

    private static final String[] labels = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * The owner's panel is read at each event, so the values saved are the colors current at that
     * moment.
     */
    final ColorSettings owner;

    PreferenceSaver(ColorSettings owner) {

        this.owner = owner;
    }

    public void onSettingsChanged(PreferencesEvent e) {

        if (e.getKind() == 0) {

            XmlPreferences preferences = XmlPreferences.getInstance();

            preferences.put(labels[3], owner.panel.getLineColor());

            preferences.put(labels[0], owner.panel.getFillColor());

            preferences.put(labels[2], owner.panel.getTextColor());

            preferences.put(labels[1], owner.panel.getBackgroundColor());
        }
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(String text) {

        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++) {

            int key;

            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 10;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
