/*
 * Singleton Swing action that, when triggered, logs itself and then closes the current document
 * through DocumentManager, handing it a RefreshListener bound to this action. The constructor's
 * two arguments come from a two-entry string table that the static initializer fills before the
 * instance exists.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

public class ExportOptionsAction extends BaseAction
{
    /**
     * The shared instance.
     */
    public static ExportOptionsAction instance;

    /**
     * A string table for action label and icon resource name.
     */
    private static final String[] strings;

    static
    {
        String[] s;

        s = new String[2];

        s[0] = "";
        s[1] = "";
        
        char[] chars;
        for(int i = 0; i < s.length; i++)
        {
            chars = s[i].toCharArray();
            int L1 = chars.length;
            for(int j = 0; j < L1; j++)
            {
                // This is the same positional XOR as the sibling actions use, but with its own
                // five keys. For example, index 3 gives 3 % 5 = 3 and so uses key 0x2E.
                switch(j%5)
                {
                    case 0: chars[j] = (char)(chars[j] ^ 0x4F); break;
                    case 1: chars[j] = (char)(chars[j] ^ 0x0F); break;
                    case 2: chars[j] = (char)(chars[j] ^ 0x47); break;
                    case 3: chars[j] = (char)(chars[j] ^ 0x2E); break;
                    default: chars[j] = (char)(chars[j] ^ 0x52); break;
                }
            }
            
            String s1 = new String(chars).intern();
            s[i] = s1;
        }

        strings = s;
        // The instance is created last so that the constructor reads a finished table.
        instance = new ExportOptionsAction();
    }
        

     /**
      * For singleton pattern, the constructor is private.
      */
     private ExportOptionsAction()
     {
         super(strings[1], strings[0]);
     }


    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        // All of the work happens in the overridden beforeAction, which therefore runs after the
        // execution is logged.
        beforeAction();
    }

    /**
     * Passes a new {@link RefreshListener} for this action to the document session.
     */
    @Override
    public void beforeAction()
    {
        DocumentManager documentSession = DocumentManager.getInstance();
        RefreshListener customizer = new RefreshListener(this);
        documentSession.closeDocument(customizer);
    }    
}
