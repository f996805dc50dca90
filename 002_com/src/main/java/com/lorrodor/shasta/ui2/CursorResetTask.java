/*
 * Runnable that shows one fixed card in the loader's panel and then puts the default cursor back
 * on that panel. The card name is built once, in the static block, by XORing each character of a
 * literal with a key picked by its position modulo five and interning the result. run reads both
 * the card layout and the panel through the DocumentPageLoader it was given.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;

class CursorResetTask implements Runnable {
    final DocumentPageLoader context;
    private static final String message;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        message = (new String(chars)).intern();
    }

    CursorResetTask(DocumentPageLoader browser) {
        this.context = browser;
    }

    public void run() {
        // The card layout is fetched from the loader's owner, but the card is shown in the
        // loader's panel.
        DocumentPanel.getCardLayout(this.context.owner).show(this.context.panel, message);
        this.context.panel.setCursor(Cursor.getDefaultCursor());
    }
}
