/*
 * Swing action tied to an AboutDialog that throws a RuntimeException every time it is performed,
 * with a message built once at class load.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that always fails with a RuntimeException when performed.
 */
final class UnsupportedAction extends AbstractAction {
    /**
     * Built by XORing each character with a key chosen by its index modulo 5 (index 0 uses 109,
     * index 2 uses 74) and interning the result.
     */
    private static final String message;
    static {
        final char[] enc = "".toCharArray();
        final int len = enc.length;
        for (int i = 0; len > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 47;
                    break;
            }
            enc[i] ^= key;
        }
        message = (new String(enc).intern());
    }
    final AboutDialog owner;

    UnsupportedAction(AboutDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Throws on every call; the exception reaches whatever dispatched the event, such as the
        // Swing event thread.
        throw new RuntimeException(message);
    }
}
