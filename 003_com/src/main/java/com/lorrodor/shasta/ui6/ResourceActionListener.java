/*
 * Action listener that, on any action, asks the shared LinkHandler to open a single fixed link
 * key, which is decoded once when the class initialises.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResourceActionListener implements ActionListener
{
    final ProgressDetailPanel host;

    ResourceActionListener(ProgressDetailPanel host)
    {
        this.host=host;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Every event opens the same key, whatever its source.
        LinkHandler.getInstance().openLink(resourceKey);
    }

    // Decodes a stored string.
    private static String decode(String in)
    {
        // Each character is XORed with a key chosen by its index mod 5. For example, index 3 uses
        // 23. Repeating the operation returns the input.
        char[] chars=in.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0:
                    key=20;
                    break;
                case 1:
                    key=123;
                    break;
                case 2:
                    key=66;
                    break;
                case 3:
                    key=23;
                    break;
                default:
                    key=72;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    //=====================================================================
    private static final String resourceKey=decode("");
}
