/*
 * An action listener that opens a link through the LinkHandler singleton under one fixed key. The
 * key is built once in the static block with its own five-key cycle, so every instance opens the
 * same link.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens the linked resource when the button is clicked.
//
class ShowResourceListener implements ActionListener
{
    final WelcomePanel owner;

    private static final String actionKey;

    static
    {
        // Each char is XORed with a key picked by its index modulo 5; index 4, for example, takes
        // the default key 82.
        char[] chars = "".toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            switch(i % 5)
            {
                case 0:  key = 12;  break;
                case 1:  key = 99;  break;
                case 2:  key = 126; break;
                case 3:  key = 20;  break;
                default: key = 82;  break;
            }

            chars[i] ^= key;
        }

        actionKey = new String(chars).intern();
    }

    ShowResourceListener(WelcomePanel owner)
    {
        this.owner = owner;
    }

    // The button has been clicked.
    //
    // @param e The event object
    //
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The event is not inspected, so every click opens the same key.
        LinkHandler.getInstance().openLink(actionKey);
    }
}
