/*
 * Action listener that opens one fixed link through the LinkHandler singleton each time it fires,
 * whatever the event carries. The link key is derived once, at class initialization, so every
 * instance passes the same key.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {

    // Resource key.
    private static final String resourceKey;
    static {
        // Each character is XORed with a key chosen by its position modulo 5, cycling 57, 66, 23,
        // 18, 38, so index 7 uses 7 % 5 = 2 and key 23.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes the stored key the pooled String instance.
        String text = new String(chars).intern();
        resourceKey = text;
    }    
    
    // Owner.
    final PercentagePanel target;

    // Constructor.
    OpenActionListener(PercentagePanel target) {
        this.target = target;
    }

    // Open URL.
    @Override
    public void actionPerformed(ActionEvent event) {
        LinkHandler.getInstance().openLink(resourceKey);
    }
}
