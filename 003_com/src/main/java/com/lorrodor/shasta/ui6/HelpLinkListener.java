/*
 * Opens one fixed link through the link handler each time an action fires. The event's contents do
 * not affect which link is opened.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HelpLinkListener 
    implements ActionListener 
{
    //----------------------------------------------------------------------
    final LoginDialog           parent;
    
    //----------------------------------------------------------------------
    private static final String actionKey =
		decode("");
	
	//======================================================================
	HelpLinkListener(
		LoginDialog 			parent)
	{
		this.parent = parent;
	}
	
	//----------------------------------------------------------------------
    public void actionPerformed(
       	ActionEvent 			e)
    {
    	// The event is ignored, so every button or menu action wired to this listener opens the
    	// same link.
    	LinkHandler.getInstance().openLink(actionKey);
    }
    
    //======================================================================
    // Resource keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String                  encoded)
    {
        // XORs each character with one of five keys picked by its position modulo 5 and interns
        // the result.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 67; break;
                case 1:  key = 54; break;
                case 2:  key = 48; break;
                case 3:  key = 60; break;
                default: key = 32; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
