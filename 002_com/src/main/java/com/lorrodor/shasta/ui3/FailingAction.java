/*
 * Swing action whose actionPerformed always throws a RuntimeException carrying a message string
 * built once when the class loads. The static block builds that string by XORing each char with
 * one of five keys picked by position mod 5 and interning the result. The constructor only stores
 * the owning AboutDialog.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FailingAction extends AbstractAction {
    final AboutDialog owner;
    private static final String errorMessage;
    static {
        char[] chars = "".toCharArray();
        for(int i = 0; chars.length > i; i++) {
            char c = chars[i];
            int key;
            switch(i % 5) {
                case 0: {
                    key = 109;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 101;
                    break;
                }
                case 3: {
                    key = 11;
                    break;
                }
                default: {
                    key = 74;
                }
            }
            chars[i] = (char)(c ^ key);
        }
        String decoded = new String(chars).intern();
        errorMessage = decoded;
    }

    FailingAction(AboutDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The exception reaches whatever code dispatched the action event; no state changes before
        // it is thrown.
        throw new RuntimeException(errorMessage);
    }

}
