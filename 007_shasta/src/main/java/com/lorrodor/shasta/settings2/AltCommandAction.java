/*
 * A Swing action whose display name and icon are looked up through QResourceManager from two keys
 * built once at class load. When fired, it passes its AppFlags owner to AppFlags.importFileOf. The
 * keys come from decodeArray into a static array. Java runs static initialisation before any
 * constructor, so the keys are always ready when the constructor reads them.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AltCommandAction extends AbstractAction {
    
    private static final String[] resourceKeys = decodeArray(new char[][] {
            "".toCharArray(),
            "".toCharArray()
        });
    
    final AppFlags owner;
    
    public AltCommandAction(final AppFlags owner) {
        // Key 0 supplies the action text and key 1 the icon; both are looked up again each time an
        // action is constructed.
        super(QResourceManager.getInstance().getString(resourceKeys[0]),
                QResourceManager.getInstance().getImage(resourceKeys[1]));
        this.owner = owner;
    }
    
    public void actionPerformed(final ActionEvent event) {
        AppFlags.importFileOf(owner);
    }
    
    // Decodes the XOR-obfuscated resource keys in place.
    private static String[] decodeArray(final char[][] data) {
        final String[] result = new String[data.length];
        for (int n = 0; n < data.length; n++) {
            final char[] chars = data[n];
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The XOR key repeats every five characters, chosen by i % 5; for example index 7
                // gives 7 % 5 = 2, so that character is XORed with 121.
                switch (i % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // XOR is its own inverse, so running the same table twice would restore the input;
            // interning makes equal keys share one String instance.
            result[n] = new String(chars).intern();
        }
        return result;
    }
    
}
