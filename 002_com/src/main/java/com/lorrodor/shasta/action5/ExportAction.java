/*
 * Singleton action that closes the current document through the shared DocumentManager, but only
 * while editing is enabled. The static initializer builds actionName first and then creates the
 * single instance.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.NodeListener;

import java.awt.event.ActionEvent;

public class ExportAction extends BaseAction
{

    private ExportAction()
    {
        // No icon is passed. The private constructor leaves the static initializer as the only
        // place an instance is made.
        super(actionName, null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        logExecution();
        // The call is logged even when editing is disabled; only the close step is skipped.
        if(!isApplicable())
            return;
        DocumentManager dm = DocumentManager.getInstance();
        dm.closeDocument((NodeListener)null);
    }

    @Override
    public boolean isApplicable()
    {
        return isEditingEnabled();
    }

    public static ExportAction instance;

    private static final String actionName;

    static 
    {
        // Decodes the obfuscated action name.
        char temp[] = "".toCharArray();
        for(int i = 0; i < temp.length; i++)
        {
            // Each char is XORed with a key chosen by its index mod 5, so index 6 uses 101 and
            // index 10 uses 127.
            switch(i % 5)
            {
            case 0:
                temp[i] ^= 127;
                break;

            case 1:
                temp[i] ^= 101;
                break;

            case 2:
                temp[i] ^= 87;
                break;

            case 3:
                temp[i] ^= 67;
                break;

            default:
                temp[i] ^= 51;
                break;
            }
        }
        actionName = new String(temp).intern();
        // Created after actionName is assigned, because the constructor passes it to super.
        instance = new ExportAction();
    }

}
