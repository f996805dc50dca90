/*
 * An action listener that opens a link through the LinkHandler singleton under one fixed key. The
 * key is built once in the static block and shared by all instances.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Opens the linked resource when the button is clicked.
//
class OpenResourceListener implements ActionListener
{
    final ProgressPanel3 owner;

    private static final String actionKey;

    static
    {
        // Each char is XORed with a key picked by its index modulo 5; index 8, for example, gives
        // 8 % 5 = 3 and key 11.
        char[] chars = "".toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            switch(i % 5)
            {
                case 0:  key = 107; break;
                case 1:  key = 85;  break;
                case 2:  key = 71;  break;
                case 3:  key = 11;  break;
                default: key = 23;  break;
            }

            chars[i] ^= key;
        }

        actionKey = new String(chars).intern();
    }

    OpenResourceListener(ProgressPanel3 owner)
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
        // Every click opens the same key, and the event is not inspected.
        LinkHandler.getInstance().openLink(actionKey);
    }
}
