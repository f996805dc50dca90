/*
 * Provides one shared action that asks the document manager to close the document with a null
 * listener, but only while isEnabled returns true. isEnabled is overridden to return isApplicable.
 * The static initializer XOR-decodes the label into name before creating INSTANCE, because the
 * private constructor reads it.
 */
package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.document.DocumentManager;

import java.awt.event.ActionEvent;

/**
 * Action that hands control to the document manager when enabled.
 */
public class ExportSelectionAction extends BaseAction
{
    static public ExportSelectionAction INSTANCE;
    private static String name;

    private ExportSelectionAction()
    {
        // Only a name is supplied; the second superclass argument is null.
        super(name, null);
    }

    public void actionPerformed(ActionEvent event)
    {
        // Checking again here means a direct call made while the action is not applicable does
        // nothing.
        if (isEnabled())
        {
            // The cast picks the closeDocument overload that takes a NodeListener for the null
            // argument.
            DocumentManager.getInstance().closeDocument((com.lorrodor.shasta.document.NodeListener) null);
        }
    }

    @Override
    public boolean isEnabled()
    {
        return isApplicable();  
    }
    
    static
    {
        // Decode the encoded action name
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles with period five; for example, index 6 gives 6 % 5 = 1 and uses key
            // 39.
            switch (i % 5)
            {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        name = new String(chars).intern();
        // Created last, so name is already set when the constructor runs.
        INSTANCE = new ExportSelectionAction();
    }
}
