/*
 * Provides an entry that is edited in a modal LoginDialog and exposes a typeName constant that is
 * built once when the class is initialised.
 */
package com.lorrodor.shasta.quota;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class EditableEntry extends AttributedEntry
{
	static public final String typeName ;

	// decodes the type name
	static
	{
	    // Each char is XORed in place by index modulo 5 with 0x4c, 0x1d, 0x63 and 0x67, and with
	    // 0x05 at remainder 4; the result is interned.
	    char[] xorChars = "".toCharArray() ;
	    for(int i=0, len=xorChars.length; i<len; i++)
	    {
	        char ch = xorChars[i] ;
	        int mask = 0x05 ;
	        switch(i % 5)
	        {
	            case 0:
	                mask = 0x4c ;
	                break ;
	            case 1:
	                mask = 0x1d ;
	                break ;
	            case 2:
	                mask = 0x63 ;
	                break ;
	            case 3:
	                mask = 0x67 ;
	                break ;
	        }
	        ch ^= mask ;
	        xorChars[i] = ch ;
	    }
	    typeName = new String(xorChars).intern() ;
	}

	public EditableEntry()
	{
	}

    @Override
    public boolean isAvailable(Window parent)
    {
        // Only a Dialog or Frame parent opens the LoginDialog; for any other window the method
        // returns false, and the entry is saved only when showModal returns true.
        LoginDialog wizard = null ;
        if(parent instanceof Dialog)
        {
            wizard = new LoginDialog((Dialog)parent, true) ;
        }
        else if(parent instanceof Frame)
        {
            wizard = new LoginDialog((Frame)parent, true) ;
        }

        if(wizard != null)
        {
            wizard.loadModel(this) ;
            if(wizard.showModal())
            {
                wizard.saveModel(this) ;
                return true ;
            }
        }
        return false ;
    }


}
