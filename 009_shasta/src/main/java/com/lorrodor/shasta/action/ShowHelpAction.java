package com.lorrodor.shasta.action;

import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Open the help link
 */
public class ShowHelpAction extends BaseAction
{
    /** The labels */
    private static String[] labels =
    {
        decodeString("".toCharArray())
        ,
        
        decodeString("".toCharArray())
    };

    /** The singleton instance */
    public static final ShowHelpAction INSTANCE = new ShowHelpAction();
    
    /**
     * Private constructor
     */
    private ShowHelpAction()
    {
        super(labels[1]);
    }

    /**
     * Open the help link
     */
    public void actionPerformed(ActionEvent event)
    {
        if (!isEnabled())
            return;
            
        HyperlinkHandler handler = HyperlinkHandler.getInstance();
        handler.openLink(labels[0]);
    }
    
    /**
     * Xor the chars in the array and create a new string
     *
     * @param from the xor'ed array
     * @return the corresponding new string
     */
    private static String decodeString(char[] from)
    {
        for (int i = 0, length = from.length; i < length; i++)
        {
             char c = from[i];
             switch (i % 5)
             {
                 case 0:
                 {
                     c ^= '?';
                     break;
                 }
                 case 1:
                 {
                     c ^= '\003';
                     break;
                 }
                 case 2:
                 {
                     c ^= '0';
                     break;
                 }
                 case 3:
                 {
                     c ^= 't';
                     break;
                 }
                 default:
                 {
                     c ^= '8';
                     break;
                 }
            }
            from[i] = c;
        }
        return new String(from).intern();
    }
 }
