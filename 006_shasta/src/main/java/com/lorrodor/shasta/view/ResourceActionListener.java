/*
 * Opens one fixed link through HyperlinkHandler whenever an action event fires, for example a
 * button click. The link key is unmasked once, in the static initializer.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResourceActionListener implements ActionListener
{
    private static final String actionKey;

    final TextSizeUsagePanel owner;

    ResourceActionListener(TextSizeUsagePanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        // The event is ignored, so every action opens the same link.
        HyperlinkHandler.getInstance().openLink(actionKey);
    }

    // The key is stored XOR-masked with a five-value key.
    private static String decode(String text)
    {
        // Position modulo 5 selects which of the five values masks each character.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 34; break;
                case 1: key = 120; break;
                case 2: key = 105; break;
                case 3: key = 47; break;
                default: key = 62; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        actionKey = decode("");
    }
}
