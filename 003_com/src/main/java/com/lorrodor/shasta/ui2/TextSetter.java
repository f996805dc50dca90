/*
 * Sets the owning MainWindow's title label to one fixed text on every action event. That text is
 * built once in the static initializer, so every event writes the same string.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextSetter implements ActionListener {

    final MainWindow owner;

    TextSetter(MainWindow owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // The label is reached through MainWindow's static accessor rather than a direct field
        // read.
        MainWindow.accessTitleLabel(owner).setText(text);
    }

    private static final String text;

    static {
        text = xorString("".toCharArray());
    }

    /**
     * Decrypts the specified XOR encoded string constant.
     * 
     * @param encoded encoded string constant
     * @return decoded string constant
     */
    private static String xorString(char encoded[]) {
        // Each char is XORed with a key chosen by index mod 5 from five fixed values, and the
        // result is interned.
        for (int i = 0, stop = encoded.length, key = encoded.length; i < stop; ++i) {
            switch (i % 5) {
            case 0:
                key = 31;
                break;
            case 1:
                key = 4;
                break;
            case 2:
                key = 2;
                break;
            case 3:
                key = 72;
                break;
            default:
                key = 68;
                break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }
}
