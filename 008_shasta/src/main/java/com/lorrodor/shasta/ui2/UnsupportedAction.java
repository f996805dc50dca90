/*
 * Swing action whose every invocation throws a RuntimeException carrying a message restored by
 * decode when the class loads. The owner is stored in a field but not read within this class.
 */
package com.lorrodor.shasta.ui2;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class UnsupportedAction extends AbstractAction
{   final ActivationDialog owner;
    
    private static final String message = decode("");
    
    /**
     * Restores a string stored XOR-encoded with a five-character key.
     */
    private static String decode(String s)
    {   char[] chars = s.toCharArray();
        // Character i is XORed with the key at position i % 5 in the cycle 17, 103, 78, 29, 92;
        // for example, index 5 uses 17.
        for (int i = 0; i < chars.length; i++)
        {   int key;
            switch (i % 5)
            {   case 0: key = 17; break;
                case 1: key = 103; break;
                case 2: key = 78; break;
                case 3: key = 29; break;
                default: key = 92; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    UnsupportedAction(ActivationDialog owner)
    {   this.owner=owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {   throw new RuntimeException(message);
    }
}
