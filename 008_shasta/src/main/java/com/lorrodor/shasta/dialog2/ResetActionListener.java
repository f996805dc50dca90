/*
 * Action listener that opens one fixed link through the LinkHandler singleton each time it fires,
 * whatever the event carries. The link key is derived once, at class initialization, so every
 * instance passes the same key.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {

    // Resource key.
    private static final String resourceKey;
    static {
        // Each character is XORed with a key chosen by its position modulo 5, cycling 100, 25,
        // 103, 14, 74, so index 8 uses 8 % 5 = 3 and key 14.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes the stored key the pooled String instance.
        String text = new String(chars).intern();
        resourceKey = text;
    }    

    // Owner.
    final HelpPanel target;

    // Constructor.
    ResetActionListener(HelpPanel target) {
        this.target = target;
    }

    // Reset.
    @Override
    public void actionPerformed(ActionEvent event) {
        LinkHandler.getInstance().openLink(resourceKey);
    }
}
