/*
 * Action listener that opens one fixed link through LinkHandler whenever it fires. The link key is
 * built once, when the class loads, by decode, and every action opens that same key.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener2 implements ActionListener {

    final ProgressPanel3 owner;

    ResourceActionListener2(ProgressPanel3 owner) {
        this.owner = owner;
    }

    private static final String actionKey;

    static {
        actionKey = decode(""); //$NON-NLS-1$
    }

    // The action key is stored XOR-masked with a five-character key.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // The mask cycles by index % 5: index 6 uses 80 and index 4 uses 72. XOR is its own
            // inverse, so applying the same mask twice restores the input.
            switch (index % 5) {
                case 0: {
                    chars[index] ^= 60;
                    break;
                }
                case 1: {
                    chars[index] ^= 80;
                    break;
                }
                case 2: {
                    chars[index] ^= 104;
                    break;
                }
                case 3: {
                    chars[index] ^= 108;
                    break;
                }
                default: {
                    chars[index] ^= 72;
                }
            }
        }
        return new String(chars).intern();
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // openLink receives the shared key that was built once at class load.
        LinkHandler.getInstance().openLink(actionKey);
    }

}
