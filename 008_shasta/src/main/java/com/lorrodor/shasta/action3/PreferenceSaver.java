/*
 * Saves the current shape style of a ColorSettingsAction to the shared PreferenceStore whenever it
 * receives a preference event of type 0. Each such event writes four values read from the owner's
 * settings shape: fill color, line width as a float, stroke width as an int, and line color, each
 * under a key from the four-entry string table. Events of any other type are ignored.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;

class PreferenceSaver implements PreferenceListener {
    final ColorSettingsAction owner;
    @Override
    public void onChange(PreferenceEvent evt) {
        if (evt.getType() == 0) {
            PreferenceStore store = PreferenceStore.getInstance();
            // getSettings is called again for each value, so each read comes from whatever
            // settings object the owner returns at that moment.
            store.setColor(strings[1], owner.getSettings().getFillColor() );
            store.setFloat(strings[3], owner.getSettings().getLineWidth() );
            store.setInt(strings[2], owner.getSettings().getStrokeWidth() );
            store.setColor(strings[0], owner.getSettings().getLineColor() );
        }
    }
    /**
     * The owner must be non-null, since onChange dereferences it on every type-0 event.
     */
    PreferenceSaver(ColorSettingsAction action) {
        owner = action;
    }
    private static final String[] strings  = new String[4];
    static {
        // Four passes, each XORing the text character by character with a mask chosen by index mod
        // 5 and interning the result. decryptKey steps through -1, 0, 1 and 2 to write slots 0
        // through 3, and the pass at 2 leaves the loop.
        int compCounter = 0;
        String compBuff = "";
        int decryptKey = -1;
        decode:
        while (true) {
            int ctrlVal = decryptKey;
            char[] chars = compBuff.toCharArray();
            char[] buffer = chars;
            int length = buffer.length;
            for (int index = 0; index < length; index++) {
                char c = buffer[index];
                int xorMask;
                switch (index % 5) {
                    case 0: {
                        xorMask = 96;
                        break;
                    }
                    case 1: {
                        xorMask = 70;
                        break;
                    }
                    case 2: {
                        xorMask = 127;
                        break;
                    }
                    case 3: {
                        xorMask = 71;
                        break;
                    }
                    default: {
                        // This is the last case, so the missing break has no effect.
                        xorMask = 84;
                    }
                }
                buffer[index] = (char)(c ^ ((int)(char)xorMask));
            }
            String decrypted = new String(buffer).intern();
            switch (ctrlVal) {
                case 0: {
                    strings[compCounter] = decrypted;
                    compCounter = 2;
                    compBuff = "";
                    decryptKey = 1;
                    break;
                }
                case 1: {
                    strings[compCounter] = decrypted;
                    compCounter = 3;
                    compBuff = "";
                    decryptKey = 2;
                    break;
                }
                case 2: {
                    strings[compCounter] = decrypted;
                    break decode;
                }
                default: {
                    strings[compCounter] = decrypted;
                    compCounter = 1;
                    compBuff = "";
                    decryptKey = 0;
                }
            }
        }
    }
}
