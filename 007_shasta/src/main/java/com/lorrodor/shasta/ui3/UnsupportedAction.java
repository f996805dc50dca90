/*
 * Swing action that throws a RuntimeException carrying a fixed message whenever it is performed;
 * the message is built once, in the static block.
 */
package com.lorrodor.shasta.ui3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UnsupportedAction extends AbstractAction
{
    final ActivationDialog owner;

    private static final String message;

    UnsupportedAction(ActivationDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        throw new RuntimeException(message);
    }

    /**
     * Builds the message by XORing each character with one of five keys chosen by its index modulo
     * 5, then interning the result.
     */
    static
    {
        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; ++i)
        {
            if (i % 5 == 1) chars[i] ^= 117;
            else if (i % 5 == 2) chars[i] ^= 65;
            else if (i % 5 == 3) chars[i] ^= 44;
            else if (i % 5 == 4) chars[i] ^= 33;
            else chars[i] ^= 99;
        }

        message = new String(chars).intern();
    }
}
