/*
 * Saves the current shape style to preferences when a type-0 preference event arrives and ignores
 * all other event types. On each such event it reads ViewOptionsAction's settings again and writes
 * four values to the PreferenceStore singleton: fill colour, line width, stroke width and line
 * colour. Each value goes under its own key from strings, so the stored values are the style at
 * the moment of the event.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class PreferenceSaver implements PreferenceListener {
    final ViewOptionsAction owner;
    private static final String[] strings;

    static {
        String[] _tmp = new String[4];
        _tmp[0] = decode("");
        _tmp[1] = decode("");
        _tmp[2] = decode("");
        _tmp[3] = decode("");
        strings = _tmp;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    PreferenceSaver(ViewOptionsAction view_options_action) {
        this.owner = view_options_action;
    }

    @Override
    public void onChange(PreferenceEvent preference_event) {
        if (preference_event.getType() == 0) {
            PreferenceStore preferencestore = PreferenceStore.getInstance();
            // Keys: strings[0] holds the fill colour, [1] the line width as a float, [3] the
            // stroke width as an int and [2] the line colour.
            preferencestore.setColor(strings[0], owner.getSettings().getFillColor());
            preferencestore.setFloat(strings[1], owner.getSettings().getLineWidth());
            preferencestore.setInt(strings[3], owner.getSettings().getStrokeWidth());
            preferencestore.setColor(strings[2], owner.getSettings().getLineColor());
        }
    }

}
