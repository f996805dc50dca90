/*
 * Page-setup dialog whose title is looked up once, at class load, under a key built by unscramble.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.ui3.PageSetupDialog;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public final class ResourceDialog extends PageSetupDialog {
    protected static final String title = QResourceManager.getInstance().getString(unscramble(""));

    public ResourceDialog(Frame frame, boolean modal) {
        super(frame, title, modal);
    }

    // Decodes an XOR-obfuscated resource key.
    private static String unscramble(String s) {
        // Each char is XORed with one of five key values, picked by its index modulo 5. XOR undoes
        // itself, so running the method on its own output gives back the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c = (char)(c ^ 120);
                    break;
                case 1:
                    c = (char)(c ^ 13);
                    break;
                case 2:
                    c = (char)(c ^ 66);
                    break;
                case 3:
                    c = (char)(c ^ 28);
                    break;
                default:
                    c = (char)(c ^ 14);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
