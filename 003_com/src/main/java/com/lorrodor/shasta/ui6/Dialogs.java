/*
 * Shows one of two fixed messages in an information dialog over the given parent; the messages are
 * looked up through the resource manager from keys decoded at class load.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;

public class Dialogs
{
    //----------------------------------------------------------------------
    private static final String[] messageKeys =
    {
    	decode(""),
    	decode(""),
    };
    
    //======================================================================
    public static void showInfo(
        Component                   parent)
    {
        QResourceManager resourceManager = 
            QResourceManager.getInstance();
        
        // The key is decoded once, but its text is looked up through the resource manager on every
        // call rather than cached.
        String message = resourceManager.getString(messageKeys[0]);
        
        com.lorrodor.shasta.util.Dialogs.showInfo(
        	message,
            parent);
    }
    
    //----------------------------------------------------------------------
    public static void showError(
        Component                   parent)
    {
        QResourceManager resourceManager = 
            QResourceManager.getInstance();
        
        String message = resourceManager.getString(messageKeys[1]);
        
        com.lorrodor.shasta.util.Dialogs.showInfo(
        	message,
            parent);
    }
    
    //======================================================================
    // Message keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String                      encoded)
    {
        // Same five-key XOR cycle by position modulo 5 as the other classes in this package, with
        // this class's own keys; the result is interned.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 70;  break;
                case 1:  key = 49;  break;
                case 2:  key = 87;  break;
                case 3:  key = 44;  break;
                default: key = 114; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
