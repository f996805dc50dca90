/*
 * Swing action that always throws a RuntimeException with a message decoded at class load; the
 * AboutDialog passed in is only stored.
 */
package com.lorrodor.shasta.ui4;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UnsupportedAction extends AbstractAction {
    final AboutDialog handler;

    private static final String message = decode("".toCharArray());

    UnsupportedAction(AboutDialog actionHandler) {
        this.handler = actionHandler;
    }

    /**
     * The exception travels to whoever fires the action.
     */
    public void actionPerformed(ActionEvent e) {
        throw new RuntimeException(message);
    }

    /**
     * Reverses a per-character XOR in place, taking the key from the index modulo 5, and returns
     * the interned string.
     */
    private static String decode(char[] chars) {
        for (int i = 0, cl = chars.length; i < cl; i++) {
            int xor;
            switch (i%5) {
                case 0: xor = 0x43;
                    break;
                case 1: xor = 0x0D;
                    break;
                case 2: xor = 0x49;
                    break;
                case 3: xor = 0x37;
                    break;
                default: xor = 0x51;
            }
            chars[i]^=xor;
        }
        return new String(chars).intern();
    }

}
